// Stand-in for the Tapsell ads SDK (ir.tapsell.sdk): the ad show callback.
package ir.tapsell.sdk;

public interface TapsellAdShowListener {
    void onOpened();

    void onClosed();

    void onRewarded(boolean completed);

    void onError(String message);
}
