/*
 * Renders the message center. Each BeanMessage row shows its time and title, plus a body that
 * depends on info_type. Type "1" puts the notification text into a single sub-view. Type "2"
 * inflates one sub-row per BeanSubMessage with course, lesson and duration. Any other type leaves
 * the body empty. Because rows are recycled, the body LinearLayout is emptied on each bind, so
 * sub-rows from an earlier message never carry over.
 */
package com.jalrodex.xiaomapalm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.bean.BeanMessage;
import com.jalrodex.xiaomapalm.bean.BeanSubMessage;

import java.util.List;

/**
 * 
 * {消息中心数据的适配器，通知显示内容，课程安排逐条列出课程}
 * 
 */
public class AdapterMessageListView extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BeanMessage> data;

	public AdapterMessageListView(Context context, List<BeanMessage> data) {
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
	 * Builds or reuses the row, sets the fixed fields, then rebuilds the variable body. The body
	 * is the only part whose child count changes between binds.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_message_listview, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.message_time);
			holder.title = (TextView) convertView.findViewById(R.id.message_title);
			holder.content = (LinearLayout) convertView.findViewById(R.id.message_item_listview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BeanMessage bean = data.get(position);
		holder.time.setText(bean.getTime());
		holder.title.setText(bean.getTitle());
		//复用时先清空上一条消息的内容
		holder.content.removeAllViews();
		// getInfo_type must not be null here, since equals is called on it. The match is exact, so
		// a type sent as "01" or " 1" matches neither branch.
		if (bean.getInfo_type().equals("1")) {
			// Passing the container with attachToRoot false lets the sub-layout's XML layout
			// parameters resolve against the LinearLayout, while the view is still added by hand
			// below.
			View view = inflater.inflate(R.layout.item_message_sublist_notifi, holder.content, false);
			((TextView) view.findViewById(R.id.message_notifi)).setText(bean.getContentNotifi());
			holder.content.addView(view);
		} else if (bean.getInfo_type().equals("2")) {
			// An empty course list yields a row with time and title but no body. Each entry
			// appends one sub-row in list order.
			for (BeanSubMessage sub : bean.getContentCourse()) {
				// Course and lesson share one text view, joined by a space: course "Math" and
				// lesson "Lesson 3" give "Math Lesson 3". The duration goes in its own view.
				View view = inflater.inflate(R.layout.item_message_sublist_cursor, holder.content, false);
				((TextView) view.findViewById(R.id.message_cursor_name)).setText(sub.getCourse() + " " + sub.getLesson());
				((TextView) view.findViewById(R.id.message_cursor_time)).setText(sub.getDuration());
				holder.content.addView(view);
			}
		}
		return convertView;
	}

	class ViewHolder {
		private TextView time;
		private TextView title;
		private LinearLayout content;
	}
}
