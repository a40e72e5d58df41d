/*
 * Shared fields of feed and question list rows, each with a plain getter and setter; several
 * subclasses add a field or two. All values are strings except ident, which is an int, and extra
 * and shortcut, which hold JSON objects as they are.
 */
package com.obveren.bole.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态/问答列表项的公共字段
 */
public class FeedRecord {
	private String id;
	private String type;
	private String rel_id;
	private String passid;
	private String act;
	private String subject;
	private String create_time;
	private String create_ip;
	private String status;
	private String num;
	private String avatar;
	private String name;
	/**
	 * Stored as a number but handed out as text by getIdent.
	 */
	private int ident;
	private String recommend;
	private JSONObject extra;
	private JSONArray shortcut;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRel_id() {
		return rel_id;
	}

	public void setRel_id(String rel_id) {
		this.rel_id = rel_id;
	}

	public String getPassid() {
		return passid;
	}

	public void setPassid(String passid) {
		this.passid = passid;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCreate_ip() {
		return create_ip;
	}

	public void setCreate_ip(String create_ip) {
		this.create_ip = create_ip;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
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

	/**
	 * Returns the decimal text of ident: 3 gives "3", and an ident that was never set gives "0".
	 */
	public String getIdent() {
		return String.valueOf(ident);
	}

	public void setIdent(int ident) {
		this.ident = ident;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public JSONObject getExtra() {
		return extra;
	}

	public void setExtra(JSONObject extra) {
		this.extra = extra;
	}

	public JSONArray getShortcut() {
		return shortcut;
	}

	public void setShortcut(JSONArray shortcut) {
		this.shortcut = shortcut;
	}
}
