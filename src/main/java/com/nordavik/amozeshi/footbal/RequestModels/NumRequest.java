/*
 * Wraps one int id, a primitive that cannot be null.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class NumRequest {
    int id;

    public NumRequest(int id) {
        this.id = id;
    }
}
