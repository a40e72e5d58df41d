/*
 * Adds a course string, settable only, to the inherited teacher fields.
 */
package com.obveren.bole.model.versions3entity;

public class AttentionSearchTeacherEntity extends AttentionGreatTeacherEntity {
	private String course;

	public void setCourse(String course) {
		this.course = course;
	}
}
