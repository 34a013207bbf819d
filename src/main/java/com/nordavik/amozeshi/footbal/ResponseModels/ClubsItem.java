/*
 * Holds one club record that Gson builds from a JSON object. Each field takes the value of the
 * JSON key named in its @SerializedName, so renaming a Java field does not change which key fills
 * it. A key missing from the JSON leaves its field at the Java default: null for the String
 * fields, and 0 for the int fields id, view, rowmorabi and rowshagerd. The getters and setters
 * only read and write these fields, with no checks or conversion, and toString puts every field on
 * one line for logging.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

public class ClubsItem{

	/**
	 * date, time and timev come in as raw strings and are never parsed here, so whatever format
	 * the server sends reaches callers unchanged.
	 */
	@SerializedName("date")
	private String date;

	@SerializedName("key1")
	private String key1;

	/**
	 * rowmorabi and rowshagerd are ints. Gson accepts a JSON number or a numeric string for them,
	 * and the whole parse fails on text it cannot read as an int. A missing key gives 0, which
	 * looks the same as a real 0.
	 */
	@SerializedName("rowmorabi")
	private int rowmorabi;

	@SerializedName("city")
	private String city;

	/**
	 * filen1 to filen5 and file1 to file5 are ten separate String slots, not arrays. A caller that
	 * wants all of them must call each getter, and any slot the JSON leaves out stays null.
	 */
	@SerializedName("filen2")
	private String filen2;

	@SerializedName("filen3")
	private String filen3;

	@SerializedName("filen4")
	private String filen4;

	@SerializedName("filen5")
	private String filen5;

	/**
	 * The JSON key is lon, but the field and its accessors are named jsonMemberLong, and toString
	 * labels it long. This annotation is therefore the only place that ties the value to lon.
	 */
	@SerializedName("lon")
	private String jsonMemberLong;

	@SerializedName("view")
	private int view;

	@SerializedName("sizev")
	private String sizev;

	@SerializedName("rowshagerd")
	private int rowshagerd;

	@SerializedName("text")
	private String text;

	/**
	 * id is filled from the id key. A record without that key gets id 0, so 0 cannot tell a
	 * missing id from a real one.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("timev")
	private String timev;

	/**
	 * lat is kept as a String, like jsonMemberLong. A caller that needs a coordinate must parse it
	 * and handle null or text that is not a number.
	 */
	@SerializedName("lat")
	private String lat;

	@SerializedName("numberphone")
	private String numberphone;

	@SerializedName("address")
	private String address;

	@SerializedName("ostan")
	private String ostan;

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

	@SerializedName("file3")
	private String file3;

	@SerializedName("time")
	private String time;

	@SerializedName("file1")
	private String file1;

	public void setDate(String date){
		this.date = date;
	}

	public String getDate(){
		return date;
	}

	public void setKey1(String key1){
		this.key1 = key1;
	}

	public String getKey1(){
		return key1;
	}

	public void setRowmorabi(int rowmorabi){
		this.rowmorabi = rowmorabi;
	}

	public int getRowmorabi(){
		return rowmorabi;
	}

	public void setCity(String city){
		this.city = city;
	}

	public String getCity(){
		return city;
	}

	public void setFilen2(String filen2){
		this.filen2 = filen2;
	}

	public String getFilen2(){
		return filen2;
	}

	public void setFilen3(String filen3){
		this.filen3 = filen3;
	}

	public String getFilen3(){
		return filen3;
	}

	public void setFilen4(String filen4){
		this.filen4 = filen4;
	}

	public String getFilen4(){
		return filen4;
	}

	public void setFilen5(String filen5){
		this.filen5 = filen5;
	}

	public String getFilen5(){
		return filen5;
	}

	public void setJsonMemberLong(String jsonMemberLong){
		this.jsonMemberLong = jsonMemberLong;
	}

	public String getJsonMemberLong(){
		return jsonMemberLong;
	}

	public void setView(int view){
		this.view = view;
	}

	public int getView(){
		return view;
	}

	public void setSizev(String sizev){
		this.sizev = sizev;
	}

	public String getSizev(){
		return sizev;
	}

	public void setRowshagerd(int rowshagerd){
		this.rowshagerd = rowshagerd;
	}

	public int getRowshagerd(){
		return rowshagerd;
	}

	public void setText(String text){
		this.text = text;
	}

	public String getText(){
		return text;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setTimev(String timev){
		this.timev = timev;
	}

	public String getTimev(){
		return timev;
	}

	public void setLat(String lat){
		this.lat = lat;
	}

	public String getLat(){
		return lat;
	}

	public void setNumberphone(String numberphone){
		this.numberphone = numberphone;
	}

	public String getNumberphone(){
		return numberphone;
	}

	public void setAddress(String address){
		this.address = address;
	}

	public String getAddress(){
		return address;
	}

	public void setOstan(String ostan){
		this.ostan = ostan;
	}

	public String getOstan(){
		return ostan;
	}

	public void setFile4(String file4){
		this.file4 = file4;
	}

	public String getFile4(){
		return file4;
	}

	public void setFile5(String file5){
		this.file5 = file5;
	}

	public String getFile5(){
		return file5;
	}

	public void setFilen1(String filen1){
		this.filen1 = filen1;
	}

	public String getFilen1(){
		return filen1;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setFile2(String file2){
		this.file2 = file2;
	}

	public String getFile2(){
		return file2;
	}

	public void setFile3(String file3){
		this.file3 = file3;
	}

	public String getFile3(){
		return file3;
	}

	public void setTime(String time){
		this.time = time;
	}

	public String getTime(){
		return time;
	}

	public void setFile1(String file1){
		this.file1 = file1;
	}

	public String getFile1(){
		return file1;
	}

	/**
	 * Concatenates every field in declaration order and puts each value in single quotes, ints
	 * included. For example, view 3 prints as view = '3', and a null String prints as 'null'.
	 */
	@Override
 	public String toString(){
		return 
			"ClubsItem{" + 
			"date = '" + date + '\'' + 
			",key1 = '" + key1 + '\'' + 
			",rowmorabi = '" + rowmorabi + '\'' + 
			",city = '" + city + '\'' + 
			",filen2 = '" + filen2 + '\'' + 
			",filen3 = '" + filen3 + '\'' + 
			",filen4 = '" + filen4 + '\'' + 
			",filen5 = '" + filen5 + '\'' + 
			",long = '" + jsonMemberLong + '\'' + 
			",view = '" + view + '\'' + 
			",sizev = '" + sizev + '\'' + 
			",rowshagerd = '" + rowshagerd + '\'' + 
			",text = '" + text + '\'' + 
			",id = '" + id + '\'' + 
			",timev = '" + timev + '\'' + 
			",lat = '" + lat + '\'' + 
			",numberphone = '" + numberphone + '\'' + 
			",address = '" + address + '\'' + 
			",ostan = '" + ostan + '\'' + 
			",file4 = '" + file4 + '\'' + 
			",file5 = '" + file5 + '\'' + 
			",filen1 = '" + filen1 + '\'' + 
			",name = '" + name + '\'' + 
			",file2 = '" + file2 + '\'' + 
			",file3 = '" + file3 + '\'' + 
			",time = '" + time + '\'' + 
			",file1 = '" + file1 + '\'' + 
			"}";
		}
}
