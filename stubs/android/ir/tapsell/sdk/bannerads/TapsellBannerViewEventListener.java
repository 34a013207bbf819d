// Stand-in for the Tapsell ads SDK (ir.tapsell.sdk.bannerads): banner callbacks.
package ir.tapsell.sdk.bannerads;

public interface TapsellBannerViewEventListener {
    void onRequestFilled();

    void onHideBannerView();

    void onNoAdAvailable();

    void onNoNetwork();

    void onError(String message);
}
