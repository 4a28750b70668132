package dialog;

import android.content.Context;
import android.widget.TextView;

import com.newsudoku.number.maze.R;

/**
 * GDPR page 1, at launch: what the app asks for (data collection, personalized ads), "Accept"
 * (subIndex 1) and "More options" (subIndex 2). It has no switches, so checkListener is not called.
 */
public class LauncherDialog extends BaseDialog {
    public interface OnCheckListener {
        void onCheckedChanged(int checkItemIndex, boolean isChecked);
    }

    public LauncherDialog(Context context, boolean hasData, boolean hasAds, DialogListener listener, OnCheckListener checkListener) {
        super(context, R.string.gdpr_title, R.layout.gdpr_dialog, listener);
        ((TextView) findViewById(R.id.gdpr_message)).setText(context.getString(R.string.gdpr_launcher_message)
                + (hasData ? "\n\n" + context.getString(R.string.gdpr_purpose_data) : "")
                + (hasAds ? "\n\n" + context.getString(R.string.gdpr_purpose_ads) : ""));
        themed(R.id.gdpr_accept, true).setOnClickListener(v -> report(0, 1));
        themed(R.id.gdpr_more, false).setOnClickListener(v -> report(1, 2));
    }
}
