/*
 * Describes one timetable card: the text shown on it, the course id, a background color and
 * whether it reacts to taps. AdapterCalenderGridView paints the color, shows data and enables or
 * disables the cell by canClick.
 */
package com.jalrodex.xiaomapalm.bean;

/**
 * 课程表中的一张课时卡片
 */
public class BeanCardItem {

	private String data;//卡片上的序号
	private int id;//课程id
	/**
	 * A packed color int handed directly to setBackgroundColor, so the default 0 renders as a
	 * transparent cell.
	 */
	private int color;
	private boolean canClick;//有课程时才可点击
	private boolean today;

	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public boolean isCanClick() {
		return canClick;
	}
	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}
	public void setToday(boolean today) {
		this.today = today;
	}

}
