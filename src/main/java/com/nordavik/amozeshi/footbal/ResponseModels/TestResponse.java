/*
 * Holds the same twelve JSON keys with the same types as PostItem, filled by Gson through
 * @SerializedName annotations. Accessors only store and return values. toString uses the same
 * quoted key = 'value' layout as PostItem under the TestResponse label.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

public class TestResponse {
    /**
     * The key mapping duplicates PostItem's rather than sharing it, so a key change made there is
     * not picked up here; each class needs its own edit.
     */
    @SerializedName("date")
    private String date;
    /**
     * view and id are ints that default to 0 when their keys are absent.
     */
    @SerializedName("view")
    private int view;
    @SerializedName("creator")
    private String creator;
    @SerializedName("sizev")
    private String sizev;
    @SerializedName("file")
    private String file;
    @SerializedName("text")
    private String text;
    @SerializedName("time")
    private String time;
    @SerializedName("id")
    private int id;
    @SerializedName("filen")
    private String filen;
    @SerializedName("timev")
    private String timev;
    @SerializedName("diffdate")
    private String diffdate;
    /**
     * url is stored as given, with no check that it is well-formed.
     */
    @SerializedName("url")
    private String url;

    /**
     * As in PostItem, setters accept any value, including null, without checks.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setView(int view) {
        this.view = view;
    }

    public int getView() {
        return view;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getCreator() {
        return creator;
    }

    public void setSizev(String sizev) {
        this.sizev = sizev;
    }

    public String getSizev() {
        return sizev;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setFilen(String filen) {
        this.filen = filen;
    }

    public String getFilen() {
        return filen;
    }

    public void setTimev(String timev) {
        this.timev = timev;
    }

    public String getTimev() {
        return timev;
    }

    public void setDiffdate(String diffdate) {
        this.diffdate = diffdate;
    }

    public String getDiffdate() {
        return diffdate;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // For example, {"id":4,"text":"hi"} prints ",text = 'hi'" and ",id = '4'", with every
        // other string shown as 'null' and view as '0'.
        return
                "TestResponse{" +
                        "date = '" + date + '\'' +
                        ",view = '" + view + '\'' +
                        ",creator = '" + creator + '\'' +
                        ",sizev = '" + sizev + '\'' +
                        ",file = '" + file + '\'' +
                        ",text = '" + text + '\'' +
                        ",time = '" + time + '\'' +
                        ",id = '" + id + '\'' +
                        ",filen = '" + filen + '\'' +
                        ",timev = '" + timev + '\'' +
                        ",diffdate = '" + diffdate + '\'' +
                        ",url = '" + url + '\'' +
                        "}";
    }
}
