/*
 * Holds one detail record mixing plain strings, two int type codes and raw org.json values (pass,
 * user_rely, feeds_image, tail) that are stored and returned by reference, so a caller editing a
 * returned JSONObject or JSONArray changes this entity's state too. Every field except id has a
 * getter and setter; userid is written through setUserId_user rather than a setUserid method.
 */
package com.obveren.bole.model.version4entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProblemDetailEntity {
	private int id;
	/**
	 * Timestamp kept as whatever text was set; nothing here parses or checks it.
	 */
	private String create_time;
	private String aid;
	private String token;
	private String body;
	private String imagePath;
	private String passid;
	private String avatar;
	private String name;
	private String feeds_id;
	private String userid_put;
	private String is_forward;
	private String cache_id;
	/**
	 * Both int codes default to 0 until their setters run; the class attaches no meaning to their
	 * values.
	 */
	private int dataType;
	private int sendType;
	/**
	 * Kept as live org.json objects rather than text, so two holders of the same object share
	 * every change.
	 */
	private JSONObject pass;
	private JSONObject user_rely;
	private JSONArray feeds_image;
	private JSONArray tail;
	private String userid;

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getAid() {
		return aid;
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getPassid() {
		return passid;
	}

	public void setPassid(String passid) {
		this.passid = passid;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFeeds_id() {
		return feeds_id;
	}

	public void setFeeds_id(String feeds_id) {
		this.feeds_id = feeds_id;
	}

	public String getUserid_put() {
		return userid_put;
	}

	public void setUserid_put(String userid_put) {
		this.userid_put = userid_put;
	}

	public String getIs_forward() {
		return is_forward;
	}

	public void setIs_forward(String is_forward) {
		this.is_forward = is_forward;
	}

	public String getCache_id() {
		return cache_id;
	}

	public void setCache_id(String cache_id) {
		this.cache_id = cache_id;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public JSONObject getPass() {
		return pass;
	}

	public void setPass(JSONObject pass) {
		this.pass = pass;
	}

	public JSONObject getUser_rely() {
		return user_rely;
	}

	public void setUser_rely(JSONObject user_rely) {
		this.user_rely = user_rely;
	}

	public JSONArray getFeeds_image() {
		return feeds_image;
	}

	public void setFeeds_image(JSONArray feeds_image) {
		this.feeds_image = feeds_image;
	}

	public JSONArray getTail() {
		return tail;
	}

	public void setTail(JSONArray tail) {
		this.tail = tail;
	}

	public String getUserid() {
		return userid;
	}

	/**
	 * This is the only writer for userid; code looking for setUserid on this class must use this
	 * name instead.
	 */
	public void setUserId_user(String userid) {
		this.userid = userid;
	}
}
