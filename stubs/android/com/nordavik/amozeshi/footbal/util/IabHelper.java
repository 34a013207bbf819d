// Stand-in for the Cafe Bazaar in-app billing helper (util.IabHelper of the Bazaar IAB v3 sample), which no
// public registry serves. launchPurchaseFlow starts Bazaar's purchase screen for a result; the answer comes back
// through handleActivityResult, and only a RESULT_OK answer carrying RESPONSE_CODE 0 and INAPP_PURCHASE_DATA for
// the requested SKU counts as paid. The purchases owned (Bazaar's account) live in a static in-memory store until
// consumed. Without the Bazaar app nothing answers, so nothing is ever paid.
package com.nordavik.amozeshi.footbal.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_UNPAID = -1005;

    public static final String BAZAAR_PACKAGE = "com.farsitel.bazaar";
    public static final String ACTION_BUY = "com.farsitel.bazaar.BUY";
    // request extras
    public static final String ITEM_ID = "ITEM_ID";
    public static final String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
    // response extras: RESPONSE_CODE (int), INAPP_PURCHASE_DATA (JSON with productId and purchaseToken)
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    // Bazaar's account: purchases completed and not yet consumed, by SKU
    private static final Map<String, Purchase> sOwned = new HashMap<>();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    // The stand-in checks no signature, so the key is not kept.
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /**
     * Reports success on the main looper without binding to anything in this stub, unlike the real
     * helper, which binds to Bazaar's billing service and reports a failure when that service is
     * unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Ignores both arguments and answers from the static store, where the real helper queries
     * Bazaar's billing service off the main thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory(sOwned));
            }
        });
    }

    /**
     * Sends the buy intent directly, whereas the real helper gets one from Bazaar's billing
     * service and starts it through startIntentSenderForResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Intent buy = new Intent(ACTION_BUY);
        buy.setPackage(BAZAAR_PACKAGE);
        buy.putExtra(ITEM_ID, sku);
        buy.putExtra(DEVELOPER_PAYLOAD, extraData);
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchaseListener = listener;
        try {
            act.startActivityForResult(buy, requestCode);
        } catch (ActivityNotFoundException e) {
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNPAID, "unpaid: Bazaar is not installed"), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        Purchase purchase = null;
        if (resultCode == Activity.RESULT_OK && data != null
                && data.getIntExtra(RESPONSE_CODE, -1) == BILLING_RESPONSE_RESULT_OK
                && data.getStringExtra(INAPP_PURCHASE_DATA) != null) {
            try {
                purchase = new Purchase(data.getStringExtra(INAPP_PURCHASE_DATA));
            } catch (JSONException e) {
                purchase = null;
            }
        }
        if (purchase == null || !purchase.getSku().equals(mPurchasingSku)) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNPAID, "unpaid"), null);
            return true;
        }
        sOwned.put(purchase.getSku(), purchase);
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    /**
     * Only takes the purchase out of the static store; the real helper asks Bazaar's billing
     * service to consume it.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Purchase owned = sOwned.get(purchase.getSku());
                if (owned != null && owned.getToken().equals(purchase.getToken())) {
                    sOwned.remove(purchase.getSku());
                    listener.onConsumeFinished(purchase,
                            new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                } else {
                    listener.onConsumeFinished(purchase,
                            new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
                }
            }
        });
    }

    public void dispose() {
        mPurchaseListener = null;
    }
}
