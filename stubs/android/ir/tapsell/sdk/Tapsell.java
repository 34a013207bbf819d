// Stand-in for the Tapsell ads SDK (ir.tapsell.sdk), which no public registry serves.
// It serves no ad and sends nothing: every request answers "no ad available".
package ir.tapsell.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Tapsell {

    public static void requestAd(Context context, String zoneId, TapsellAdRequestOptions options,
                                 final TapsellAdRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError("No ad available");
            }
        });
    }

    public static void showAd(Context context, String zoneId, String adId, TapsellShowOptions options,
                              final TapsellAdShowListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError("No ad with id " + adId);
            }
        });
    }
}
