/*
 * Pairs a key1 string with a numberkey string, both set once by the constructor.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class JavazRequest {
    String key1,numberkey;

    public JavazRequest(String key1, String numberkey) {
        this.key1 = key1;
        this.numberkey = numberkey;
    }
}
