/*
 * Lists this month's elective courses from the server and marks the ones the current student has
 * already registered for. A load fetches the "electives" array into data with every entry
 * unregistered. getLocalElectiveInfo then reads this student's rows from the local "electives"
 * table into dataLocal. compare flags matching IDs, and only then is the adapter built. The same
 * loader serves the first load, with a blocking progress dialog, and pull-to-refresh, with only
 * the list spinner, so each exit path must close whichever one is showing. A result from another
 * screen can later flag one row and open a sized confirmation dialog.
 */
package com.jalrodex.xiaomapalm.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.adapter.AdapterApplyListView;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.bean.BeanApply;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;
import com.jalrodex.xiaomapalm.db.DBHelper;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName : ApplyActivity.java
 * Description : ETS报名列表界面
 */

	
public class ApplyActivity extends BaseActivity {

	
	private ImageButton editor;
	private PullToRefreshListView listView;
	private TextView mounth;
	
	/**
	 * data holds the server list shown by the adapter, and dataLocal holds rows from the local
	 * database; both are replaced on every successful load.
	 */
	private List<BeanApply> data, dataLocal;
	private AdapterApplyListView adapter;
	
	//dialog
	private AlertDialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity adds itself to a shared static list, and nothing in this class removes it.
		ConstantsParams.activityList.add(this);
		getDataFromServer(false);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_apply);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		ToolSendAction.GARegisterScreen(getApplicationContext(), 
				getString(R.string.elective_GA_list));	
	}



	@Override
	public void findViewById() {
		editor = (ImageButton)findViewById(R.id.editor);
		listView = (PullToRefreshListView)findViewById(R.id.applyListView);
		// Only pull-down is enabled, so each refresh reloads the full list rather than paging.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getDataFromServer(true);
			}
		});
		
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_apply_listview_head, null);
		mounth = (TextView)view.findViewById(R.id.applyMounth);
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so January gives 0 and the header reads "1月选修课".
		int m = calendar.get(Calendar.MONTH) + 1;
		mounth.setText(m+"月选修课");
		// The header is added as a non-selectable view, so it ignores clicks and is not a data
		// row.
		listView.getRefreshableView().addHeaderView(view, null, false);
		editor.setOnClickListener(this);
	}

	public void getDataFromServer(final boolean isRefresh) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), ApiSet.getApply(),
				new JsonHttpResponseHandler(){

					@Override
					public void onStart() {
						super.onStart();
						// A refresh already shows the pull-to-refresh spinner, so the blocking
						// dialog is used only for the first load.
						if (!isRefresh) {
							showProcessDialog("加载中...", IS_IN_GROUPACTIVTY);
						}
						
					}

					@Override
					public void onNoNetWork(Context context) {
						super.onNoNetWork(context);
						// When there is no network, only the refresh spinner is stopped here; any
						// progress dialog from the first load is left to the base handler.
						if (listView.isRefreshing()) {
							listView.onRefreshComplete();
						}
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try{
							
							JSONObject jo = new JSONObject(content);
							JSONArray ja = jo.getJSONArray("electives");
							data = new ArrayList<BeanApply>();
							
							
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo1 = ja.getJSONObject(i);
								BeanApply bean = new BeanApply();
								bean.setId(jo1.getInt("id"));
								bean.setName(jo1.getString("course_name"));
								bean.setDate(jo1.getString("lesson_date"));
								bean.setPlace(jo1.getString("lesson_venue"));
								bean.setDuration(jo1.getString("lesson_duration"));
								bean.setIntroduction(jo1.getString("course_introduction"));
								// Every server entry starts unregistered; compare sets the flag
								// from local data afterwards.
								bean.setRegister(false);
								data.add(bean);
							}
							
							// The local rows must be loaded before compare, which reads dataLocal.
							getLocalElectiveInfo();//获得当前学生可以访问的数据库
							compare();
							// On a JSONException these steps are skipped; the catch closes the
							// progress dialog and the refresh spinner instead.
							cancleProcessDialog();
							if (isRefresh) {
								listView.onRefreshComplete();
							}
							adapter = new AdapterApplyListView(ApplyActivity.this, data);
							listView.setAdapter(adapter);
						} catch(JSONException e){
							e.printStackTrace();
							cancleProcessDialog();
							if (isRefresh) {
								listView.onRefreshComplete();
							}
							showShortToast("解析错误！");
						}
						
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						showShortToast("连接超时，请稍后重试！");
						cancleProcessDialog();
						if (isRefresh) {
							listView.onRefreshComplete();
						}
					}
			
		});
	}
	
	//获得本地数据库信息
	private void getLocalElectiveInfo(){
		// ConstantsParams.student must already be set, because its id selects which rows are read.
		DBHelper helper = new DBHelper(getApplicationContext(), ConstantsParams.dataBaseVersion);
		SQLiteDatabase dataBase = helper.getWritableDatabase();
		Cursor cursor = dataBase.query("electives", null, "studentId=?", new String[]{
				ConstantsParams.student.getId()+""
		}, null, null, null);
		
		dataLocal = new ArrayList<BeanApply>();
		while (cursor.moveToNext()) {
			BeanApply bean = new BeanApply();
			// Columns are read by index, so the table's column order must be id, name, date,
			// duration, place, introduction; duration and place are in the reverse of the server
			// field order.
			bean.setId(cursor.getInt(0));
			bean.setName(cursor.getString(1));
			bean.setDate(cursor.getString(2));
			bean.setDuration(cursor.getString(3));
			bean.setPlace(cursor.getString(4));
			bean.setIntroduction(cursor.getString(5));
			dataLocal.add(bean);
		}
		cursor.close();
		dataBase.close();
	}
	
	//比较服务器选修课信息和本地数据库，将学生已报名选修课信息取出
	private void compare(){
		// Each local id is checked against every server entry in nested loops, so all server rows
		// sharing an id are flagged. Local ids absent from the server list change nothing.
		for (int i = 0;i < dataLocal.size(); i++) {
			for (int j = 0; j < data.size(); j++) {
				if (dataLocal.get(i).getId() == data.get(j).getId()) {
					data.get(j).setRegister(true);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.editor:
			Intent intent = new Intent(ApplyActivity.this, AdviceActivity.class);
			intent.putExtra("from","applyActivity");
			startActivity(intent);
			ToolSendAction.GARegisterEvent(getApplicationContext(), getString(R.string.elective_GA_list), 
					getString(R.string.category_GA_elective), getString(R.string.elective_GA_advide));
			break;
		// The close button inside the confirmation dialog shares this click handler, so dialog is
		// always the one most recently built by showDialog.
		case R.id.closeDialog:
			dialog.cancel();
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only requestCode 100 paired with resultCode 200 marks a row; the returned "position"
		// indexes data, not the list view with its header.
		if (requestCode == 100 && resultCode == 200) {
			int position = data.getIntExtra("position", -1);
			// The row is updated in place and the existing adapter is notified, rather than
			// reloading from the server.
			this.data.get(position).setRegister(true);
			adapter.notifyDataSetChanged();
			showDialog();
		}
	}



	//点击报名后的dialog
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		// The content view is set on the window after show(), because an AlertDialog installs its
		// own default content when first shown and would replace a view set earlier.
		dialog.show();
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dialog, null);
		ImageButton closeDialog = (ImageButton)view.findViewById(R.id.closeDialog);
		closeDialog.setOnClickListener(this);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setContentView(view);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// 获取屏幕尺寸
		WindowManager manager = getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = manager.getDefaultDisplay();
		display.getMetrics(metrics);
		// The size is taken from the display in pixels: a 1080×1920 screen gives a dialog 756 wide
		// and 384 high.
		lp.height = (int) (metrics.heightPixels * 0.2);
		lp.width = (int) (metrics.widthPixels * 0.7); // 宽度
		dialogWindow.setAttributes(lp);
		
		// The dialog is not dismissed by taps outside it, so it closes only through the close
		// button or cancel.
		dialog.setCanceledOnTouchOutside(false);
	}
	

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is reported as unhandled and the base key handling is skipped, so this
		// activity itself takes no action on any key press.
		return false;
	}

	@Override
	public void getDataFromServer() {
		
	}
}
