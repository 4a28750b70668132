package stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.newsudoku.number.maze.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): does Robolectric's part as the Android host. It stores the online
 * parameters given as -Donline.NAME=VALUE, starts the stand-in servers the app needs (the account
 * service), UserApp and the launcher activity, then prints what the screen shows and writes PNGs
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
        StubServer.mount(app.getString(com.newsudoku.number.maze.R.string.account_service_url), new AccountService());

        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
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
