/*
 * Gson target for an answer with a msg and a list of PostItem under the JSON key "post"; getPost
 * returns the parsed list as is, or null when the key is absent.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PostChanelResponse {

    @SerializedName("msg")
    private String msg;
    @SerializedName("post")
    private List<PostItem> post;

    public String getMsg() {
        return msg;
    }

    public List<PostItem> getPost() {
        return post;
    }

    @Override
    public String toString() {
        return "PostChanelResponse{" +
                "msg='" + msg + '\'' +
                ", post=" + post +
                '}';
    }
}
