/*
 * Plain data holder for one supplementary lesson record: course, student, curriculum and teacher
 * ids, names, room, venue, lesson date and duration, score, and creation and update stamps. Every
 * field has a matching getter and setter with no checks, dates and scores stay as the strings
 * given, and int fields stay 0 until set.
 */
package com.jalrodex.xiaomapalm.bean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go into an Intent extra or be written with Java
 * serialization.
 */
public class BeanSupplementCourse implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -7023051130262243925L;
	private int id;
	private String course_name;
	private String class_room;
	private int curriculum_id;
	/**
	 * created_at and updated_at are kept as raw strings; nothing here parses or orders them.
	 */
	private String created_at;
	private String lesson_date;
	private String lesson_duration;
	private String lesson_name;
	private String lesson_venue;
	/**
	 * student_id is an int while student_score is a String, so a score is kept as text, and an
	 * unset score is null rather than 0.
	 */
	private int student_id;
	private String student_score;
	private int teacher_id;
	private String teacher_name;
	private String updated_at;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getClass_room() {
		return class_room;
	}

	public void setClass_room(String class_room) {
		this.class_room = class_room;
	}

	public int getCurriculum_id() {
		return curriculum_id;
	}

	public void setCurriculum_id(int curriculum_id) {
		this.curriculum_id = curriculum_id;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getLesson_date() {
		return lesson_date;
	}

	public void setLesson_date(String lesson_date) {
		this.lesson_date = lesson_date;
	}

	public String getLesson_duration() {
		return lesson_duration;
	}

	public void setLesson_duration(String lesson_duration) {
		this.lesson_duration = lesson_duration;
	}

	public String getLesson_name() {
		return lesson_name;
	}

	public void setLesson_name(String lesson_name) {
		this.lesson_name = lesson_name;
	}

	public String getLesson_venue() {
		return lesson_venue;
	}

	public void setLesson_venue(String lesson_venue) {
		this.lesson_venue = lesson_venue;
	}

	public int getStudent_id() {
		return student_id;
	}

	public void setStudent_id(int student_id) {
		this.student_id = student_id;
	}

	public String getStudent_score() {
		return student_score;
	}

	public void setStudent_score(String student_score) {
		this.student_score = student_score;
	}

	public int getTeacher_id() {
		return teacher_id;
	}

	public void setTeacher_id(int teacher_id) {
		this.teacher_id = teacher_id;
	}

	public String getTeacher_name() {
		return teacher_name;
	}

	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	/**
	 * Lists all 14 fields in declaration order, printing null for unset strings and 0 for unset
	 * ids.
	 */
	@Override
	public String toString() {
		return "BeanSupplementCourse [id=" + id + ", course_name="
				+ course_name + ", class_room=" + class_room
				+ ", curriculum_id=" + curriculum_id + ", created_at="
				+ created_at + ", lesson_date=" + lesson_date
				+ ", lesson_duration=" + lesson_duration + ", lesson_name="
				+ lesson_name + ", lesson_venue=" + lesson_venue
				+ ", student_id=" + student_id + ", student_score="
				+ student_score + ", teacher_id=" + teacher_id
				+ ", teacher_name=" + teacher_name + ", updated_at="
				+ updated_at + "]";
	}

}
