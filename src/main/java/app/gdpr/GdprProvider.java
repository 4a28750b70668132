/*
 * Provides the app's GDPR consent behaviour behind the GDPRProvider interface, and chooses between
 * two paths. When an online switch allows it and the manifest carries an ads app id, queries and
 * prompts go to UmpHelper. Otherwise the class runs its own consent request and chain of dialogs.
 * On that path, showGDPRInLauncher asks ConsentInformation whether the user is in the EEA or
 * unknown, then reads the remote GDPR_Control config and shows a launcher dialog. That dialog can
 * lead to a confirm dialog and then a per-company list built from the GDPR.json asset. Each choice
 * is stored through StatisticsTracker, reported to the caller's delegate as a state code and
 * logged as a new_gdpr_dialog event, with shared fields carrying the delegate, request type and
 * showing flag between steps.
 */
package app.gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.common.common.UserApp;
import com.common.common.OnlineConfig;
import com.common.common.net.NetUtils;
import com.common.common.utils.DebugLog;
import com.common.common.utils.StringResolver;
import com.common.game.GameStatus;
import com.common.route.privacy.GDPRDelegate;
import com.common.route.privacy.GDPRProvider;
import com.common.route.privacy.NewGDPRDelegate;
import com.common.route.privacy.UmpResultListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.consent.UmpHelper;

import company.CompanyList;

import consent.ConsentInfoListener;
import consent.StatisticsTracker;

import dialog.BaseDialog;
import dialog.ConfirmDialog;
import dialog.DialogTheme;
import dialog.DialogallPermiss;
import dialog.LauncherDialog;
import dialog.SimpleConsentDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import policy.PrivacyPolicyHelper;

import web.WebPageLauncher;

/**
 * Holds one flow's state at a time: a later launcher or in-app call overwrites delegate,
 * pendingDelegate, resultCode and requestType, which any dialog still open reads when its buttons
 * are clicked.
 */
public class GdprProvider implements GDPRProvider {
    /**
     * Weak so the provider does not keep the context alive; set by init, or filled on first use
     * with the application context by getContext when init never ran.
     */
    private WeakReference<Context> contextRef;
    /**
     * Receives launcher-flow results; set at the end of showGDPRInLauncher and read by the
     * launcher, confirm and style 2 dialogs and by the company list when it was opened from the
     * confirm dialog.
     */
    private NewGDPRDelegate delegate;
    /**
     * Receives the in-app flow's result; only the company list opened by showGDPRInApp calls it,
     * passing resultCode as the first argument.
     */
    private NewGDPRDelegate pendingDelegate;
    /**
     * Parsed GDPR_Control setting; stays null when the setting is absent or malformed, and every
     * check on it then falls through to the default dialog behaviour.
     */
    private ControlConfig config;
    /**
     * -1 means use_ump_gdpr has not been read yet; isUseUmp fills it once and reuses the cached
     * value afterwards.
     */
    private int umpState = -1;
    private boolean adsAppIdPresent = true;
    // The manifest's ads app id, read with adsAppIdPresent; the consent request names its publisher.
    private String adsAppId = "";
    /**
     * Caller-supplied code saved by showGDPRInApp and echoed back as the first argument of every
     * pendingDelegate result.
     */
    private int resultCode = 0;
    /**
     * Set when the launcher or style 2 dialog opens and cleared when any dialog saves a choice;
     * isShowingGDPRDialog returns it.
     */
    private boolean showingDialog = false;
    /**
     * FROM_LAUNCHER or FROM_APP_INNER, copied into each logged event; it keeps the value of the
     * most recent flow.
     */
    private String requestType;

    /**
     * Hands the listener to the UmpHelper singleton; nothing in this class reads it.
     */
    @Override
    public void setUmpResultListener(UmpResultListener listener) {
        UmpHelper.getInstance().setUmpResultListener(listener);
    }

    /**
     * Reads the ads application id from the manifest meta-data into adsAppId, turning a missing
     * key or a lookup exception into an empty string. A null context counts as present and leaves
     * adsAppId unchanged.
     */
    private boolean hasAdsAppId(Context context) {
        if (context == null) return true;
        String appId = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                appId = appInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            }
        } catch (Exception e) { }
        adsAppId = TextUtils.isEmpty(appId) ? "" : appId;
        return !TextUtils.isEmpty(appId);
    }

    /**
     * Returns the context set by init; if init has not run, wraps the current application's
     * context on first use. A reference set by init can still yield null once the object behind it
     * is collected.
     */
    private Context getContext() {
        return null != contextRef ? contextRef.get() : (contextRef = new WeakReference<>(UserApp.curApp().getApplicationContext())).get();
    }

    /**
     * Four fields taken in order from the underscore-separated GDPR_Control value; each is
     * compared with equals, so only exact strings match.
     */
    static class ControlConfig {
        /**
         * 为 "0" 时不开启GDPR弹框
         */
        public String switchState;
        /**
         * 为 "2" 时使用样式2弹框
         */
        public String pageStyle;
        /**
         * 为 "1" 时直接打开隐私政策
         */
        public String appMode;
        /**
         * 主题颜色值，格式为 #RRGGBB 或 #RGB
         */
        public String themeColor;

        public ControlConfig(String switchState, String pageStyle, String appMode, String theme) {
            this.switchState = switchState;
            this.pageStyle = pageStyle;
            this.appMode = appMode;
            this.themeColor = theme;
        }
    }

    /**
     * Parses GDPR_Control only while config is still null: 1_2_0_#FF8800 splits into switchState
     * 1, pageStyle 2, appMode 0 and themeColor #FF8800. Any other part count leaves config null,
     * so the setting is fetched again on the next call. Because String.split drops trailing empty
     * strings, 1_2_0_ gives three parts and is rejected. On success the resolved colour is also
     * written into the static DialogTheme.themeColor.
     */
    private void loadRemoteConfig() {
        if (config != null) return;
        String configStr = StringResolver.getString(OnlineConfig.getOnlineConfigParams("GDPR_Control"), null);
        DebugLog.log("GDPRProvider", "【GDPR_Control】【RemoteConfig】" + configStr);
        if (!TextUtils.isEmpty(configStr)) {
            String[] configArray = configStr.split("_");
            if (configArray.length == 4) {
                config = new ControlConfig(configArray[0], configArray[1], configArray[2], configArray[3]);
                DialogTheme.themeColor = resolveThemeColor();
            } else {
                DebugLog.log("GDPRProvider", "【bad】【GDPR_Control】wrong format.");
            }
        } else {
            DebugLog.log("GDPRProvider", "【NO】【GDPR_Control】 config.");
        }
    }

    /**
     * Accepts only # followed by exactly six or three hex digits, so #3af and #33AAFF pass while
     * #33AAFF80 or red fall back to #4159EB; a null config also gets the fallback.
     */
    private String resolveThemeColor() {
        if (config != null) {
            String theme = config.themeColor;
            String pattern = "^#([0-9a-fA-F]{6}|[0-9a-fA-F]{3})$";
            if (!TextUtils.isEmpty(theme) && theme.matches(pattern)) {
                DebugLog.log("GDPRProvider", "【GDPR_Control】color颜色生效，使用在线主题颜色 " + theme);
                return theme;
            }
            DebugLog.log("GDPRProvider", "【GDPR_Control】【bad】color颜色值格式有问题， 有问题的颜色 " + theme);
        }
        return "#4159EB";

    }

    /**
     * Cuts the publisher part out of an ads app id, from the first pub up to the tilde:
     * ca-app-pub-1234~5678 gives pub-1234. When pub comes after the tilde, there is no tilde, or
     * neither appears, start is not below end and an empty string is returned.
     */
    private static String extractPublisherId(String appId) {
        int start = appId.indexOf("pub");
        int end = appId.indexOf("~");
        if (start < end) {
            return appId.substring(start, end);
        }
        return "";
    }

    /**
     * On the UMP path it only opens UmpHelper's privacy options form. Otherwise appMode 1 sends
     * the user straight to the privacy policy. If not, and the user is in the EEA or unknown, it
     * stores the caller's code and delegate and opens the company list with the stored choices
     * preselected. Outside the EEA nothing is shown and the delegate is never called.
     */
    @Override
    public void showGDPRInApp(Context context, int resultCode, String source, NewGDPRDelegate delegate) {
        if (isUseUmp()){
            UmpHelper.getInstance().showPrivacyOptionsForm(context);
        } else {
            DebugLog.log("GDPRProvider", "call showGDPRInApp method ");
            DebugLog.log("GDPRProvider", "即将开始展示GDPR弹框");
            loadRemoteConfig();
            if (config != null && config.appMode.equals("1")) {
                gotoPrivacyPolicy(context);
                return;
            }
            if (locationInEeaOrUnknown()) {
                requestType = "FROM_APP_INNER";
                this.resultCode = resultCode;
                pendingDelegate = delegate;
                showCompanyList(context, source, true);
            } else {
                DebugLog.log("GDPRProvider", "未在GDPR限制区域，不弹框");
            }
        }
    }

    /**
     * Asks the consent SDK about the user's region with the publisher id from adsAppId, which the
     * isUseUmp check in showGDPRInLauncher fills first. The answer maps onto delegate codes: 0 for
     * a failed request or a null or finishing activity, 1 outside the EEA, 2 for the EEA or
     * unknown. The context must be an Activity because of the cast.
     */
    private void requestConsentInfo(final Context context, final GDPRDelegate delegate) {
        final Activity hostActivity = (Activity) context;
        final String publisherId = extractPublisherId(adsAppId);
        String[] publisherIds = { publisherId };
        final ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoListener() {
            @Override
            public void onFailed(String msg) {
                if (null != delegate) {
                    delegate.onComplete(0, msg);
                }
            }

            @Override
            public void onUpdated(boolean unknownOrEea) {
                DebugLog.log("GDPRProvider", "初始GDPR成功，是否为欧盟地区:" + unknownOrEea);
                if (null == hostActivity || hostActivity.isFinishing()) {
                    if (null != delegate) {
                        delegate.onComplete(0, "Activity 为空");
                    }
                } else {
                    if (!unknownOrEea) {
                        if (null != delegate) {
                            delegate.onComplete(1, "非欧盟地区");
                        }
                    } else {
                        final String privacyUrl = "";
                        delegate.onComplete(2, privacyUrl);
                    }
                }
            }
        });
    }

    /**
     * The UMP path hands everything to UmpHelper. Otherwise, when GDPRHelper says a request is
     * needed and the network is up, the region reply decides. Outside the EEA, or when
     * StatisticsTracker refuses a new prompt, the delegate gets (0, code, msg). Inside,
     * GDPR_Control can suppress the dialog, reported as (0, 0), or pick style 2, and a shown
     * dialog calls the delegate later from its buttons. A null context is answered at once with
     * (0, 0).
     */
    @Override
    public void showGDPRInLauncher(final Context context, final NewGDPRDelegate delegate) {
        DebugLog.log("GDPRProvider", "call showGDPRInLauncher method ");
        if (context == null) {
            if (delegate != null) {
                delegate.onComplete(0, 0, "Context 为空");
            }
            return;
        }

        if (isUseUmp()) {
            UmpHelper.getInstance().showGDPRInLauncher(context, delegate);
        } else {
            requestType = "FROM_LAUNCHER";
            if (GDPRHelper.getInstance().needRequestGDPRInfo(context)) {
                if (NetUtils.isNetworkAvailable(context)) {
                    DebugLog.log("GDPRProvider", "开始请求GDPR");
                    requestConsentInfo(context, new GDPRDelegate() {
                        @Override
                        public void onComplete(int resultCode, String msg) {
                            // Code 2 means EEA or unknown; codes 0 and 1 go straight to the
                            // delegate call below with the request's own code.
                            if (resultCode == 2) {
                                GameStatus.setLocationInEea(resultCode == 2);// 是否为欧盟地区
                                if (!StatisticsTracker.getInstance().canShowNewGdpr(context)) {
                                    DebugLog.log("GDPRProvider", "不满足NewGDPR 弹窗条件，重置请求状态为0");
                                    // Reset so the delegate below receives 0 instead of 2 when a
                                    // new prompt is not allowed.
                                    resultCode = 0;
                                } else {
                                    // 满足弹窗条件，【GDPR_Control】用于控制GDPR弹框样式
                                    loadRemoteConfig();
                                    if (config != null && config.switchState.equals("0")) {
                                        DebugLog.log("GDPRProvider", "【GDPR_Control】switch开关生效，不开启GDPR弹框");
                                        if (delegate != null) {
                                            delegate.onComplete(0, 0, "【GDPR_Control】switch开关生效，不开启GDPR弹框");
                                        }
                                        return;
                                    }
                                    if (config != null && config.pageStyle.equals("2")) {
                                        DebugLog.log("GDPRProvider", "【GDPR_Control】page开关生效，进入GDPR样式2弹框");
                                        showStyle2Dialog(context);
                                    } else {
                                        showLauncherDialog(context);
                                    }
                                    // Returns without calling the delegate; the dialog's buttons
                                    // report the result through the delegate field.
                                    return;
                                }
                            }

                            if (delegate != null) {
                                delegate.onComplete(0, resultCode, msg);
                            }
                        }
                    });
                } else if (delegate != null) {
                    DebugLog.log("GDPRProvider", "网络连接失败，状态码 0");
                    delegate.onComplete(0, 0, "网络连接失败");
                }
            } else if (delegate != null) {
                // Both branches differ only in the log message; the delegate receives second code
                // 1 either way.
                if (StatisticsTracker.getInstance().canShowNewGdpr(context)) {
                    DebugLog.log("GDPRProvider", "不需要初始化GDPR，地址不在欧盟区域");
                } else {
                    DebugLog.log("GDPRProvider", "不需要初始化GDPR，已经初始化过GDPR");
                }
                delegate.onComplete(0, 1, "不需要初始化GDPR，直接返回.");
            }
            // Stored after the request is started; the dialogs read this field only when a button
            // is clicked, by which time it is set. It is also stored when no request was needed.
            this.delegate = delegate;
        }
    }

    /**
     * First page of the launcher flow, event page 1. Button subIndex 1 grants both collection and
     * personalised ads, saves the launcher flag and reports 12. Any other button moves on to the
     * confirm dialog and leaves showingDialog set.
     */
    private void showLauncherDialog(final Context context) {
        showingDialog = true;
        ((Activity)(context)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LauncherDialog(
                        context,
                        true,
                        true,
                        new BaseDialog.DialogListener() {

                            @Override
                            public boolean onButtonClick(int index, int subIndex) {
                                if (subIndex == 1) {
                                    StatisticsTracker.getInstance().setAllowDataCollection(getContext(), true);
                                    StatisticsTracker.getInstance().setAllowPersonalizedAds(getContext(), true);
                                    showingDialog = false;


                                    GDPRHelper.getInstance().saveLauncherActShowFlag(context);

                                    DebugLog.log("GDPRProvider", String.format(Locale.ENGLISH, "用户保存GDPR设置 Allow Collect Data == %s, Allow Ads Personalized == %s.", true, true));


                                    if (delegate != null) {
                                        delegate.onComplete(0, 12, null);
                                    }
                                    logGdprEvent("1", "confirmation", "TYPE_ALLOW_BOTH");

                                } else {
                                    logGdprEvent("1", "goForward", null);
                                    showPrivacyDialog(context);
                                }
                                return true;
                            }

                            @Override
                            public void onDismiss() {
                            }
                        },
                        new LauncherDialog.OnCheckListener() {
                            @Override
                            public void onCheckedChanged(int checkItemIndex, boolean isChecked) {

                            }
                        }).showDialog();

                logGdprEvent("1", "show", null);
            }
        });
    }

    /**
     * Second page, event page 2, reached from the launcher dialog or by going back from the
     * launcher-mode company list. Accepting stores the same all-allowed choice and reports 12; any
     * other button opens the company list in launcher mode, where both choices start allowed.
     */
    private void showPrivacyDialog(final Context context) {
        ((Activity)(context)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ConfirmDialog(
                        context,
                        new BaseDialog.DialogListener() {
                            @Override
                            public boolean onButtonClick(int index, int subIndex) {
                                if (subIndex == 1) {
                                    StatisticsTracker.getInstance().setAllowDataCollection(getContext(), true);
                                    StatisticsTracker.getInstance().setAllowPersonalizedAds(getContext(), true);
                                    showingDialog = false;

                                    GDPRHelper.getInstance().saveLauncherActShowFlag(context);

                                    if (delegate != null) {
                                        delegate.onComplete(0, 12, null);
                                    }
                                    DebugLog.log("GDPRProvider", String.format(Locale.ENGLISH, "用户保存GDPR设置 Allow Collect Data == %s, Allow Ads Personalized == %s.", true, true));

                                    logGdprEvent("2", "confirmation", "TYPE_ALLOW_BOTH");
                                } else {
                                    logGdprEvent("2", "goForward", null);
                                    showCompanyList(context, null, false);
                                }

                                return true;
                            }

                            @Override
                            public void onDismiss() {
                            }
                        }
                ).showDialog();

                logGdprEvent("2", "show", null);
            }
        });
    }

    /**
     * Third page, event page 3. With isImmediate true (in-app) the choices start from the stored
     * state and go to pendingDelegate with resultCode. With false it follows the confirm dialog:
     * both choices start allowed, the launcher flag is saved and delegate gets 0 as its first
     * argument.
     */
    private void showCompanyList(final Context context, final String source, final boolean isImmediate) {
        ((Activity)(context)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built from the companies array of the GDPR.json asset, each entry needing
                // company_name and policy_url; an unreadable file gives an empty list and an entry
                // missing either key is skipped after its stack trace is printed.
                List<CompanyList.Item> companylist = new ArrayList<>();
                JSONArray companyArray = null;
                try {
                    String jsonstr = readGdprJson();
                    JSONObject jsonObject= new JSONObject(jsonstr);
                    companyArray = jsonObject.getJSONArray("companies");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (null != companyArray){
                    for (int i = 0, len = companyArray.length(); i < len; i++) {
                        try {
                            JSONObject dataset = (JSONObject) companyArray.get(i);
                            String companyname = (String) dataset.get("company_name");
                            String link = (String) dataset.get("policy_url");
                            CompanyList.Item company = new CompanyList.Item();
                            company.setName(companyname);
                            company.setPolicyUrl(link);
                            companylist.add(company);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }


                boolean hasData = true;
                boolean hasAds = true;
                if (isImmediate){// 只有isImmediate为true时候才去判断是不是欧盟地区，否则都开启
                    hasData = canUsePrivacyDataInEEA(context);// 是否使用隐私数据
                    hasAds = canCollectDataInEEA(context);// 是否搜集数据
                }
                DialogallPermiss companyDialog = new DialogallPermiss( context, hasData, hasAds,
                        source,
                        companylist,
                        new BaseDialog.DialogListener() {
                            @Override
                            public boolean onButtonClick(int index, int subIndex) {
                                // 1000 is the privacy policy link; it opens the policy and returns
                                // false instead of true, without storing any choice.
                                if (subIndex == 1000) {// 点击隐私政策
                                    gotoPrivacyPolicy(context);
                                    return false;
                                } else if (subIndex == 0 || subIndex >= 10) {
                                    // 十位为1表示允许数据收集，百位为1表示允许个性化广告
                                    boolean allowCollect = subIndex % 100 == 10;
                                    // Traced: subIndex 110 gives 110 % 100 = 10 and 110 / 100 = 1,
                                    // so both are allowed; 100 gives ads only, 10 gives collection
                                    // only and 0 gives neither.
                                    boolean allowAds = subIndex / 100 == 1;

                                    StatisticsTracker.getInstance().setAllowDataCollection(getContext(), allowCollect);
                                    StatisticsTracker.getInstance().setAllowPersonalizedAds(getContext(), allowAds);
                                    showingDialog = false;
                                    // Result codes: 12 both allowed, 13 collection only, 2 ads
                                    // only, 3 neither; both branches use this mapping and differ
                                    // only in the delegate and its first argument.
                                    if (isImmediate){
                                        if (pendingDelegate != null) {
                                            if (!allowCollect) {
                                                if (allowAds) {
                                                    pendingDelegate.onComplete(resultCode, 2, null);
                                                } else {
                                                    pendingDelegate.onComplete(resultCode, 3, null);
                                                }
                                            } else if (allowAds) {
                                                pendingDelegate.onComplete(resultCode, 12, null);
                                            } else {
                                                pendingDelegate.onComplete(resultCode, 13, null);
                                            }
                                        }
                                    } else {

                                        // Only the launcher-mode list saves the launcher flag; the
                                        // in-app list leaves it untouched.
                                        GDPRHelper.getInstance().saveLauncherActShowFlag(context);

                                        if (delegate != null) {
                                            if (!allowCollect) {
                                                if (allowAds) {
                                                    delegate.onComplete(0, 2, null);
                                                } else {
                                                    delegate.onComplete(0, 3, null);
                                                }
                                            } else if (allowAds) {
                                                delegate.onComplete(0, 12, null);
                                            } else {
                                                delegate.onComplete(0, 13, null);
                                            }
                                        }
                                    }

                                    DebugLog.log("GDPRProvider", String.format(Locale.ENGLISH, "用户保存GDPR设置 Allow Collect Data == %s, Allow Ads Personalized == %s.", allowCollect ? "true" : "false", allowAds ? "true" : "false"));


                                    // agreeResult mirrors the reported code: 12 TYPE_ALLOW_BOTH,
                                    // 13 TYPE_ALLOW_DATA_COLLECTION, 2 TYPE_ALLOW_PA_ONLY, 3
                                    // NOT_ALLOW_BOTH.
                                    if (allowCollect && allowAds) {
                                        logGdprEvent("3", "confirmation", "TYPE_ALLOW_BOTH");
                                    } else if (allowCollect) {
                                        logGdprEvent("3", "confirmation", "TYPE_ALLOW_DATA_COLLECTION");
                                    } else if (allowAds) {
                                        logGdprEvent("3", "confirmation", "TYPE_ALLOW_PA_ONLY");
                                    } else {
                                        logGdprEvent("3", "confirmation", "NOT_ALLOW_BOTH");
                                    }
                                } else {
                                    // Any other subIndex, such as 1 to 9, is a back action: in-app
                                    // it reports code 4, in launcher mode it reopens the confirm
                                    // dialog; showingDialog is not changed here.
                                    if (isImmediate){
                                        if (pendingDelegate != null){
                                            pendingDelegate.onComplete(resultCode,4,null);
                                        }
                                        logGdprEvent("3", "goBack", null);
                                    } else {
                                        logGdprEvent("3", "goBack", null);
                                        showPrivacyDialog(context);
                                    }
                                }
                                return true;
                            }

                            @Override
                            public void onDismiss() {

                            }
                        },
                        new LauncherDialog.OnCheckListener() {
                            @Override
                            public void onCheckedChanged(int checkItemIndex, boolean isChecked) {

                            }
                        },
                        new DialogallPermiss.OnCompanyClickListener(){
                            @Override
                            public void onCompanyClick(CompanyList.Item company,int position) {
                                DebugLog.log("GDPRProvider","Company == " + company.getName() + ",Link == "+company.getPolicyUrl());
                                openPolicyLink((Activity) context,company.getName(),company.getPolicyUrl(),company.getPolicyUrl());
                            }
                        }
                        );
                companyDialog.showDialog();

                logGdprEvent("3", "show", null);
            }
        });
    }

    /**
     * Returns silently when the activity is null or finishing; otherwise opens url through
     * WebPageLauncher with companyName as its title argument.
     */
    public static void openPolicyLink(final Activity activity, String companyName, String url, String method) {
        if (null == activity || activity.isFinishing()) {
            return;
        }
        WebPageLauncher.open(activity, url, companyName);
    }

    /**
     * Casts to Activity, so callers must pass an Activity context.
     */
    private void gotoPrivacyPolicy(Context context) {
        PrivacyPolicyHelper.gotoPrivacyPolicyStatic((Activity) context);
    }

    /**
     * True when either consent check fails; on the UMP path both checks return true, so this
     * returns false there.
     */
    @Override
    public boolean isSatisfiedGDPREngagement() {
        DebugLog.log("GDPRProvider", "call isSatisfiedGDPREngagement method ");
        return !canCollectDataInEEA(getContext()) || !canUsePrivacyDataInEEA(getContext());
    }

    @Override
    public boolean isShowingGDPRDialog() {
        DebugLog.log("GDPRProvider", "call isShowingGDPRDialog method ");
        return showingDialog;
    }

    /**
     * On the UMP path and outside the EEA this is true; inside the EEA it returns
     * GDPRHelper.needInitSDK for the given context.
     */
    @Override
    public boolean canUsePrivacyDataInEEA(Context context) {
        DebugLog.log("GDPRProvider", "call canUsePrivacyDataInEEA method ");
        if (isUseUmp()) return true;
        if (locationInEeaOrUnknown()) {
            return GDPRHelper.getInstance().needInitSDK(context);
        } else {
            return true;
        }
    }

    /**
     * On the UMP path and outside the EEA this is true; inside, stored codes 0, 2 and 3 deny
     * collection, while 12, 13 and any other code allow it.
     */
    @Override
    public boolean canCollectDataInEEA(Context context) {
        DebugLog.log("GDPRProvider", "call canCollectDataInEEA method ");
        if (isUseUmp()) return true;
        if (locationInEeaOrUnknown()) {
            int state = getGDPRStateCode(context);
            boolean shouldNoInit = false;
            if (state == 0 || state == 2 || state == 3) {
                shouldNoInit = true;
            }

            if (shouldNoInit) {
                DebugLog.log("GDPRProvider", "不可进行数据收集初始化");
            }

            return !shouldNoInit;
        } else {
            return true;
        }
    }

    /**
     * Replaces the weak context reference used by later getContext calls; it does not reset the
     * cached UMP decision.
     */
    @Override
    public void init(Context context) {
        contextRef = new WeakReference<>(context);
        DebugLog.log("GDPRProvider", "call init method");
    }

    /**
     * Returns -1 on the UMP path; otherwise the code StatisticsTracker holds for this context.
     */
    @Override
    public int getGDPRStateCode(Context context) {
        DebugLog.log("GDPRProvider", "call getGDPRStateCode method ");
        if (isUseUmp()){
            return -1;
        }
        return StatisticsTracker.getInstance().getStateCode(context);
    }

    /**
     * On the UMP path, the consent answer from UmpHelper; otherwise GDPRHelper's stored value.
     */
    @Override
    public boolean isAllowShowPersonalAds(Context context) {
        DebugLog.log("GDPRProvider", "call isAllowShowPersonalAds method ");
        if (isUseUmp()){
            return UmpHelper.getInstance().getUserConsent(context);
        }
        return GDPRHelper.getInstance().isAllowShowPersonalAds(context);
    }

    /**
     * Checks for 12, the code the dialogs report when both choices are allowed; it does not
     * consult isUseUmp.
     */
    @Override
    public boolean isAlreadyAgreedGDPR() {
        DebugLog.log("GDPRProvider", "call isAlreadyAgreedGDPR method ");
        return StatisticsTracker.getInstance().getStateCode(getContext()) == 12;
    }

    /**
     * Reads use_ump_gdpr once, with 1 as the fallback passed to StringResolver.getInt, and checks
     * the manifest ads id in the same step. UMP is used only when the setting is not 0 and an id
     * exists, so a setting of 0 or an app without the meta-data takes the built-in dialogs. The
     * cached result is never refreshed.
     */
    @Override
    public boolean isUseUmp(){
        if (umpState == -1){
            String param = OnlineConfig.getOnlineConfigParams("use_ump_gdpr");
            umpState = StringResolver.getInt(param,1);
            adsAppIdPresent = hasAdsAppId(getContext());
        }
        return umpState != 0 && adsAppIdPresent;
    }

    /**
     * Asks the region helper matching the active path, UmpHelper or GDPRHelper, using getContext.
     */
    @Override
    public boolean locationInEeaOrUnknown() {
        DebugLog.log("GDPRProvider", "call locationInEeaOrUnknown method ");
        if (isUseUmp()){
            return UmpHelper.getInstance().isLocationInEur(getContext());
        }
        return GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(getContext());
    }

    // 读取json文件中的内容并返回字符串对象
    public String readGdprJson() throws IOException {
        // Reads GDPR.json from assets and joins its lines without separators, which JSON parsing
        // does not need; an IOException from a missing asset propagates to the caller.
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = getContext().getAssets();
        //通过管理器打开文件并读取
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open("GDPR.json")))) {
            String line = null;
            while ((line = bf.readLine()) != null) {
                sb.append(line);
            }
        }
        return sb.toString();
    }

    /**
     * Alternative single page chosen by pageStyle 2, event page 4. Only subIndex 1 is handled: it
     * stores the all-allowed choice, saves the launcher flag and reports 12; other buttons change
     * no state.
     */
    private void showStyle2Dialog(final Context context) {
        // Cleared again when the user accepts.
        showingDialog = true;
        ((Activity)(context)).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new SimpleConsentDialog(
                        context,
                        new BaseDialog.DialogListener() {
                            @Override
                            public boolean onButtonClick(int index, int subIndex) {
                                if (subIndex == 1) {
                                    StatisticsTracker.getInstance().setAllowDataCollection(getContext(), true);
                                    StatisticsTracker.getInstance().setAllowPersonalizedAds(getContext(), true);
                                    DebugLog.log("GDPRProvider", "用户保存GDPR设置 Allow Collect Data == true, Allow Ads Personalized == true.");
                                    showingDialog = false;

                                    GDPRHelper.getInstance().saveLauncherActShowFlag(context);

                                    if (delegate != null) {
                                        delegate.onComplete(0, 12, null);
                                    }
                                    logGdprEvent("4", "confirmation", "TYPE_ALLOW_BOTH"); //总是允许点击上报
                                }

                                return true;
                            }

                            @Override
                            public void onDismiss() {
                            }
                        }
                ).showDialog();
                logGdprEvent("4", "show", null); //展示上报
            }
        });
    }

    /**
     * page 可选范围为 1 2 3 4，对应不同的弹框
     * requestType 可选范围为 FROM_APP_INNER FROM_LAUNCHER
     * type 可选范围为 show confirmation goForward goBack
     * agreeResult 可选范围为:
     * TYPE_ALLOW_BOTH: 同时同意搜集广告
     * TYPE_ALLOW_DATA_COLLECTION: 只允许数据搜集
     * TYPE_ALLOW_PA_ONLY: 只允许广告个性化
     * NOT_ALLOW_BOTH: 同时拒绝
     */
    public void logGdprEvent(String page, String type, String agreeResult) {
        // requestType is null if neither flow has run yet, and type and agreeResult are left out
        // of the map when null.
        HashMap<String, Object> logData = new HashMap<>();
        logData.put("page", page);
        logData.put("requestType", requestType);
        if (type != null)
            logData.put("type", type);
        if (agreeResult != null)
            logData.put("agreeResult", agreeResult);
        com.common.common.StatisticsTracker.onNewEvent("new_gdpr_dialog", logData, new int[]{1});
    }
}
