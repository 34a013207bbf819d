/*
 * Gson target holding msg and number, both read as strings from the JSON keys in their
 * SerializedName; toString prints both quoted, which keeps empty and null values apart in logs.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

public class NumResponse {

    @SerializedName("msg")
    private String msg;
    @SerializedName("number")
    private String number;

    public String getMsg() {
        return msg;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public String toString() {
        return "NumResponse{" +
                "msg='" + msg + '\'' +
                ", number='" + number + '\'' +
                '}';
    }
}
