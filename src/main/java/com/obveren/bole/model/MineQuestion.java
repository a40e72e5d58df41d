/*
 * FeedRecord row that adds only a feeds_id string.
 */
package com.obveren.bole.model;

public class MineQuestion extends FeedRecord {
	private String feeds_id;

	public String getFeeds_id() {
		return feeds_id;
	}

	public void setFeeds_id(String feeds_id) {
		this.feeds_id = feeds_id;
	}
}
