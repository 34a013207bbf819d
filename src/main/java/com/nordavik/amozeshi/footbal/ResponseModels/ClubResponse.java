/*
 * Gson fills msg and the clubs list from a reply, and either one stays null when its key is
 * missing. toString nests each ClubsItem's own toString.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClubResponse {

    @SerializedName("msg")
    private String msg;
    @SerializedName("clubs")
    private List<ClubsItem> clubs;

    public String getMsg() {
        return msg;
    }

    public List<ClubsItem> getClubs() {
        return clubs;
    }

    @Override
    public String toString() {
        return "ClubResponse{" +
                "msg='" + msg + '\'' +
                ", clubs=" + clubs +
                '}';
    }
}
