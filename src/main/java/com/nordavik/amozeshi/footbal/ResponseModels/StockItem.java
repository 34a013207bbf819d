/*
 * Mirrors one stock JSON object field for field through Gson: forty annotated fields, all strings
 * except the int id and the boolean fovstock. Gson fills them by key name from the @SerializedName
 * annotations, so the order of declarations has no effect on parsing. The class holds no logic
 * beyond plain accessors and a toString that prints every field. Any conversion of price, view,
 * lat or lon to numbers therefore happens in the code that uses it.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

public class StockItem {

    /**
     * Each annotation string must match the server's key exactly, including case. A key the JSON
     * lacks leaves its String field null.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("key1")
    private String key1;
    @SerializedName("mahale")
    private String mahale;
    @SerializedName("city")
    private String city;
    @SerializedName("noe")
    private String noe;
    @SerializedName("filen2")
    private String filen2;
    @SerializedName("filen3")
    private String filen3;
    /**
     * lon is a String, so parsing performs no numeric range or format check; whatever text arrives
     * is kept.
     */
    @SerializedName("lon")
    private String lon;
    @SerializedName("filen4")
    private String filen4;
    @SerializedName("filen5")
    private String filen5;
    @SerializedName("filen6")
    private String filen6;
    @SerializedName("filen7")
    private String filen7;
    @SerializedName("diffdate")
    private String diffdate;
    @SerializedName("filen8")
    private String filen8;
    @SerializedName("filen9")
    private String filen9;
    /**
     * view is a String here, while NewsItem, PostItem and TestResponse declare it int. Code that
     * handles these models together must convert it before comparing or summing.
     */
    @SerializedName("view")
    private String view;
    /**
     * file10 and filen10 are separate keys. Both numbered sets, file1 to file10 and filen1 to
     * filen10, are declared out of numeric order, which does not affect Gson.
     */
    @SerializedName("file10")
    private String file10;
    /**
     * price stays text, so sorting or totals need a parse in the caller. A non-numeric value only
     * fails there, not during deserialization.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("filen10")
    private String filen10;
    @SerializedName("text")
    private String text;
    /**
     * id is an int: an absent key gives 0, and a value Gson cannot read as an int fails the whole
     * parse.
     */
    @SerializedName("id")
    private int id;
    /**
     * fovstock is the only boolean. An absent key leaves false, which looks the same as an
     * explicit false from the server.
     */
    @SerializedName("fovstock")
    private boolean fovstock;
    /**
     * lat, like lon, is kept as a String, with no check that the two are both present.
     */
    @SerializedName("lat")
    private String lat;
    @SerializedName("moaveze")
    private String moaveze;
    @SerializedName("ostan")
    private String ostan;
    @SerializedName("file8")
    private String file8;
    @SerializedName("file9")
    private String file9;
    @SerializedName("file6")
    private String file6;
    @SerializedName("file7")
    private String file7;
    @SerializedName("file4")
    private String file4;
    @SerializedName("file5")
    private String file5;
    @SerializedName("filen1")
    private String filen1;
    @SerializedName("name")
    private String name;
    @SerializedName("file2")
    private String file2;
    /**
     * Its accessors are getGetnum and setGetnum, formed by adding the usual prefix to the field
     * name as it stands.
     */
    @SerializedName("getnum")
    private String getnum;
    @SerializedName("file3")
    private String file3;
    @SerializedName("time")
    private String time;
    @SerializedName("file1")
    private String file1;
    @SerializedName("status")
    private String status;
    /**
     * numberphone is text, so leading zeros and symbols survive exactly as sent.
     */
    @SerializedName("numberphone")
    private String numberphone;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public String getMahale() {
        return mahale;
    }

    public void setMahale(String mahale) {
        this.mahale = mahale;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getNoe() {
        return noe;
    }

    public void setNoe(String noe) {
        this.noe = noe;
    }

    public String getFilen2() {
        return filen2;
    }

    public void setFilen2(String filen2) {
        this.filen2 = filen2;
    }

    public String getFilen3() {
        return filen3;
    }

    public void setFilen3(String filen3) {
        this.filen3 = filen3;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getFilen4() {
        return filen4;
    }

    public void setFilen4(String filen4) {
        this.filen4 = filen4;
    }

    public String getFilen5() {
        return filen5;
    }

    public void setFilen5(String filen5) {
        this.filen5 = filen5;
    }

    public String getFilen6() {
        return filen6;
    }

    public void setFilen6(String filen6) {
        this.filen6 = filen6;
    }

    public String getFilen7() {
        return filen7;
    }

    public void setFilen7(String filen7) {
        this.filen7 = filen7;
    }

    public String getDiffdate() {
        return diffdate;
    }

    public void setDiffdate(String diffdate) {
        this.diffdate = diffdate;
    }

    public String getFilen8() {
        return filen8;
    }

    public void setFilen8(String filen8) {
        this.filen8 = filen8;
    }

    public String getFilen9() {
        return filen9;
    }

    public void setFilen9(String filen9) {
        this.filen9 = filen9;
    }

    public String getView() {
        return view;
    }

    /**
     * Stores the given text with no numeric check; a later getView returns it unchanged.
     */
    public void setView(String view) {
        this.view = view;
    }

    public String getFile10() {
        return file10;
    }

    public void setFile10(String file10) {
        this.file10 = file10;
    }

    /**
     * Returns the raw price text, null when the key was absent.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFilen10() {
        return filen10;
    }

    public void setFilen10(String filen10) {
        this.filen10 = filen10;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The boolean accessor uses the is prefix, as isMore does in NewsItem.
     */
    public boolean isFovstock() {
        return fovstock;
    }

    /**
     * Changes only this object in memory; nothing in this class sends the new value anywhere.
     */
    public void setFovstock(boolean fovstock) {
        this.fovstock = fovstock;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getMoaveze() {
        return moaveze;
    }

    public void setMoaveze(String moaveze) {
        this.moaveze = moaveze;
    }

    public String getOstan() {
        return ostan;
    }

    public void setOstan(String ostan) {
        this.ostan = ostan;
    }

    public String getFile8() {
        return file8;
    }

    public void setFile8(String file8) {
        this.file8 = file8;
    }

    public String getFile9() {
        return file9;
    }

    public void setFile9(String file9) {
        this.file9 = file9;
    }

    public String getFile6() {
        return file6;
    }

    public void setFile6(String file6) {
        this.file6 = file6;
    }

    public String getFile7() {
        return file7;
    }

    public void setFile7(String file7) {
        this.file7 = file7;
    }

    public String getFile4() {
        return file4;
    }

    public void setFile4(String file4) {
        this.file4 = file4;
    }

    public String getFile5() {
        return file5;
    }

    public void setFile5(String file5) {
        this.file5 = file5;
    }

    public String getFilen1() {
        return filen1;
    }

    public void setFilen1(String filen1) {
        this.filen1 = filen1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile2() {
        return file2;
    }

    public void setFile2(String file2) {
        this.file2 = file2;
    }

    /**
     * Returns the raw "getnum" value, null when the key was absent.
     */
    public String getGetnum() {
        return getnum;
    }

    public void setGetnum(String getnum) {
        this.getnum = getnum;
    }

    public String getFile3() {
        return file3;
    }

    public void setFile3(String file3) {
        this.file3 = file3;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFile1() {
        return file1;
    }

    public void setFile1(String file1) {
        this.file1 = file1;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored text untouched, so callers see exactly what the JSON held.
     */
    public String getNumberphone() {
        return numberphone;
    }

    public void setNumberphone(String numberphone) {
        this.numberphone = numberphone;
    }

    @Override
    public String toString() {
        // Fields print in declaration order, not numeric order, so file10 appears before file8.
        // For example, an object from {"id":9,"fovstock":true} prints id=9 and fovstock=true
        // unquoted, while every string field, null ones included, appears quoted as 'null'.
        return "StockItem{" +
                "date='" + date + '\'' +
                ", key1='" + key1 + '\'' +
                ", mahale='" + mahale + '\'' +
                ", city='" + city + '\'' +
                ", noe='" + noe + '\'' +
                ", filen2='" + filen2 + '\'' +
                ", filen3='" + filen3 + '\'' +
                ", lon='" + lon + '\'' +
                ", filen4='" + filen4 + '\'' +
                ", filen5='" + filen5 + '\'' +
                ", filen6='" + filen6 + '\'' +
                ", filen7='" + filen7 + '\'' +
                ", diffdate='" + diffdate + '\'' +
                ", filen8='" + filen8 + '\'' +
                ", filen9='" + filen9 + '\'' +
                ", view='" + view + '\'' +
                ", file10='" + file10 + '\'' +
                ", price='" + price + '\'' +
                ", filen10='" + filen10 + '\'' +
                ", text='" + text + '\'' +
                ", id=" + id +
                ", fovstock=" + fovstock +
                ", lat='" + lat + '\'' +
                ", moaveze='" + moaveze + '\'' +
                ", ostan='" + ostan + '\'' +
                ", file8='" + file8 + '\'' +
                ", file9='" + file9 + '\'' +
                ", file6='" + file6 + '\'' +
                ", file7='" + file7 + '\'' +
                ", file4='" + file4 + '\'' +
                ", file5='" + file5 + '\'' +
                ", filen1='" + filen1 + '\'' +
                ", name='" + name + '\'' +
                ", file2='" + file2 + '\'' +
                ", getnum='" + getnum + '\'' +
                ", file3='" + file3 + '\'' +
                ", time='" + time + '\'' +
                ", file1='" + file1 + '\'' +
                ", status='" + status + '\'' +
                ", numberphone='" + numberphone + '\'' +
                '}';
    }

}
