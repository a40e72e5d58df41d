/*
 * Holds one message row: its id, passid, needId and feeds_id, plus content, type, sender,
 * creat_time, is_forward, avatar and name, all as strings, and an int ident. Unlike FeedRecord,
 * getIdent here returns the int itself, so code that reads both types gets different kinds of
 * value.
 */
package com.obveren.bole.model;

public class MineMessage {
	private String id;
	private String passid;
	private String content;
	private String needId;
	private String type;
	/**
	 * Kept as whatever string the caller sets; no format is checked or parsed.
	 */
	private String creat_time;
	private String sender;
	private String avatar;
	private String name;
	private String feeds_id;
	private String is_forward;
	private int ident;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPassid() {
		return passid;
	}

	public void setPassid(String passid) {
		this.passid = passid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNeedId() {
		return needId;
	}

	public void setNeedId(String needId) {
		this.needId = needId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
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

	public String getIs_forward() {
		return is_forward;
	}

	public void setIs_forward(String is_forward) {
		this.is_forward = is_forward;
	}

	public int getIdent() {
		return ident;
	}

	public void setIdent(int ident) {
		this.ident = ident;
	}
}
