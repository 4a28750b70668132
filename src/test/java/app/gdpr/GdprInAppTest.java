/*
 * Robolectric tests of the consent provider after launch. Each test launches MainActivity through
 * GdprLaunchTest's helpers and builds its own GdprProvider on that activity. It then drives the
 * UMP form or the app's own page and checks the provider's queries and the callbacks recorded in
 * results. The class qualifiers place the device in Germany, and two tests switch it to the US.
 * online() sets parameters before launch; use_ump_gdpr = "0" selects the app's own pages instead
 * of the UMP form.
 */
package app.gdpr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CompoundButton;

import com.newsudoku.number.maze.R;

import dialog.DialogallPermiss;
import dialog.LauncherDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static app.gdpr.GdprLaunchTest.click;
import static app.gdpr.GdprLaunchTest.launch;
import static app.gdpr.GdprLaunchTest.launchResult;
import static app.gdpr.GdprLaunchTest.online;
import static app.gdpr.GdprLaunchTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * UMP at launch, GdprProvider in the app, and its queries; on a device in Germany unless a test
 * says otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class GdprInAppTest {
    /**
     * Callback texts in arrival order. JUnit makes a new test instance for each test, so every
     * test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Each call builds a new provider, so its answers come from what is stored and not from an
     * earlier provider's fields.
     */
    private GdprProvider provider(Activity activity) {
        GdprProvider provider = new GdprProvider();
        provider.init(activity);
        return provider;
    }

    /**
     * The UMP form shows as an AlertDialog. The looper is idled after the click so the form's
     * callbacks run before the asserts.
     */
    private void clickUmpForm(int button) {
        ((AlertDialog) page()).getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void umpLaunchShowsItsFormInTheEeaAndThePrivacyOptionsInTheApp() {
        // The listener is set on a provider that is then thrown away, yet the test expects it to
        // hear the launch's UMP result, so the listener outlives that instance.
        new GdprProvider().setUmpResultListener((code, msg) -> results.add("ump " + code));
        Activity activity = launch();
        assertTrue(page() instanceof AlertDialog);
        clickUmpForm(DialogInterface.BUTTON_POSITIVE);
        // The positive button gives launch result 12, the same code as accepting both choices on
        // the app's own pages.
        assertEquals("GDPR result 0, 12", launchResult());
        GdprProvider provider = provider(activity);
        assertTrue(provider.isUseUmp());
        // Under UMP the state code query answers -1, while the personal ads and EEA queries still
        // answer true from the form's result.
        assertEquals(-1, provider.getGDPRStateCode(activity));
        assertTrue(provider.isAllowShowPersonalAds(activity));
        assertTrue(provider.locationInEeaOrUnknown());
        assertTrue(provider.canCollectDataInEEA(activity) && provider.canUsePrivacyDataInEEA(activity));

        // This call uses request code 7 and no callback. The negative button withdraws personal
        // ads, and the UMP listener hears 3 after the launch's 12.
        provider.showGDPRInApp(activity, 7, "settings", null);
        clickUmpForm(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(provider.isAllowShowPersonalAds(activity));
        assertEquals(List.of("ump 12", "ump 3"), results);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void umpLaunchOutsideTheEeaShowsNoForm() {
        new GdprProvider().setUmpResultListener((code, msg) -> results.add("ump " + code));
        Activity activity = launch();
        // Outside the EEA no form appears, the launch result is 1, and the UMP listener gets that
        // same 1.
        assertNull(page());
        assertEquals("GDPR result 0, 1", launchResult());
        assertEquals(List.of("ump 1"), results);
        assertFalse(provider(activity).locationInEeaOrUnknown());
        assertTrue(provider(activity).isAllowShowPersonalAds(activity));
    }

    @Test
    public void inAppPage3StartsFromTheStoredChoiceAndReportsIt() {
        // With use_ump_gdpr at 0, the app's own pages are used from here on.
        online("use_ump_gdpr", "0");
        Activity activity = launch();
        GdprProvider provider = provider(activity);
        provider.showGDPRInApp(activity, 7, "settings", (requestCode, resultCode, msg) -> results.add(requestCode + ", " + resultCode));
        assertTrue(page() instanceof DialogallPermiss);
        CompoundButton ads = page().findViewById(R.id.gdpr_switch_ads);
        CompoundButton data = page().findViewById(R.id.gdpr_switch_data);
        // No choice has been stored yet, so both switches start off on the in-app page.
        assertFalse(ads.isChecked() || data.isChecked());
        data.setChecked(true);
        // Data only confirms with subIndex 10, which the callback reports as 13 under request code
        // 7.
        click(R.id.gdpr_confirm);

        // The second in-app page starts from the stored 13, so ads is off and data is on. Back
        // reports 4 and closes the page, and the stored code stays 13.
        provider.showGDPRInApp(activity, 8, "settings", (requestCode, resultCode, msg) -> results.add(requestCode + ", " + resultCode));
        assertFalse(((CompoundButton) page().findViewById(R.id.gdpr_switch_ads)).isChecked());
        assertTrue(((CompoundButton) page().findViewById(R.id.gdpr_switch_data)).isChecked());
        click(R.id.gdpr_back);
        assertNull(page());
        assertEquals(List.of("7, 13", "8, 4"), results);
        assertEquals(13, provider.getGDPRStateCode(activity));
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void inAppOutsideTheEeaShowsNothingAndAppMode1OpensThePrivacyPolicy() {
        online("use_ump_gdpr", "0");
        Activity activity = launch();
        provider(activity).showGDPRInApp(activity, 7, "settings", (requestCode, resultCode, msg) -> results.add("called"));
        // Outside the EEA, with the default parameters, the in-app call shows nothing and calls no
        // callback.
        assertNull(page());

        // With this GDPR_Control value, the in-app call outside the EEA opens the privacy policy
        // in a browser instead, still without a callback.
        online("GDPR_Control", "1_1_1_#4159EB");
        provider(activity).showGDPRInApp(activity, 7, "settings", (requestCode, resultCode, msg) -> results.add("called"));
        assertNull(page());
        assertEquals("https://example.com/number-maze/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(results.isEmpty());
    }

    @Test
    public void queriesAnswerFromTheStoredChoiceOnTheAppsOwnPath() {
        online("use_ump_gdpr", "0");
        Activity activity = launch();
        GdprProvider provider = provider(activity);
        // A launcher call on the app's own path; idling the looper lets page 1 show.
        provider.showGDPRInLauncher(activity, (requestCode, resultCode, msg) -> results.add(requestCode + ", " + resultCode));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page() instanceof LauncherDialog);
        assertTrue(provider.isShowingGDPRDialog());
        assertFalse(provider.isUseUmp());
        assertTrue(provider.locationInEeaOrUnknown());
        // Before any answer the state code is 0 and both permissions are refused, yet
        // isSatisfiedGDPREngagement is already true.
        assertEquals(0, provider.getGDPRStateCode(activity));
        assertFalse(provider.canCollectDataInEEA(activity) || provider.canUsePrivacyDataInEEA(activity));
        assertFalse(provider.isAllowShowPersonalAds(activity) || provider.isAlreadyAgreedGDPR());
        assertTrue(provider.isSatisfiedGDPREngagement());

        // Two taps on gdpr_more go from page 1 to 2 to 3. On this path the switches start on, so
        // turning only data off confirms with subIndex 100 and reports 2.
        click(R.id.gdpr_more);
        click(R.id.gdpr_more);
        ((CompoundButton) page().findViewById(R.id.gdpr_switch_data)).setChecked(false);
        click(R.id.gdpr_confirm);
        assertEquals(List.of("0, 2"), results);
        assertFalse(provider.isShowingGDPRDialog());
        assertEquals(2, provider.getGDPRStateCode(activity));
        assertFalse(provider.canCollectDataInEEA(activity));
        assertTrue(provider.canUsePrivacyDataInEEA(activity) && provider.isAllowShowPersonalAds(activity));
        assertFalse(provider.isAlreadyAgreedGDPR());
        assertTrue(provider.isSatisfiedGDPREngagement());

        // Turning data back on in the app gives 12. After that, isAlreadyAgreedGDPR is true and
        // isSatisfiedGDPREngagement turns false.
        provider.showGDPRInApp(activity, 7, "settings", (requestCode, resultCode, msg) -> results.add(requestCode + ", " + resultCode));
        ((CompoundButton) page().findViewById(R.id.gdpr_switch_data)).setChecked(true);
        click(R.id.gdpr_confirm);
        assertEquals(12, provider.getGDPRStateCode(activity));
        assertTrue(provider.isAlreadyAgreedGDPR() && provider.canCollectDataInEEA(activity));
        assertFalse(provider.isSatisfiedGDPREngagement());
    }
}
