package com.common.account.bean;

/**
 * An answer of the account service: code 0 is success; data is the account, value a game data
 * value.
 */
public class LoginResultBean {
    private int code;
    private String msg;
    private LoginDateBean data;
    private String value;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public LoginDateBean getData() {
        return data;
    }

    public String getValue() {
        return value;
    }
}
