package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.newsudoku.number.maze.MainActivity;
import com.newsudoku.number.maze.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does Robolectric's part as the Android host. It takes the device
 * qualifiers given as -Dqualifiers=... (e.g. +de-rDE), stores the online parameters given as
 * -Donline.NAME=VALUE, starts the stand-in servers the app needs (the account
 * and bid services), UserApp and the launcher activity, then prints what the screen shows and writes PNGs
 * of the screen and of a dialog on top. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        SharedPreferences.Editor online = app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("online.")) {
                online.putString(name.substring("online.".length()), System.getProperty(name));
            }
        }
        online.commit();
        if (System.getProperty("qualifiers") != null) {
            org.robolectric.RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        }
        StubServer.mount(app.getString(R.string.account_service_url), new AccountService());
        StubServer.mount(app.getString(R.string.bid_service_url), new BidService());

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Network answers (Volley) come in on the main looper: let them in for three seconds.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("== Screen: " + activity.getClass().getName());
        Screen.print(activity.getWindow().getDecorView());
        Screen.png(activity.getWindow().getDecorView(), "screen");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== Dialog on top");
            Screen.print(dialog.getWindow().getDecorView());
            Screen.png(dialog.getWindow().getDecorView(), "dialog");
        }
    }
}
