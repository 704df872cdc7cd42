/*
 * Lists today's one-to-one and make-up lessons, one row per BeanTodayCourse, with course name,
 * lesson, time, classroom and teacher. The lesson line is the only computed field: the student's
 * score is appended to it unless the score is missing or is the marker "无". Rows are recycled
 * through a ViewHolder in the view tag, and every field is rewritten on each bind.
 */
package com.jalrodex.xiaomapalm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.bean.BeanTodayCourse;

import java.util.List;

/**
 * 
 * {今日一对一及补课课程数据的适配器}
 * 
 */
public class AdapterTodayIndividualListView extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BeanTodayCourse> data;

	public AdapterTodayIndividualListView(Context context, List<BeanTodayCourse> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates or reuses the row, then fills five text views from the bean at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_onetoone_listview, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_one_listview_cuorseName);
			holder.hour = (TextView) convertView.findViewById(R.id.item_one_listview_cuorseHour);
			holder.time = (TextView) convertView.findViewById(R.id.item_one_listview_cuorseTime);
			holder.place = (TextView) convertView.findViewById(R.id.item_one_listview_cuorsePlace);
			holder.teacher = (TextView) convertView.findViewById(R.id.item_one_listview_cuorseTeacher);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BeanTodayCourse bean = data.get(position);
		holder.name.setText(bean.getCourse_name());
		// 补课有分数时显示在课时后面，"无"表示没有分数
		String score = bean.getStudent_score();
		// The null check comes first, so equals is never called on a missing score. With lesson
		// "Lesson 5" and score "90" the text is "Lesson 5  得分:90", with two spaces before the
		// label. A null or "无" score leaves just "Lesson 5".
		if (score != null && !score.equals("无")) {
			holder.hour.setText(bean.getLesson_name() + "  得分:" + score);
		} else {
			holder.hour.setText(bean.getLesson_name());
		}
		holder.time.setText(bean.getLesson_duration());
		holder.place.setText(bean.getClass_room());
		holder.teacher.setText(bean.getTeacher_name());
		return convertView;
	}

	/**
	 * Holds the five text views of one row for reuse.
	 */
	class ViewHolder {
		private TextView name;
		private TextView hour;
		private TextView time;
		private TextView place;
		private TextView teacher;
	}
}
