/*
 * Gson target for an answer with a msg string and a list of NewsItem under "news"; each field is
 * filled from the JSON key in its SerializedName, and a missing key leaves it null.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NewsResponse {

    @SerializedName("msg")
    private String msg;
    @SerializedName("news")
    private List<NewsItem> news;

    public String getMsg() {
        return msg;
    }

    public List<NewsItem> getNews() {
        return news;
    }

    @Override
    public String toString() {
        return "NewsResponse{" +
                "msg='" + msg + '\'' +
                ", news=" + news +
                '}';
    }
}
