/*
 * Robolectric tests that play the game against LoginManager2. start launches MainActivity, mounts
 * an AccountService at the configured account service address and counts the dialogs the launch
 * itself showed. restart clears the login singletons, so each test gets a fresh LoginManager2
 * whose listener writes every callback into heard as its name plus argument list. Answers are
 * awaited by polling heard while idling the main looper. Screens are driven by the visible text of
 * their TextViews.
 */
package app.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.common.utils.PreferenceStore;
import com.newsudoku.number.maze.MainActivity;
import com.newsudoku.number.maze.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.AccountBindManager;
import stubs.AccountService;
import stubs.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login flows through LoginManager2 as the game calls it, against the account service
 * stand-in. The test plays the game: its listener records what arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginManager2Test {
    /**
     * Callbacks in arrival order, each written as its name followed by Arrays.toString of its
     * values, such as onNoUiLoginResult[1].
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private LoginManager2 game;
    private String serviceUrl;
    /** The dialogs the start itself showed (its login page after the consent). */
    private int startDialogs;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        serviceUrl = activity.getString(R.string.account_service_url);
        StubServer.mount(serviceUrl, new AccountService());
        // The count is taken before restart, so later checks can tell screens the test opened from
        // those the launch showed.
        startDialogs = ShadowDialog.getShownDialogs().size();
        restart();
    }

    /**
     * A new run of the app: the login singletons start again, the stored login stays.
     */
    private void restart() throws Exception {
        // Nulling each static instance field by reflection makes the next getInstance build a new
        // object. PreferenceStore data stays, as after a real restart.
        for (Class<?> type : new Class<?>[]{LoginManager.class, LoginManager2.class, AccountBindManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        game = LoginManager2.getInstance();
        game.setGameListener((name, values) -> heard.add(name + Arrays.toString(values)));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until a callback that starts so arrives, and gives it.
     */
    private String await(String callback) throws InterruptedException {
        // Polls up to 500 rounds with 10 ms sleeps, about five seconds, idling the looper each
        // round so posted callbacks run. The first entry with the prefix wins, even one heard
        // before the call.
        for (int i = 0; i < 500; i++) {
            idle();
            for (String arrived : heard) {
                if (arrived.startsWith(callback)) {
                    return arrived;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError(callback + " never arrived; heard " + heard);
    }

    private void loginGuest() throws InterruptedException {
        // Type 0 with server type 102 logs in as a guest. heard is cleared afterwards, so later
        // checks see only the test's own callbacks.
        game.loginServerNoUi("0", "102", "");
        await("onNoUiLoginResult[1]");
        heard.clear();
    }

    private Dialog screen() {
        idle();
        // This may return a dialog that has already been dismissed; callers check isShowing where
        // that matters.
        return ShadowDialog.getLatestDialog();
    }

    private List<TextView> views(Dialog dialog) {
        List<TextView> views = new ArrayList<>();
        // Starts at the content root and walks depth first, so texts come in layout order.
        collect(dialog.findViewById(android.R.id.content), views);
        return views;
    }

    private void collect(View view, List<TextView> views) {
        if (view instanceof TextView) {
            views.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(dialog)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /**
     * indexOf takes the first view with that text. A missing text gives -1, and get then throws.
     */
    private void click(Dialog dialog, String text) {
        views(dialog).get(texts(dialog).indexOf(text)).performClick();
        idle();
    }

    /**
     * Signs the same credential in directly on the service, so the app's token is refused on its
     * next use.
     */
    private void signInElsewhere(String type, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl + "/login").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("type=" + type + "&credential=" + token).getBytes());
        }
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void loginDirectlyShowsThePageGuestLogsInAndClosingCancels() throws Exception {
        game.loginDirectly();
        // Two calls in a row still open only one page.
        game.loginDirectly();
        Dialog page = screen();
        // Shown dialogs grow by one beyond the launch's own, so the second loginDirectly opened no
        // second page.
        assertEquals(1, ShadowDialog.getShownDialogs().size() - startDialogs);
        assertEquals(Arrays.asList("Sign in", "Guest", "Facebook", "Google", "Google Play Games", "Close"), texts(page));
        click(page, "Close");
        // Close reports onLoginCancel and nothing else.
        assertEquals(Arrays.asList("onLoginCancel[]"), heard);

        Thread.sleep(1000);
        game.loginDirectly();
        click(screen(), "Guest");
        await("onLoginSuccess[]");
        assertEquals(1, game.getLoginStatus());
        // The guest login reports success, sets status 1, and the service gives userId 100001.
        assertTrue(game.getUserInfoJson().contains("\"userId\":\"100001\""));
        assertFalse(screen().isShowing());
    }

    @Test
    public void doLoginWithAStoredTokenLogsInWithoutThePage() throws Exception {
        loginGuest();
        String user = game.getUserInfo().userId;
        restart();
        game.doLogin();
        await("onLoginSuccess[]");
        // No dialog beyond the launch's own is shown: the stored token logs in without the page
        // and keeps the same user.
        assertEquals(startDialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(user, game.getUserInfo().userId);
        assertEquals(1, game.getLoginStatus());
    }

    @Test
    public void noUiLoginReportsOneTwoAndTheServiceCodes() throws Exception {
        // Server type 107 with type 5 and no saved credential reports 2. Type -1 reports -3 when
        // no token is stored and -2 when the stored token is unknown to the service.
        game.loginServerNoUi("5", "107", "");
        await("onNoUiLoginResult[2]");
        game.loginServerNoUi("-1", "", "");
        await("onNoUiLoginResult[-3]");
        PreferenceStore.getInstance().putString("dbt_login_token", "made-up");
        game.loginServerNoUi("-1", "", "");
        await("onNoUiLoginResult[-2]");
        PreferenceStore.getInstance().putString("dbt_login_token", "");
        // onSaveData stores the credential the next login uses, so loginByServerType(107) now
        // succeeds and the login type becomes 5.
        game.onSaveData("5", "fb-alice");
        game.loginByServerType(107);
        await("onNoUiLoginResult[1]");
        assertEquals("5", game.getLoginType());
    }

    @Test
    public void compatLoginsReportTheUserAndWhetherItIsTheSame() throws Exception {
        // With noUiLogin on, a guest login reports onCompat10LoginSuccess with the user's toString
        // text.
        game.setNoUiLogin(true);
        game.loginByServerType(102);
        String guest = await("onCompat10LoginSuccess[");
        assertEquals("onCompat10LoginSuccess[" + game.getUserInfo().toString(activity) + "]", guest);
        game.setNoUiLogin(false);
        game.setCompat15(true);
        game.doLogin();
        // substring(23) drops "onCompat10LoginSuccess[", leaving the user text and its closing
        // bracket. Compat15 therefore reports 1 followed by the same user text.
        assertEquals("onCompat15LoginResult[1, " + guest.substring(23), await("onCompat15LoginResult[1"));
        game.onSaveData("6", "g-bob");
        game.loginByServerType(108);
        // A different user reports 2. Server type 107 then fails, because no credential for type 5
        // was saved in this test.
        String google = await("onCompat15LoginResult[2, ");
        assertEquals("onCompat15LoginResult[2, " + game.getUserInfo().toString(activity) + "]", google);
        game.loginByServerType(107);
        await("onCompat15LoginFailed[]");
    }

    @Test
    public void switchAccountOpensThePageForAnotherAccountAfterAClosedBinding() throws Exception {
        loginGuest();
        String guest = game.getUserInfo().userId;
        // The binding page is closed without a choice. switchAccount still opens the login page,
        // and Google then logs in as a new user with type 6.
        game.bindVisitorAccount();
        click(screen(), "Close");
        game.onSaveData("6", "g-carol");
        game.switchAccount();
        click(screen(), "Google");
        await("onLoginSuccess[]");
        assertNotEquals(guest, game.getUserInfo().userId);
        assertEquals("6", game.getLoginType());
    }

    @Test
    public void gameDataGoesUpAndComesBackAndFailsWithoutAUser() throws Exception {
        game.uploadUserData("level", "12");
        game.getData("level");
        // Without a user both calls fail at once, the download with an empty value. After a guest
        // login, the uploaded value comes back.
        assertEquals(Arrays.asList("onUploadDataFailed[level]", "onDownloadDataFailed[level, ]"), heard);
        loginGuest();
        game.uploadUserData("level", "12");
        await("onUploadDataSuccess[level]");
        game.getData("level");
        await("onDownloadDataSuccess[level, 12]");
    }

    @Test
    public void accountCentreBindsUnbindsLogsOutDeletesAndCloses() throws Exception {
        loginGuest();
        game.showUserInfo(false);
        Dialog centre = screen();
        assertTrue(texts(centre).containsAll(Arrays.asList("Guest account", "Link Facebook", "Switch account", "Log out", "Delete account")));
        // With no Facebook credential saved, this link attempt fails and the centre comes back
        // still offering Link Facebook.
        click(centre, "Link Facebook");
        // Waits up to about five seconds for the centre to show again.
        for (int i = 0; i < 500 && !centre.isShowing(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(centre.isShowing() && texts(centre).contains("Link Facebook"));
        game.onSaveData("5", "fb-dave");
        click(centre, "Link Facebook");
        // These loops only wait. If the text never appears, the following click throws instead.
        for (int i = 0; i < 500 && !texts(screen()).contains("Unlink Facebook"); i++) {
            Thread.sleep(10);
        }
        click(screen(), "Unlink Facebook");
        for (int i = 0; i < 500 && !texts(screen()).contains("Link Facebook"); i++) {
            Thread.sleep(10);
        }
        // Log out opens a confirmation whose button has the same text. Confirming reports
        // onOffline and sets status 0.
        click(screen(), "Log out");
        assertEquals("Log out of this account?", texts(screen()).get(0));
        click(screen(), "Log out");
        await("onOffline[]");
        assertEquals(0, game.getLoginStatus());

        loginGuest();
        game.showUserInfo(false);
        // Delete asks the same way, reports onLogout, then shows a notice as the latest screen.
        click(screen(), "Delete account");
        click(screen(), "Delete account");
        await("onLogout[]");
        assertEquals("Your account has been deleted.", texts(screen()).get(0));
        loginGuest();
        game.showUserInfo(false);
        click(screen(), "Close");
        // Closing the centre reports only onCloseUserCenter.
        assertEquals(Arrays.asList("onCloseUserCenter[]"), heard);
        loginGuest();
        // A later guest login opens no screen.
        assertFalse(screen().isShowing());
    }

    @Test
    public void exitLoginLogsOutAndLogoutDeletesOnlyWhenLoggedIn() throws Exception {
        // Before any login, both calls do nothing and report nothing.
        game.exitLogin();
        game.logout();
        idle();
        assertTrue(heard.isEmpty());
        loginGuest();
        game.exitLogin();
        await("onOffline[]");
        loginGuest();
        game.logout();
        await("onLogout[]");
        loginGuest();
        // With screens off, logout reports onLogoutResult[1] instead of onLogout.
        LoginManager.getInstance().getLoginDialogs().setEnabled(false);
        game.logout();
        await("onLogoutResult[1]");
        loginGuest();
        game.exitLogin();
        // exitLogin still reports onOffline when the activity is finished straight after.
        activity.finish();
        await("onOffline[]");
    }

    @Test
    public void aRefusedTokenSignsOutAndSignInAgainLogsIn() throws Exception {
        game.onSaveData("5", "fb-erin");
        game.loginServerNoUi("5", "107", "");
        await("onNoUiLoginResult[1]");
        signInElsewhere("5", "fb-erin");
        game.getData("level");
        // After the sign-in elsewhere, the next data call reports onLoginExpired, sets status 0
        // and shows the signed-out screen headed by login_offsite.
        await("onLoginExpired[]");
        Dialog signedOut = screen();
        assertEquals(activity.getString(R.string.login_offsite), texts(signedOut).get(0));
        assertEquals(0, game.getLoginStatus());
        // Sign in again opens the login page, and Facebook logs in with the credential still
        // saved.
        click(signedOut, "Sign in again");
        click(screen(), "Facebook");
        await("onLoginSuccess[]");
        assertEquals(1, game.getLoginStatus());
    }

    @Test
    public void bindVisitorAccountKeepsTheGuestsUserId() throws Exception {
        loginGuest();
        String guest = game.getUserInfo().userId;
        game.onSaveData("6", "g-frank");
        game.bindVisitorAccount();
        Dialog page = screen();
        // The bind page offers no Guest. Binding Google keeps the guest's userId and clears
        // visitor, and a second bind reports notifyLoginFailed.
        assertFalse(texts(page).contains("Guest"));
        click(page, "Google");
        await("onLoginSuccess[]");
        assertEquals(guest, game.getUserInfo().userId);
        assertFalse(game.getUserInfo().visitor);
        game.bindVisitorAccount();
        assertEquals("notifyLoginFailed[]", heard.get(heard.size() - 1));
    }

    @Test
    public void loginTypesUserInfoAndClearing() throws Exception {
        // The types are listed in the same order, and under the same names, as the login page's
        // buttons.
        assertEquals("[{\"loginType\":\"0\",\"name\":\"Guest\"},{\"loginType\":\"5\",\"name\":\"Facebook\"},"
                + "{\"loginType\":\"6\",\"name\":\"Google\"},{\"loginType\":\"9\",\"name\":\"Google Play Games\"}]",
                game.getSupportedLoginTypes());
        loginGuest();
        assertEquals("0", game.getLoginType());
        assertTrue(game.getUserInfoJson().contains("\"userId\":\"" + game.getUserInfo().userId + "\""));
        // Calling init again drops the current user. clearLoginCache does the same and also sets
        // status 0.
        game.init(activity);
        assertNull(game.getUserInfo());
        loginGuest();
        game.clearLoginCache();
        assertNull(game.getUserInfo());
        assertEquals(0, game.getLoginStatus());
    }

    @Test
    public void trackedEventsReachTheEventSink() {
        game.trackEvent("register", "guest", "device");
        game.trackEventDetailed("purchase", "t1", "gems", "0.99");
        game.trackEventExtended("refund", "t2", "0.99", "USD");
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatisticsTracker")) {
            events.add(item.msg);
        }
        // Each event is logged as its name, its map and the platform list. The expected key order
        // is the one HashMap yields for these keys, not insertion order.
        assertTrue(events.toString(), events.containsAll(Arrays.asList(
                "register {register_method=device, login_method=guest} [1, 4]",
                "purchase {revenue=0.99, details=gems, token=t1} [1, 4]",
                "refund {revenue=0.99, currency=USD, token=t2} [1, 4]")));
    }

    @Test
    public void anActivityResultReachesTheLoginAdapterOnce() throws Exception {
        loginGuest();
        // -1 is RESULT_OK. The same result passed twice reaches the guest adapter only once,
        // counted from LoginSDK log lines.
        game.onActivityResult(7, Activity.RESULT_OK, null);
        game.onActivityResult(7, Activity.RESULT_OK, null);
        int reached = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LoginSDK")) {
            reached += item.msg.equals("login adapter 0 onActivityResult 7 -1") ? 1 : 0;
        }
        assertEquals(1, reached);
    }

    @Test
    public void withoutScreensAnExpiredLoginIsTheNoUiOneAndTheNextLoginShowsThePage() throws Exception {
        game.onSaveData("9", "gg-gina");
        game.loginServerNoUi("9", "111", "");
        await("onNoUiLoginResult[1]");
        signInElsewhere("9", "gg-gina");
        // After a sign-in elsewhere, the stored-token login reports onNoUiLoginExpired, shows no
        // dialog and leaves status 0. loginDirectly then shows the page with Guest.
        game.loginServerNoUi("-1", "", "");
        await("onNoUiLoginExpired[]");
        assertEquals(startDialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(0, game.getLoginStatus());
        game.loginDirectly();
        assertTrue(texts(screen()).contains("Guest"));
        assertEquals(startDialogs + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noUiLoginsThatCannotStartBlockNoLaterLoginAndWithoutScreensTheFirstTypeLogsIn() throws Exception {
        // Type 3 cannot start, yet the manager reports a dialog as showing. The later server-type
        // and direct logins still reach the page, which is closed.
        game.loginServerNoUi("3", "", "");
        assertTrue(LoginManager.getInstance().isDialogShowing());
        game.loginByServerType(103);
        game.loginDirectly();
        click(screen(), "Close");
        // After the activity finishes, the guest login by server type reports nothing. In a new
        // activity loginDirectly shows the page again.
        activity.finish();
        game.loginByServerType(102);
        Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(1000);
        game.loginDirectly();
        click(screen(), "Close");
        assertEquals(Arrays.asList("onLoginCancel[]", "onLoginCancel[]"), heard);
        // With screens off, loginDirectly logs in with the first type, guest, and reports as a
        // no-UI login.
        LoginManager.getInstance().getLoginDialogs().setEnabled(false);
        Thread.sleep(1000);
        game.loginDirectly();
        await("onNoUiLoginResult[1]");
        assertEquals("0", game.getLoginType());
    }

    @Test
    public void aSignedOutUserIsNotLoggedInAfterARestart() throws Exception {
        loginGuest();
        // exitLogin clears the stored user, so after a restart status is 0 and no user is loaded.
        game.exitLogin();
        await("onOffline[]");
        restart();
        assertEquals(0, game.getLoginStatus());
        assertNull(game.getUserInfo());
    }
}
