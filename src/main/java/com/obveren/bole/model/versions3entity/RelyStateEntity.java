/*
 * Gathers token, body, device, feeds_id, userid, create_ip and is_forward strings with two tail
 * lists, one of String and one of Integer, each held by reference as passed in.
 */
package com.obveren.bole.model.versions3entity;

import java.util.List;

public class RelyStateEntity {
	private String token;
	private String body;
	private String device;
	private String feeds_id;
	private String userid;
	private String create_ip;
	/**
	 * Stored as a string rather than a boolean; no value is checked here.
	 */
	private String is_forward;
	private List<String> tail;
	/**
	 * A separate Integer list with its own accessors; nothing here ties its size or order to tail.
	 */
	private List<Integer> tail_i;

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

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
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

	public String getCreate_ip() {
		return create_ip;
	}

	public void setCreate_ip(String create_ip) {
		this.create_ip = create_ip;
	}

	public String getIs_forward() {
		return is_forward;
	}

	public void setIs_forward(String is_forward) {
		this.is_forward = is_forward;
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
}
