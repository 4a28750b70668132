/*
 * Runs the app's login, bind, logout and account-cancel flows as one lazily created singleton.
 * Entry points such as login, loginWithoutUi, loginByType and showLoginPage look up a LoginAdapter
 * in LoginAdapterRegistry by login-type string and call its login. Result methods such as
 * updateLoginSuccess, onBindResult and onLoginFailed take the outcome from there. State is shared
 * through the loggingIn flag, the in-memory loginData, and the token and user-info JSON kept in
 * PreferenceStore, with cacheMap from UserInfoStore as a fallback. Dialogs are opened and closed
 * by string tag through LoadingDialogManager. Outcomes go to LoginManager2.getInstance() and to
 * StatisticsTracker, using an index into eventNames.
 */
package app.login;

import core.AccountBindManager;
import core.AppKeyProvider;
import core.ConfigManager;
import core.UserInfoStore;

import callback.ConfirmDialogCallback;
import callback.GameInfoCallback;
import callback.LoginDialogCallback;
import callback.LoginPageCallback;
import callback.LogoutCallback;
import callback.OffsiteLoginCallback;

import adapter.LoginAdapter;
import adapter.LoginDialog;
import adapter.TokenLoginAdapter;
import adapter.UpdateChecker;

import manager.LoadingDialogManager;
import manager.LoginAdapterRegistry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.common.account.bean.LoginAccountInfo;
import com.common.account.bean.LoginDateBean;
import com.common.account.bean.LoginKey;
import com.common.account.bean.LoginResultBean;
import com.common.account.utils.LoginFormat;
import com.common.common.ActivityTracker;
import com.common.common.StatisticsTracker;
import com.common.common.login.UserInfo;
import com.common.common.utils.PreferenceStore;
import com.common.common.utils.StringResolver;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录管理类；管理登录流程相关
 */
public class LoginManager {

    /**
     * Written once under the class lock in getInstance; volatile makes the fully built object
     * visible to threads that pass the unlocked null check.
     */
    private static volatile LoginManager instance;
    // 弹窗管理类
    private LoadingDialogManager dialogManager = null;
    // 适配器管理
    private LoginAdapterRegistry adapterRegistry = new LoginAdapterRegistry();
    /**
     * Keyed by the LoginFormat.WT and LoginFormat.QQ type strings, not by provider name; filled by
     * initAppKeys and never cleared here.
     */
    private HashMap<String, LoginKey> loginKeys = new HashMap<>(); // 微信/QQ 配置 key
    /**
     * Null means no account data this session; getUserId, getLoginData and getUserInfoJson then
     * fall back to the stored JSON.
     */
    public LoginDateBean loginData;
    /**
     * Loaded from userInfoStore the first time getToken finds no stored token; clearing empties it
     * but keeps the reference, so it is never reloaded afterwards.
     */
    private Map<String, Object> cacheMap;
    // 注销弹框
    private LoginDialog cancelDialog;
    private String defaultLoginType = "4";
    private int retryCount = 0;
    /**
     * Stays "-1" until loginWithType or loginWithoutUi finds an adapter; the success and failure
     * events report this type.
     */
    private String lastLoginType = "-1";
    // 加载状态弹窗
    private UpdateChecker loadingDialog;
    /**
     * Set only by onUnbind, true when the unbound type equals the PHONE login type.
     */
    private boolean isPhoneLogin = false;
    /**
     * Computed in updateLoginSuccess by comparing the previous user ID with the new one.
     */
    private boolean sameUser = false;
    private UserInfoStore userInfoStore = new UserInfoStore();
    // 用户安全弹窗
    private LoginDialog userSecurityDialog;
    // login adapter for the login with ui
    private LoginAdapter currentAdapter;

    // 登录中
    private boolean loggingIn = false;

    // 用户安全页面的回调
    public LoginPageCallback loginPageListener = new LoginPageCallback() {

        @Override
        public void onRetryLogin() {
            // The page is marked visible before the login page opens, and the tourist type is
            // hidden from the retry list.
            AccountBindManager.getInstance().setPageVisible(true);
            showLoginPage(true);
        }

        @Override
        public void onCancelAccount() {
            logDebug(" 点击注销页面");
            LoginManager.this.showCancelDialog();
        }

        @Override
        public void onUnbind(String type, String aid, String uid, String accessToken) {
            // The adapter is looked up before the activity check, but it is only used when both it
            // and a non-finishing top activity exist.
            LoginAdapter adapter = LoginManager.this.getAdapter(type);
            logDebug(" 点击解绑/更换");
            if (type.equals(LoginFormat.PHONE.getLoginType())) {
                isPhoneLogin = true;
            } else {
                isPhoneLogin = false;
            }
            // This combined id is only logged.
            String id = aid + "," + uid;
            logDebug("type:" + type + " id:" + id + " login adapter:" + adapter);
            if (adapter != null && getCurrentActivity() != null) {
                adapter.unBind(aid, uid, accessToken);
            }
        }

        @Override
        public void onBind(String type) {
            logDebug(" 点击绑定");
            LoginAdapter adapter = LoginManager.this.getAdapter(type);
            logDebug("type:" + type + " login adapter:" + adapter);
            if (adapter != null && isActivityAlive()) {
                // Binding always starts with an empty first argument and the current token, as
                // read by getToken.
                adapter.bind("", getToken());
            }
        }

        @Override
        public void onLogoutClick() {
            logDebug(" 点击退出登录");
            if (getCurrentActivity() == null) {
                return;
            }
            // In onConfirm, the loading dialog is shown before logout so logout's callbacks can
            // close "loading_login_tag". onNoUiMiss logs out with no loading dialog.
            dialogManager.show("login_out_tag", "", new ConfirmDialogCallback() {
                @Override
                public void onConfirm() {
                    logDebug("onConfirm");
                    if (LoginManager.this.isActivityAlive()) {
                        logDebug(" 开始退出登录");
                        loadingDialog = dialogManager.show("loading_login_tag", "", null);
                        LoginManager.this.logout();
                    }
                }

                @Override
                public void onDisMiss() {
                    logDebug("onCancel");
                    dismissTags("login_out_tag");
                    dismissTag("user_security_tag");
                }

                @Override
                public void onNoUiMiss() {
                    if (LoginManager.this.isActivityAlive()) {
                        logDebug(" 开始退出登录");
                        LoginManager.this.logout();
                    }
                }
            });
        }

        @Override
        public void onNoUiMiss() {

        }

        @Override
        public void onDisMiss() {
            logDebug(" 关闭");
            // Closing the user security page only notifies LoginManager2; no login state changes
            // here.
            LoginManager2.getInstance().onCloseUserCenter();
        }

    };
    public LoginDialogCallback loginDialogListener = new LoginDialogCallback() {

        @Override
        public void onLoginClick(Context context, String type) {
            logDebug("点击登录" + type);
            // The small type is null here, so the adapter gets login("", null) and lastLoginType
            // is set to the tapped type.
            loginWithType(null, type);
        }

        @Override
        public void onNoUiMiss() {

        }

        @Override
        public void onDisMiss() {
            logDebug(" 取消登录");
            // Dismissing the login dialog counts as a cancel: notifyCancelLogin clears loggingIn
            // and notifies LoginManager2.
            notifyCancelLogin();
        }

    };
    // 打点事件名，按下标上报
    private String[] eventNames = {"dbt_jh_login_dlg_show", "dbt_jh_login_dlg_cancle",
            "dbt_jh_login_start", "dbt_jh_login_success", "dbt_jh_login_cancle", "dbt_jh_login_failed",
            "dbt_jh_login_bind_success", "dbt_jh_login_bind_failed", "dbt_jh_login_replace_success", "dbt_jh_login_replace_failed",
            "dbt_jh_login_out_success", "dbt_jh_login_out_failed", "dbt_jh_login_offsite"};
    /**
     * Indexed by StringResolver.indexOf(loginType) in trackLoginEvent; when that returns -1 the
     * name "auto" is used instead.
     */
    private String[] loginTypeNames = {"游客", "手机", "邮箱", "QQ", "微信", "Facebook", "谷歌", "huawei", "Line", "谷歌游戏"};

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private LoginManager() {
        dialogManager = new LoadingDialogManager();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each building one.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    private void dismissTag(String tag) {
        dialogManager.dismiss(tag);
    }

    private void dismissTags(String... tags) {
        dialogManager.dismissTags(tags);
    }

    private void logDebug(String value) {
        ConfigManager.logDebug("DAULoginManager ---" + value);
    }

    /**
     * 主动调用的登录
     * 包含快速登录
     * Without an adapter for the type no callback will end the attempt, so loggingIn is cleared
     * and the dialog manager is re-enabled here.
     */
    public void loginByType(final String loginType, final String extra, final String accessToken) {
        // loggingIn is set and dialogs are disabled before the lookup, so the adapter's login runs
        // with both already in place.
        loggingIn = true;
        dialogManager.setEnabled(false);
        LoginAdapter adapter = adapterRegistry.find(loginType);
        if (adapter != null) {
            // The type "-1" ignores the passed accessToken and sends the stored token instead.
            adapter.login(extra, TextUtils.equals("-1", loginType) ? getToken() : accessToken);
        } else {
            loggingIn = false;
            dialogManager.reset();
        }
    }

    /**
     * 登录页面
     */
    public void showLoginPage(boolean hideTourist) {
        // loggingIn is set first so that a concurrent login() returns early. Each early exit below
        // clears it again.
        loggingIn = true;
        // The config list is copied so that removing the tourist type leaves ConfigManager's own
        // list untouched.
        List<String> selectTypes = new ArrayList<>(ConfigManager.getInstance().getLoginTypes());
        logDebug(" 配置登录类型：" + selectTypes);
        logDebug("0：游客，1：手机，2：邮箱，3：QQ，4：微信，5：fb，6：line" + " ,7: 谷歌,8: 谷歌游戏");
        if (selectTypes.isEmpty()) {
            loggingIn = false;
            return;
        }
        if (hideTourist) {
            // remove(Object) drops the first matching string. If the tourist type was the only one
            // configured, the list becomes empty and the no-dialog branch looks up "".
            selectTypes.remove(LoginFormat.TU.getLoginType());
        }
        // With the dialog manager showing, the login page opens with the type list. Otherwise the
        // first type of the list logs in without a page.
        if (isDialogShowing()) {
            // The types travel as List.toString, e.g. ["1","4"] becomes "[1, 4]".
            dialogManager.show("loading_main_tag", selectTypes.toString(), loginDialogListener);
            logDebug(" 统计打点 ：展示登录页面");
            // Index 0 is the dialog-shown event.
            trackEvent(0);
        } else {
            LoginAdapter adapter = adapterRegistry.find(selectTypes.isEmpty() ? "" : selectTypes.get(0));
            if (adapter != null) {
                adapter.login("", "");
            } else {
                loggingIn = false;
            }
        }
    }

    // 注销弹窗
    private void showCancelDialog() {
        logDebug(" 弹出注销页面");
        if (getCurrentActivity() == null) {
            return;
        }
        // The returned dialog is cast to LoginDialog. Confirm and no-UI dismissal both send the
        // cancel request; only confirm shows the loading dialog first.
        cancelDialog = (LoginDialog) dialogManager.show("Cancellation_out_tag", "",
            new ConfirmDialogCallback() {

                @Override
                public void onConfirm() {
                    logDebug(" 用户确认");
                    logDebug(" 弹出状态框");
                    loadingDialog = dialogManager.show("loading_login_tag", "", null);
                    cancelAccount();
                }

                @Override
                public void onNoUiMiss() {
                    cancelAccount();
                }

                @Override
                public void onDisMiss() {
                    logDebug("cancellationLogin onCancel222");
                    if (LoginManager.this.isActivityAlive()) {
                        // Closing clears the status, cancel-confirm and user security dialogs only
                        // while the activity is alive.
                        LoginManager.this.dismissTags("login_status_tag", "Cancellation_out_tag", "Cancellation_third_out_tag");
                        LoginManager.this.dismissTag("user_security_tag");
                    }
                }

            });
    }

    /**
     * largeType picks the adapter and smallType is passed as the adapter's second login argument,
     * which is the stored token for silent login. lastLoginType and the start event (index 2) are
     * recorded only when an adapter exists.
     */
    public void loginWithType(String smallType, String largeType) {
        logDebug(" login --- >");
        LoginAdapter adapter = adapterRegistry.find(largeType);
        logDebug("type:" + largeType + " login adapter:" + adapter);
        if (adapter != null) {
            adapter.login("", smallType);
            logDebug(" 统计打点 ：登录");
            lastLoginType = largeType;
            trackLogin(2, lastLoginType);
        } else {
            // On a missing adapter only loggingIn is cleared; the dialog manager's enabled state
            // is left as it was.
            loggingIn = false;
        }

    }

    private void trackLogin(int eventId, String loginType) {
        trackLoginEvent(eventId, loginType, "");
    }

    private boolean isActivityAlive() {
        Activity activity = getCurrentActivity();
        return (activity != null && !activity.isFinishing());
    }

    private void trackEvent(int eventId) {
        // Sends the bare event name from eventNames with the fixed array {1, 4} and no extra data.
        StatisticsTracker.onNewEvent(eventNames[eventId], new int[]{1, 4});
    }

    private void trackLoginEvent(int eventId, String loginType, String error) {
        Map<String, Object> data = new HashMap<>();
        int index = StringResolver.indexOf(loginType);
        if (index != -1) {
            data.put("name", loginTypeNames[index]); // 登录方式
        } else {
            data.put("name", "auto"); // 登录方式
        }
        // Only the login-failed event (index 5) carries the error text.
        if (eventId == 5) {
            data.put("error_msg", error);
        }
        // The success event (index 3) adds the user ID. It adds the open ID only when there is
        // exactly one account entry and its open ID is non-empty.
        if (eventId == 3 && loginData != null) {
            data.put("_dbt_user_id", loginData.getUserId());
            if (loginData.getAccountInfo() != null && loginData.getAccountInfo().size() == 1) {
                String openId = loginData.getAccountInfo().get(0).getOpenId();
                if (!TextUtils.isEmpty(openId)) {
                    data.put("_open_id", openId); // open_id
                }
            }

        }
        StatisticsTracker.onNewEvent(eventNames[eventId], data, new int[]{1, 4});
    }

    /**
     * A login in progress reports 0 even with a token stored. Example: a stored token with
     * loginData still null gives 2, and the same after a successful sync gives 1.
     */
    public int getLoginState() {
        // 0 未登录  1： 已登录  2；已登录未同步
        if (loggingIn) {
            return 0;
        }
        if (!TextUtils.isEmpty(getToken()) && loginData != null) {
            return 1;
        } else if (!TextUtils.isEmpty(getToken())) {
            return 2;
        }
        return 0;
    }

    public LoadingDialogManager getLoginDialogs() {
        return dialogManager;
    }

    /**
     * 获取缓存的token
     */
    public String getToken() {
        // The preference token comes first. cacheMap's "token" is consulted only when that is
        // empty, and the fallback value is returned without the log line below.
        String token = PreferenceStore.getInstance().getString("dbt_login_token", "");
        if (TextUtils.isEmpty(token)) {
            if (cacheMap == null) {
                cacheMap = userInfoStore.getUserInfoMap();
            }
            Object temp = cacheMap.get("token");
            if (temp != null) {
                return temp.toString();
            }
        }
        // The token itself is never logged; only "***" or "" is written.
        logDebug("获取缓存token：" + (TextUtils.isEmpty(token) ? "" : "***"));
        return token;
    }

    /**
     * 登录成功
     */
    public void onLoginSuccess(LoginResultBean result) {
        // Stores data and persists the token and JSON but, unlike updateLoginSuccess, leaves
        // loggingIn, dialogs and LoginManager2 untouched.
        loginData = result.getData();
        logDebug(" 升级更新用户信息 loginSuccess : " + loginData);
        if (loginData != null) {
            PreferenceStore.getInstance().putString("dbt_login_token", loginData.getToken());
            logDebug(" loginSuccess token : " + (TextUtils.isEmpty(loginData.getToken()) ? "" : "***"));
            try {
                Gson gson = new Gson();
                String json = gson.toJson(loginData);
                PreferenceStore.getInstance().putString("dbt_login_userInfo", json);
            } catch (Exception e) {
                logDebug(" Exception : " + e);
            }
        }
        // The success flag is written even when the result carries no data.
        PreferenceStore.getInstance().putBoolean("account_login3_success", true);
    }


    /**
     * token 过期下线
     */
    public void onTokenExpired() {
        // loggingIn is cleared before the offsite dialog opens, because its relogin path calls
        // login(), which returns at once while the flag is set.
        loggingIn = false;
        logDebug(" token 失效....");
        clearLoginInfo();
        LoginManager2.getInstance().notifyLoginExpired();
        if (isActivityAlive()) {
            dismissTags("user_security_tag", "loading_main_tag");
            dialogManager.show("login_offsite_tag", "", new OffsiteLoginCallback() {

                @Override
                public void onDisMiss() {
                    logDebug(" 关闭---");
                }

                @Override
                public void onNoUiMiss() {
                    onDisMiss();
                }

                @Override
                public void onRelogin() {
                    logDebug(" 重新登录---");
                    LoginManager.this.login();
                }

            });
            // Index 12 is the offsite event; it is tracked only when the dialog was shown.
            trackEvent(12);
        }
    }

    /**
     * 页面绑定关闭
     *
     */
    public void notifyCloseBind(String type) {
        logDebug(" notifyCloseBind");
        dismissTag("user_security_tag");
        // The type string is passed through unchanged; closeBindPage sends "0".
        LoginManager2.getInstance().onUnbindAccountResult(type);
    }

    public void login() {
        // Re-entry guard: a second call while a login is in progress does nothing.
        if (loggingIn) return;
        logDebug(" login ：调用登录");
        Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Set before the runnable is posted, so a second call made before it runs is rejected at
        // the guard.
        loggingIn = true;
        // Cleared so that an activity result from an earlier flow is not routed to a stale
        // adapter.
        currentAdapter = null;
        initAppKeys();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // With no stored or cached token the login page opens with tourist allowed;
                // otherwise a silent token login runs.
                String token = getToken();
                if (TextUtils.isEmpty(token)) {
                    showLoginPage(false);
                } else {
                    loginWithCurrentToken();
                    logDebug(" login ：自动登录");
                }
            }

        });
    }

    /**
     * 是否是同一用户
     */
    public boolean isSameUser() {
        return sameUser;
    }

    /**
     * Fallback chain: in-memory data, then stored JSON, then cacheMap "userId", then "". When the
     * stored JSON parses to null, "" is returned without checking cacheMap.
     */
    public String getUserId() {
        logDebug(" getUserId");
        if (loginData != null) {
            return loginData.getUserId();
        }
        String userInfo = PreferenceStore.getInstance().getString("dbt_login_userInfo", "");
        if (!TextUtils.isEmpty(userInfo)) {
            LoginDateBean dataBean = new Gson().fromJson(userInfo, LoginDateBean.class);
            if (dataBean == null) {
                return "";
            }
            return dataBean.getUserId();
        }
        if (cacheMap != null) {
            Object temp = cacheMap.get("userId");
            if (temp != null) {
                return (String) temp;
            }
        }
        return "";
    }

    /**
     * 更新登录信息
     */
    public void updateLoginSuccess(LoginResultBean result) {
        // Both the login page and the loading dialog are closed before any state changes.
        dismissTags("loading_main_tag", "loading_login_tag");
        LoginDateBean dataBean = result.getData();
        // Computed before loginData is replaced, because getUserId reads loginData first. Example:
        // old ID "100" and new ID "100" give true; running it after the assignment would compare
        // the new ID with itself.
        sameUser = dataBean != null && TextUtils.equals(getUserId(), dataBean.getUserId());
        loginData = dataBean;
        logDebug(" 更新用户信息 loginSuccess : " + loginData);
        if (loginData != null) {
            PreferenceStore.getInstance().putString("dbt_login_token", loginData.getToken());
            logDebug(" loginSuccess token : " + (TextUtils.isEmpty(loginData.getToken()) ? "" : "***"));
            try {
                Gson gson = new Gson();
                String json = gson.toJson(loginData);
                PreferenceStore.getInstance().putString("dbt_login_userInfo", json);
            } catch (Exception e) {
                logDebug(" Exception : " + e);
            }
        }
        // loggingIn is cleared before LoginManager2 is notified, so getLoginState already reports
        // the new state to that callback.
        loggingIn = false;
        logDebug(" 打点统计，登录成功");
        LoginManager2.getInstance().onLoginSuccess();
        trackLogin(3, lastLoginType);
        // The user security dialog is refreshed with "update" only if it was opened earlier and is
        // now hidden.
        if (userSecurityDialog != null && !userSecurityDialog.isShowing()) {
            userSecurityDialog.show("update");
        }
        dialogManager.reset();
        // Emptied so that getToken and getUserId no longer fall back to the previous session's
        // cached values.
        if (cacheMap != null) {
            cacheMap.clear();
        }
        PreferenceStore.getInstance().putBoolean("account_login3_success", true);
    }

    /**
     * 拉取服务器 游戏信息
     */
    public void fetchGameInfo(String key) {
        // Needs in-memory loginData. Without it the failure is reported at once with an empty
        // message and no request is sent.
        logDebug(" 下拉游戏信息 " + key);
        if (loginData == null) {
            logDebug(" 本地用户信息为空");
            LoginManager2.getInstance().onDownloadDataFailed(key, "");
            return;
        }
        AccountBindManager.getInstance().requestGameInfo(key, new GameInfoCallback() {

            @Override
            public void onGameInfoResult(String key, String value) {
                logDebug(" 下拉游戏信息 key " + key + ",value " + value);
                LoginManager2.getInstance().onDownloadDataSuccess(key, value);
            }

            @Override
            public void onFail(String key) {
                logDebug(" 下拉游戏信息 key " + key);
                LoginManager2.getInstance().onDownloadDataFailed(key, "");
            }

        });
    }

    /**
     * The result is forwarded at most once, then the adapter reference is dropped.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (currentAdapter != null) {
            currentAdapter.onActivityResult(requestCode, resultCode, data);
            currentAdapter = null;
        }
    }

    /**
     * 清除登录信息
     */
    private void clearLoginInfo() {
        // The token is overwritten with "" rather than removed, and the stored user-info JSON is
        // kept. getUserInfoJson still returns "" because it checks the token first.
        logDebug("清除登录信息");
        loginData = null;
        if (cacheMap != null) {
            cacheMap.clear();
        }
        PreferenceStore.getInstance().putString("dbt_login_token", "");
    }

    /**
     * 更换失败页面通知
     *
     */
    public void onSwitchFailed(String oldContact, boolean showPhone, String errorMsg) {
        logDebug(" 更换失败 统计打点");
        // Index 9 is the replace-failed event; the error message goes to LoginManager2 unchanged.
        trackSwitchEvent(9, showPhone, oldContact);
        LoginManager2.getInstance().onModifyContactResult(errorMsg);
    }

    private void trackSwitchEvent(int eventId, boolean showPhone, String oldContact) {
        Map<String, Object> data = new HashMap<>();
        // The type is stored as a number, not a string.
        data.put("type", showPhone ? 1 : 2); // 手机= 1；邮箱= 2(number)
        data.put("oldNum", oldContact);  //  原手机/邮箱 号码
        StatisticsTracker.onNewEvent(eventNames[eventId], data, new int[]{1, 4});
    }

    /**
     * 用户信息
     */
    public List<LoginAccountInfo> getAccountInfoList() {
        // A new empty list stands for "not logged in"; callers test size() == 0.
        if (loginData != null) {
            return loginData.getAccountInfo();
        }
        return new ArrayList<>();
    }

    public void logoutUi() {
        // Posted to the main looper so the dialogs are closed on the UI thread even when the
        // logout callback arrives on another thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                logDebug(" 开始退出登录");
                LoginManager2.getInstance().onOffline();
                LoginManager.this.dismissTags("user_security_tag", "loading_main_tag");
            }

        });
    }

    /**
     * 上传游戏信息
     *
     */
    public void uploadGameInfo(String key, String value) {
        logDebug(" 上传游戏信息");
        // Needs in-memory loginData, just as fetchGameInfo does; without it only the key is
        // reported as failed.
        if (loginData == null) {
            logDebug(" 本地用户信息为空");
            LoginManager2.getInstance().onUploadDataFailed(key);
            return;
        }
        AccountBindManager.getInstance().uploadGameInfoData(key, value, new GameInfoCallback() {

            @Override
            public void onGameInfoResult(String key, String value) {
                logDebug(" 上传游戏信息成功 key: " + key + ",value: " + value);
                LoginManager2.getInstance().onUploadDataSuccess(key);
            }

            @Override
            public void onFail(String key) {
                logDebug(" 上传游戏信息失败 key " + key);
                LoginManager2.getInstance().onUploadDataFailed(key);
            }

        });
    }

    public void notifyCancelLogin() {
        logDebug(" notifyCancelLogin");
        dismissTags("loading_main_tag");
        // Checked after the main dialog is dismissed, so the cancel event (index 1) is tracked
        // only if another dialog is still showing.
        if (isDialogShowing()) {
            logDebug(" 统计打点 ：取消登录框");
            trackEvent(1);
        }
        loggingIn = false;
        LoginManager2.getInstance().onLoginCancel();
    }

    /**
     * 静默登录
     */
    public void loginWithCurrentToken() {
        // A silent login with the ATM type, where the stored token travels as loginWithType's
        // small type.
        if (getCurrentActivity() == null) return;
        loginWithType(getToken(), LoginFormat.ATM.getLoginType());
    }

    /**
     * activity不为null，不为空
     */
    private Activity getCurrentActivity() {
        // Returns null both for no tracked activity and for one that is finishing.
        Activity topActivity = ActivityTracker.getInstance().getTopActivity();
        if (topActivity != null && !topActivity.isFinishing()) {
            return topActivity;
        }
        return null;
    }

    public LoginAdapter getLoginAdapter() {
        if (currentAdapter != null) {
            return currentAdapter;
        }
        return null;
    }

    /**
     * Set by callers so that handleActivityResult knows which adapter receives the next activity
     * result.
     */
    public void setCurrentAdapter(LoginAdapter loginAdapter) {
        this.currentAdapter = loginAdapter;
    }

    /**
     * 保存微信/qq 初始化 key
     */
    public void initAppKeys() {
        List<String> configTypes = ConfigManager.getInstance().getLoginTypes();
        // Keys are fetched only when one of the two types is configured.
        if (!configTypes.contains(LoginFormat.WT.getLoginType()) && !configTypes.contains(LoginFormat.QQ.getLoginType())) {
            logDebug(" 未配置 QQ 或微信  不取key");
            return;
        }
        String wechat = LoginFormat.WT.getLoginType();
        String qq = LoginFormat.QQ.getLoginType();
        // Either key being present counts as done, so the provider is queried at most once per
        // successful load.
        if (loginKeys.containsKey(wechat) || loginKeys.containsKey(qq)) {
            return;
        }
        logDebug(" initAppKey for wt  qq");
        Map<String, LoginKey> maps = AppKeyProvider.getAppKeys(ActivityTracker.getInstance().getTopActivity());
        for (String key : maps.keySet()) {
            LoginKey loginKey = maps.get(key);
            // Provider names other than these two are ignored.
            if ("Wechat".equals(key)) {
                loginKeys.put(wechat, loginKey);
                logDebug(" initAppKey wechat:" + loginKey.toString());
            } else if ("QQ".equals(key)) {
                loginKeys.put(qq, loginKey);
                logDebug(" initAppKey QQ:" + loginKey.toString());

            }
        }
    }

    /**
     * 设置token/secret 等信息
     */
    public void setAdapterExtra(String loginType, String extra) {
        LoginAdapter loginAdapter = adapterRegistry.find(loginType);
        // Only a TokenLoginAdapter takes the extra; other adapters and unknown types ignore it
        // without any error.
        if (loginAdapter instanceof TokenLoginAdapter) {
            ((TokenLoginAdapter) loginAdapter).setToken(extra);
        }
    }

    /**
     * 解绑/更换 页面关闭
     */
    public void closeBindPage() {
        notifyCloseBind("0");
    }

    public LoginAdapter getAdapter(String loginType) {
        return adapterRegistry.find(loginType);
    }

    public void onBindFailed(String data) {
        logDebug(" 绑定失败 统计打点");
        // Index 7 is the bind-failed event; the raw data string goes to LoginManager2.
        trackEvent(7);
        LoginManager2.getInstance().onBindAccountResult(data);
    }

    public void notifyCloseLogin() {
        logDebug(" notifyCloseLogin");
        // Tracks the cancel event (index 4) but, unlike notifyCancelLogin, does not notify
        // LoginManager2.
        loggingIn = false;
        dismissTag("loading_main_tag");
        logDebug(" 统计打点 ：取消登录");
        trackEvent(4);
    }

    public String getUserInfoJson() {
        logDebug("getUsrInfo : " + loginData);
        String token = getToken();
        // With no token, even stored user info is reported as "", so clearLoginInfo hides stale
        // data from this method.
        if (TextUtils.isEmpty(token)) {
            return "";
        }
        if (loginData != null) {
            try {
                Gson gson = new Gson();
                return gson.toJson(loginData);
            } catch (Exception e) {
                return "";
            }
        } else {
            return PreferenceStore.getInstance().getString("dbt_login_userInfo", "");
        }
    }

    /**
     * 获取上次登录的用户信息
     */
    public UserInfo getUserInfo() {
        return userInfoStore.getUserInfo();

    }

    /**
     * 注销账号
     */
    public void cancelAccount() {
        logDebug(" 发起注销请求");
        AccountBindManager.getInstance().cancelAccount(new LogoutCallback() {

            @Override
            public void onSuccess(LoginResultBean result) {
                logDebug(" 注销申请成功");
                clearLoginInfo();
                // The result goes to onLogout while a dialog is showing, and otherwise to
                // onLogoutResult("1").
                if (isDialogShowing()) {
                    LoginManager2.getInstance().onLogout();
                } else {
                    LoginManager2.getInstance().onLogoutResult("1");
                }
                if (LoginManager.this.isActivityAlive()) {
                    // Every cancel-related dialog is closed before the success page opens, so only
                    // the result page remains.
                    LoginManager.this.dismissTags("Cancellation_out_tag", "Cancellation_sure_tag", "Cancellation_third_out_tag",
                        "Cancellation_third_sure_tag", "login_status_tag", "user_security_tag", "loading_login_tag");
                    logDebug(" 弹出注销结果页面");
                    dialogManager.show("cancellation_success_tag", "", null);
                }
            }

            @Override
            public void onFail(String msg, String code) {
                logDebug(" 注销申请失败 ： code " + code + " msg : " + msg);
                // Failure and offline both report "0". Only failure shows the toast, and offline
                // also closes the cancel-confirm dialog.
                LoginManager2.getInstance().onLogoutResult("0");
                if (LoginManager.this.isActivityAlive()) {
                    LoginManager.this.dismissTags("login_status_tag", "loading_login_tag");
                    ConfigManager.getInstance().showToast(ConfigManager.getInstance().getString("jh_dl_fail"));
                }
            }

            @Override
            public void offLine() {
                logDebug(" cancellationLogin offLine");
                LoginManager2.getInstance().onLogoutResult("0");
                if (LoginManager.this.isActivityAlive()) {
                    LoginManager.this.dismissTags("login_status_tag", "loading_login_tag", "Cancellation_out_tag");
                }
            }

        });
    }

    /**
     * 清除上次的用户信息
     */
    public void clearUserInfo() {
        // Clears UserInfoStore only; loginData, the stored token and cacheMap are left as they
        // are.
        userInfoStore.clear();
    }

    /**
     * 解绑成功
     */
    public void onUnbindSuccess(LoginResultBean result) {
        logDebug(" 更新用户信息 bindSuccess");
        LoginDateBean dataBean = result.getData();
        loginData = dataBean;
        if (loginData != null) {
            // An empty token in the result does not overwrite the stored one.
            if (!TextUtils.isEmpty(loginData.getToken())) {
                PreferenceStore.getInstance().putString("dbt_login_token", loginData.getToken());
            }
            try {
                Gson gson = new Gson();
                String json = gson.toJson(loginData);
                PreferenceStore.getInstance().putString("dbt_login_userInfo", json);
            } catch (Exception e) {
                logDebug(" Exception : " + e);
            }
        }
        loggingIn = false;
        logDebug(" 解绑成功 ");
        LoginManager2.getInstance().onUnbindAccountResult("1");
        // The security dialog is refreshed only when accounts remain and an activity is present.
        if (getAccountInfoList().size() == 0) {
            return;
        }
        if (getCurrentActivity() == null) {
            return;
        }
        if (userSecurityDialog != null && !userSecurityDialog.isShowing()) {
            userSecurityDialog.show("update");
        }
    }

    public LoginDateBean getLoginData() {
        // 服务器未返回用户信息，取本地的值
        if (loginData == null) {
            String info = getUserInfoJson();
            if (!TextUtils.isEmpty(info)) {
                return new Gson().fromJson(info, LoginDateBean.class);
            }
        }
        return loginData;
    }

    /**
     * 登录 无界面
     */
    public void loginWithoutUi(final String loginType, final boolean forceLogin) {
        // loggingIn is set and the dialog manager is disabled only after an activity is found, so a
        // call with no activity leaves both unchanged.
        final Activity activity = getCurrentActivity();
        if (activity == null) {
            return;
        }
        // A forced login skips the stored-token shortcut but still passes getToken() to the
        // adapter, which may be "".
        loggingIn = true;
        dialogManager.setEnabled(false);
        currentAdapter = null;
        initAppKeys();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A stored token without forceLogin takes the silent path and ignores loginType.
                if (!TextUtils.isEmpty(getToken()) && !forceLogin) {// 本地存了登录信息
                    loginWithCurrentToken();
                } else {
                    logDebug(" noUiLogin --- >");
                    LoginAdapter adapter = LoginManager.this.getAdapter(loginType);
                    logDebug("type:" + loginType + " login adapter:" + adapter);
                    if (adapter != null) {
                        adapter.login("", getToken());
                        logDebug(" 统计打点 ：无界面登录");
                        lastLoginType = loginType;
                        trackLogin(2, lastLoginType);
                    } else {
                        // The dialog manager is re-enabled here because no adapter callback will
                        // end this attempt.
                        loggingIn = false;
                        dialogManager.reset();
                    }
                }
            }

        });
    }

    /**
     * 绑定成功
     */
    public void onLoginResult(LoginResultBean result) {
        // A null oldContact sends onBindResult into the bind branch, with bind success as index 6.
        onBindResult(result, null, false);
    }

    public boolean isDialogShowing() {
        return dialogManager.isShowing();
    }

    /**
     * 退出登录
     */
    public void logout() {
        AccountBindManager.getInstance().logout(new LogoutCallback() {

            @Override
            public void onSuccess(LoginResultBean result) {
                logDebug("登出成功");
                clearLoginInfo();
                // On success, loginData and the token are cleared before the UI runs through
                // logoutUi, followed by the logout-success event (index 10).
                dismissTags("login_out_tag", "login_status_tag", "loading_login_tag");
                logoutUi();
                trackEvent(10);
            }

            @Override
            public void onFail(String msg, String code) {
                logDebug("登出失败");
                dismissTags("login_status_tag", "loading_login_tag");
                ConfigManager.getInstance().showToast(ConfigManager.getInstance().getString("jh_dl_fail"));
                // Index 11 is the logout-failed event; the toast text comes from the "jh_dl_fail"
                // string.
                trackEvent(11);
            }

            @Override
            public void offLine() {
                logDebug("用户离线");
                dismissTags("login_status_tag", "loading_login_tag");
            }

        });
    }

    /**
     * An empty oldContact marks a bind; otherwise it is a replace, where binding selects type 1
     * (phone) or 2 (email) for event index 8.
     */
    public void onBindResult(LoginResultBean result, String oldContact, boolean binding) {
        logDebug(" 更新用户信息 bindSuccess");
        LoginDateBean dataBean = result.getData();
        loginData = dataBean;
        if (loginData != null) {
            // The stored token is replaced only by a non-empty one.
            if (!TextUtils.isEmpty(loginData.getToken())) {
                PreferenceStore.getInstance().putString("dbt_login_token", loginData.getToken());
            }
            try {
                Gson gson = new Gson();
                String json = gson.toJson(loginData);
                PreferenceStore.getInstance().putString("dbt_login_userInfo", json);
            } catch (Exception e) {
                logDebug(" Exception : " + e);
            }
        }
        loggingIn = false;
        if (TextUtils.isEmpty(oldContact)) {
            logDebug(" 绑定成功 统计打点");
            trackEvent(6);
            LoginManager2.getInstance().onBindAccountResult("1");
        } else {
            logDebug(" 更换成功 统计打点");
            trackSwitchEvent(8, binding, oldContact);
            LoginManager2.getInstance().onModifyContactResult("1");
        }

        if (getAccountInfoList().size() == 0) {
            return;
        }
        if (getCurrentActivity() == null) {
            return;
        }
        if (userSecurityDialog != null && !userSecurityDialog.isShowing()) {
            userSecurityDialog.show("update");
        }
    }

    /**
     * 登录失败
     */
    public void onLoginFailed(String error, String errorMsg) {
        logDebug("loginFail 打点统计，登录失败");
        // The failure event reports lastLoginType, which is "-1" and therefore named "auto" when
        // no typed login ran.
        trackLoginEvent(5, lastLoginType, error);
        LoginManager2.getInstance().onLoginFailed(error, errorMsg);
        // The dialog manager is reset before loggingIn is cleared, so the next attempt starts with
        // dialogs enabled.
        dialogManager.reset();
        loggingIn = false;
    }

    public void showUserSecurityDialog(final boolean isSwitchAccount) {
        logDebug(" showUserInfo");
        if (getCurrentActivity() == null) {
            return;
        }
        // No account entries means not logged in, so nothing is shown.
        if (getAccountInfoList().size() == 0) {
            logDebug(" 未登录");
            return;
        }
        // Sent as "showFirst|1" when switching accounts and "showFirst|0" otherwise. The dialog is
        // kept so that later success handlers can re-show it with "update".
        userSecurityDialog = (LoginDialog) dialogManager.show("user_security_tag", "showFirst|" + (isSwitchAccount ? 1 : 0), loginPageListener);
    }

}
