/*
 * Wraps a single version string, set once in the constructor.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class CheckAppRequest {
    String version;

    public CheckAppRequest(String version) {
        this.version = version;
    }
}
