/*
 * SyncInfoManager that contacts nothing and answers at once on the calling thread. login reports
 * success with 3 and a null second argument, and upload and both downloads report success with 0
 * and empty strings.
 */
package com.common.common.login;

import androidx.annotation.Keep;

import com.common.common.utils.tZD;

@Keep
public class SyncInfoManagerTest implements SyncInfoManager {
    private void log(String str){
        tZD.PXij("COM-SyncInfoManager", "test-" + str);
    }
    @Override
    public void login(ISyncInfoLoginCallback callBack) {
        log("login");
        callBack.onSuccess(3, null);
    }

    @Override
    public void uploadInfo(String key, String value, ISyncInfoCallback callBack) {
        log("uploadInfo");
        callBack.onSuccess(0, "", "");
    }

    @Override
    public void downloadInfo(String key, ISyncInfoCallback callBack) {
        log("downloadInfo");
        callBack.onSuccess(0, "", "");
    }

    @Override
    public void downloadInfo(String otherUserId, String key, ISyncInfoCallback callBack) {
        log("downloadInfo");
        callBack.onSuccess(0, "", "");
    }

    @Override
    public int getLoginState() {
        // Matches the 3 that login reports, so the state and the login result agree.
        return 3;
    }
}
