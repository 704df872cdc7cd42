/*
 * Binds blackboard entries to list rows, reusing each inflated row's child views through a
 * ViewHolder kept in the view tag. Each bind sets the title, summary, read and share counts, loads
 * the picture from its URL with a default drawable, and shows a play marker only when the entry
 * has a video value.
 */
package com.jalrodex.xiaomapalm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvinor.image.SmartImageView;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.bean.BeanBlackBoard;

import java.util.List;

/**
 * 
 * {黑板报数据的适配器}
 * 
 */
public class AdapterBlackBoardListView extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<BeanBlackBoard> data;

	public AdapterBlackBoardListView(Context context, List<BeanBlackBoard> data) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below is written on each call to clear values left by
		// an earlier entry.
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_blackboard_listview,
					null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.blackTitle);
			holder.introduction = (TextView) convertView
					.findViewById(R.id.blackIntroduce);
			holder.readCount = (TextView) convertView
					.findViewById(R.id.blackReadCount);
			holder.shareCount = (TextView) convertView
					.findViewById(R.id.blackShareCount);
			holder.play = (ImageView) convertView.findViewById(R.id.blackPlay);
			holder.picture = (SmartImageView) convertView.findViewById(R.id.blackImg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(data.get(position).getTitle());
		holder.introduction.setText(data.get(position).getSummary());
		// Appending an empty string turns the counts into text, so setText receives a CharSequence
		// and never treats a number as a resource id.
		holder.readCount.setText(data.get(position).getReadCount() + "");
		holder.shareCount.setText(data.get(position).getShareCount() + "");
		// The third argument is the drawable resource passed along with the URL, here the small
		// default image.
		holder.picture.setImageUrl(data.get(position).getPicture(), null, R.drawable.default_img_small);
		// Null and empty both count as no video; INVISIBLE keeps the marker's space, so row layout
		// does not shift between entries.
		if (data.get(position).getVidio() != null && !data.get(position).getVidio().equals("")) {
			holder.play.setVisibility(View.VISIBLE);
		} else {
			holder.play.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the views found once at inflation and reused on every later bind of that row.
	 */
	class ViewHolder {
		private TextView title;
		private TextView introduction;
		private TextView readCount;
		private TextView shareCount;
		private SmartImageView picture;
		private ImageView play;
	}
}
