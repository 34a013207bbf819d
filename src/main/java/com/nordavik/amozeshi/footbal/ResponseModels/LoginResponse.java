/*
 * Gson target for a login reply with status, msg, key2 and a time number; all four have getters,
 * and toString prints them together.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("key2")
    private String key2;
    /**
     * time is an int, so a missing key gives 0 rather than null.
     */
    @SerializedName("time")
    private int time;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getKey2() {
        return key2;
    }

    public int getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", key2='" + key2 + '\'' +
                ", time=" + time +
                '}';
    }
}
