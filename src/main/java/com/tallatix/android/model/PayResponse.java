/*
 * Holds the answer to a payment order: the ApiResult header in status plus a token and a secKey,
 * both kept as text with no starting value, so each is null until set.
 */
package com.tallatix.android.model;

/**
 * The answer to a payment order.
 */
public class PayResponse {

    private ApiResult status;
    private String token;
    private String secKey;

    public ApiResult getStatus() {
        return status;
    }

    public void setStatus(ApiResult status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecKey() {
        return secKey;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey;
    }

}
