package callback;

import com.jh.adapters.AbstractBannerAdapter;

/**
 * What an ad adapter reports to the one that runs it.
 */
public interface AdRequestCallback {
    void onBidPrice(AbstractBannerAdapter adapter, double price);

    void onRequestAdSuccess(AbstractBannerAdapter adapter);

    void onRequestAdFail(AbstractBannerAdapter adapter, String msg);

    void onShowAd(AbstractBannerAdapter adapter);

    void onShowAdError(AbstractBannerAdapter adapter, int code, String msg);

    void onClickAd(AbstractBannerAdapter adapter);
}
