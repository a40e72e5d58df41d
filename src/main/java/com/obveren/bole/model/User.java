/*
 * Exposes five string fields through getters only; no code here assigns them, so each reads null
 * until filled from outside.
 */
package com.obveren.bole.model;

public class User {
	private String gender;
	private String name;
	private String pw;
	private String tel;
	private String smscode;

	public String getGender() {
		return gender;
	}

	public String getName() {
		return name;
	}

	public String getPw() {
		return pw;
	}

	public String getTel() {
		return tel;
	}

	public String getSmscode() {
		return smscode;
	}
}
