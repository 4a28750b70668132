/*
 * LoginManager with no real login behind it; each method logs under one tag. The three login
 * methods report failure with code -1 to a non-null callback, getUserInfo returns null, and
 * getCurrentUserInfo builds a local tourist user.
 */
package com.common.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Keep;

import com.common.common.UserAppHelper;
import com.common.common.utils.tZD;

@Keep
public class LoginManagerTest implements LoginManager {

    @Override
    public void init() {
        tZD.PXij("COM-COMLoginManager", "COMLoginManagerTest init ");
    }

    @Override
    public void login(Activity act, PXij bIsGetWxUserInfo, xOcA callBack) {
        tZD.PXij("COM-COMLoginManager", "COMLoginManagerTest login ");
        // A null callback is allowed, and then the failure is only logged.
        if (callBack != null) {
            callBack.lcVz(-1, "没有统一登录的实现");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        tZD.PXij("COM-COMLoginManager", "COMLoginManagerTest onActivityResult ");
    }

    @Override
    public UserInfo getUserInfo(Activity act)  {
        tZD.PXij("COM-COMLoginManager", "COMLoginManagerTest getUserInfo ");
        // Always null, so callers must handle the case where there is no user.
        return null;
    }

    @Override
    public UserInfo getCurrentUserInfo(Activity act) {
        tZD.PXij("COM-COMLoginManager", "COMLoginManagerTest getLocalUserInfo ");
        UserInfo localUserInfo = new UserInfo();
        // A new id is made on every call, so it does not stay the same between calls.
        // Math.random() in [0,1) maps to a double in [100000, 1000000). For example, 0.5 gives
        // (4.5+1)*100000 = 550000.0, and the id is the device id, a dash and 550000.0, including
        // the .0.
        localUserInfo.userId = UserAppHelper.getDeviceId(false) + "-" + (Math.random() * 9 + 1) * 100000;
        localUserInfo.type = UserInfo.UserType.TOURIST;
        localUserInfo.nickName = "游客";
        localUserInfo.userName = "游客";
        return localUserInfo;
    }

    @Override
    public void overrideUserInfo(Activity act, String userInfJson) {
        tZD.PXij("COM-COMLoginManager", "COMLoginManagerTest overrideUserInfo ");
    }

    @Override
    public void loginSpecify(Activity act, int loginType, PXij bIsGetWxUserInfo, xOcA callBack) {
        tZD.PXij("COM-COMLoginManager", "COMLoginManagerTest loginSpecify,loginType:" + loginType);
        if (callBack != null) {
            callBack.lcVz(-1, "没有统一登录的实现");
        }
    }

    @Override
    public void switchLogin(Activity act, PXij bIsGetWxUserInfo, xOcA callBack) {
        tZD.PXij("COM-COMLoginManager", "COMLoginManagerTest switchLogin ");
        if (callBack != null) {
            callBack.lcVz(-1, "没有统一登录的实现");
        }
    }

    @Override
    public void initInApplication(Context ctx) {
        tZD.PXij("COM-COMLoginManager", "COMLoginManagerTest initInApplication");
    }
}
