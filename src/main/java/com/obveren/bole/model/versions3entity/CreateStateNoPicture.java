/*
 * Collects token, body, type, device, create_ip and cache_id strings, an int submit and a tail
 * string list for one submission; CreateStateWithPicture adds an image list on top of these
 * fields.
 */
package com.obveren.bole.model.versions3entity;

import java.util.List;

public class CreateStateNoPicture {
	private String token;
	private String body;
	private String type;
	private String device;
	private String create_ip;
	private String cache_id;
	/**
	 * Defaults to 0 until setSubmit is called; no value range is enforced here.
	 */
	private int submit;
	/**
	 * Held by reference, so the caller's later edits to the list remain visible through getTail.
	 */
	private List<String> tail;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getCreate_ip() {
		return create_ip;
	}

	public void setCreate_ip(String create_ip) {
		this.create_ip = create_ip;
	}

	public String getCache_id() {
		return cache_id;
	}

	public void setCache_id(String cache_id) {
		this.cache_id = cache_id;
	}

	public int getSubmit() {
		return submit;
	}

	public void setSubmit(int submit) {
		this.submit = submit;
	}

	public List<String> getTail() {
		return tail;
	}

	public void setTail(List<String> tail) {
		this.tail = tail;
	}
}
