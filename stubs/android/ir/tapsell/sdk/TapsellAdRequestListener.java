// Stand-in for the Tapsell ads SDK (ir.tapsell.sdk): the ad request callback.
package ir.tapsell.sdk;

public interface TapsellAdRequestListener {
    void onAdAvailable(String adId);

    void onError(String message);
}
