/*
 * Holds one news entry that Gson builds from a JSON object. Each annotated field takes the value
 * of the key named in its @SerializedName. More has no annotation and starts false, so callers can
 * flag an item locally. Getters and setters pass values straight through with no checks, and
 * toString lists every field for logging.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

public class NewsItem {

    /**
     * The annotation string is the JSON key Gson reads. Renaming the Java field is harmless while
     * the string stays the same, but editing the string breaks the mapping for that key.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("video")
    private String video;
    @SerializedName("title")
    private String title;
    @SerializedName("url")
    private String url;
    /**
     * Declared int, so a missing "view" key leaves 0, and a value Gson cannot read as an int makes
     * the whole parse fail.
     */
    @SerializedName("view")
    private int view;
    @SerializedName("sizev")
    private String sizev;
    @SerializedName("file")
    private String file;
    @SerializedName("text")
    private String text;
    @SerializedName("time")
    private String time;
    /**
     * Handled like view: an absent key yields 0, which callers cannot tell apart from a real id of
     * 0.
     */
    @SerializedName("id")
    private int id;
    @SerializedName("filen")
    private String filen;
    @SerializedName("timev")
    private String timev;
    @SerializedName("rndimg")
    private String rndimg;
    @SerializedName("creator")
    private String creator;
    private boolean More = false;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getView() {
        return view;
    }

    public void setView(int view) {
        this.view = view;
    }

    public String getSizev() {
        return sizev;
    }

    public void setSizev(String sizev) {
        this.sizev = sizev;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilen() {
        return filen;
    }

    public void setFilen(String filen) {
        this.filen = filen;
    }

    public String getTimev() {
        return timev;
    }

    public void setTimev(String timev) {
        this.timev = timev;
    }

    public String getRndimg() {
        return rndimg;
    }

    public void setRndimg(String rndimg) {
        this.rndimg = rndimg;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public boolean isMore() {
        return More;
    }

    /**
     * Stores the flag with no side effects; within this class only isMore and toString read it.
     */
    public void setMore(boolean more) {
        this.More = more;
    }

    @Override
    public String toString() {
        // String concatenation prints null fields as the text null. For example, an item parsed
        // from {"id":5} shows title='null', view=0 and More=false.
        return "NewsItem{" +
                "date='" + date + '\'' +
                ", video='" + video + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", view=" + view +
                ", sizev='" + sizev + '\'' +
                ", file='" + file + '\'' +
                ", text='" + text + '\'' +
                ", time='" + time + '\'' +
                ", id=" + id +
                ", filen='" + filen + '\'' +
                ", timev='" + timev + '\'' +
                ", rndimg='" + rndimg + '\'' +
                ", creator='" + creator + '\'' +
                ", More=" + More +
                '}';
    }

}
