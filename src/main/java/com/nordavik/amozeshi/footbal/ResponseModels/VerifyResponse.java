/*
 * Gson target for a verify answer with four string fields, status, msg, key1 and javaz, each read
 * from the JSON key of the same name. There are no setters and no constructor taking values, so
 * the fields are set only when Gson parses an answer; an absent key leaves its field null.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

public class VerifyResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("key1")
    private String key1;
    @SerializedName("javaz")
    private String javaz;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getKey1() {
        return key1;
    }

    public String getJavaz() {
        return javaz;
    }

    @Override
    public String toString() {
        return "VerifyResponse{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", key1='" + key1 + '\'' +
                ", javaz='" + javaz + '\'' +
                '}';
    }
}
