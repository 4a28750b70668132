package com.common.account.bean;

/**
 * A configured login type and its name, as the game reads them.
 */
public class LoginSupportItemInfo {
    private final String loginType;
    private final String name;

    public LoginSupportItemInfo(String loginType, String name) {
        this.loginType = loginType;
        this.name = name;
    }
}
