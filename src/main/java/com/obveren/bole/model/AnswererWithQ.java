/*
 * FeedRecord row that adds an int like value and a token string.
 */
package com.obveren.bole.model;

public class AnswererWithQ extends FeedRecord {
	private int like;
	private String token;

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
