/*
 * Reply to the token request. PayActivity logs the user out on a logout msg and otherwise stores
 * getJavaz under the javaz preference.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

public class JavazResponse {

    @SerializedName("msg")
    private String msg;
    @SerializedName("javaz")
    private String javaz;

    public String getMsg() {
        return msg;
    }

    public String getJavaz() {
        return javaz;
    }

    @Override
    public String toString() {
        return "JavazResponse{" +
                "msg='" + msg + '\'' +
                ", javaz='" + javaz + '\'' +
                '}';
    }
}
