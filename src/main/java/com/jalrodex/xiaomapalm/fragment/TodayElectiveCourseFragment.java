/*
 * Shows today's registered elective courses for the current student, read from the local electives
 * table. The query runs on a background thread and hands its list to a main-thread Handler, which
 * either installs a list adapter or shows the placeholder text. A receiver registered in onCreate
 * and removed in onDestroy reruns the query whenever a registration-success broadcast arrives.
 * Tapping a row opens the detail screen with that row's bean and reports an event through
 * ToolSendAction.
 */
package com.jalrodex.xiaomapalm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.activity.DetailApplyActivity;
import com.jalrodex.xiaomapalm.adapter.AdapterTodayElectiveListView;
import com.jalrodex.xiaomapalm.bean.BeanApply;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;
import com.jalrodex.xiaomapalm.db.DBHelper;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TodayElectiveCourseFragment extends Fragment{

	private ListView listView;//列表
	private TextView defaultText;//默认字段
	private RegisterElectiveReceiver receiver;//接受报名的广播，收到后重新读取本地数据库
	private List<BeanApply> dataElective;//资源数据
	private Handler handler;//处理消息
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//动态注册报名成功的广播
		receiver = new RegisterElectiveReceiver();
		IntentFilter intentFilter = new IntentFilter("com.jalrodex.education.registerElectiveOk");
		// The receiver is registered on the hosting activity, so onDestroy must unregister it on
		// that same activity.
		getActivity().registerReceiver(receiver, intentFilter);
		
		//读取完本地数据后在主线程更新控件
		handler = new Handler(){
			// Runs on the main thread because the Handler was built there in onCreate, before
			// onCreateView starts the first query. An empty result only shows the placeholder and
			// leaves any earlier adapter in place.
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				// The list read off the main thread is taken over here, whole
				dataElective = (List<BeanApply>) msg.obj;
				//根据Datas判断返回结果显示不同界面，并设置LisView
				if(dataElective.size() > 0){
					defaultText.setVisibility(View.INVISIBLE);
					AdapterTodayElectiveListView adapterTodayElectiveListView = 
							new AdapterTodayElectiveListView(getActivity(), dataElective);
					listView.setAdapter(adapterTodayElectiveListView);
				}else{
					defaultText.setVisibility(View.VISIBLE);
				}
			};
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//与TodayOneToOneFragment使用同一个Layout
		View view = inflater.inflate(R.layout.fragment_onetoone, null);
		listView = (ListView) view.findViewById(R.id.listView_oneToone);
		defaultText = (TextView) view.findViewById(R.id.defaultText);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//跳转到选修课详情界面
				Intent intent = new Intent(getActivity(), DetailApplyActivity.class);
				// The position indexes dataElective, the same list given to the adapter, so each
				// row matches its bean. Passing the bean as an extra requires BeanApply to be
				// Serializable or Parcelable.
				intent.putExtra("courseInfo", dataElective.get(position));
				startActivity(intent);
				ToolSendAction.GARegisterEvent(getActivity(), getString(R.string.todayCourse_GA_list),
						getString(R.string.category_GA_todayCourse), getString(R.string.todayCourse_GA_elective_detail));
			}
			
		});
		//读取本地数据
		getLocalElectiveInfo();
		return view;
	}
	
	//获取本地选修课的数据
	private void getLocalElectiveInfo(){
		new Thread(){
			public void run() {
				//获取本地数据库
				DBHelper helper = new DBHelper(getActivity(), ConstantsParams.dataBaseVersion);
				SQLiteDatabase dataBase = helper.getWritableDatabase();
				//查询electives表，限制日期为当天日期
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String date = sdf.format(new Date());
				// Selects all columns for rows dated today that belong to the current student. The
				// id is turned into text with +"" because selection arguments are strings.
				Cursor cursor = dataBase.query("electives", null, "date=? and studentId=?", new String[]{date, ConstantsParams.student.getId()+""}, null, null, null);
				//获取查询成功后的记录
				List<BeanApply> data = new ArrayList<>();
				while(cursor.moveToNext()){
					BeanApply bean = new BeanApply();
					
					bean.setId(cursor.getInt(cursor.getColumnIndex("id")));
					bean.setName(cursor.getString(cursor.getColumnIndex("name")));
					bean.setDate(cursor.getString(cursor.getColumnIndex("date")));
					bean.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
					bean.setPlace(cursor.getString(cursor.getColumnIndex("venue")));
					bean.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
					// Each row read from this table is marked as registered.
					bean.setRegister(true);
					data.add(bean);
				}
				// The cursor and the database are closed before posting, so the message carries
				// only plain bean values.
				cursor.close();
				dataBase.close();
				//发送消息，通知Handler更新界面
				handler.obtainMessage(0, data).sendToTarget();
			};
		}.start();
	}
	@Override
	public void onDestroy() {
		// Unregisters from the same activity used in onCreate. Without this the receiver would
		// stay registered after the fragment is gone.
		super.onDestroy();
		//移除动态注册的receiver
		getActivity().unregisterReceiver(receiver);
	}
	
	//报名成功的广播
	class RegisterElectiveReceiver extends BroadcastReceiver{
		/**
		 * Starts a fresh background query; its result replaces dataElective through the Handler.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			//重新获取本地数据的数据
			getLocalElectiveInfo();
		}
		
	}
	

}
