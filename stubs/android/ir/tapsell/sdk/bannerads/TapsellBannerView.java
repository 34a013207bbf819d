// Stand-in for the Tapsell ads SDK (ir.tapsell.sdk.bannerads.TapsellBannerView), which no public registry
// serves. An empty view usable in layouts; loadAd serves no ad and answers "no ad available" on the main looper
// (posted, so a listener set right after loadAd gets it).
package ir.tapsell.sdk.bannerads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TapsellBannerView extends FrameLayout {

    private TapsellBannerViewEventListener listener;

    public TapsellBannerView(Context context) {
        super(context);
    }

    public TapsellBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(Context context, String zoneId, TapsellBannerType type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onNoAdAvailable();
            }
        });
    }

    public void setEventListener(TapsellBannerViewEventListener listener) {
        this.listener = listener;
    }
}
