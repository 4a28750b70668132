package com.common.account.bean;

import java.util.List;

/**
 * The signed-in account: its id, token, the type it signed in with and its linked accounts.
 */
public class LoginDateBean {
    private String userId;
    private String token;
    private String loginType;
    private List<LoginAccountInfo> accountInfo;
    private UserBean userInfo;

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getLoginType() {
        return loginType;
    }

    public List<LoginAccountInfo> getAccountInfo() {
        return accountInfo;
    }

    public UserBean getUserInfo() {
        return userInfo;
    }

    public static class UserBean {
        private boolean visitorFlag;

        public boolean isVisitorFlag() {
            return visitorFlag;
        }
    }
}
