/*
 * Wraps a single views string, set once in the constructor.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class PostAnalizRequest {
    String views;

    public PostAnalizRequest(String views) {
        this.views = views;
    }
}
