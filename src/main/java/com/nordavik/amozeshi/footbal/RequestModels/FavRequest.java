/*
 * Pairs an int id with a noe string, both set once.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class FavRequest {
    int id;
    String noe;

    public FavRequest(int id, String noe) {
        this.id = id;
        this.noe = noe;
    }
}
