/*
 * Backs the timetable grid with one cell per BeanCardItem, painting the cell in the card's color
 * and writing the card's data string on it. isEnabled ties clickability to each card's canClick
 * flag, so the GridView ignores taps on cards where it is false. Cells are recycled through a
 * ViewHolder kept in each cell's tag.
 */
package com.jalrodex.xiaomapalm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.bean.BeanCardItem;

import java.util.List;

/**
 * 
 * {课程表卡片的适配器，没有课程的卡片不可点击}
 * 
 */
public class AdapterCalenderGridView extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BeanCardItem> data;

	public AdapterCalenderGridView(Context context, List<BeanCardItem> data, int height) {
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
	 * The grid checks this for each position before dispatching clicks. A false result keeps the
	 * cell from being selected or reaching the item click listener.
	 */
	@Override
	public boolean isEnabled(int position) {
		return data.get(position).isCanClick();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_calender_gridview, null);
			holder = new ViewHolder();
			holder.backGround = (RelativeLayout) convertView.findViewById(R.id.backGround);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Background and text are both reset on each bind, so a recycled cell shows only this
		// card's values.
		holder.backGround.setBackgroundColor(data.get(position).getColor());
		holder.text.setText(data.get(position).getData());
		return convertView;
	}

	class ViewHolder {
		private RelativeLayout backGround;
		private TextView text;
	}
}
