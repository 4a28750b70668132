/*
 * Robolectric tests of the launch-time consent flow on the app's own pages. They run through
 * static helpers shared with GdprInAppTest, which write online parameters, start MainActivity and
 * tap views on the consent page on top. The helpers also read the launch result and the consent
 * events back from the log. ownDialogs runs before every test, and any online value must be
 * written before launch to take effect.
 */
package app.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.newsudoku.number.maze.MainActivity;
import com.newsudoku.number.maze.R;

import adapter.LoginDialog;

import dialog.ConfirmDialog;
import dialog.DialogallPermiss;
import dialog.LauncherDialog;
import dialog.SimpleConsentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch with the app's own dialogs (use_ump_gdpr = "0"), on a device in Germany unless a
 * test says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class GdprLaunchTest {
    static Activity launch() {
        // setup runs the activity through creation. Idling the main looper then lets posted work,
        // such as showing page 1, run before the test looks.
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void online(String name, String value) {
        // commit writes at once, so the value is in place before the next launch reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString(name, value).commit();
    }

    /** The consent page on top, or null (the login page that the start opens after the consent is none). */
    static Dialog page() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing and is not a LoginDialog. For example,
        // after accepting, the login page the start opens is on top, yet this answers null.
        return dialog != null && dialog.isShowing() && !(dialog instanceof LoginDialog) ? dialog : null;
    }

    static void click(int viewId) {
        // This throws NullPointerException if no consent page is showing.
        page().findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launch result that MainActivity's delegate logged. */
    static String launchResult() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MainActivity");
        // Takes the last MainActivity log line and cuts it at its first colon. A message like
        // "GDPR result 0, 12: ..." gives "GDPR result 0, 12", and no log gives null.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg.replaceAll(":.*", "");
    }

    /** The "new_gdpr_dialog" events as "page type [agreeResult]". */
    static List<String> events() {
        List<String> events = new ArrayList<>();
        // Only the page, type and agreeResult fields are read, and each value stops at the first
        // character outside letters, digits and underscore.
        Pattern field = Pattern.compile("(page|type|agreeResult)=([A-Za-z_0-9]+)");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatisticsTracker")) {
            if (!item.msg.startsWith("new_gdpr_dialog ")) continue;
            Matcher m = field.matcher(item.msg);
            String page = "", type = "", result = "";
            while (m.find()) {
                if (m.group(1).equals("page")) page = m.group(2);
                else if (m.group(1).equals("type")) type = m.group(2);
                else result = " " + m.group(2);
            }
            events.add(page + " " + type + result);
        }
        return events;
    }

    @Before
    public void ownDialogs() {
        // Runs before each test, so every launch uses the app's own pages unless a test changes
        // the parameter.
        online("use_ump_gdpr", "0");
    }

    @Test
    public void acceptOnPage1Gives12AndTheNextLaunchAsksNoMore() {
        launch();
        assertTrue(page() instanceof LauncherDialog);
        assertTrue(MainActivity.getGdprProvider().isShowingGDPRDialog());
        click(R.id.gdpr_accept);
        // Accept reports 12. The second launch finds the stored answer, reports 1 and shows no
        // page.
        assertEquals("GDPR result 0, 12", launchResult());
        assertFalse(MainActivity.getGdprProvider().isShowingGDPRDialog());
        assertNull(page());

        launch();
        assertEquals("GDPR result 0, 1", launchResult());
        assertNull(page());
    }

    @Test
    public void pagesGoForwardAndBackAndEachShowAndChoiceIsAnEvent() {
        launch();
        click(R.id.gdpr_more);
        assertTrue(page() instanceof ConfirmDialog);
        click(R.id.gdpr_more);
        assertTrue(page() instanceof DialogallPermiss);
        click(R.id.gdpr_back);
        assertTrue(page() instanceof ConfirmDialog);
        click(R.id.gdpr_accept);
        assertEquals("GDPR result 0, 12", launchResult());
        // Each page show is one event and each move or choice is another, in order. Going back
        // from page 3 shows page 2 again, which logs a new show.
        assertEquals(List.of("1 show", "1 goForward", "2 show", "2 goForward", "3 show", "3 goBack", "2 show",
                "2 confirmation TYPE_ALLOW_BOTH"), events());
    }

    @Test
    public void page3SwitchSettingsGiveTheirCodesAndAreStored() {
        // Each row holds the ads switch, the data switch, the expected launch code and the
        // expected event type. For example, ads off and data on confirms with subIndex 10 and
        // gives 13.
        Object[][] settings = {{true, true, 12, "TYPE_ALLOW_BOTH"}, {false, true, 13, "TYPE_ALLOW_DATA_COLLECTION"},
                {true, false, 2, "TYPE_ALLOW_PA_ONLY"}, {false, false, 3, "NOT_ALLOW_BOTH"}};
        for (Object[] setting : settings) {
            // Clearing app_prefs removes the stored answer, so page 1 shows again on this launch.
            RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().clear().commit();
            Activity activity = launch();
            click(R.id.gdpr_more);
            click(R.id.gdpr_more);
            ((CompoundButton) page().findViewById(R.id.gdpr_switch_ads)).setChecked((Boolean) setting[0]);
            ((CompoundButton) page().findViewById(R.id.gdpr_switch_data)).setChecked((Boolean) setting[1]);
            click(R.id.gdpr_confirm);
            assertEquals("GDPR result 0, " + setting[2], launchResult());
            assertEquals("3 confirmation " + setting[3], events().get(events().size() - 1));
            // A fresh provider reads the same code back, which shows the choice was stored and not
            // only reported.
            GdprProvider provider = new GdprProvider();
            provider.init(activity);
            assertEquals(setting[2], provider.getGDPRStateCode(activity));
        }
    }

    @Test
    public void page3OpensACompanysPolicyAndThePrivacyPolicy() {
        Activity activity = launch();
        click(R.id.gdpr_more);
        click(R.id.gdpr_more);
        ((LinearLayout) page().findViewById(R.id.gdpr_companies)).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.smaato.com/privacy/", intent.getDataString());

        click(R.id.gdpr_privacy);
        assertEquals("https://example.com/number-maze/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
        // Opening the privacy policy leaves page 3 showing.
        assertTrue(page() instanceof DialogallPermiss);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void noDialogWithoutNetworkOrOutsideTheEea() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the launch reports 0 and shows no page. Once the network is
        // restored, outside the EEA, it reports 1 and still shows no page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        assertEquals("GDPR result 0, 0", launchResult());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        launch();
        assertEquals("GDPR result 0, 1", launchResult());
        assertNull(page());
    }

    @Test
    public void gdprControlSwitchOffShowsNothingAndPage2ShowsTheSingleButtonPage() {
        // With this value no page shows and the launch reports 0, even when showGDPRInLauncher is
        // called again by hand.
        online("GDPR_Control", "0_1_0_#4159EB");
        Activity activity = launch();
        assertEquals("GDPR result 0, 0", launchResult());
        assertNull(page());
        MainActivity.getGdprProvider().showGDPRInLauncher(activity, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page());

        // This value shows the single-button page. Its accept gives 12 and is logged as a page 4
        // confirmation.
        online("GDPR_Control", "1_2_0_#4159EB");
        launch();
        assertTrue(page() instanceof SimpleConsentDialog);
        click(R.id.gdpr_accept);
        assertEquals("GDPR result 0, 12", launchResult());
        assertEquals("4 confirmation TYPE_ALLOW_BOTH", events().get(events().size() - 1));
    }

    @Test
    public void gdprControlColourColoursTheButtonsAndABadOneLeavesTheDefault() {
        // Each row holds a GDPR_Control value and the expected accept tint. A #RGB colour is
        // doubled out to #RRGGBB, while a colour that cannot be read, or a missing one, leaves the
        // default.
        String[][] cases = {{"1_1_0_#F00", "#FF0000"}, {"1_1_0_red", "#4159EB"}, {"1_1_", "#4159EB"}};
        for (String[] c : cases) {
            online("GDPR_Control", c[0]);
            launch();
            int color = page().findViewById(R.id.gdpr_accept).getBackgroundTintList().getDefaultColor();
            // The parameter value is the failure message, so a failure names its case.
            assertEquals(c[0], android.graphics.Color.parseColor(c[1]), color);
        }
    }
}
