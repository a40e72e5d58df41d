/*
 * FeedRecord row that adds a feeds_id and a comment count, with the count kept as a string.
 */
package com.obveren.bole.model;

public class AnswererQuestion extends FeedRecord {
	private String feeds_id;
	private String num_of_comment;

	public String getFeeds_id() {
		return feeds_id;
	}

	public void setFeeds_id(String feeds_id) {
		this.feeds_id = feeds_id;
	}

	public String getNum_of_comment() {
		return num_of_comment;
	}

	public void setNum_of_comment(String num_of_comment) {
		this.num_of_comment = num_of_comment;
	}
}
