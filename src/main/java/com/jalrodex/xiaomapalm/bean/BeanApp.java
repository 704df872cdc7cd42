/*
 * Carries one entry of the app list as plain fields filled in through setters. AdapterAppListView
 * reads its name and picture for each row.
 */
package com.jalrodex.xiaomapalm.bean;

/**
 * 更多应用列表中的一个应用
 */
public class BeanApp {

	/**
	 * id is an int and reads 0 until setId is called. The string fields stay null until set.
	 */
	private int id;
	private String category;
	private String create_at;
	private String download;//应用包名
	private String introduction;
	private String name;
	private String picture;
	private String updated_at;
	private String upload;

	public void setId(int id) {
		this.id = id;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setCreate_at(String create_at) {
		this.create_at = create_at;
	}
	/**
	 * Returns the stored value unchanged; nothing is validated on set or get.
	 */
	public String getDownload() {
		return download;
	}
	public void setDownload(String download) {
		this.download = download;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
	public void setUpload(String upload) {
		this.upload = upload;
	}

}
