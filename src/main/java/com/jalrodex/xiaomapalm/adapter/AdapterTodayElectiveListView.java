/*
 * Lists the day's elective courses, one row per BeanApply, showing name, duration and place. The
 * list passed in is held by reference and read on every getView, so changes to it show up once the
 * host calls notifyDataSetChanged. Rows reuse a ViewHolder stored as the view tag, so findViewById
 * runs once per inflated row.
 */
package com.jalrodex.xiaomapalm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.bean.BeanApply;

import java.util.List;

/**
 * 
 * {今日选修课数据的适配器}
 * 
 */
public class AdapterTodayElectiveListView extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BeanApply> data;

	public AdapterTodayElectiveListView(Context context, List<BeanApply> data) {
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
	 * All three fields are rewritten on every bind. A null value from the bean shows as empty
	 * text, since TextView.setText treats a null CharSequence as empty.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_today_elective_listview, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.item_one_listview_cuorseName);
			holder.time = (TextView) convertView.findViewById(R.id.item_one_listview_cuorseTime);
			holder.place = (TextView) convertView.findViewById(R.id.item_one_listview_cuorsePlace);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(data.get(position).getName());
		holder.time.setText(data.get(position).getDuration());
		holder.place.setText(data.get(position).getPlace());
		return convertView;
	}

	/**
	 * Holds the three text views of one row for reuse.
	 */
	class ViewHolder {
		private TextView name;
		private TextView time;
		private TextView place;
	}
}
