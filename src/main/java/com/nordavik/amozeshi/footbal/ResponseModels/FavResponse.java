/*
 * Gson target for a favourite reply that has just a msg string, which is null when the key is
 * absent.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

public class FavResponse {

    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "FavResponse{" +
                "msg='" + msg + '\'' +
                '}';
    }
}
