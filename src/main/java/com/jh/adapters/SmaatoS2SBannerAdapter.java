/*
 * Banner adapter for server-to-server bidding where the ad markup comes inside the bid response
 * and is rendered locally. onBidResult keeps the bid and its media bean. startRequestAd renders
 * either HTML in a WebView (media type 1) or an image fetched with Volley (type 2) into
 * bannerLayout, and reports success. startShowBannerAd puts that layout into rootView, sends the
 * impression trackers once and enables click tracking. Taps open the target URL in another
 * activity and send the click trackers once. onFinishClearCache tears down the layout, the WebView
 * and any pending image request on the UI thread.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.common.common.UserApp;
import com.common.common.utils.DensityUtil;
import com.common.common.utils.StringResolver;
import com.facebook.biddingkit.bidbean.BidMediaBean;

import java.util.List;
import java.util.Map;

import bid.BidRequest;
import bid.BidderResult;
import callback.AdRequestCallback;
import config.AdzConfig;
import config.PlatConfig;
import util.LogUtil;

public class SmaatoS2SBannerAdapter extends AbstractBannerAdapter {
    public static final int ADPLAT_S2S_ID = 886;

    /**
     * Set true only when a banner is shown and cleared at the first tracked click, so click
     * trackers go out at most once per show.
     */
    private boolean canTrackClick;
    /**
     * Set when a banner is built and cleared at the first impression report, so impression
     * trackers go out once per rendered banner.
     */
    private boolean canTrackShow;
    private BidderResult resultBidder;
    private BidMediaBean bidMediaBean;

    private ImageRequest mImageRequest;
    /**
     * The Volley queue holder. startRequestAd sets it and a cache clear nulls it; while it is
     * null, image loads fail and tracking requests are dropped.
     */
    private VolleySingleton singleton;

    public SmaatoS2SBannerAdapter(ViewGroup viewGroup, Context context, PlatConfig platConfig, AdzConfig adzConfig, AdRequestCallback adRequestCallback) {
        super(viewGroup, context, platConfig, adzConfig, adRequestCallback);
    }

    @Override
    public void onBidResult(BidderResult bidResult) {
        resultBidder = bidResult;
        // The media bean carries the markup or image URL, the target URL and the tracker lists
        // used later. startRequestAd returns false while it is null.
        bidMediaBean = bidResult.getBidMediaBean();
        notifyBidPrice(bidResult.getPrice());
    }

    /**
     * The container built by either render path and added to rootView by doShow. It is null before
     * rendering and after a cache clear.
     */
    private RelativeLayout bannerLayout;

    @Override
    public void onFinishClearCache() {
        log( " onFinishClearCache");
        if (null != ctx && !((Activity)ctx).isFinishing()) {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (bannerLayout != null) {
                        if (rootView != null) {
                            rootView.removeView(bannerLayout);
                        }
                        // Both render paths add their single view as child 0, and only a WebView
                        // needs destroy.
                        if (bannerLayout.getChildAt(0) instanceof WebView) {
                            ((WebView) bannerLayout.getChildAt(0)).destroy();
                        }
                        bannerLayout = null;
                    }
                    if (singleton != null) {
                        singleton = null;
                    }
                    if (mImageRequest != null) {
                        // Cancelling keeps a pending image load from calling back into the cleared
                        // adapter.
                        mImageRequest.cancel();
                        mImageRequest = null;
                    }
                }
            });
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log( " prLoadBid");
        // The first comma-separated entry is sent as the app id and the second as the placement
        // id; fewer than two entries means no bid.
        String[] adIds = adPlatConfig.adIdVals.split(",");

        if (adIds.length < 2) {
            return null;
        }
        return new BidRequest().setAppId(adIds[0])
                .setPlacementId(adIds[1])
                .setPlatId(StringResolver.intToString(31))
                .setAdzTag(StringResolver.intToString(adPlatConfig.platId))
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

    }


    @Override
    public void receiveBidResult(boolean isWinBid, double bidPrice, String lossRank, Map<String, Object> extra) {
        super.receiveBidResult(isWinBid, bidPrice, lossRank, extra);
        // Without a stored bid there are no notice URLs, so only the base class handling runs.
        if (null == resultBidder) {
            return;
        }
        notifyDisplayWinner(isWinBid, resultBidder.getNurl(), resultBidder.getLurl(), bidPrice, lossRank);
    }


    @Override
    public boolean startRequestAd() {
        log( " 广告开始");
        if (null == ctx || ((Activity)ctx).isFinishing()) {
            return false;
        }

        // A media bean exists only after onBidResult, so a request made before any bid result
        // fails at once.
        if (null == bidMediaBean) {
            return false;
        }

        // The queue must be set before either render path runs, because the image path and the
        // trackers both go through it.
        singleton = VolleySingleton.getInstance(UserApp.curApp());
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int mediaType = bidMediaBean.getMediaType();
                switch (mediaType) {
                    case 1:
                        //html对应type值为1
                        renderWebViewBanner();
                        break;
                    case 2:
                        renderImageBanner();
                        //出图片
                        break;
                }
            }
        });
        return true;
    }

    private void renderImageBanner() {

        // An empty or missing image URL fails straight away.
        String url = bidMediaBean.getImgUrl();
        if (TextUtils.isEmpty(url)) {
            notifyRequestAdFail("");
            return;
        }

        mImageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {

                if (bitmap != null){
                    log( " onResponse 请求图片成功");
                    initImageBannerView(bitmap, bidMediaBean);
                }else {
                    log( " onResponse 请求图片错误");
                    notifyRequestAdFail("image null");
                }
            }
        }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log( " onResponse 请求图片错误");
                notifyRequestAdFail("image null");
            }
        });

        // If singleton was cleared before this ran, the load fails instead of being queued.
        if (null != singleton) {
            singleton.addToRequestQueue(mImageRequest);
        } else {
            notifyRequestAdFail("");
        }

    }



    /**
     * 初始化ImageView视图类型
     *
     * @param imgBitmap
     */
    private void initImageBannerView(Bitmap imgBitmap, final BidMediaBean bidResponseBody) {
        // The layout is only built here; doShow shows it later. The image is fixed at 320x50 dp,
        // for example 640x100 px at density 2.
        bannerLayout = new RelativeLayout(ctx);
        ImageView imageView = new ImageView(ctx);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log( " onAdClicked ");
                // A tap on a bid with no CTA URL does nothing and is not counted as a click.
                String ctaUrl = bidResponseBody.getCtaUrl();
                if (!TextUtils.isEmpty(ctaUrl)) {
                    Uri uri = Uri.parse(ctaUrl);
                    doClick(uri);
                }
            }
        });
        imageView.setImageBitmap(imgBitmap);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, 320), DensityUtil.dip2px(ctx, 50));
        bannerLayout.addView(imageView, imgParams);
        // Arms impression tracking for this banner, and trackShow consumes it.
        canTrackShow = true;
        notifyRequestAdSuccess();
        log(" imageView");
    }

    private void renderWebViewBanner() {

        String htmlMediaData = bidMediaBean.getMediaContent();
        if (TextUtils.isEmpty(htmlMediaData)) {
            notifyRequestAdFail("");
            return;
        }

        final WebView webView = new WebView(ctx);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);    //启用JS
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8"); //设置编码
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, mixed content is allowed so HTTP resources in the markup can
            // load.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebViewClient(new WebViewClient() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                log( " shouldOverrideUrlLoading Url " + url);
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);

                    doClick(uri);
                }
                return true;
            }

            // A navigation without a tap (a redirect or script) loads in the banner; only a tap is a click.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return request.hasGesture() && shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            //页面开始加载
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            //页面结束加载
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                log( "onReceivedSslError " + error.toString());
                // After logging, the default handling runs, and that cancels the load.
                super.onReceivedSslError(view, handler, error);
            }
        });
        bannerLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(ctx, 320), DensityUtil.dip2px(ctx, 50));
        bannerLayout.addView(webView, webViewParams);
        // With a null base URL the markup loads as about:blank rather than under a site origin,
        // read as UTF-8 text.
        webView.loadDataWithBaseURL(null, htmlMediaData, "text/html", "utf-8", null);
        // Success is reported once the markup is handed to the WebView, not when the page finishes
        // loading.
        canTrackShow = true;
        notifyRequestAdSuccess();
        log(" webView");
    }


    @Override
    public void startShowBannerAd() {
        log( " startShowBannerAd");
        if (null != ctx && !((Activity)ctx).isFinishing()) {
            ((Activity)ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doShow();
                }
            });
        }
    }

    private void doClick(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    uri);
            // startActivity throws if no app can handle the URI, and the catch then skips
            // notifyClickAd and click tracking.
            if (null != ctx) {
                ctx.startActivity(intent);
                notifyClickAd();
                trackClick();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void doShow() {
        if (rootView != null) {
            // Clearing rootView first drops any earlier banner. The layout is then centered at 50
            // dp high, with its width wrapping the 320 dp child.
            rootView.removeAllViews();
            //设置imp区域大小
            RelativeLayout.LayoutParams bannerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(UserApp.curApp(), 50));
            bannerParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            if (bannerLayout != null){
                bannerLayout.setLayoutParams(bannerParam);
                rootView.addView(bannerLayout);
            }

        }

        notifyShowAd();
        // Click tracking is armed only here, so taps before the banner is shown send no click
        // trackers.
        canTrackClick = true;
        trackShow();
    }

    /**
     * Sends a one-off GET to a tracker URL; the response is only logged and nothing is retried.
     */
    private void doTrack(String url) {

        //创建一个请求HttpRequest。采用String参数的构造方法
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String data) {
                log( " onResponse ");
                //请求成功后回调到这里
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //请求失败回调到这里
                log( " onErrorResponse " + error);
            }
        });
        if (null != singleton) {
            singleton.addToRequestQueue(request);
        }

    }

    private void trackShow() {
        if (canTrackShow) {
            canTrackShow = false;
            // The trackers come from the bid's media bean, and each URL gets one request.
            List<String> imps = bidMediaBean.getImpressiontrackers();
            for (String url : imps) {
                doTrack(url);
            }
        }
    }

    private void trackClick() {
        if (canTrackClick) {
            canTrackClick = false;
            // The list is read from the same media bean kept since onBidResult, one request per
            // URL.
            List<String> clicks = bidMediaBean.getClicktrackers();
            for (String url : clicks) {
                doTrack(url);
            }
        }
    }


    private void log(String msg) {
        LogUtil.LogDByDebug(adPlatConfig.platId + "------Smaato S2S banner " + msg);
    }


}
