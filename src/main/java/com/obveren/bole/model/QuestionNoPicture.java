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
}
