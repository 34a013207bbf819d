/*
 * Wraps a learn reply: a msg plus a list of LearnItem entries, each with its own sub items.
 * toString nests their output.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LearnResponse {

    @SerializedName("msg")
    private String msg;
    @SerializedName("learn")
    private List<LearnItem> learn;

    public String getMsg() {
        return msg;
    }

    public List<LearnItem> getLearn() {
        return learn;
    }

    @Override
    public String toString() {
        return "LearnResponse{" +
                "msg='" + msg + '\'' +
                ", learn=" + learn +
                '}';
    }
}
