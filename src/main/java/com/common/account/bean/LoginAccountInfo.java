package com.common.account.bean;

/**
 * An account linked to the user: its login type and its id there.
 */
public class LoginAccountInfo {
    private String type;
    private String openId;

    public String getType() {
        return type;
    }

    public String getOpenId() {
        return openId;
    }
}
