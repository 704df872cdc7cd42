/*
 * Holds the signed-in student's profile as plain fields: account name and password, display name,
 * icon, teacherAdmin and teacherPhone, and two lesson counters. Every field is read and written
 * through a matching getter and setter, with no derived values or checks. Unlike the course beans,
 * it does not implement Serializable.
 */
package com.jalrodex.xiaomapalm.bean;

/**
 * 当前登录的学生信息
 */
public class BeanStudent {

	private int id;
	private String userName;
	private String passWord;
	private String name;
	private String icon;
	private String teacherAdmin;
	private String teacherPhone;
	/**
	 * Both counters are ints, so a student that was never filled reads 0 for each, which looks the
	 * same as a real zero.
	 */
	private int remainHour;
	private int lessonCount;
	private boolean ifNew;//是否已从服务器取得最新信息

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getTeacherAdmin() {
		return teacherAdmin;
	}
	public void setTeacherAdmin(String teacherAdmin) {
		this.teacherAdmin = teacherAdmin;
	}
	public String getTeacherPhone() {
		return teacherPhone;
	}
	public void setTeacherPhone(String teacherPhone) {
		this.teacherPhone = teacherPhone;
	}
	public int getRemainHour() {
		return remainHour;
	}
	public void setRemainHour(int remainHour) {
		this.remainHour = remainHour;
	}
	public int getLessonCount() {
		return lessonCount;
	}
	public void setLessonCount(int lessonCount) {
		this.lessonCount = lessonCount;
	}
	/**
	 * Starts false for every new instance and becomes true only through setIfNew.
	 */
	public boolean isIfNew() {
		return ifNew;
	}
	public void setIfNew(boolean ifNew) {
		this.ifNew = ifNew;
	}

}
