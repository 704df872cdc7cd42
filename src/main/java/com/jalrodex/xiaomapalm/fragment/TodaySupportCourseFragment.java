/*
 * Displays today's make-up lessons, using the same layout, adapter and three-way display logic as
 * the one-to-one tab, fed by setData before the view exists. Tapping a row copies the chosen
 * BeanTodayCourse into a BeanSupplementCourse, stamps it with today's date and opens the make-up
 * detail screen with a "fromTodaySupp" flag extra.
 */
package com.jalrodex.xiaomapalm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.DetailSuppCourseActivity;
import com.jalrodex.xiaomapalm.adapter.AdapterTodayIndividualListView;
import com.jalrodex.xiaomapalm.bean.BeanSupplementCourse;
import com.jalrodex.xiaomapalm.bean.BeanTodayCourse;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TodaySupportCourseFragment extends Fragment{
	
	private ListView listView;
	private TextView defaultText;
	private AdapterTodayIndividualListView adapterSupplement;
	private List<BeanTodayCourse> dataSupplement;
	
	/**
	 * As in the one-to-one tab, this must be called before onViewCreated for the list to appear.
	 */
	public void setData(List<BeanTodayCourse> data){
		this.dataSupplement = data;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_onetoone, null);
		
		listView = (ListView) view.findViewById(R.id.listView_oneToone);
		defaultText = (TextView) view.findViewById(R.id.defaultText);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), DetailSuppCourseActivity.class);
				intent.putExtra("flag", "fromTodaySupp");
				
				//将今日课程转换为补课信息，日期为当天
				BeanTodayCourse beanToday = dataSupplement.get(position);
				// Only the fields set below carry over to the new bean.
				BeanSupplementCourse bean = new BeanSupplementCourse();
				bean.setId(beanToday.getId());
				bean.setClass_room(beanToday.getClass_room());
				bean.setCourse_name(beanToday.getCourse_name());
				bean.setLesson_duration(beanToday.getLesson_duration());
				bean.setLesson_name(beanToday.getLesson_name());
				bean.setStudent_score(beanToday.getStudent_score());
				bean.setTeacher_name(beanToday.getTeacher_name());
				// The lesson date is not copied from the today bean. It is the device's current
				// date in yyyy-MM-dd, so a row tapped just before midnight carries that day's
				// date.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf.format(new Date());
				bean.setLesson_date(date);
				// Sent under the key "suppCourse"; BeanSupplementCourse must be Serializable or
				// Parcelable for this putExtra.
				intent.putExtra("suppCourse", bean);
				
				startActivity(intent);
				ToolSendAction.GARegisterEvent(getActivity(), getString(R.string.todayCourse_GA_list),
						getString(R.string.category_GA_todayCourse), getString(R.string.todayCourse_GA_supp_detail));
			}
			
		});
		return view;
	}

	//根据数据显示列表或提示文字
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(dataSupplement == null){//若果数据为空，则显示网络错误
			defaultText.setVisibility(View.VISIBLE);
			defaultText.setText("网络错误！");
		}else if(dataSupplement.size() == 0){
			defaultText.setVisibility(View.VISIBLE);
		}else{
			// The one-to-one adapter type takes this BeanTodayCourse list unchanged.
			adapterSupplement = new AdapterTodayIndividualListView(getActivity(), dataSupplement);
			listView.setAdapter(adapterSupplement);
			defaultText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
