/*
 * Parses an ad-response JSON holding a "native" object into a NativeAdUnit with Gson, then pulls
 * out title, image, brand and CTA data, a click URL and tracker URLs. It reports success or
 * failure to a NativeAdLoadListener. After a successful load, registerViews wires up the views.
 * The first time the holder view attaches while shown, onDisplay fires and impression URLs are
 * pinged through Volley. A click on any registered view opens the click URL, pings the click
 * trackers and calls onClick. getImageUrl and getTitleText read fields that only a successful load
 * sets.
 */
package app.nativead;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.adv.ortb.nativead.response.NativeAdUnit;
import com.adv.ortb.nativead.response.NativeAsset;
import com.adv.ortb.nativead.response.NativeAssetData;
import com.adv.ortb.nativead.response.NativeAssetImage;
import com.adv.ortb.nativead.response.NativeAssetTitle;
import com.adv.ortb.nativead.response.NativeEventTracker;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserApp;
import com.google.gson.Gson;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class NativeAdHolder {
    private String responseJson;
    /**
     * A set, so duplicate impression URLs are pinged once per display. Click trackers are kept in
     * a list, so a repeated click URL is pinged each time it appears.
     */
    private Set<String> impressionUrls = new HashSet<>();
    private List<String> clickUrls = new ArrayList<>();
    private String clickUrl;
    private VolleySingleton requestQueue;
    private Context context;
    private NativeAdListener listener;
    /**
     * Ensures onDisplay and the impression pings happen at most once per holder.
     */
    private boolean notDisplayed = true;

    /**
     * Title and image assets, a non-empty link URL and at least one impression URL are required;
     * brand and CTA data are optional.
     */
    private boolean isValid() {
        if (title == null || image == null) return false;
        if (TextUtils.isEmpty(clickUrl)) return false;
        if (impressionUrls.size() == 0) return false;
        return true;
    }

    public NativeAdHolder(String responseJson, Context context) {
        this.responseJson = responseJson;
        this.context = context;
        requestQueue = VolleySingleton.getInstance(UserApp.curApp());
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    private void dispatchResult(NativeAdLoadListener adLoadListener) {
        if (adUnit != null) {
            extractFields();
            if (isValid()) {
                adLoadListener.onAdLoad();
            } else {
                adLoadListener.onAdFail();
            }
        } else {
            adLoadListener.onAdFail();
        }
    }

    private NativeAssetData brandData;
    private NativeAssetData ctaData;
    private NativeAdUnit adUnit;

    private NativeAssetImage image;
    private NativeAssetTitle title;

    /**
     * Fire-and-forget GET through the shared Volley queue; the response and any error are ignored,
     * and null or empty URLs are skipped.
     */
    private void pingUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        if (requestQueue != null) {
            requestQueue.addToRequestQueue(request);
        }
    }

    /**
     * Impression trackers, the JS tracker and every event-tracker URL are all merged into
     * impressionUrls. Each call appends again, so this runs once per load.
     */
    private void extractFields() {
        if (adUnit.getAssets() != null) {
            readAssets(adUnit.getAssets());
        }
        if (adUnit.getLink() != null) {
            clickUrl = adUnit.getLink().getUrl();
            if (adUnit.getLink().getClicktrackers() != null) {
                clickUrls.addAll(adUnit.getLink().getClicktrackers());
            }
        }

        if (adUnit.getImptrackers() != null) {
            impressionUrls.addAll(adUnit.getImptrackers());
        }

        if (adUnit.getJstracker() != null) {
            impressionUrls.add(adUnit.getJstracker());
        }

        List<NativeEventTracker> eventTrackers = adUnit.getEventtrackers();
        if (eventTrackers != null) {
            for (NativeEventTracker event : eventTrackers) {
                impressionUrls.add(event.getUrl());
            }
        }


    }

    /**
     * Any value other than 1 or 2 sends nothing.
     */
    private void fireTrackers(int which) {
        if (which == 1) {//1-点击上报，2-展示上报
            for (String url : clickUrls) {
                pingUrl(url);
            }
        } else if (which == 2) {
            for (String url : impressionUrls) {
                pingUrl(url);
            }
        }
    }

    /**
     * Asset ids are matched as fixed numbers: 100 fills the title, 203 the image, 402 the brand
     * data and 412 the CTA data. Other ids are ignored, and a later asset with the same id
     * overwrites an earlier one.
     */
    private void readAssets(List<NativeAsset> assets) {
        for (NativeAsset asset : assets) {
            switch (asset.getId()) {
                case 100:
                    title = asset.getTitle();
                    break;
                case 402:
                    brandData = asset.getData();
                    break;
                case 203:
                    image = asset.getImg();
                    break;
                case 412:
                    ctaData = asset.getData();
                    break;
            }
        }
    }

    /**
     * Trackers and onClick follow only a startActivity that returns normally. If the intent cannot
     * be started, the exception is caught and printed, and the click is neither tracked nor
     * reported.
     */
    private void openClickUrl() {
        if (TextUtils.isEmpty(clickUrl)) {
            return;
        }
        if (context == null) return;
        Uri uri = Uri.parse(clickUrl);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(context, intent);
            fireTrackers(1);
            if (listener != null) {
                listener.onClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCtaData() {
        return ctaData != null ? ctaData.getValue() : "";
    }

    public String getImageUrl() {
        return image.getUrl();
    }

    public String getTitleText() {
        return title.getText();
    }

    public String getBrandData() {
        return brandData != null ? brandData.getValue() : "";
    }

    /**
     * A missing "native" key, malformed JSON or a Gson mapping error lands in the catch and
     * reports onAdFail.
     */
    public void load(NativeAdLoadListener adLoadListener) {
        if (TextUtils.isEmpty(responseJson)) {
            adLoadListener.onAdFail();
            return;
        }

        try {
            JSONObject object = new JSONObject(responseJson).getJSONObject("native");
            adUnit = new Gson().fromJson(object.toString(), NativeAdUnit.class);
            dispatchResult(adLoadListener);
        } catch (Exception e) {
            adLoadListener.onAdFail();
        }
    }

    /**
     * The display is counted only if the holder is shown when it attaches and a listener is
     * already set. Without a listener, notDisplayed stays true, so a later attach can still count.
     * Each registered view's existing click listener is replaced.
     */
    public void registerViews(List<View> views, View holder) {
        holder.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
                if (holder.isShown()) {
                    if (listener != null && notDisplayed) {
                        notDisplayed = false;
                        listener.onDisplay();
                        fireTrackers(2);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {

            }
        });
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClickUrl();
                }
            });
        }

    }

    // 带 SafeDK 日志的 startActivity，intent 为空时不启动
    public static void startActivity(Context context, Intent intent) {
        // The log line is written before the null check, so it appears even when nothing is
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
