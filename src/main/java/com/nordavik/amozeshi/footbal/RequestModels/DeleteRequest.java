/*
 * Pairs a key1 string with a noe string, both set once.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class DeleteRequest {
    String key1,noe;

    public DeleteRequest(String key1, String noe) {
        this.key1 = key1;
        this.noe = noe;
    }
}
