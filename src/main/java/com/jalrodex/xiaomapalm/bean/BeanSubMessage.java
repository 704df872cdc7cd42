/*
 * Holds one course line of a schedule message: course, lesson and duration. AdapterMessageListView
 * joins course and lesson with a space on one text view and shows the duration on another.
 */
package com.jalrodex.xiaomapalm.bean;

import java.io.Serializable;

/**
 * 课程安排消息中的一节课
 */
public class BeanSubMessage implements Serializable {

	/**
	 * Fixed so serialized messages stay readable after compatible class edits.
	 */
	private static final long serialVersionUID = 8265013972484915160L;

	private String course;
	private String lesson;
	private String duration;

	public String getCourse() {
		return course;
	}
	public void setCourse(String course) {
		this.course = course;
	}
	public String getLesson() {
		return lesson;
	}
	public void setLesson(String lesson) {
		this.lesson = lesson;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}

}
