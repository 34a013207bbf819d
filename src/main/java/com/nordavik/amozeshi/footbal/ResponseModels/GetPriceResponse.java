/*
 * Holds one reply that Gson decodes by key name through @SerializedName. It has four int prices,
 * status and msg strings, an id, subject, icon and text strings, and a learn list that Gson fills
 * with LearnItem objects from a JSON array. The getters and setters only read and write these
 * fields.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetPriceResponse {

    /**
     * The four prices are ints. A key left out of the JSON reads as 0, and a value Gson cannot
     * read as an int makes the whole parse fail.
     */
    @SerializedName("pricebashgah")
    private int pricebashgah;
    @SerializedName("pricemosabeghat")
    private int pricemosabeghat;
    @SerializedName("priceads")
    private int priceads;
    @SerializedName("pricemorabi")
    private int pricemorabi;
    /**
     * status and msg are stored as sent. Nothing here checks them, so callers decide what each
     * status value means.
     */
    @SerializedName("status")
    private String status;
    @SerializedName("msg")
    private String msg;
    @SerializedName("id")
    private int id;
    @SerializedName("subject")
    private String subject;
    @SerializedName("icon")
    private String icon;
    @SerializedName("text")
    private String text;
    /**
     * learn is null, not an empty list, when the JSON has no learn key or sets it to null, so
     * callers need a null check before iterating.
     */
    @SerializedName("learn")
    private List<LearnItem> learn;

    public int getPricebashgah() {
        return pricebashgah;
    }

    public void setPricebashgah(int pricebashgah) {
        this.pricebashgah = pricebashgah;
    }

    public int getPricemosabeghat() {
        return pricemosabeghat;
    }

    public void setPricemosabeghat(int pricemosabeghat) {
        this.pricemosabeghat = pricemosabeghat;
    }

    public int getPriceads() {
        return priceads;
    }

    public void setPriceads(int priceads) {
        this.priceads = priceads;
    }

    public int getPricemorabi() {
        return pricemorabi;
    }

    public void setPricemorabi(int pricemorabi) {
        this.pricemorabi = pricemorabi;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<LearnItem> getLearn() {
        return learn;
    }

    /**
     * Stores the caller's list reference, so later changes to that list also show through
     * getLearn.
     */
    public void setLearn(List<LearnItem> learn) {
        this.learn = learn;
    }

    /**
     * Numbers print bare and strings print in single quotes. learn is appended through its own
     * toString, so its text depends on the list and on LearnItem.
     */
    @Override
    public String toString() {
        return "GetPriceResponse{" +
                "pricebashgah=" + pricebashgah +
                ", pricemosabeghat=" + pricemosabeghat +
                ", priceads=" + priceads +
                ", pricemorabi=" + pricemorabi +
                ", status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", id=" + id +
                ", subject='" + subject + '\'' +
                ", icon='" + icon + '\'' +
                ", text='" + text + '\'' +
                ", learn=" + learn +
                '}';
    }
}
