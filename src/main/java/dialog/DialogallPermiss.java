/*
 * Third consent page. Two switches start from the values passed in and report each change to
 * checkListener, index 0 for ads and 1 for data. A scrollable list gets one clickable row per
 * company. The policy link, back and confirm report to the listener through BaseDialog.report.
 * Confirm reads the switches only when clicked, so its subIndex follows the last toggles: ads on
 * and data off gives 100 + 0 = 100, and both on gives 110.
 */
package dialog;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.common.eligibleage.MaxHeightScrollerView;
import com.common.common.utils.DensityUtil;
import com.newsudoku.number.maze.R;

import java.util.List;

import company.CompanyList;

/**
 * GDPR page 3: a switch for personalized ads (which use private data) and one for data
 * collection, the partner companies (each opens its policy page), a privacy policy link
 * (subIndex 1000), "Back" (subIndex 1) and "Confirm", whose subIndex has 100 for personalized ads
 * and 10 for data collection (0 neither).
 */
public class DialogallPermiss extends BaseDialog {
    public interface OnCompanyClickListener {
        void onCompanyClick(CompanyList.Item item, int position);
    }

    public DialogallPermiss(Context context, boolean usePrivacyData, boolean collectData, String source,
            List<CompanyList.Item> companies, DialogListener listener, final LauncherDialog.OnCheckListener checkListener,
            final OnCompanyClickListener companyClickListener) {
        super(context, R.string.gdpr_permiss_title, R.layout.gdpr_permiss, listener);
        final CompoundButton ads = findViewById(R.id.gdpr_switch_ads);
        final CompoundButton data = findViewById(R.id.gdpr_switch_data);
        ads.setChecked(usePrivacyData);
        data.setChecked(collectData);
        ads.setOnCheckedChangeListener((button, checked) -> checkListener.onCheckedChanged(0, checked));
        data.setOnCheckedChangeListener((button, checked) -> checkListener.onCheckedChanged(1, checked));

        ((MaxHeightScrollerView) findViewById(R.id.gdpr_scroller)).setMaxHeight(DensityUtil.dip2px(context, 160));
        LinearLayout list = findViewById(R.id.gdpr_companies);
        for (int i = 0; i < companies.size(); i++) {
            final CompanyList.Item item = companies.get(i);
            // The lambda below cannot capture the loop counter, which changes, so a final copy is
            // taken for each row.
            final int position = i;
            TextView row = new TextView(context);
            // Each row is a plain TextView built in code, coloured like the links and padded 8 dp
            // above and below. The click hands the item and its index in the list to
            // companyClickListener.
            row.setText(context.getString(R.string.gdpr_company_row, item.getName()));
            row.setTextColor(themeColor());
            row.setPadding(0, DensityUtil.dip2px(context, 8), 0, DensityUtil.dip2px(context, 8));
            row.setOnClickListener(v -> companyClickListener.onCompanyClick(item, position));
            list.addView(row);
        }

        // The policy link reports subIndex 1000 and back reports 1, so neither can be mistaken for
        // a confirm code, which is always 0, 10, 100 or 110.
        themed(R.id.gdpr_privacy, false).setOnClickListener(v -> report(2, 1000));
        themed(R.id.gdpr_back, false).setOnClickListener(v -> report(1, 1));
        themed(R.id.gdpr_confirm, true).setOnClickListener(v -> report(0, (ads.isChecked() ? 100 : 0) + (data.isChecked() ? 10 : 0)));
    }
}
