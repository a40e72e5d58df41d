/*
 * Holds one question-answer record as strings and ints and implements Serializable; the three
 * JSON-valued fields tail, image and content are stored internally as their JSON text and rebuilt
 * on each read. Setters take org.json values and store their toString() form; getters parse that
 * text into a new JSONArray or JSONObject, returning null when nothing was set or the text fails
 * to parse. Because each get returns a fresh object, edits to a returned value are lost unless it
 * is passed back to the setter.
 */
package com.obveren.bole.model.versions3entity;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionAnswerEntity implements Serializable {
	private int id;
	private String qid;
	private String body;
	private String create_time;
	private String num_of_like;
	private String num_of_comment;
	private String tailIdS;
	private String tailNameS;
	private String avatar;
	private String name;
	private String token;
	private String type;
	private String cache_id;
	private String imagePath;
	private String passid;
	private String create_ip;
	private String status;
	private String brief;
	private String forward_num;
	private int islike;
	private int dataType;
	private int sendType;
	private int follow;
	private int ident;
	/**
	 * Kept as text so every field of this Serializable class is a String or primitive, which Java
	 * serialization handles without the org.json types.
	 */
	private String tail;
	private String image;
	private String content;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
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

	public String getNum_of_like() {
		return num_of_like;
	}

	public void setNum_of_like(String num_of_like) {
		this.num_of_like = num_of_like;
	}

	public String getNum_of_comment() {
		return num_of_comment;
	}

	public void setNum_of_comment(String num_of_comment) {
		this.num_of_comment = num_of_comment;
	}

	public String getTailIdS() {
		return tailIdS;
	}

	public void setTailIdS(String tailIdS) {
		this.tailIdS = tailIdS;
	}

	public String getTailNameS() {
		return tailNameS;
	}

	public void setTailNameS(String tailNameS) {
		this.tailNameS = tailNameS;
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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCache_id() {
		return cache_id;
	}

	public void setCache_id(String cache_id) {
		this.cache_id = cache_id;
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

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getForward_num() {
		return forward_num;
	}

	public void setForward_num(String forward_num) {
		this.forward_num = forward_num;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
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

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	/**
	 * Returns ident as text, e.g. 2 becomes "2" and an unset value "0", while setIdent takes an
	 * int.
	 */
	public String getIdent() {
		return String.valueOf(ident);
	}

	public void setIdent(int ident) {
		this.ident = ident;
	}

	public JSONArray getTail() {
		try {
			// A null field means nothing or null was set, so null is returned; otherwise the
			// stored text is parsed into a new array, e.g. after setTail with a two-element array
			// this returns a new array holding the same two elements.
			return tail == null ? null : new JSONArray(tail);
		} catch (JSONException e) {
			// Unparseable text reads as null rather than throwing, so callers cannot tell it apart
			// from an unset field.
			return null;
		}
	}

	public void setTail(JSONArray tail) {
		this.tail = tail == null ? null : tail.toString();
	}

	public JSONArray getImage() {
		try {
			return image == null ? null : new JSONArray(image);
		} catch (JSONException e) {
			return null;
		}
	}

	public void setImage(JSONArray image) {
		this.image = image == null ? null : image.toString();
	}

	public JSONObject getContent() {
		try {
			// Same scheme as getTail but for an object; stored text that is not a JSON object
			// yields null.
			return content == null ? null : new JSONObject(content);
		} catch (JSONException e) {
			return null;
		}
	}

	public void setContent(JSONObject content) {
		this.content = content == null ? null : content.toString();
	}
}
