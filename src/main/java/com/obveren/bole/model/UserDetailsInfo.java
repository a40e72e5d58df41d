/*
 * Holds a user's profile details as mutable string fields plus an int ident, with a getter and
 * setter for each field except id, which has neither.
 */
package com.obveren.bole.model;

public class UserDetailsInfo {
	private int id;
	private String brief;
	private String avatar;
	private String name;
	private String gender;
	private String birthday;
	private String tel;
	private String role;
	private String school;
	private String grade;
	private int ident;

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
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

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	/**
	 * Returns ident as its decimal text rather than an int, e.g. ident 3 yields "3" and an unset
	 * ident yields "0", so callers always get a non-null string while the setter still takes an
	 * int.
	 */
	public String getIdent() {
		return String.valueOf(ident);
	}

	public void setIdent(int ident) {
		this.ident = ident;
	}
}
