package com.common.account.utils;

/**
 * Login type codes: the indexes of LoginManager's loginTypeNames, and ATM ("-1"), the login with
 * the stored token.
 */
public enum LoginFormat {
    TU("0"), PHONE("1"), QQ("3"), WT("4"), FB("5"), GOOGLE("6"), GOOGLE_GAME_SERVICE("9"), ATM("-1");

    private final String loginType;

    LoginFormat(String loginType) {
        this.loginType = loginType;
    }

    public String getLoginType() {
        return loginType;
    }
}
