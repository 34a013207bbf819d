// Stand-in for the Cafe Bazaar in-app billing helper (util.Inventory of the Bazaar IAB v3 sample),
// which no public registry serves: the purchases the user owns, by SKU.
package com.nordavik.amozeshi.footbal.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> mPurchaseMap;

    Inventory(Map<String, Purchase> owned) {
        mPurchaseMap = new HashMap<>(owned);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
