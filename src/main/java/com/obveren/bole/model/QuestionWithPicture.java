/*
 * Question holder that adds to the inherited text fields a list of image strings, one width and
 * height, sub and is_del values, and oldSubject, a second subject string next to the inherited
 * one. The setters store what they get without checks, and setProblem_image keeps the list
 * reference it is given.
 */
package com.obveren.bole.model;

import java.util.List;

public class QuestionWithPicture extends QuestionNoPicture {
	private int sub;
	private List<String> problem_image;
	private int image_width;
	private int image_hight;
	private String is_del;
	private String oldSubject;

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
}
