/*
 * Gson fills msg and the morabi list of MorabiItem entries from a reply; each stays null when its
 * key is missing.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MorabiResponse {

    @SerializedName("msg")
    private String msg;
    @SerializedName("morabi")
    private List<MorabiItem> morabi;

    public String getMsg() {
        return msg;
    }

    public List<MorabiItem> getMorabi() {
        return morabi;
    }

    @Override
    public String toString() {
        return "MorabiResponse{" +
                "msg='" + msg + '\'' +
                ", morabi=" + morabi +
                '}';
    }
}
