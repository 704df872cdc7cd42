/*
 * Shows a paged, pull-to-refresh list of blackboard entries loaded as JSON, and opens a detail
 * screen for a tapped entry. Pull-down resets the page to 1 and pull-up moves to the next page;
 * both call getDataFromServer. On page 1 the response handler clears the shared data list before
 * appending the new entries, and on later pages it only appends, then it either binds a new
 * adapter or notifies the existing one. A broadcast receiver registered in onCreate and removed in
 * onDestroy updates one entry's read and share counts by its index in that list.
 */
package com.jalrodex.xiaomapalm.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.adapter.AdapterBlackBoardListView;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.bean.BeanBlackBoard;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackBoardActivity extends BaseActivity {

	/**
	 * Must already be assigned by findViewById before onCreate attaches the item click listener,
	 * or that call fails.
	 */
	private PullToRefreshListView listView;
	private List<BeanBlackBoard> data;
	private AdapterBlackBoardListView adapter;
	/**
	 * Page number sent to the server, starting at 1. It also decides whether a response replaces
	 * the list or extends it.
	 */
	private int page = 1;
	private int lastItem;
	private UpdateCountReceiver receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = new ArrayList<BeanBlackBoard>();
		getDataFromServer();
		// Registered here and unregistered in onDestroy, so the two must stay paired.
		receiver = new UpdateCountReceiver();
		IntentFilter filter = new IntentFilter(
				"com.jalrodex.updateReadAndShareCount");
		registerReceiver(receiver, filter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one because of the pull-to-refresh header
				String video = data.get(position - 1).getVidio();
				Intent intent = new Intent();
				ComponentName component = new ComponentName(
						BlackBoardActivity.this,
						DetailBlackBoardPlayActivity.class);
				System.out.println(position + "    video" + video);
				// A null or empty video opens the detail screen in "normal" mode; any other value
				// opens it in "play" mode.
				if (video != null && !video.equals("")) {
					intent.putExtra("tag", "play");
				} else {
					intent.putExtra("tag", "normal");
				}
				intent.setComponent(component);
				intent.putExtra("blackBoard", data.get(position - 1));
				// The index sent here is the same data index that UpdateCountReceiver reads back
				// from its "position" extra.
				intent.putExtra("position", position - 1);
				startActivityForResult(intent, 100);
				ToolSendAction.GARegisterEvent(getApplicationContext(),
						getString(R.string.blackBoard_GA_list),
						getString(R.string.category_GA_blackBoard),
						getString(R.string.blackBoard_GA_detail));
			}
		});
		ConstantsParams.activityList.add(this);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_blackboard);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ToolSendAction.GARegisterScreen(getApplicationContext(),
				getString(R.string.blackBoard_GA_list));
	}

	@Override
	public void findViewById() {
		listView = (PullToRefreshListView) findViewById(R.id.blackBoardListView);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Going back to page 1 makes onSuccess clear the old entries instead of appending
				// to them.
				page = 1;
				getDataFromServer();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				page++;
				getDataFromServer();
			}
		});
	}

	@Override
	public void getDataFromServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), ApiSet.getBlackBoard(page),
				new JsonHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						showProcessDialog("加载中...", IS_IN_GROUPACTIVTY);
					}

					@Override
					public void onNoNetWork(Context context) {
						super.onNoNetWork(context);
						if (listView.isRefreshing())
							listView.onRefreshComplete();
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Cleared only when the response arrives, so the old rows stay visible
						// while page 1 loads.
						if (page == 1)
							data.clear();
						if (listView.isRefreshing())
							listView.onRefreshComplete();
						try {
							JSONObject jsonObject = new JSONObject(content);
							JSONArray ja = jsonObject
									.getJSONArray("blackboards");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jo = ja.getJSONObject(i);
								BeanBlackBoard bean = new BeanBlackBoard();
								bean.setId(jo.getInt("id"));
								bean.setDate(jo.getString("date"));
								bean.setIntrodution(jo
										.getString("introduction"));
								bean.setPicture(jo.getString("picture"));
								bean.setPresenter(jo.getString("presenter"));
								String summary = jo.getString("summary");
								// org.json returns a JSON null from getString as the text "null",
								// so that text is stored as an empty summary.
								if (summary.equals("null"))
									summary = "";
								bean.setSummary(summary);
								try {
									// Counts are shown five times larger: a read_count of 12 is
									// stored as 60. If either key is missing or not an integer,
									// both counts become 0.
									bean.setReadCount(jo.getInt("read_count") * 5);
									bean.setShareCount(jo.getInt("share_count") * 5);
								} catch (Exception e) {
									bean.setReadCount(0);
									bean.setShareCount(0);
								}
								bean.setTitle(jo.getString("title"));
								bean.setVidio(jo.getString("vidio"));
								data.add(bean);
							}
							// Page 1 needs a fresh adapter, as does a later page when page 1 failed;
							// otherwise the existing one holds the same data list, so a notify is enough.
							if (page == 1 || adapter == null) {
								adapter = new AdapterBlackBoardListView(
										getApplicationContext(), data);
								listView.setAdapter(adapter);
							} else
								adapter.notifyDataSetChanged();
							cancleProcessDialog();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						System.out.println("failure");
						if (listView.isRefreshing())
							listView.onRefreshComplete();
						cancleProcessDialog();
					}
				});
	}

	/**
	 * Returning false leaves every key event unhandled by this screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("ondestory   black");
		unregisterReceiver(receiver);
	}

	/**
	 * Applies count changes broadcast under the action registered in onCreate to the matching list
	 * entry.
	 */
	class UpdateCountReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int position = intent.getIntExtra("position", -1);
				// A missing position arrives as -1, and any index outside the list is ignored.
				if (position < 0 || position >= data.size())
					return;
				BeanBlackBoard bean = data.get(position);
				// A missing count extra keeps the entry's current value, so one broadcast can
				// update just one of the two counts.
				int readCount = intent.getIntExtra("readCount",
						bean.getReadCount());
				int shareCount = intent.getIntExtra("shareCount",
						bean.getShareCount());
				bean.setReadCount(readCount);
				bean.setShareCount(shareCount);
				adapter.notifyDataSetChanged();
			}
		}

	}

}
