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
	private String imagePath;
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

	public String getImagePath() {
		return imagePath;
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
}
