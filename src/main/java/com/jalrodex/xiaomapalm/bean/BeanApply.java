/*
 * Holds one elective course: name, date, place, duration, introduction and the registration flag,
 * each set through a setter. It implements Serializable, so whole instances can be written out,
 * for example as an Intent extra. AdapterTodayElectiveListView reads name, duration and place from
 * it.
 */
package com.jalrodex.xiaomapalm.bean;

import java.io.Serializable;

/**
 * 选修课信息
 */
public class BeanApply implements Serializable {

	/**
	 * A fixed id keeps previously serialized instances readable after compatible edits to the
	 * class. Changing it makes such data fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5172394056286730417L;

	private int id;
	private String name;
	private String date;//上课日期
	private String place;
	private String duration;
	private String introduction;
	private boolean register;//是否已报名

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	/**
	 * Reads false until setRegister(true) is called; as a primitive it can never be null.
	 */
	public boolean isRegister() {
		return register;
	}
	public void setRegister(boolean register) {
		this.register = register;
	}

}
