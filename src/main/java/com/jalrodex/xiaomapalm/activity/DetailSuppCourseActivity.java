/*
 * Shows one supplementary lesson, received as a serialized BeanSupplementCourse under the
 * "suppCourse" extra. A "flag" extra picks the analytics screen name. findViewById fills the views
 * from the bean, and onResume animates the score ring when the score is not "无". getDataFromServer
 * is empty, so this screen does no network request.
 */
package com.jalrodex.xiaomapalm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvinor.base.BaseActivity;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.bean.BeanSupplementCourse;
import com.jalrodex.xiaomapalm.custom.RoundProgressBar;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

/**
 * 补课课时详情
 */
public class DetailSuppCourseActivity extends BaseActivity {

	// 返回键
	private ImageButton back;
	private TextView lesson_name;// 课时名字
	private TextView course_name;// 课程名字
	private TextView teacher_name;// 老师姓名
	private TextView place;// 上课地点
	private TextView time;// 上课时间
	private TextView teacher_evaluate;// 老师评语
	private RoundProgressBar progressBar;
	private TextView lessonNameProgress;// 补课课程名字
	private TextView lessonScoreProgress;// 补课分数

	/**
	 * Set in findViewById from the Intent; onResume reads it afterwards.
	 */
	private BeanSupplementCourse bean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_detail_supp_course);
	}

	@Override
	public void findViewById() {
		back = (ImageButton) findViewById(R.id.back);
		lesson_name = (TextView) findViewById(R.id.detail_lessonName);
		course_name = (TextView) findViewById(R.id.detail_courseName);
		teacher_name = (TextView) findViewById(R.id.detail_teacherName);
		place = (TextView) findViewById(R.id.detail_place);
		time = (TextView) findViewById(R.id.detail_time);
		teacher_evaluate = (TextView) findViewById(R.id.detail_evaluation);
		progressBar = (RoundProgressBar) findViewById(R.id.detail_supp__progress);
		lessonNameProgress = (TextView) findViewById(R.id.detail_supp_name);
		lessonScoreProgress = (TextView) findViewById(R.id.detail_supp_score);
		back.setOnClickListener(this);
		
		//根据不同来源，GA统计
		Intent intent=getIntent();
		// Only "fromTodaySupp" selects the today-supplementary screen name; any other flag, such
		// as "fromDetailOneToOne", selects the one-to-one supplementary screen name.
		if(intent.getStringExtra("flag").equals("fromTodaySupp")){
			ToolSendAction.GARegisterScreen(getApplicationContext(),getString(R.string.todayCourse_GA_supp_detail));
		}
		else {
			ToolSendAction.GARegisterScreen(getApplicationContext(),getString(R.string.todayCourse_GA_one_to_one_detail_supp));
		}
		
		
		// The bean is the object the caller put under "suppCourse", e.g. one entry of
		// BeanMainCourse's supplementary list.
		bean = (BeanSupplementCourse) intent.getSerializableExtra("suppCourse");
		System.out.println("11111  " + bean);

		lesson_name.setText("课时：" + bean.getLesson_name());
		course_name.setText("课程：" + bean.getCourse_name());
		teacher_name.setText("督导：" + bean.getTeacher_name());
		place.setText("地点：" + bean.getClass_room());
		time.setText("时间：" + bean.getLesson_date() + "  "
				+ bean.getLesson_duration());

		lessonNameProgress.setText(bean.getCourse_name());
		// Holds either a numeric score or "无", and onResume parses this text for the animation.
		lessonScoreProgress.setText(bean.getStudent_score());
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
	protected void onResume() {
		super.onResume();
		// The check uses the bean's score, but the number is parsed from the displayed text, which
		// holds the same value; the ring replays on every resume.
		if(!bean.getStudent_score().equals("无")){
		startAnim(progressBar, Double.valueOf(lessonScoreProgress.getText()
				.toString()));
		}
	}

	/**
	 * 分数环 动画
	 * 
	 * @param progressBar
	 * @param score
	 */
	private void startAnim(final RoundProgressBar progressBar,
			final double score) {
		// Adds score/100 per step over 100 steps with 6 ms sleeps; e.g. a score of 60 adds 0.6 per
		// step and reaches about 60 after roughly 600 ms.
		new Thread() {
			public void run() {
				double currentProgress = 0;
				double progressPerMillSecond = score / 100;

				for (int i = 0; i < 100; i++) {
					currentProgress += progressPerMillSecond;
					progressBar.setProgress(currentProgress);
					try {
						Thread.sleep(6);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();

	}

	/**
	 * Left empty because every value shown comes from the Intent.
	 */
	@Override
	public void getDataFromServer() {

	}

}
