/*
 * Binds a list of BeanApply course entries to list rows, inflating each row layout once and
 * reusing its child views through a ViewHolder stored as the row's tag. Every bind fills the name,
 * time and place, then sets the icon, arrow and status label from whether the entry is registered.
 * Tapping the row's inner clickable area starts DetailApplyActivity for a result with the entry
 * and its position, then sends an analytics event. The context given to the constructor must be an
 * ApplyActivity, because the click handler casts to it.
 */
package com.jalrodex.xiaomapalm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.ApplyActivity;
import com.jalrodex.xiaomapalm.activity.DetailApplyActivity;
import com.jalrodex.xiaomapalm.bean.BeanApply;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

import java.util.List;

/**
 * 
 * {报名课程数据的适配器}
 * 
 */
public class AdapterApplyListView extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BeanApply> data;

	public AdapterApplyListView(Context context, List<BeanApply> data) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Declared final so the anonymous click listener below may reference it.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.item_apply_listview, null);
			holder = new ViewHolder();
			holder.click = (RelativeLayout) convertView
					.findViewById(R.id.applyClick);
			holder.name = (TextView) convertView.findViewById(R.id.applyName);

			holder.time = (TextView) convertView.findViewById(R.id.applyTime);
			holder.place = (TextView) convertView
					.findViewById(R.id.applyPlace);

			holder.isJoin = (TextView) convertView
					.findViewById(R.id.applyIsOptional);
			holder.arrow = (ImageView) convertView
					.findViewById(R.id.applyArrow);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.applyIcon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.name.setText(data.get(position).getName());
		holder.time.setText("时间：" + data.get(position).getDate());
		holder.place.setText("地点：" + data.get(position).getPlace());
		// Both branches set the icon, arrow and label, so a recycled row never keeps the look of
		// the entry it showed before.
		if (data.get(position).isRegister()) {
			holder.icon.setBackgroundResource(R.drawable.optional_normal);
			holder.arrow.setVisibility(View.GONE);
			holder.isJoin.setText("已报名");
			holder.isJoin.setTextColor(Color.parseColor("#5b3302"));
		} else {
			// A recycled row may come from a registered course: back to the layout's look
			holder.icon.setBackgroundResource(R.drawable.optional_highlighted);
			holder.arrow.setVisibility(View.VISIBLE);
			holder.isJoin.setText("报名");
			holder.isJoin.setTextColor(context.getResources().getColor(R.color.mainColor));
		}

		// A fresh listener is attached on every bind so it captures this call's position rather
		// than the position the recycled row was first built for.
		holder.click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 100 is what the activity's onActivityResult receives when the
				// detail screen finishes.
				Intent intent = new Intent(context,
						DetailApplyActivity.class);
				intent.putExtra("courseInfo", data.get(position));
				intent.putExtra("position", position);
				((ApplyActivity) context).startActivityForResult(intent,
						100);
				ToolSendAction.GARegisterEvent(context,
						context.getString(R.string.elective_GA_list),
						context.getString(R.string.category_GA_elective),
						context.getString(R.string.elective_GA_detail));
			}

		});
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row, not on every scroll.
	 */
	class ViewHolder {
		private RelativeLayout click;
		private TextView name;
		private TextView time;
		private TextView place;
		private TextView isJoin;
		private ImageView arrow;
		private ImageView icon;
	}

	/**
	 * Returning false for every position disables the list's own item clicks and highlighting, so
	 * only the inner click area reacts.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
