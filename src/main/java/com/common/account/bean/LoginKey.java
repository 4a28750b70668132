package com.common.account.bean;

/**
 * A login platform's app key (WeChat, QQ).
 */
public class LoginKey {
    private final String appId;

    public LoginKey(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "LoginKey{appId=" + appId + "}";
    }
}
