/*
 * Holds one person's entry: id, token, name, avatar, role, subject and brief as strings, and
 * ident, like, is_like and follow as ints.
 */
package com.obveren.bole.model;

public class MineAttentionTeach {
	private String id;
	private String token;
	private String name;
	private String avatar;
	private String role;
	private String subject;
	private int ident;
	private int like;
	private int is_like;
	private int follow;
	private String brief;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * ident is stored as an int but returned as its decimal text, as in FeedRecord, while like,
	 * is_like and follow come back as ints.
	 */
	public String getIdent() {
		return String.valueOf(ident);
	}

	public void setIdent(int ident) {
		this.ident = ident;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getIs_like() {
		return is_like;
	}

	public void setIs_like(int is_like) {
		this.is_like = is_like;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}
}
