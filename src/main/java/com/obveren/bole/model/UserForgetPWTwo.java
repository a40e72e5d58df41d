/*
 * Pairs a token with a pw string, both freely readable and writable through getters and setters.
 */
package com.obveren.bole.model;

public class UserForgetPWTwo {
	private String token;
	private String pw;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}
}
