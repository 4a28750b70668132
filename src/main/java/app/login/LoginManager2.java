/*
 * Game-facing facade over the shared LoginManager singleton: game calls for login, account
 * switching, logout, data upload and download and event tracking are logged and passed on to
 * LoginManager or ThirdPartyLoginBridge. Result callbacks that come back through the
 * BaseLoginManager overrides are routed to a different superclass notifier. The choice depends on
 * two mode flags, noUiLogin and compat15, and on whether LoginManager's dialog is showing. The
 * flags are read when a result arrives, so they must be set before the login that produces it. The
 * login entry points share lastLoginTime to drop repeated calls made within one second.
 */
package app.login;

import core.AccountBindManager;
import core.ConfigManager;
import loginsdk.ThirdPartyLoginBridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginSupportItemInfo;
import com.common.account.utils.LoginFormat;
import com.common.common.UserApp;
import com.common.common.login.UserInfo;
import com.common.common.utils.StringResolver;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class LoginManager2 extends BaseLoginManager {
    /**
     * Shared by loginDirectly, doLogin and loginOrSwitchAccount (and so switchAccount). Starting
     * at 0 means the first call always passes, since the difference is then the full current epoch
     * time.
     */
    private long lastLoginTime = 0;//最后一次登录时间 防止登录按钮连续点击

    private volatile static LoginManager2 instance;

    /**
     * Double-checked locking: the volatile field makes a constructed instance visible to other
     * threads, and the inner null check stops two threads that both saw null from creating two
     * instances.
     */
    public static LoginManager2 getInstance() {
        if (null == instance) {
            synchronized (LoginManager2.class) {
                if (null == instance) {
                    instance = new LoginManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Set only in onLoginSuccess from LoginManager's login data, so it stays null until the first
     * successful login in this process.
     */
    private String loginType;

    /**
     * 同意协议并登录，自动匹配登录项
     */
    public void loginDirectly() {
        logMessage("游戏调用： doLogin");
        // Throttle example: if the last accepted call was at 10,000 ms, a call at 10,600 gives 600
        // and is dropped, and a call at 11,000 passes. Dropped calls do not move lastLoginTime, so
        // rapid taps cannot keep extending the window.
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            logMessage("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        //兼容代码
        setNoUiLogin(false);
        setCompat15(false);
        LoginManager.getInstance().login();
    }

    /**
     * 登录，不重置兼容标记
     */
    public void doLogin() {
        logMessage("游戏调用： doLogin");
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            logMessage("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        LoginManager.getInstance().login();
    }

    /**
     * 转发 Activity 结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LoginManager.getInstance().handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 展示账号安全中心
     */
    public void showUserInfo(boolean isSwitchAccount) {
        logMessage("游戏调用： showUserInfo extra: " + isSwitchAccount);
        LoginManager.getInstance().showUserSecurityDialog(isSwitchAccount);
    }


    public void trackEvent(String adjustEventCategoryName, String loginMethod, String registerMethod) {
        ThirdPartyLoginBridge.getInstance().trackEvent(adjustEventCategoryName, loginMethod, registerMethod);
    }

    private void logMessage(String message) {
        ConfigManager.log("LoginManager ---" + message);
    }

    /**
     * 无Ui 登录
     */
    public void loginServerNoUi(String loginTypeVal, String channelId, String token) {
        logMessage("游戏调用无Ui登录： serverNoUiLoginApp type = " + loginTypeVal);
        setNoUiLogin(false);
        setCompat15(false);
        LoginManager.getInstance().loginByType(StringResolver.parseLoginType(loginTypeVal),channelId,token);
    }


    /**
     * When true, cancel and failure go to onCompat10LoginFailed and success goes through the 1.0
     * branch of processLoginResult. In every login callback that checks both flags, this one is
     * checked first and wins over compat15.
     */
    private boolean noUiLogin = false;

    public void setNoUiLogin(boolean noUiLogin) {
        this.noUiLogin = noUiLogin;
    }

    /**
     * 登录或切换账号，已登录时切换账号
     */
    public void loginOrSwitchAccount(boolean showLoginPage) {
        long diffTime = System.currentTimeMillis() - lastLoginTime;
        if (diffTime < 1000) {
            logMessage("doLogin diffTime 小于1秒，不发起登录:" + diffTime);
            return;
        }
        lastLoginTime = System.currentTimeMillis();
        if (showLoginPage || LoginManager.getInstance().getLoginState() == 1) {
            logMessage("游戏调用：切换账号");
            LoginManager.getInstance().showLoginPage(false);
        } else {
            logMessage("游戏调用：，执行登录逻辑");
            LoginManager.getInstance().login();
        }
    }


    public void clearLoginCache() {
        LoginCacheCleaner.clearCache();
    }


    /**
     * Selects the onCompat15 notifiers for login, upload and download results. The upload and
     * download callbacks check only this flag; the login callbacks check it only after noUiLogin.
     */
    private boolean compat15;

    public void setCompat15(boolean compat15) {
        this.compat15 = compat15;
    }

    @Override
    public void onLoginSuccess() {
        logMessage("----- 通知游戏登录成功");
        loginType = LoginManager.getInstance().getLoginData().getLoginType();
        if (!noUiLogin && !compat15) {
            //区分弹框登录 和无Ui登录
            if (LoginManager.getInstance().isDialogShowing()) {
                super.onLoginSuccess();
            } else {
                super.onNoUiLoginResult("1");
            }

        } else {
            processLoginResult();
        }
    }

    @Override
    public void onLoginCancel() {
        logMessage("通知游戏取消登录");
        if (noUiLogin) {
            super.onCompat10LoginFailed("取消登录");
        } else {
            if (compat15) {
                if (LoginManager.getInstance().getLoginState() == 1) {
                    super.onCompat15LoginResult(1, getUserInfo().toString(UserApp.curApp()));
                } else {
                    super.onCompat15LoginFailed();
                }
            } else {
                //区分弹框登录 和无Ui登录
                if (LoginManager.getInstance().isDialogShowing()) {
                    super.onLoginCancel();
                } else {
                    super.onNoUiLoginResult("0");
                }
            }

        }
    }

    /**
     * errCode reaches the game only in 1.0 mode. In default mode without a dialog, errMsg values
     * "-2" and "-3" pass through unchanged and any other value becomes "2"; for example, errMsg
     * "-5" is reported as "2".
     */
    public void onLoginFailed(String errCode, String errMsg) {
        logMessage("----- 通知游戏登录失败");
        if (noUiLogin) {
            super.onCompat10LoginFailed(errCode);

        } else if (compat15) {
            super.onCompat15LoginFailed();
        } else {
            //区分弹框登录 和无Ui登录
            if (LoginManager.getInstance().isDialogShowing()) {
                super.notifyLoginFailed();
            } else {
                if ("-2".equals(errMsg) || "-3".equals(errMsg)) {// errMsg 是服务端错误码
                    super.onNoUiLoginResult(errMsg);
                } else {
                    super.onNoUiLoginResult("2");
                }
            }
        }
    }

    @Override
    public void onLogout() {
        logMessage("----- 通知游戏注销");
        super.onLogout();
    }

    @Override
    public void onLogoutResult(String execType) {

        if (!LoginManager.getInstance().isDialogShowing()) {
            logMessage("注销调用结果状态回调是：" + execType);
            super.onLogoutResult(execType);
        }
    }

    @Override
    public void onUploadDataSuccess(String key) {
        logMessage("----- 通知游戏上传数据成功 key " + key);
        if (compat15) {
            super.onCompat15UploadDataSuccess(key);
        } else {
            //区分弹框登录 和无Ui登录
            if (LoginManager.getInstance().isDialogShowing()) {
                super.onUploadDataSuccess(key);
            } else {
                super.onNoUiUploadDataSuccess(key);
            }
        }
    }

    @Override
    public void onDownloadDataSuccess(String key, String value) {
        logMessage("----- 通知游戏下载数据成功 key " + key + " ,value " + value);
        if (compat15) {
            super.onCompat15DownloadDataSuccess(key, value);
        } else {
            if (LoginManager.getInstance().isDialogShowing()) {
                super.onDownloadDataSuccess(key, value);
            } else {
                super.onNoUiDownloadDataSuccess(key, value);
            }
        }
    }

    @Override
    public void onDownloadDataFailed(String key, String value) {
        logMessage("----- 通知游戏下载数据失败 key " + key);
        if (compat15) {
            super.onCompat15DownloadDataFailed(key, value);
        } else {
            if (LoginManager.getInstance().isDialogShowing()) {
                super.onDownloadDataFailed(key, value);
            } else {
                super.onNoUiDownloadDataFailed(key, value);
            }
        }
    }

    @Override
    public void onOffline() {
        logMessage("----- 通知游戏下线");
        if (LoginManager.getInstance().isDialogShowing()) {
            super.onOffline();
        } else {
            super.onNoUiOffline();
        }

    }

    /**
     * 登录失效掉线回调
     */
    public void notifyLoginExpired() {
        logMessage("登陆失效掉线回调");
        if (LoginManager.getInstance().isDialogShowing()) {
            super.onLoginExpired();
        } else {
            super.onNoUiLoginExpired();
        }
    }

    @Override
    public void onCloseUserCenter() {
        logMessage("----- 通知游戏关闭用户中心");
        super.onCloseUserCenter();
    }

    @Override
    public void onModifyContactResult(String execType) {
        //区分弹框登录 和无Ui登录
        if (!LoginManager.getInstance().isDialogShowing()) {
            logMessage("修改手机或者邮箱的结果回调是：" + execType);
            super.onModifyContactResult(execType);
        }
    }

    @Override
    public void onBindAccountResult(String execType) {
        //区分弹框登录 和无Ui登录
        if (!LoginManager.getInstance().isDialogShowing()) {
            logMessage("绑定账号结果回调：" + execType);
            super.onBindAccountResult(execType);
        }
    }

    @Override
    public void onUnbindAccountResult(String execType) {
        //区分弹框登录 和无Ui登录
        if (!LoginManager.getInstance().isDialogShowing()) {
            logMessage("解绑账号结果回调：" + execType);
            super.onUnbindAccountResult(execType);
        }
    }

    @Override
    public void onSaveData(String key, String value) {
        super.onSaveData(key, value);
        LoginManager.getInstance().setAdapterExtra(key, value);
    }

    @Override
    public void onUploadDataFailed(String key) {
        logMessage("----- 通知游戏上传数据失败 key " + key);
        if (compat15) {
            super.onCompat15UploadDataFailed(key);
        } else {
            //区分弹框登录 和无Ui登录
            if (LoginManager.getInstance().isDialogShowing()) {
                super.onUploadDataFailed(key);
            } else {
                super.onNoUiUploadDataFailed(key);
            }
        }
    }

    /**
     * 上传用户数据
     */
    public void uploadUserData(String key, String value) {
        logMessage("游戏调用： 上传用户数据 key:" + key + " value:" + value);
        LoginManager.getInstance().uploadGameInfo(key, value);

    }

    /**
     * 获取用户数据
     */
    public void getData(String key) {
        logMessage("游戏调用： 获取数据 key:" + key);
        LoginManager.getInstance().fetchGameInfo(key);
    }

    /**
     * 注销
     */
    public void logout() {
        int status = LoginManager.getInstance().getLoginState();
        logMessage("游戏调用注销登录,当前登录状态: " + status);
        if (status == 1) {
            LoginManager.getInstance().cancelAccount();
        }
    }

    /**
     * 退出登录
     */
    public void exitLogin() {
        logMessage("游戏调用退出登录,当前登录状态: " + LoginManager.getInstance().getLoginState());
        if (LoginManager.getInstance().getLoginState() == 1) {
            LoginManager.getInstance().logout();
        }
    }

    /**
     * 获取接入SDK支持的登录类型，返回 json
     */
    public String getSupportedLoginTypes() {
        List<LoginSupportItemInfo> list = ConfigManager.getInstance().getLoginSupportList();
        String result = new Gson().toJson(list);
        logMessage("游戏获取当前支持的登录类型：" + result);

        return result;
    }

    /**
     * 游戏调用 ：界面切换账号
     */
    public void switchAccount() {
        loginOrSwitchAccount(true);
    }


    /**
     * 指定登录方式
     *
     * @param specify 渠道号：Facebook-107 GOOGLE-108 Google Game Service-111
     */
    @Override
    public void loginBySpecifiedType(int specify) {
        super.loginBySpecifiedType(specify);
        logMessage("兼容1.0 调用指定登录 specify = " + specify);
        String result = "";
        if (specify == 107) {
            result = LoginFormat.FB.getLoginType();
        } else if (specify == 108) {
            result = LoginFormat.GOOGLE.getLoginType();
        } else if (specify == 111) {
            result = LoginFormat.GOOGLE_GAME_SERVICE.getLoginType();
        }
        if (TextUtils.isEmpty(result)) {
            logMessage("specify 不是 107、108、111");
            return;
        }
        //内部处理
        LoginManager.getInstance().loginWithoutUi(result, LoginManager.getInstance().getLoginState() == 1);
    }

    /**
     * 开放给接入层，按渠道号登录；107、108、111 走指定登录
     *
     * @param specify 渠道号
     */
    public void loginByServerType(int specify) {
        logMessage("游戏调用无Ui登录： serverLoginAppOtherType type = " + specify);
        List<Integer> specifiedChannels = Arrays.asList(107, 108, 111);
        if (specifiedChannels.contains(specify)) {
            loginBySpecifiedType(specify);
        } else {
            LoginManager.getInstance().loginWithoutUi(StringResolver.toLoginType(specify), false);
        }
    }

    /**
     * 获取登录状态，1 为登录态
     */
    public int getLoginStatus() {
        int status = LoginManager.getInstance().getLoginState();
        logMessage("游戏调用： 获取登录状态: " + status);
        return status;
    }

    /**
     * 获取用户基本信息
     */
    public String getUserInfoJson() {
        int status = LoginManager.getInstance().getLoginState();
        logMessage("游戏调用 获取用户信息,当前登录状态：" + status);
        return status == 1 ? LoginManager.getInstance().getUserInfoJson() : "";
    }

    /**
     * Null until onLoginSuccess has run at least once.
     */
    public String getLoginType() {
        return loginType;
    }

    /**
     * 获取用户基本信息
     */
    public UserInfo getUserInfo() {
        logMessage("兼容1.0、1.5，获取用户信息");
        return LoginManager.getInstance().getUserInfo();
    }

    /**
     * 绑定游客账号登录
     */
    public void bindVisitorAccount() {
        logMessage("游戏调用： 游客账号绑定三方账号登录");
        int loginState = LoginManager.getInstance().getLoginState();
        if (loginState == 1) {
            LoginDateBean loginDateBean = LoginManager.getInstance().getLoginData();
            if (loginDateBean != null && loginDateBean.getUserInfo() != null && loginDateBean.getUserInfo().isVisitorFlag()) {
                AccountBindManager.getInstance().setBindingVisitor(true);
                LoginManager.getInstance().showLoginPage(true);
            } else {
                logMessage("游戏调用： 游客账号绑定三方账号登录失败，登录状态或登录账号异常");
                notifyLoginFailed();
            }
        } else {
            logMessage("游戏调用： 游客账号绑定三方账号登录失败，登录状态或登录账号异常");
            notifyLoginFailed();
        }
    }

    /**
     * 渠道回传事件
     */
    public void trackEventDetailed(String name, String token, String details, String revenue) {
        ThirdPartyLoginBridge.getInstance().trackEventDetailed(name, token, details, revenue);
    }

    /**
     * 渠道回传事件（没有details）
     */
    public void trackEventExtended(String name, String token, String revenue, String currency) {
        ThirdPartyLoginBridge.getInstance().trackEventExtended(name, token, revenue, currency);
    }

    /**
     * Only clears LoginManager's user info; the context argument is not read.
     */
    public void init(Context context) {
        LoginManager.getInstance().clearUserInfo();
    }


    /**
     * Reached from onLoginSuccess when a mode flag is set. In 1.0 mode it reports the user text or
     * the failure text "userInfo is null". In 1.5 mode it reports 1 when LoginManager says the
     * same user logged in and 2 otherwise. With neither flag set it reports nothing.
     */
    public void processLoginResult() {
        //兼容方法

        UserInfo info = getUserInfo();
        if (noUiLogin) {    //  兼容1.0 逻辑
            if (info != null) {
                String userInfoText = info.toString(UserApp.curApp());
                logMessage("兼容1.0 登入成功:" + userInfoText);
                super.onCompat10LoginSuccess(userInfoText);
            } else {
                super.onCompat10LoginFailed("userInfo is null");
            }
        } else {  //兼容1.5
            if (compat15) {
                if (info != null) {
                    String userInfoText = info.toString(UserApp.curApp());
                    logMessage("兼容1.5 登入成功:" + userInfoText);
                    if (LoginManager.getInstance().isSameUser()) {
                        super.onCompat15LoginResult(1, userInfoText);
                    } else {
                        super.onCompat15LoginResult(2, userInfoText);
                    }
                } else {
                    super.onCompat15LoginFailed();
                }

            }
        }
    }
}
