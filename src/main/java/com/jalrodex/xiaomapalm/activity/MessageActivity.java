/*
 * Shows the message list for the student in ConstantsParams.student, fetched over HTTP into a
 * pull-down-to-refresh list. onCreate starts the first load behind a progress dialog. Each
 * pull-down reloads using the list's own refreshing header instead. The isRefresh flag carried
 * into the response handler decides which of the two indicators gets closed. A successful parse
 * rebuilds the list and its adapter, stores the newest item's time in shared preferences and
 * broadcasts the push library's notification-opened action.
 */
package com.jalrodex.xiaomapalm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.adapter.AdapterMessageListView;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.bean.BeanMessage;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息activity
 */
public class MessageActivity extends BaseActivity {
    private PullToRefreshListView listView;
    private ImageButton back;
    private Handler handler;
    private ArrayList<BeanMessage> data;
    /**
     * Readable from any class; it is true from onCreate until onDestroy.
     */
    public static boolean isShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShow = true;

        // false marks the first load, which shows the progress dialog rather than the pull-down
        // header.
        getDataFromServer(false);// 从服务器获得数据
    }

    /**
     * 退出
     */
    private void exit() {
        // When MainActivity.isopen is true this screen just closes. Otherwise MainActivity is
        // started with FLAG_ACTIVITY_CLEAR_TOP, which removes any activities above an existing
        // MainActivity in the task, and then this one is finished.
        if (MainActivity.isopen) {
            finish();
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void findViewById() {
        back = (ImageButton) findViewById(R.id.back);
        listView = (PullToRefreshListView) findViewById(R.id.message_listview);
        // 设置刷新模式
        listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

        // 设置刷新监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // true keeps the progress dialog hidden, since the list is already showing its
                // refreshing header.
                getDataFromServer(true);
            }
        });
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.back:
            exit();
            break;

        default:
            break;
        }
    }

    /**
     * Loading is done by the private overload below, which onCreate and the refresh listener call
     * directly.
     */
    @Override
    public void getDataFromServer() {

    }

    private void getDataFromServer(final boolean isRefresh) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getApplicationContext(),
                ApiSet.getMessage(ConstantsParams.student.getId()),
                new JsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (!isRefresh) {
                            showProcessDialog("正在加载...", IS_SINGLE_ACTIVITY);
                        }
                    }

                    @Override
                    public void onNoNetWork(Context context) {
                        super.onNoNetWork(context);
                        // Only the refresh header is closed here, and only when a refresh is
                        // actually running.
                        if (listView.isRefreshing()) {
                            listView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        try {
                            JSONObject jo = new JSONObject(content);
                            // getJSONArray throws JSONException when "info_centers" is missing or
                            // is not an array, which sends control to the catch below.
                            JSONArray ja = jo.getJSONArray("info_centers");
                            // A new list replaces the old one on every load, so a refresh shows
                            // the server's current items rather than appending to them.
                            data = new ArrayList<BeanMessage>();
                            for (int i = 0; i < ja.length(); i++) {
                                BeanMessage bean = new BeanMessage();
                                JSONObject jo1 = ja.getJSONObject(i);
                                bean.setInfo_type(jo1.getString("info_type"));
                                bean.setId(jo1.getInt("id"));
                                bean.setContent(jo1.getString("content"));
                                bean.setTime(jo1.getString("created_at"));
                                bean.setTitle();
                                data.add(bean);
                                // Only the first item's created_at is stored, so the server's
                                // order decides which time counts as last. With an empty array
                                // nothing is written and the earlier value stays.
                                if (i == 0) {
                                    setLastTime(bean.getTime());
                                }

                            }
                            AdapterMessageListView adapter = new AdapterMessageListView(
                                    getApplicationContext(), data);
                            listView.setAdapter(adapter);
                            Intent intent = new Intent();
                            // The broadcast carries only the action, with no extras.
                            intent.setAction(JPushInterface.ACTION_NOTIFICATION_OPENED);
                            sendBroadcast(intent);
                            // The indicator closed here is the one onStart showed: the refresh
                            // header for a pull-down, the dialog for the first load.
                            if (isRefresh) {
                                listView.onRefreshComplete();
                            } else {
                                cancleProcessDialog();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (isRefresh) {
                                listView.onRefreshComplete();
                            } else {
                                cancleProcessDialog();
                            }
                            // The toast comes after the indicator is closed, so a parse error does
                            // not leave a spinner on screen.
                            showShortToast("解析错误！");
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        if (isRefresh) {
                            listView.onRefreshComplete();
                        } else {
                            cancleProcessDialog();
                        }
                        showShortToast("连接超时，请稍后重试！");
                    }
                });
    }

    private void setLastTime(String time) {
        // Writes to the private preferences file "messageTime" under "lastTime". commit writes
        // synchronously and returns a success flag, which this method does not read.
        SharedPreferences sp = getSharedPreferences("messageTime",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("lastTime", time);
        edit.commit();
    }

    private int getSavedUserId() {
        SharedPreferences msp = getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);
        // Returns -1 when no userId has been saved.
        return msp.getInt("userId", -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isShow = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return true;
        }
        // Only back is consumed; other keys (volume and the like) go on to the system.
        return super.onKeyDown(keyCode, event);
    }
}
