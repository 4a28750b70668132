/*
 * Starts an ACTION_VIEW intent for the address, with the title as an extra. If no installed app
 * handles it, the failure is only logged and the caller goes on.
 */
package web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.common.common.utils.DebugLog;

/**
 * Opens a web page in the device's browser.
 */
public class WebPageLauncher {
    public static void open(Activity activity, String url, String title) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).putExtra(Intent.EXTRA_TITLE, title));
        } catch (ActivityNotFoundException e) {
            DebugLog.log("WebPageLauncher", "No browser for " + url);
        }
    }
}
