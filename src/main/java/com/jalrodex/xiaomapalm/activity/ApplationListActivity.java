/*
 * Shows a list of related apps fetched from the server and opens the store page of a tapped entry.
 * onCreate starts getDataFromServer, which parses the "data" array into BeanApp objects. It stores
 * them in the data field and only then attaches an adapter. The item click listener reads the same
 * data field by position, so clicks can only occur once that list exists. If a fixed store app is
 * not installed, a toast is shown instead of a store page.
 */
package com.jalrodex.xiaomapalm.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.adapter.AdapterAppListView;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.bean.BeanApp;
import com.jalrodex.xiaomapalm.tools.GetUri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName : ApplationListActivity.java
 * Description : 同级应用列表界面
 */

	
public class ApplationListActivity extends BaseActivity {

	
	private ListView listView;
	private ImageButton back;
	private List<BeanApp> data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromServer();
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_application_list);
	}

	@Override
	public void findViewById() {
		listView = (ListView)findViewById(R.id.application_listView);
		back = (ImageButton)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The store screen is opened with an explicit component, so it requires that exact
				// package; any other market app is not used as a fallback.
				if (GetUri.isAvilible(getApplicationContext(), "com.qihoo.appstore")) {
					String packegeName = data.get(position).getDownload();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					ComponentName cn = new ComponentName("com.qihoo.appstore",
							"com.qihoo.appstore.activities.SearchDistributionActivity");
					intent.setComponent(cn);
					intent.setData(Uri.parse("market://details?id=" + packegeName));
					startActivity(intent);
				} else{
					showShortToast("请先下载360手机助手哦！");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}
	}

	@Override
	public void getDataFromServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), ApiSet.headUrlGetMoreApp, 
				new JsonHttpResponseHandler(){

					@Override
					public void onStart() {
						super.onStart();
						showProcessDialog("正在加载...", IS_SINGLE_ACTIVITY);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// The dialog is closed before parsing, so a JSONException leaves it closed
						// with an empty list and no error toast.
						cancleProcessDialog();
						try{
							JSONObject jo = new JSONObject(content);
							JSONArray ja = jo.getJSONArray("data");
							data = new ArrayList<BeanApp>();
							// Every key is read with a throwing getter, so one item missing any
							// field aborts the whole list and no adapter is set.
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo1 = ja.getJSONObject(i);
								BeanApp bean = new BeanApp();
								bean.setCategory(jo1.getString("category"));
								bean.setCreate_at(jo1.getString("created_at"));
								bean.setDownload(jo1.getString("download"));
								bean.setId(jo1.getInt("id"));
								bean.setIntroduction(jo1.getString("introduction"));
								bean.setName(jo1.getString("name"));
								bean.setPicture(jo1.getString("picture"));
								bean.setUpdated_at(jo1.getString("updated_at"));
								bean.setUpload(jo1.getString("upload"));
								data.add(bean);
							}
							
							// The adapter is rebuilt with the new list on each successful load,
							// and the old adapter is not updated in place.
							AdapterAppListView adapter = new AdapterAppListView(getApplicationContext(), data);
							listView.setAdapter(adapter);
						}catch(JSONException e){
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						cancleProcessDialog();
						showShortToast("加载失败！");
					}
			
		});
	}

}
