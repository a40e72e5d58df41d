/*
 * Holds one detail record with id, body, create_time, passid and userid strings plus live org.json
 * pass, user_rely and tail values; TransmitDetailEntity reuses it unchanged.
 */
package com.obveren.bole.model.versions3entity;

import org.json.JSONArray;
import org.json.JSONObject;

public class StateDetailEntity {
	private String id;
	private String body;
	private String create_time;
	private String passid;
	private String userid;
	/**
	 * Stored and returned by reference, so changes made to a returned JSONObject alter this
	 * entity.
	 */
	private JSONObject pass;
	private JSONObject user_rely;
	private JSONArray tail;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getPassid() {
		return passid;
	}

	public void setPassid(String passid) {
		this.passid = passid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Writes the same userid field as setUserid, so either name sets the value getUserid returns.
	 */
	public void setUserId_user(String userid) {
		this.userid = userid;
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

	public JSONArray getTail() {
		return tail;
	}

	public void setTail(JSONArray tail) {
		this.tail = tail;
	}
}
