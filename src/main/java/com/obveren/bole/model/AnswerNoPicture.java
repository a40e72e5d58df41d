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
}
