/*
 * Forwards each login, data and account event to the game's listener as the event's name followed
 * by its arguments. For example, onDownloadDataSuccess("k", "v") calls
 * onResult("onDownloadDataSuccess", "k", "v"). Each public method only calls send with its own
 * name, so a new event needs a new method that names it. When no listener is set, events are
 * dropped, not queued.
 */
package app.login;

/**
 * Hands every login result on to the game through the one listener that the game sets: the
 * callback's name and its values.
 */
public class BaseLoginManager {
    /**
     * callback is the event method's name; values are its arguments in order, empty for events
     * that take none.
     */
    public interface GameListener {
        void onResult(String callback, Object... values);
    }

    /**
     * Null until setGameListener is called, and replaced by each later call.
     */
    private GameListener gameListener;

    public void setGameListener(GameListener listener) {
        gameListener = listener;
    }

    private void send(String callback, Object... values) {
        // Events sent before a listener is set are lost.
        if (gameListener != null) {
            gameListener.onResult(callback, values);
        }
    }

    public void onLoginSuccess() {
        send("onLoginSuccess");
    }

    public void onNoUiLoginResult(String result) {
        send("onNoUiLoginResult", result);
    }

    public void onCompat10LoginSuccess(String userInfo) {
        send("onCompat10LoginSuccess", userInfo);
    }

    public void onCompat10LoginFailed(String msg) {
        send("onCompat10LoginFailed", msg);
    }

    /**
     * result is sent as a boxed Integer ahead of userInfo.
     */
    public void onCompat15LoginResult(int result, String userInfo) {
        send("onCompat15LoginResult", result, userInfo);
    }

    public void onCompat15LoginFailed() {
        send("onCompat15LoginFailed");
    }

    public void onLoginCancel() {
        send("onLoginCancel");
    }

    public void notifyLoginFailed() {
        send("notifyLoginFailed");
    }

    public void onLogout() {
        send("onLogout");
    }

    /**
     * execType is passed on unchanged, as are the arguments of the other result methods.
     */
    public void onLogoutResult(String execType) {
        send("onLogoutResult", execType);
    }

    public void onUploadDataSuccess(String key) {
        send("onUploadDataSuccess", key);
    }

    public void onUploadDataFailed(String key) {
        send("onUploadDataFailed", key);
    }

    public void onNoUiUploadDataSuccess(String key) {
        send("onNoUiUploadDataSuccess", key);
    }

    public void onNoUiUploadDataFailed(String key) {
        send("onNoUiUploadDataFailed", key);
    }

    public void onCompat15UploadDataSuccess(String key) {
        send("onCompat15UploadDataSuccess", key);
    }

    public void onCompat15UploadDataFailed(String key) {
        send("onCompat15UploadDataFailed", key);
    }

    public void onDownloadDataSuccess(String key, String value) {
        send("onDownloadDataSuccess", key, value);
    }

    public void onDownloadDataFailed(String key, String value) {
        send("onDownloadDataFailed", key, value);
    }

    public void onNoUiDownloadDataSuccess(String key, String value) {
        send("onNoUiDownloadDataSuccess", key, value);
    }

    public void onNoUiDownloadDataFailed(String key, String value) {
        send("onNoUiDownloadDataFailed", key, value);
    }

    public void onCompat15DownloadDataSuccess(String key, String value) {
        send("onCompat15DownloadDataSuccess", key, value);
    }

    public void onCompat15DownloadDataFailed(String key, String value) {
        send("onCompat15DownloadDataFailed", key, value);
    }

    public void onOffline() {
        send("onOffline");
    }

    public void onNoUiOffline() {
        send("onNoUiOffline");
    }

    public void onLoginExpired() {
        send("onLoginExpired");
    }

    public void onNoUiLoginExpired() {
        send("onNoUiLoginExpired");
    }

    public void onCloseUserCenter() {
        send("onCloseUserCenter");
    }

    public void onModifyContactResult(String execType) {
        send("onModifyContactResult", execType);
    }

    public void onBindAccountResult(String execType) {
        send("onBindAccountResult", execType);
    }

    public void onUnbindAccountResult(String execType) {
        send("onUnbindAccountResult", execType);
    }

    public void onSaveData(String key, String value) {
        send("onSaveData", key, value);
    }

    /**
     * specify is sent as a boxed Integer.
     */
    public void loginBySpecifiedType(int specify) {
        send("loginBySpecifiedType", specify);
    }
}
