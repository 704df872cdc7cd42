/*
 * Shows one elective course passed in through the launching Intent and lets the student sign up
 * for it. setContentLayout reads the Intent extras, findViewById fills the views from that course
 * and wires the sign-up row only when the course is not yet registered. A tap on that row posts
 * the student and course ids to the server. On a success code, the course is saved to the local
 * electives table, a broadcast goes out and a result carrying the list position is returned before
 * the screen closes.
 */
package com.jalrodex.xiaomapalm.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.bean.BeanApply;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;
import com.jalrodex.xiaomapalm.db.DBHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailApplyActivity extends BaseActivity{

	
	private ImageButton back;
	private TextView title,time,place,detailPlace,introduction;
	private LinearLayout click;
	private ImageView arrow;
	private TextView textViewNow;//是否报名
	
	private BeanApply bean;
	/**
	 * Defaults to -1 when the launcher passed no "position" extra; it is returned unchanged in the
	 * result so the caller can find the list item.
	 */
	private int position;//选修课的位置
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_detail_apply);
		Intent intent=getIntent();
		position=intent.getIntExtra("position", -1);
		// bean must be set here, before findViewById runs, because findViewById reads it straight
		// away to fill the views.
		bean=(BeanApply) intent.getSerializableExtra("courseInfo");
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.detailApplyClick:
			electiveRegister();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void findViewById() {
		title=(TextView) findViewById(R.id.title);
		time=(TextView) findViewById(R.id.detailApplyTime);
		place=(TextView) findViewById(R.id.detailApplyPlace1);
		detailPlace=(TextView) findViewById(R.id.detailApplyPlace2);
		introduction=(TextView) findViewById(R.id.detailApplyIntroduce);
		click=(LinearLayout) findViewById(R.id.detailApplyClick);
		arrow=(ImageView) findViewById(R.id.detailApplyArrow);
		textViewNow=(TextView) findViewById(R.id.detailApplyNow);
		back=(ImageButton)findViewById(R.id.back);
		
		title.setText(bean.getName());
		time.setText("时间："+bean.getDate());
		place.setText("地点："+bean.getPlace());
		detailPlace.setText(bean.getPlace());
		introduction.setText(bean.getIntroduction());
		// An already registered course gets no click listener on the row, so tapping it does
		// nothing and no second sign-up request can be sent.
		if (bean.isRegister()) {
			arrow.setVisibility(View.GONE);
			textViewNow.setText("已报名");
			textViewNow.setTextColor(Color.parseColor("#5b3302"));
		}else {
			click.setOnClickListener(this);
		}
		back.setOnClickListener(this);
		
	}

	@Override
	public void getDataFromServer() {
		
	}
	/**
	 *选修课 报名
	 */
	private void electiveRegister(){
		AsyncHttpClient client=new AsyncHttpClient();
		// The progress dialog opens in onStart and is closed in onFinish. Because onFailure and
		// storageElective also close it, closing it more than once is expected to be harmless.
		client.post(getApplicationContext(), ApiSet.headUrlElectiveRegister, ApiSet.electiveRegister(ConstantsParams.student.getId(), bean.getId()), new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				showProcessDialog("正在报名...",IS_SINGLE_ACTIVITY);
			}
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				try {
					JSONObject jo = new JSONObject(content);
					// Only code 1 counts as success; any other code shows the server's "success"
					// field as the message, and onFinish closes the dialog.
					if (jo.getInt("code")==1) {
						storageElective();
					}else {
						showShortToast(jo.getString("success"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showShortToast("解析错误！");
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				cancleProcessDialog();
				showShortToast("提交失败...");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				cancleProcessDialog();
			}
		});
		
	}
	/**
	 * 存储选修课报名的信息
	 */
	private void storageElective(){
		// Runs only after the server reports code 1. The local row mirrors the course fields, with
		// the bean's place stored under the "venue" column and tied to the current student's id.
		DBHelper helper = new DBHelper(getApplicationContext(), ConstantsParams.dataBaseVersion);
		SQLiteDatabase dataBase = helper.getWritableDatabase(); 
		//参数对象封装
		ContentValues values = new ContentValues();
		values.put("id", bean.getId());	
		values.put("studentId", ConstantsParams.student.getId());
		values.put("name", bean.getName());
		values.put("date", bean.getDate());
		values.put("duration", bean.getDuration());
		values.put("venue", bean.getPlace());
		values.put("introduction", bean.getIntroduction());
		
		dataBase.insert("electives", null, values); 
		// The database is closed right after the single insert, so each call opens its own
		// connection.
		dataBase.close();
		
		cancleProcessDialog();
		
		//  发广播 更新界面
		Intent intentBroadcast=new Intent();
		// Other screens listening for this action can refresh their elective lists, independently
		// of the result returned to the caller below.
		intentBroadcast.setAction("com.jalrodex.education.registerElectiveOk");		
		sendBroadcast(intentBroadcast);	
		
		//返回结果给界面 更新界面
		Intent resultIntent=new Intent();
		resultIntent.putExtra("position", position);
		// Result code 200 plus the position lets the calling list mark that one item as registered
		// instead of reloading everything.
		setResult(200,resultIntent);
		finish();
	}
}
