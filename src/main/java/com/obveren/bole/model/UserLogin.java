/*
 * Bundles a tel and pw string pair, each with a plain getter and setter.
 */
package com.obveren.bole.model;

public class UserLogin {
	private String tel;
	private String pw;

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}
}
