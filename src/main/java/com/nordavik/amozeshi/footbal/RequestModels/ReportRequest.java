/*
 * Holds a noe string, an int idrow and a comment string, all set once.
 */
package com.nordavik.amozeshi.footbal.RequestModels;

public class ReportRequest {
    String noe;
    int idrow;
    String comment;

    public ReportRequest(String noe, int idrow, String comment) {
        this.noe = noe;
        this.idrow = idrow;
        this.comment = comment;
    }
}
