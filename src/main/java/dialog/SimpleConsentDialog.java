/*
 * Single-button consent page. It reuses page 1's layout, puts in its own message and hides the
 * secondary link, so accept (index 0, subIndex 1) is the only choice offered.
 */
package dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.newsudoku.number.maze.R;

/**
 * GDPR page 4, the single-button style: "Accept" (subIndex 1).
 */
public class SimpleConsentDialog extends BaseDialog {
    public SimpleConsentDialog(Context context, DialogListener listener) {
        super(context, R.string.gdpr_title, R.layout.gdpr_dialog, listener);
        ((TextView) findViewById(R.id.gdpr_message)).setText(R.string.gdpr_simple_message);
        themed(R.id.gdpr_accept, true).setOnClickListener(v -> report(0, 1));
        findViewById(R.id.gdpr_more).setVisibility(View.GONE);
    }
}
