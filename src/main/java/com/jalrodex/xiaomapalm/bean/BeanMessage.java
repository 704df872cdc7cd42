/*
 * Holds one message-center entry whose info_type decides how content and title are filled: "1"
 * keeps content as plain text, "2" parses it as JSON into a list of lesson sub-messages.
 * setInfo_type must run before setContent and setTitle, and setTime before setTitle for type "2",
 * because the title uses the month and day that setTime stores.
 */
package com.jalrodex.xiaomapalm.bean;

import com.jalrodex.xiaomapalm.constants.ConstantsParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanMessage implements Serializable{

	private static final long serialVersionUID = -2691386414262698914L;

	private int id;

	private String info_type;

	private String content;

	private List<BeanSubMessage> courseMsg;

	private String time;

	private String title;
	
	/**
	 * h, m and d hold the hour:minute, month and day split out by setTime.
	 */
	private String h;
	
	private String m ;
	
	private String d ;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContentNotifi() {
		return content;
	}
	public List<BeanSubMessage> getContentCourse() {
		return courseMsg;
	}
	
	/**
	 * A null info_type throws a NullPointerException; any type other than "1" or "2" leaves both
	 * content and courseMsg unset.
	 */
	public void setContent(String content) {
		if (info_type.equals("1")) {
			this.content = content;
		} else if (info_type.equals("2")) {
			courseMsg = new ArrayList<BeanSubMessage>();
			JSONObject jo;
			try {
				// Reads data.individual; if any key is missing, the exception is printed and
				// courseMsg keeps only the entries added before the failure.
				jo = new JSONObject(content).getJSONObject("data").getJSONObject("individual");
				JSONArray ja = jo.getJSONArray("individual_lesson");
				for (int i = 0; i < ja.length(); i++) {
					BeanSubMessage bean = new BeanSubMessage();
					JSONObject jsub = ja.getJSONObject(i);
					bean.setCourse(jsub.getString("course_name"));
					bean.setDuration(jsub.getString("lesson_duration"));
					bean.setLesson(jsub.getString("lesson_name"));
					courseMsg.add(bean);
				}
				// Supplement lessons are appended after the individual ones in the same list.
				ja = jo.getJSONArray("supplement_lesson");
				for (int i = 0; i < ja.length(); i++) {
					BeanSubMessage bean = new BeanSubMessage();
					JSONObject jsub = ja.getJSONObject(i);
					bean.setCourse(jsub.getString("course_name"));
					bean.setDuration(jsub.getString("lesson_duration"));
					bean.setLesson(jsub.getString("lesson_name"));
					courseMsg.add(bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getInfo_type() {
		return info_type;
	}

	public void setInfo_type(String info_type) {
		this.info_type = info_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle() {
		if (info_type.equals("1")) {
			title = "通知：";
		} else if (info_type.equals("2")) {
			// ConstantsParams.student must be non-null here, and m and d are null until setTime
			// runs.
			title = ConstantsParams.student.getName() + m
					+ "月" + d + "号课程安排：";
		}
	}

	public String getTime() {
		return time;
	}

	/**
	 * Input shaped "YYYY-MM-DDThh:mm..." becomes "MM/DD  hh:mm" with two spaces; without a 'T', or
	 * with fewer than five characters after it, an index exception is thrown.
	 */
	public void setTime(String time) {
		String[] times = time.split("T");
		String[] months = times[0].split("-");
		h = times[1].substring(0, 5);
		m = months[1];
		d = months[2];
		this.time = m+ "/" + d + "  "  + h;
	}
	
}
