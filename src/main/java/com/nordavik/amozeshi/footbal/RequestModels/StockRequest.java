/*
 * Holds the views, city and ostan strings plus two flags, listreguser and stockfov, all set once.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class StockRequest {
    String views;
    boolean listreguser;
    String city,ostan;
    boolean stockfov;

    /**
     * The arguments mix Strings and booleans, so the compiler still accepts a call that swaps city
     * and ostan.
     */
    public StockRequest(String views, boolean listreguser, String city, String ostan, boolean stockfov) {
        this.views = views;
        this.listreguser = listreguser;
        this.city = city;
        this.ostan = ostan;
        this.stockfov = stockfov;
    }
}
