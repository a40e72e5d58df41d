/*
 * Describes one teacher entry with id, name, avatar, role and brief strings, two counts kept as
 * strings, and an int follow value, each with a plain getter and setter.
 */
package com.obveren.bole.model.version4entity;

public class HotTeacherEntity {
	private String teacherId;
	private String name;
	private String avatar;
	private String role;
	private String brief;
	/**
	 * Counts are stored as text, so callers must parse them before doing arithmetic on them.
	 */
	private String fans_of_num;
	private String feeds_of_num;
	/**
	 * An int that defaults to 0 until setFollow is called.
	 */
	private int follow;

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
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

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getFans_of_num() {
		return fans_of_num;
	}

	public void setFans_of_num(String fans_of_num) {
		this.fans_of_num = fans_of_num;
	}

	public String getFeeds_of_num() {
		return feeds_of_num;
	}

	public void setFeeds_of_num(String feeds_of_num) {
		this.feeds_of_num = feeds_of_num;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}
}
