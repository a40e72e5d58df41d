/*
 * Gathers token, body, feeds_id, userid, is_forward and cache_id strings with two tail lists and a
 * list of ImageItem objects, all held by reference through plain accessors.
 */
package com.obveren.bole.model.version4entity;

import com.obveren.bole.utils.pictureutils.ImageItem;
import java.util.List;

public class AnswerProblemEntity {
	private String token;
	private String body;
	private String feeds_id;
	private String userid;
	private String is_forward;
	private String cache_id;
	private List<String> tail;
	/**
	 * Integer list kept beside tail with its own getter and setter; nothing here ties its size or
	 * order to the string list.
	 */
	private List<Integer> tail_i;
	/**
	 * Picture items stored by reference: the setter keeps the caller's list, so later changes to
	 * that list show through getImage.
	 */
	private List<ImageItem> image;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFeeds_id() {
		return feeds_id;
	}

	public void setFeeds_id(String feeds_id) {
		this.feeds_id = feeds_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getIs_forward() {
		return is_forward;
	}

	public void setIs_forward(String is_forward) {
		this.is_forward = is_forward;
	}

	public String getCache_id() {
		return cache_id;
	}

	public void setCache_id(String cache_id) {
		this.cache_id = cache_id;
	}

	public void setTail(List<String> tail) {
		this.tail = tail;
	}

	public List<Integer> getTail_i() {
		return tail_i;
	}

	public void setTail_i(List<Integer> tail_i) {
		this.tail_i = tail_i;
	}

	public List<ImageItem> getImage() {
		return image;
	}

	public void setImage(List<ImageItem> image) {
		this.image = image;
	}
}
