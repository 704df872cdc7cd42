/*
 * Models a one-to-one main course: scheduling fields, teacher data and an owned list of
 * BeanSupplementCourse make-up lessons. The list itself is never handed out. Callers append with
 * addList and read back through getSuppCourseCount and getSuppCourseWithIndex, iterating indexes 0
 * to count-1. The class is Serializable, and serializing a course also serializes every stored
 * make-up course.
 */
package com.jalrodex.xiaomapalm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一对一主课程及其补课课程
 */
public class BeanMainCourse implements Serializable {

	/**
	 * Fixed so serialized courses stay readable after compatible class edits.
	 */
	private static final long serialVersionUID = 2093715846610738221L;

	private int id;
	private String class_room;
	private String course_name;
	private String created_at;
	private int curriculum_id;
	private String lesson_date;
	private String lesson_duration;
	private String lesson_name;
	private String lesson_venue;
	private int student_id;
	private String teacher_evaluate;
	private int teacher_id;
	private String teacher_name;
	private String updated_at;
	/**
	 * Created at declaration, so a new course starts with zero make-up lessons and addList never
	 * meets a null list. Every element added must itself be serializable; otherwise writing the
	 * course throws NotSerializableException.
	 */
	private List<BeanSupplementCourse> suppList = new ArrayList<BeanSupplementCourse>();//补课课程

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
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public void setCurriculum_id(int curriculum_id) {
		this.curriculum_id = curriculum_id;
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
	public void setLesson_venue(String lesson_venue) {
		this.lesson_venue = lesson_venue;
	}
	public void setStudent_id(int student_id) {
		this.student_id = student_id;
	}
	public String getTeacher_evaluate() {
		return teacher_evaluate;
	}
	public void setTeacher_evaluate(String teacher_evaluate) {
		this.teacher_evaluate = teacher_evaluate;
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
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	/**
	 * Appends in call order without checking for duplicates. A null argument is stored too, and
	 * getSuppCourseWithIndex later returns it as null.
	 */
	public void addList(BeanSupplementCourse suppCourse) {
		suppList.add(suppCourse);
	}
	public int getSuppCourseCount() {
		return suppList.size();
	}
	/**
	 * index must lie in 0..getSuppCourseCount()-1. After two addList calls, index 1 returns the
	 * second course and index 2 throws IndexOutOfBoundsException.
	 */
	public BeanSupplementCourse getSuppCourseWithIndex(int index) {
		return suppList.get(index);
	}

}
