/*
 * SyncInfoManager that logs each call with an imp- prefix and then forwards it unchanged to the
 * SyncInfoUtil singleton, fetched again on each call.
 */
package com.common.common.login;

import androidx.annotation.Keep;

import com.common.common.UserApp;
import com.common.syncInfo.SyncInfoUtil;

@Keep
public class SyncInfoManagerImp implements SyncInfoManager {
    private void log(String str){
        UserApp.LogD("COM-SyncInfoManager", "imp-" + str);
    }
    @Override
    public void login(ISyncInfoLoginCallback callBack) {
        log("login");
        SyncInfoUtil.getInstance().login(callBack);
    }

    @Override
    public void uploadInfo(String key, String value, ISyncInfoCallback callBack) {
        // The log line includes the whole uploaded value.
        log("uploadInfo---key:" + key + ",value:" + value);
        SyncInfoUtil.getInstance().uploadInfo(key, value, callBack);
    }

    @Override
    public void downloadInfo(String key, ISyncInfoCallback callBack) {
        log("downloadInfo---key:" + key);
        SyncInfoUtil.getInstance().downloadInfo(key, callBack);
    }

    @Override
    public void downloadInfo(String otherUserId, String key, ISyncInfoCallback callBack) {
        // This overload also passes otherUserId through; the one above sends only the key.
        log("downloadInfo---userId:" + otherUserId + ",key:" + key);
        SyncInfoUtil.getInstance().downloadInfo(otherUserId, key, callBack);
    }

    @Override
    public int getLoginState() {
        log("getLoginState");
        return SyncInfoUtil.getInstance().getLoginState();
    }
}
