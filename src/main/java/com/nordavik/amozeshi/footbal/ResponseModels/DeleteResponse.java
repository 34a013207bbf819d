/*
 * Holds only the msg string of a delete reply as Gson reads it; toString prints that string for
 * logging.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

public class DeleteResponse {

    @SerializedName("msg")
    private String msg;

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "DeleteResponse{" +
                "msg='" + msg + '\'' +
                '}';
    }
}
