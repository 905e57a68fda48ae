/*
 * Holds a user's account fields as plain get/set pairs with no checks. Each field starts null and
 * setters store whatever reference they get, null included, so a new AccountInfo carries no user
 * name, password, nickname or URL.
 */
package com.tallatix.android.model;

/**
 * The user's account.
 */
public class AccountInfo {

    private String username;
    private String password;
    private String nickname;
    private String accountUrl;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }

}
