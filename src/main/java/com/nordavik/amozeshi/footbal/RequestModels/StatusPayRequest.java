/*
 * Pairs the noe and status strings, both set once in the constructor.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class StatusPayRequest {
    String noe,status;

    public StatusPayRequest(String noe, String status) {
        this.noe = noe;
        this.status = status;
    }
}
