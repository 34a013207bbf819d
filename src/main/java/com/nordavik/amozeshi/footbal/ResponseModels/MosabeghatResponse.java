/*
 * Holds a competitions reply: msg and the mosabeghat list of MosabeghatItem entries as Gson reads
 * them, with toString nesting each item's output.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MosabeghatResponse {

    @SerializedName("msg")
    private String msg;
    @SerializedName("mosabeghat")
    private List<MosabeghatItem> mosabeghat;

    public String getMsg() {
        return msg;
    }

    public List<MosabeghatItem> getMosabeghat() {
        return mosabeghat;
    }

    @Override
    public String toString() {
        return "MosabeghatResponse{" +
                "msg='" + msg + '\'' +
                ", mosabeghat=" + mosabeghat +
                '}';
    }
}
