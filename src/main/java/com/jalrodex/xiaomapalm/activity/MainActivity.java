/*
 * Hosts four tab activities in a TabHost, switched by four layouts in a bottom bar instead of the
 * tab indicators. currentTab records which bar item is highlighted, so onClick can reset that item
 * to its normal look before it highlights the one tapped. The activity adds itself to
 * ConstantsParams.activityList and passes pause and resume on to JPush. The Back key exits only
 * when pressed twice within two seconds, using lastTime and a delayed Handler message.
 */
package com.jalrodex.xiaomapalm.activity;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

/**
 * 主页
 * 
 */

public class MainActivity extends TabActivity implements OnClickListener
{
    private LinearLayout todayLayout;

    private LinearLayout calenderLayout;

    private LinearLayout applyLayout;

    private LinearLayout blackBoardLayout;

    private ImageView todayImg;

    private ImageView calenderImg;

    private ImageView applyImg;

    private ImageView blackBoardImg;

    private TextView todayTextView;

    private TextView calenderTextView;

    private TextView applyTextView;

    private TextView blackBoardTextView;

    private TabHost tabHost;

    /**
     * Index of the highlighted tab, 0 to 3, in the order the tabs are added in initView.
     */
    private int currentTab = 0;

    /**
     * 0 means no first Back press is waiting for a second one; otherwise it is the time of that
     * press in milliseconds.
     */
    private long lastTime = 0l;

    /**
     * Set true in onCreate; static, so it can be read without a reference to this activity.
     */
    public static boolean isopen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Adds this instance to the shared activity list.
        ConstantsParams.activityList.add(this);
        initView();
        isopen = true;

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // JPush gets the same pause and resume calls as this activity.
        JPushInterface.onPause(this);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        JPushInterface.onResume(this);
    }

    private void initView()
    {
        Intent intent = getIntent();

        Intent intentToToday = new Intent(this, TodayActivity.class);
        // Passes the login flag on to the first tab, with false when this activity was started
        // without it.
        intentToToday.putExtra("isLogined", intent.getBooleanExtra("isLogined", false));

        tabHost = getTabHost();

        // Indicators are empty because the bottom bar layouts do the switching.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("").setContent(intentToToday));
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("")
                .setContent(new Intent(this, CalenderActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("")
                .setContent(new Intent(this, ApplyActivity.class)));
        tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("")
                .setContent(new Intent(this, BlackBoardActivity.class)));

        todayLayout = (LinearLayout)findViewById(R.id.tody_layout);
        todayImg = (ImageView)findViewById(R.id.today_img);
        todayTextView = (TextView)findViewById(R.id.today_text);

        calenderLayout = (LinearLayout)findViewById(R.id.calender_layout);
        calenderImg = (ImageView)findViewById(R.id.calender_img);
        calenderTextView = (TextView)findViewById(R.id.calender_text);

        applyLayout = (LinearLayout)findViewById(R.id.apply_layout);
        applyImg = (ImageView)findViewById(R.id.apply_img);
        applyTextView = (TextView)findViewById(R.id.apply_text);

        blackBoardLayout = (LinearLayout)findViewById(R.id.blackboard_layout);
        blackBoardImg = (ImageView)findViewById(R.id.blackboard_img);
        blackBoardTextView = (TextView)findViewById(R.id.blackboard_text);

        todayLayout.setOnClickListener(this);
        calenderLayout.setOnClickListener(this);
        applyLayout.setOnClickListener(this);
        blackBoardLayout.setOnClickListener(this);

        // Opens on the first tab, which matches the starting value of currentTab.
        tabHost.setCurrentTab(0);
    }

    @Override
    public void onClick(View v)
    {
        // First turns the previously highlighted item back to normal. The last item uses the
        // right-edge background, while the other three use the left one.
        switch (currentTab)
        {
            case 0:
                todayLayout.setBackgroundResource(R.drawable.bottom_left_normal_bg);
                todayImg.setBackgroundResource(R.drawable.today_normal);
                todayTextView.setTextColor(Color.parseColor("#000000"));
                break;
            case 1:
                calenderLayout.setBackgroundResource(R.drawable.bottom_left_normal_bg);
                calenderImg.setBackgroundResource(R.drawable.calendar_normal);
                calenderTextView.setTextColor(Color.parseColor("#000000"));
                break;

            case 2:
                applyLayout.setBackgroundResource(R.drawable.bottom_left_normal_bg);
                applyImg.setBackgroundResource(R.drawable.apply_normal);
                applyTextView.setTextColor(Color.parseColor("#000000"));
                break;

            case 3:
                blackBoardLayout.setBackgroundResource(R.drawable.bottom_right_normal_bg);
                blackBoardImg.setBackgroundResource(R.drawable.blackboard_norma);
                blackBoardTextView.setTextColor(Color.parseColor("#000000"));
            default:
                break;
        }

        // Then selects the tapped tab, highlights its item, records it in currentTab and reports
        // the tap through ToolSendAction.
        switch (v.getId())
        {
            case R.id.tody_layout:
                tabHost.setCurrentTab(0);
                todayLayout.setBackgroundResource(R.drawable.bottom_left_highlighted_bg);
                todayImg.setBackgroundResource(R.drawable.today_highlighted);
                todayTextView.setTextColor(Color.parseColor("#ffffff"));
                currentTab = 0;

                ToolSendAction.GARegisterEvent(getApplicationContext(),
                        getString(R.string.todayCourse_GA_list),
                        getString(R.string.category_GA_todayCourse),
                        getString(R.string.todayCourse_GA_list));
                break;
            case R.id.calender_layout:
                tabHost.setCurrentTab(1);
                calenderLayout.setBackgroundResource(R.drawable.bottom_left_highlighted_bg);
                calenderImg.setBackgroundResource(R.drawable.calendar_highlighted);
                calenderTextView.setTextColor(Color.parseColor("#ffffff"));
                currentTab = 1;
                ToolSendAction.GARegisterEvent(getApplicationContext(),
                        getString(R.string.calender_GA_list),
                        getString(R.string.category_GA_calender),
                        getString(R.string.calender_GA_list));
                break;
            case R.id.apply_layout:
                tabHost.setCurrentTab(2);
                applyLayout.setBackgroundResource(R.drawable.bottom_left_highlighted_bg);
                applyImg.setBackgroundResource(R.drawable.apply_highlighted);
                applyTextView.setTextColor(Color.parseColor("#ffffff"));
                currentTab = 2;
                ToolSendAction.GARegisterEvent(getApplicationContext(),
                        getString(R.string.elective_GA_list),
                        getString(R.string.category_GA_elective),
                        getString(R.string.elective_GA_list));
                break;
            case R.id.blackboard_layout:
                tabHost.setCurrentTab(3);
                blackBoardLayout.setBackgroundResource(R.drawable.bottom_right_highlighted_bg);
                blackBoardImg.setBackgroundResource(R.drawable.blackboard_highlighted);
                blackBoardTextView.setTextColor(Color.parseColor("#ffffff"));
                currentTab = 3;
                ToolSendAction.GARegisterEvent(getApplicationContext(),
                        getString(R.string.blackBoard_GA_list),
                        getString(R.string.category_GA_blackBoard),
                        getString(R.string.blackBoard_GA_list));
                break;
        }
    }

    @SuppressLint("ShowToast")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Every key press, not only Back, schedules a reset of lastTime 2000 ms later, which ends
        // the window for a second Back press.
        handler.sendEmptyMessageDelayed(0, 2000);
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            long currentTime = System.currentTimeMillis();
            // The first Back press only shows a toast and starts the two-second window.
            if (lastTime == 0)
            {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastTime = currentTime;
            }
            else
            {
                // Example: first press at 10000 ms and second at 11500 ms gives 1500, which is
                // within 2000, so the process exits. A longer gap resets lastTime, so the next
                // press counts as a first press again.
                long time = currentTime - lastTime;
                if (time <= 2000)
                {
                    System.exit(0);
                    isopen = false;
                }
                else
                {
                    lastTime = 0l;
                }
            }
            // Back is consumed here, so the activity is never finished by the default Back
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the pending first Back press when the delayed message from onKeyDown arrives.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            lastTime = 0l;
        };
    };
}
