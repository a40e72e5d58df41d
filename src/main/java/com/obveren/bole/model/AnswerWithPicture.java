package com.obveren.bole.model;

import java.util.List;

public class AnswerWithPicture {
	private String token;
	private String body;
	private String create_ip;
	private int submit;
	private String answer_id;
	private int sub;
	private List<String> answer_image;
	private String creat_time;
	private int image_width;
	private int image_hight;
	private String is_del;
	private String problem_id;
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

	public int getSub() {
		return sub;
	}

	public List<String> getAnswer_image() {
		return answer_image;
	}

	public String getCreat_time() {
		return creat_time;
	}

	public int getImage_width() {
		return image_width;
	}

	public int getImage_hight() {
		return image_hight;
	}

	public String getIs_del() {
		return is_del;
	}

	public String getProblem_id() {
		return problem_id;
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

	public void setSub(int sub) {
		this.sub = sub;
	}

	public void setAnswer_image(List<String> answer_image) {
		this.answer_image = answer_image;
	}

	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}

	public void setImage_width(int image_width) {
		this.image_width = image_width;
	}

	public void setImage_hight(int image_hight) {
		this.image_hight = image_hight;
	}

	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}

	public void setProblem_id(String problem_id) {
		this.problem_id = problem_id;
	}

	public void setType(int type) {
		this.type = type;
	}
}
