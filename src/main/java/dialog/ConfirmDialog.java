/*
 * Second consent page. Its filled accept button reports index 0 with subIndex 1, and its
 * text-coloured link reports index 1 with subIndex 2. The listener's answer decides whether the
 * page closes.
 */
package dialog;

import android.content.Context;
import android.widget.TextView;

import com.newsudoku.number.maze.R;

/**
 * GDPR page 2: what the consent is for, "Accept" (subIndex 1) and "Manage options" (subIndex 2).
 */
public class ConfirmDialog extends BaseDialog {
    public ConfirmDialog(Context context, DialogListener listener) {
        super(context, R.string.gdpr_confirm_title, R.layout.gdpr_dialog, listener);
        ((TextView) findViewById(R.id.gdpr_message)).setText(R.string.gdpr_confirm_message);
        themed(R.id.gdpr_accept, true).setOnClickListener(v -> report(0, 1));
        // This reuses the layout's gdpr_more view from page 1, so its label is replaced here
        // before the click is wired.
        TextView manage = themed(R.id.gdpr_more, false);
        manage.setText(R.string.gdpr_manage);
        manage.setOnClickListener(v -> report(1, 2));
    }
}
