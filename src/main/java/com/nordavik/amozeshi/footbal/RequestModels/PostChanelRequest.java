/*
 * Pairs a views string with a listreguser flag, both set once.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class PostChanelRequest {
    String views;
    boolean listreguser;

    public PostChanelRequest(String views, boolean listreguser) {
        this.views = views;
        this.listreguser = listreguser;
    }
}
