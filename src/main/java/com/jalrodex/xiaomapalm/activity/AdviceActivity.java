/*
 * Collects a line of feedback and posts it to the server, then closes the screen when the reply
 * arrives. The "from" intent extra chooses which analytics screen and event labels are sent. The
 * labels are "applyActivity" for the elective list and "setActivity" otherwise. Views are wired in
 * findViewById, and both buttons route to onClick. A commit starts commitData, whose response
 * handler shows and hides the progress dialog.
 */
package com.jalrodex.xiaomapalm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FileName : AdviceActivity.java
 * Description : 反馈意见界面
 */

	
public class AdviceActivity extends BaseActivity {

	
	private ImageButton back, commit;
	private EditText editText;
	private String from;//到底是从哪个界面传过来的，应该区分一下，如果是从报名界面过来的，则以elective为区分，否则以advice为区分ga
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any value other than the two known callers registers no analytics screen here, and later
		// sends no commit event.
		from = getIntent().getStringExtra("from");
		if (from.equals("applyActivity")) {
			ToolSendAction.GARegisterScreen(getApplicationContext(), getString(R.string.elective_GA_advide));
		} else if (from.equals("setActivity")) {
			ToolSendAction.GARegisterScreen(getApplicationContext(), getString(R.string.advice_GA));
		}
		
	}
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_advice);
	}

	@Override
	public void findViewById() {
		back = (ImageButton)findViewById(R.id.back);
		commit = (ImageButton)findViewById(R.id.commit);
		editText = (EditText)findViewById(R.id.adviceEdit);
		back.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.commit:
			String content = editText.getText().toString();
			// getText().toString() does not return null, so this really only rejects an empty box;
			// whitespace-only text is still sent.
			if (content!=null && !content.equals("")) {
				commitData(content);
				// The event is logged as soon as the request is started, not when the server
				// answers, so failed submissions are counted too.
				if (from.equals("applyActivity")) {
					ToolSendAction.GARegisterEvent(getApplicationContext(), getString(R.string.elective_GA_advide), 
							getString(R.string.category_GA_elective), getString(R.string.elective_GA_advide_ok));
				} else if (from.equals("setActivity")) {
					ToolSendAction.GARegisterEvent(getApplicationContext(), getString(R.string.advice_GA), 
							getString(R.string.category_GA_todayCourse), getString(R.string.advice_GA_ok));
				}
			}else {
				showShortToast("请先输入内容哦！");
			}
			
			break;
		}
		
	}

	private void commitData(String content){
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(getApplicationContext(), ApiSet.headUrlCommitUserAdvice, 
				ApiSet.CommitUserAdvice(content), new JsonHttpResponseHandler(){

					@Override
					public void onStart() {
						super.onStart();
						showProcessDialog("正在提交...", IS_SINGLE_ACTIVITY);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						cancleProcessDialog();
						try{
							JSONObject jo = new JSONObject(content);
							// The toast text comes from the server's "tips" field, and the screen
							// closes only after it parses; a reply without "tips" leaves the
							// screen open with the dialog already dismissed.
							showShortToast(jo.getString("tips"));
							finish();
						}catch(JSONException e){
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						cancleProcessDialog();
						showShortToast("提交失败！");
					}
			
		});
	}
	@Override
	public void getDataFromServer() {
		
	}

}
