/*
 * Holds a text-only answer: body, token, answer and problem ids, create ip and time, and int
 * submit and type values, each read and written through a plain getter and setter.
 * AnswerWithPicture extends it with picture fields.
 */
package com.obveren.bole.model;

public class AnswerNoPicture {
	private String token;
	private String body;
	private String create_ip;
	private int submit;
	private String answer_id;
	private String problem_id;
	private String creat_time;
	private int type;

	public String getToken() {
		return token;
	}

	public String getBody() {
		return body;
	}

	public String getCreate_ip() {
		return create_ip;
	}

	public int getSubmit() {
		return submit;
	}

	public String getAnswer_id() {
		return answer_id;
	}

	public String getProblem_id() {
		return problem_id;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public int getType() {
		return type;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setCreate_ip(String create_ip) {
		this.create_ip = create_ip;
	}

	public void setSubmit(int submit) {
		this.submit = submit;
	}

	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}

	public void setProblem_id(String problem_id) {
		this.problem_id = problem_id;
	}

	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}

	public void setType(int type) {
		this.type = type;
	}
}
