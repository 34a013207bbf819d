/*
 * Wraps a single noe string, set once in the constructor.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class CheckPayRequest {
    String noe;

    public CheckPayRequest(String noe) {
        this.noe = noe;
    }
}
