package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.TextView;

import com.newsudoku.number.maze.R;

/**
 * A GDPR page: its buttons report (index, subIndex) to the listener, and the page closes when the
 * listener returns true. The user has to choose, so back does not close it.
 */
public class BaseDialog extends Dialog {
    public interface DialogListener {
        boolean onButtonClick(int index, int subIndex);

        void onDismiss();
    }

    private final DialogListener listener;

    public BaseDialog(Context context, int titleId, int layoutId, DialogListener listener) {
        super(context);
        this.listener = listener;
        setContentView(layoutId);
        ((TextView) findViewById(R.id.gdpr_title)).setText(titleId);
        setCancelable(false);
        setOnDismissListener(dialog -> listener.onDismiss());
    }

    public void showDialog() {
        show();
    }

    protected void report(int index, int subIndex) {
        if (listener.onButtonClick(index, subIndex)) {
            dismiss();
        }
    }

    /**
     * A main button is filled with the theme colour; any other button or link is written in it.
     */
    protected TextView themed(int viewId, boolean main) {
        TextView view = findViewById(viewId);
        if (main) {
            view.setBackgroundTintList(ColorStateList.valueOf(themeColor()));
        } else {
            view.setTextColor(themeColor());
        }
        return view;
    }

    protected static int themeColor() {
        String color = DialogTheme.themeColor;
        if (color.length() == 4) {
            // #RGB, which Color.parseColor does not read
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3) + color.charAt(3);
        }
        return Color.parseColor(color);
    }
}
