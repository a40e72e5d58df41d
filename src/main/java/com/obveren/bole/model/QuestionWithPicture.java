package com.obveren.bole.model;

import java.util.List;

public class QuestionWithPicture {
	private String token;
	private String create_ip;
	private String subject;
	private int submit;
	private String problem_id;
	private int sub;
	private List<String> problem_image;
	private int image_width;
	private int image_hight;
	private String is_del;
	private String oldSubject;
	private String creat_time;

	public String getToken() {
		return token;
	}

	public String getCreate_ip() {
		return create_ip;
	}

	public String getSubject() {
		return subject;
	}

	public int getSubmit() {
		return submit;
	}

	public String getProblem_id() {
		return problem_id;
	}

	public int getSub() {
		return sub;
	}

	public List<String> getProblem_image() {
		return problem_image;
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

	public String getOldSubject() {
		return oldSubject;
	}

	public String getCreat_time() {
		return creat_time;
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

	public void setSubmit(int submit) {
		this.submit = submit;
	}

	public void setProblem_id(String problem_id) {
		this.problem_id = problem_id;
	}

	public void setSub(int sub) {
		this.sub = sub;
	}

	public void setProblem_image(List<String> problem_image) {
		this.problem_image = problem_image;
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

	public void setOldSubject(String oldSubject) {
		this.oldSubject = oldSubject;
	}

	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}
}
