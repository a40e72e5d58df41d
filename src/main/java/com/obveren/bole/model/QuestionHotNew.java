/*
 * FeedRecord row with a view count added, kept as a string.
 */
package com.obveren.bole.model;

public class QuestionHotNew extends FeedRecord {
	private String num_of_view;

	public String getNum_of_view() {
		return num_of_view;
	}

	public void setNum_of_view(String num_of_view) {
		this.num_of_view = num_of_view;
	}
}
