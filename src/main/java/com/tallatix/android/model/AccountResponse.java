/*
 * Holds the parts of a login or registration answer as plain get/set pairs. Both lists start
 * empty, so a getter returns an empty list rather than null unless a setter stored null. status,
 * accountInfo and pluginInfo start null.
 */
package com.tallatix.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a login or a registration.
 */
public class AccountResponse {

    private ApiResult status;
    private AccountInfo accountInfo;
    /**
     * Getters return the stored list itself, not a copy, so adding to a returned list changes this
     * response.
     */
    private List<NavItem> tabs = new ArrayList<NavItem>();
    private List<NavItem> pluginItems = new ArrayList<NavItem>();
    private PluginInfo pluginInfo;

    public ApiResult getStatus() {
        return status;
    }

    public void setStatus(ApiResult status) {
        this.status = status;
    }

    public AccountInfo getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
    }

    public List<NavItem> getTabs() {
        return tabs;
    }

    public void setTabs(List<NavItem> tabs) {
        this.tabs = tabs;
    }

    public List<NavItem> getPluginItems() {
        return pluginItems;
    }

    public void setPluginItems(List<NavItem> pluginItems) {
        this.pluginItems = pluginItems;
    }

    public PluginInfo getPluginInfo() {
        return pluginInfo;
    }

    public void setPluginInfo(PluginInfo pluginInfo) {
        this.pluginInfo = pluginInfo;
    }

}
