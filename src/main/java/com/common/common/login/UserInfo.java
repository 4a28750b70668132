/*
 * Copies the signed-in account's fields out of a LoginDateBean and serializes them as JSON.
 */
package com.common.common.login;

import android.content.Context;

import com.common.account.bean.LoginDateBean;
import com.google.gson.Gson;

/**
 * The current user as the 1.0 and 1.5 game interfaces read it.
 */
public class UserInfo {
    public String userId;
    public String token;
    public String loginType;
    public boolean visitor;

    public UserInfo(LoginDateBean data) {
        userId = data.getUserId();
        token = data.getToken();
        loginType = data.getLoginType();
        // False when the account carries no user info.
        visitor = data.getUserInfo() != null && data.getUserInfo().isVisitorFlag();
    }

    public String toString(Context context) {
        // The context is unused; the JSON holds all four public fields.
        return new Gson().toJson(this);
    }
}
