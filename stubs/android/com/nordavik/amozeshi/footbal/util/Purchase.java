// Stand-in for the Cafe Bazaar in-app billing helper (util.Purchase of the Bazaar IAB v3 sample),
// which no public registry serves: one purchase, read from Bazaar's INAPP_PURCHASE_DATA JSON.
package com.nordavik.amozeshi.footbal.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {

    private final String mSku;
    private final String mToken;
    private final String mOriginalJson;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // A missing key throws here; the sample's optString reads it as empty.
        mSku = o.getString("productId");
        mToken = o.getString("purchaseToken");
        mOriginalJson = jsonPurchaseInfo;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }
}
