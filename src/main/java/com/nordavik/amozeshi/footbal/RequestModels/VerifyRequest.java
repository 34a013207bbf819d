/*
 * Holds the key2, numberkey and code strings, all set once in the constructor.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class VerifyRequest {
    String key2,numberkey,code;

    public VerifyRequest(String key2, String numberkey, String code) {
        this.key2 = key2;
        this.numberkey = numberkey;
        this.code = code;
    }
}
