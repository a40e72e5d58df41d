/*
 * Holds a token, body text, tail string list and stateId for one request, with an int id that has
 * no accessor; setTail stores the caller's list by reference, so later edits to it are visible
 * through getTail.
 */
package com.obveren.bole.model.version4entity;

import java.util.List;

public class CreateTransmitEntity {
	private int id;
	private String token;
	private String body;
	private List<String> tail;
	private String stateId;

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

	public List<String> getTail() {
		return tail;
	}

	public void setTail(List<String> tail) {
		this.tail = tail;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}
}
