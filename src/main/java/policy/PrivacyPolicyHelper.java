package policy;

import android.app.Activity;

import com.newsudoku.number.maze.R;

import web.WebPageLauncher;

/**
 * Opens the app's privacy policy, whose address is the setting privacy_policy_url.
 */
public class PrivacyPolicyHelper {
    public static void gotoPrivacyPolicyStatic(Activity activity) {
        WebPageLauncher.open(activity, activity.getString(R.string.privacy_policy_url), activity.getString(R.string.gdpr_privacy_policy));
    }
}
