/*
 * Holds a Gson-decoded reply with three string keys, msg, status and textlearn, each null when its
 * key is absent. The accessors only read and write them, and toString joins all three in quotes.
 */
package com.nordavik.amozeshi.footbal.ResponseModels;

import com.google.gson.annotations.SerializedName;

public class LearnTextResponse{

	@SerializedName("msg")
	private String msg;

	@SerializedName("status")
	private String status;

	@SerializedName("textlearn")
	private String textlearn;

	public void setMsg(String msg){
		this.msg = msg;
	}

	public String getMsg(){
		return msg;
	}

	public void setStatus(String status){
		this.status = status;
	}

	public String getStatus(){
		return status;
	}

	public void setTextlearn(String textlearn){
		this.textlearn = textlearn;
	}

	public String getTextlearn(){
		return textlearn;
	}

	@Override
 	public String toString(){
		return 
			"LearnTextResponse{" + 
			"msg = '" + msg + '\'' + 
			",status = '" + status + '\'' + 
			",textlearn = '" + textlearn + '\'' + 
			"}";
		}
}
