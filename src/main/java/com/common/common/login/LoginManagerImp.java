/*
 * Login manager that forwards login, user info, override and activity result calls to the
 * LoginUtil singleton, passing the inherited appInfo to the login calls. init and
 * initInApplication run the parent's setup first and then make sure the LoginUtil reference is
 * set. initInApplication also passes the context on to LoginUtil.
 */
package com.common.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.common.login.LoginUtil;

@Keep
public class LoginManagerImp extends YtLbX {
    /**
     * Set only by init or initInApplication. Every other method dereferences it, so one of those
     * two must run first.
     */
    private LoginUtil mLoginUtil;
    @Override
    public UserInfo getCurrentUserInfo(Activity act) {
        return mLoginUtil.getCurrentUserInfo(act);
    }

    @Override
    public UserInfo getUserInfo(Activity act) {
        return mLoginUtil.getUserInfo(act);
    }

    @Override
    public void init() {
        super.init();
        if (mLoginUtil == null) {
            mLoginUtil = LoginUtil.getInstance();
        }
    }

    @Override
    public void initInApplication(Context ctx) {
        super.initInApplication(ctx);
        if (mLoginUtil == null) {
            mLoginUtil = LoginUtil.getInstance();
        }
        mLoginUtil.initInApplication(ctx);
    }

    @Override
    public void login(Activity act, PXij bIsGetWxUserInfo, xOcA callBack) {
        // login and switchLogin make the same LoginUtil call and differ only in the second
        // argument, 1 here and 0 in switchLogin.
        mLoginUtil.login(act, 1, appInfo, bIsGetWxUserInfo, callBack);
    }

    @Override
    public void loginSpecify(Activity act, int loginType, PXij bIsGetWxUserInfo, xOcA callBack) {
        mLoginUtil.loginSpecify(act, loginType, appInfo, bIsGetWxUserInfo, callBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mLoginUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void overrideUserInfo(Activity act, String userInfJson) {
        mLoginUtil.coverUserInfo(act, userInfJson);
    }

    @Override
    public void switchLogin(Activity act, PXij bIsGetWxUserInfo, xOcA callBack) {
        mLoginUtil.login(act, 0, appInfo, bIsGetWxUserInfo, callBack);
    }
}
