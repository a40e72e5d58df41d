/*
 * Exposes tel and smscode strings read-only; nothing here assigns them.
 */
package com.obveren.bole.model;

public class UserForgetPWOne {
	private String tel;
	private String smscode;

	public String getTel() {
		return tel;
	}

	public String getSmscode() {
		return smscode;
	}
}
