/*
 * Wraps a single course string with a getter and setter.
 */
package com.obveren.bole.model.version4entity;

public class SearchTInitEntity {
	private String course;

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}
}
