/*
 * Feeds a ListView with one row per BeanApp, showing the app's picture as an icon and its name
 * beside it. The adapter keeps the caller's list itself rather than a copy, so changes to that
 * list appear once the host calls notifyDataSetChanged. Row views are recycled: getView inflates a
 * row only when none is offered and keeps its child views in a ViewHolder stored as the row's tag.
 */
package com.jalrodex.xiaomapalm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvinor.image.SmartImageConfig;
import com.zenvinor.image.SmartImageView;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.bean.BeanApp;

import java.util.List;

/**
 * 
 * {更多应用列表的适配器}
 * 
 */
public class AdapterAppListView extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BeanApp> data;

	public AdapterAppListView(Context context, List<BeanApp> data) {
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
	 * Both branches end with a holder for this row view. The tag set at inflation lets a recycled
	 * view skip findViewById on every later bind.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_application_list, null);
			holder = new ViewHolder();
			holder.icon = (SmartImageView) convertView.findViewById(R.id.appList_icon);
			holder.name = (TextView) convertView.findViewById(R.id.appList_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Icon and name are both reset on every bind, so a recycled row never keeps the previous
		// app's values. The image call also receives the small default drawable together with the
		// picture address.
		holder.icon.setImageUrl(data.get(position).getPicture(), new SmartImageConfig(), R.drawable.default_img_small);
		holder.name.setText(data.get(position).getName());
		return convertView;
	}

	/**
	 * Caches the two child views of one row and lives as long as that row view.
	 */
	class ViewHolder {
		private SmartImageView icon;
		private TextView name;
	}
}
