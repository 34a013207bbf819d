/*
 * Wraps one int id, which as a primitive can never be null.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class LearnIdRequest {
    int id;

    public LearnIdRequest(int id) {
        this.id = id;
    }
}
