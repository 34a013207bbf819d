/*
 * Pairs the regkeydevice and numberkey strings, both set once; the constructor only copies them.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class LoginRequest {
    String regkeydevice,numberkey;


    public LoginRequest(String regkeydevice, String numberkey) {
        this.regkeydevice = regkeydevice;
        this.numberkey = numberkey;

    }
}
