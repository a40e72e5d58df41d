/*
 * Extends FeedRecord with a feeds_id string and an int flag, both read and written through plain
 * getters and setters.
 */
package com.obveren.bole.model;

public class RecommendAnswerHome extends FeedRecord {
	private String feeds_id;
	private int showIamge;

	public String getFeeds_id() {
		return feeds_id;
	}

	public void setFeeds_id(String feeds_id) {
		this.feeds_id = feeds_id;
	}

	public int getShowIamge() {
		return showIamge;
	}

	public void setShowIamge(int showIamge) {
		this.showIamge = showIamge;
	}
}
