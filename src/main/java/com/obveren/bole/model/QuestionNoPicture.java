/*
 * Holds a text-only question: token, create ip, subject, problem id and create time as strings,
 * and an int submit value, each with a plain getter and setter. QuestionWithPicture extends it
 * with picture fields and an older subject.
 */
package com.obveren.bole.model;

public class QuestionNoPicture {
	private String token;
	private String create_ip;
	private String subject;
	private String problem_id;
	private String creat_time;
	private int submit;

	public String getToken() {
		return token;
	}

	public String getCreate_ip() {
		return create_ip;
	}

	public String getSubject() {
		return subject;
	}

	public String getProblem_id() {
		return problem_id;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public int getSubmit() {
		return submit;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setCreate_ip(String create_ip) {
		this.create_ip = create_ip;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setProblem_id(String problem_id) {
		this.problem_id = problem_id;
	}

	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}

	public void setSubmit(int submit) {
		this.submit = submit;
	}
}
