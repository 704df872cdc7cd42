/*
 * Serializable data holder for one lesson of the day: id, room, course and lesson names, duration,
 * teacher name and evaluation, score, date and introduction. Each field has a plain getter and
 * setter with no checks; all fields except the int id are strings, stored as given.
 */
package com.jalrodex.xiaomapalm.bean;

import java.io.Serializable;

public class BeanTodayCourse implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 3140005733578879034L;

	private int id;
	private String class_room;
	private String course_name;
	private String lesson_duration;
	private String lesson_name;
	private String teacher_evaluate;
	private String student_score;
	private String teacher_name;
	/**
	 * date is stored as given; nothing here parses or reformats it.
	 */
	private String date;
	private String introduction;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getClass_room() {
		return class_room;
	}
	public void setClass_room(String class_room) {
		this.class_room = class_room;
	}
	public String getCourse_name() {
		return course_name;
	}
	public void setCourse_name(String course_name) {
		this.course_name = course_name;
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
	public String getTeacher_evaluate() {
		return teacher_evaluate;
	}
	public void setTeacher_evaluate(String teacher_evaluate) {
		this.teacher_evaluate = teacher_evaluate;
	}
	public String getStudent_score() {
		return student_score;
	}
	public void setStudent_score(String student_score) {
		this.student_score = student_score;
	}
	public String getTeacher_name() {
		return teacher_name;
	}
	public void setTeacher_name(String teacher_name) {
		this.teacher_name = teacher_name;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	/**
	 * A static accessor that returns the serialVersionUID constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Lists all ten fields in declaration order, showing null for any string never set.
	 */
	@Override
	public String toString() {
		return "BeanTodayCourse [id=" + id + ", class_room=" + class_room
				+ ", course_name=" + course_name + ", lesson_duration="
				+ lesson_duration + ", lesson_name=" + lesson_name
				+ ", teacher_evaluate=" + teacher_evaluate + ", student_score="
				+ student_score + ", teacher_name=" + teacher_name + ", date="
				+ date + ", introduction=" + introduction + "]";
	}

	
}
