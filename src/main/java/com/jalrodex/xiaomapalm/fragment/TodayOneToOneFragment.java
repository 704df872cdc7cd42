/*
 * Displays today's one-to-one lessons from a list handed in through setData; it loads nothing
 * itself. onViewCreated shows a network-error message for a null list, the default text for an
 * empty one, and an adapter otherwise. Tapping a row opens the one-to-one detail screen with the
 * course id and a lesson number cut out of the lesson name.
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
import com.jalrodex.xiaomapalm.activity.DetailOneToOneActivity;
import com.jalrodex.xiaomapalm.adapter.AdapterTodayIndividualListView;
import com.jalrodex.xiaomapalm.bean.BeanTodayCourse;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

import java.util.List;

public class TodayOneToOneFragment extends Fragment{

	private ListView listView;
	private TextView defaultText;
	private AdapterTodayIndividualListView adapterIndividual;
	private List<BeanTodayCourse> dataIndividual;
	
	/**
	 * Must be called before onViewCreated runs for the list to show. A later call is not reflected
	 * until the view is rebuilt.
	 */
	public void setData(List<BeanTodayCourse> data){
		this.dataIndividual = data;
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
				Intent intent = new Intent(getActivity(),DetailOneToOneActivity.class);
				intent.putExtra("courseId", dataIndividual.get(position).getId());
				//从课时名称中截取课时序号
				String lessonName = dataIndividual.get(position).getLesson_name();
				// Drops the first character and the last two, then parses the rest. For example, a
				// 5-character name whose middle two characters are "12" gives 12. Names of three
				// characters or fewer, or with non-digits in that range, throw.
				int po = Integer.parseInt(lessonName.substring(1, lessonName.length() - 2));
				intent.putExtra("position", po);
				startActivity(intent);
				ToolSendAction.GARegisterEvent(getActivity(), getString(R.string.todayCourse_GA_list),
						getString(R.string.category_GA_todayCourse), getString(R.string.todayCourse_GA_one_to_one_detail));
			}
			
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		//根据Datas判断返回结果显示不同界面，并设置LisView
		if(dataIndividual == null){//若果数据为空，则显示网络错误
			defaultText.setVisibility(View.VISIBLE);
			defaultText.setText("网络错误！");
		}else if(dataIndividual.size() == 0){
			defaultText.setVisibility(View.VISIBLE);
		}else{
			adapterIndividual = new AdapterTodayIndividualListView(getActivity(), dataIndividual);
			listView.setAdapter(adapterIndividual);
			defaultText.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
