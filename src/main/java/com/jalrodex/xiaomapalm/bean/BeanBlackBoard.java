/*
 * Holds one blackboard article as plain fields with accessors: id, title, summary, picture,
 * presenter, date, the HTML body in introdution, vidio, and read and share counters. It is
 * Serializable with a fixed version id, so whole instances can be written out and read back as
 * long as the field layout stays compatible.
 */
package com.jalrodex.xiaomapalm.bean;

import java.io.Serializable;

/**
 * 黑板报文章
 */
public class BeanBlackBoard implements Serializable {

	/**
	 * Pinned so serialized articles survive compatible class edits. Altering it makes existing
	 * serialized data unreadable.
	 */
	private static final long serialVersionUID = -4410785243379615524L;

	private int id;
	private String date;
	private String introdution;//html正文
	private String picture;
	private String presenter;
	private String summary;
	/**
	 * Both counters are primitive ints, so an article whose counters were never set reports 0
	 * rather than null.
	 */
	private int readCount;
	private int shareCount;
	private String title;
	private String vidio;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getIntrodution() {
		return introdution;
	}
	public void setIntrodution(String introdution) {
		this.introdution = introdution;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setPresenter(String presenter) {
		this.presenter = presenter;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public int getReadCount() {
		return readCount;
	}
	public void setReadCount(int readCount) {
		this.readCount = readCount;
	}
	public int getShareCount() {
		return shareCount;
	}
	public void setShareCount(int shareCount) {
		this.shareCount = shareCount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVidio() {
		return vidio;
	}
	public void setVidio(String vidio) {
		this.vidio = vidio;
	}

}
