/*
 * Holds one recommended answer's fields, most as strings, with read-only access: the class
 * declares only getters, so nothing in it assigns a value and each field keeps its default until
 * set from outside.
 */
package com.obveren.bole.model;

public class RecommendAnswer {
	private int id;
	private String aid;
	private String body;
	private String answer_id;
	private String subject;
	private String name;
	private String num_of_like;
	private String avatar;
	private String creator;
	private String passid;
	private int ident;

	public String getAid() {
		return aid;
	}

	public String getBody() {
		return body;
	}

	public String getAnswer_id() {
		return answer_id;
	}

	public String getSubject() {
		return subject;
	}

	public String getName() {
		return name;
	}

	public String getNum_of_like() {
		return num_of_like;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getCreator() {
		return creator;
	}

	public String getPassid() {
		return passid;
	}

	public int getIdent() {
		return ident;
	}
}
