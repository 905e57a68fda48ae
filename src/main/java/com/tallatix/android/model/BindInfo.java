/*
 * Holds the server's answer about whether the account's phone is bound: the ApiResult header in
 * status, the binding flag, and bindUrl, an address kept as plain text that this class stores
 * without checking.
 */
package com.tallatix.android.model;

/**
 * The phone binding state of the account.
 */
public class BindInfo {

    private ApiResult status;
    private boolean binding;
    private String bindUrl;

    public ApiResult getStatus() {
        return status;
    }

    public void setStatus(ApiResult status) {
        this.status = status;
    }

    public boolean isBinding() {
        return binding;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
    }

}
