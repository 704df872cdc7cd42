/*
 * Shows the details of one one-to-one lesson and its supplementary lessons. onCreate reads the
 * course id and list position from the Intent and starts an HTTP GET. The response is parsed into
 * a BeanMainCourse with its supplementary lessons, and onSuccess fills the text views and reveals
 * up to three score slots. Each onResume starts a HandlerThread whose runnable spins on the
 * volatile flags isOk and isFailed, which the response callbacks set, and then animates the ring
 * of each visible slot that holds a numeric score. Tapping a score slot opens
 * DetailSuppCourseActivity with the supplementary lesson shown in that slot.
 */
package com.jalrodex.xiaomapalm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.bean.BeanMainCourse;
import com.jalrodex.xiaomapalm.bean.BeanSupplementCourse;
import com.jalrodex.xiaomapalm.custom.RoundProgressBar;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一对一课时详情
 */
public class DetailOneToOneActivity extends BaseActivity {

	//返回键
	private ImageButton back;
	private TextView lesson_name;//课时名字
	private TextView course_name;//课程名字
	private TextView teacher_name;//老师姓名
	private TextView place;//上课地点
	private TextView time;//上课时间
	private TextView teacher_evaluate;//老师评语
	
	private RoundProgressBar progressBar2;
	private RoundProgressBar progressBar1; 
	private RoundProgressBar progressBar3; 
	
	private RelativeLayout score1Layout;
	private RelativeLayout score2Layout;
	private RelativeLayout score3Layout;
	
	private TextView lessonName1,lessonName2,lessonName3;//补课课程名字
	private TextView lessonScore1,lessonScore2,lessonScore3;//补课分数
	
	/**
	 * Stays null until onSuccess parses a response; the score-slot click cases dereference it.
	 */
	private BeanMainCourse mainCourse; //主课程
	
	private int courseId;
	/**
	 * Defaults to 1 when the "position" extra is missing, and is used only to build the displayed
	 * lesson label, e.g. position 3 gives "一对一第3课时".
	 */
	private int courseIndex;   //主课程的位置 从1开始
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent=getIntent();
		// Defaults to 0 when the extra is absent, and is passed straight to
		// ApiSet.getCourseDetails to build the request.
		courseId=intent.getIntExtra("courseId", 0);
		courseIndex=intent.getIntExtra("position", 1);
		// The request runs asynchronously; its callbacks write the views, mainCourse and the
		// isOk/isFailed flags that MyRunnable waits on.
		getDataFromServer();
		
		//GA统计模块
		ToolSendAction.GARegisterScreen(getApplicationContext(),getString(R.string.todayCourse_GA_one_to_one_detail));
	}
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_detail_onetoone);		
	}
	
	@Override
	public void findViewById() {
		back=(ImageButton) findViewById(R.id.back);
		lesson_name=(TextView) findViewById(R.id.detail_lessonName);
		course_name=(TextView) findViewById(R.id.detail_courseName);
		teacher_name=(TextView) findViewById(R.id.detail_teacherName);
		place=(TextView) findViewById(R.id.detail_place);
		time=(TextView) findViewById(R.id.detail_time);
		teacher_evaluate=(TextView) findViewById(R.id.detail_evaluation);
		
		score1Layout=(RelativeLayout) findViewById(R.id.score1_layout);		
		score2Layout=(RelativeLayout) findViewById(R.id.score2_layout);		
		score3Layout=(RelativeLayout) findViewById(R.id.score3_layout);	

		progressBar1=(RoundProgressBar) findViewById(R.id.score1);
		progressBar2=(RoundProgressBar) findViewById(R.id.score2);
		progressBar3=(RoundProgressBar) findViewById(R.id.score3);
		
		lessonName1=(TextView) findViewById(R.id.score1_name);
		lessonName2=(TextView) findViewById(R.id.score2_name);
		lessonName3=(TextView) findViewById(R.id.score3_name);
		
		lessonScore1=(TextView) findViewById(R.id.score1_score);
		lessonScore2=(TextView) findViewById(R.id.score2_score);
		lessonScore3=(TextView) findViewById(R.id.score3_score);
		
		// The activity itself handles clicks for the back button and all three score slots, and
		// onClick dispatches on the view id.
		back.setOnClickListener(this);
		score1Layout.setOnClickListener(this);
		score2Layout.setOnClickListener(this);
		score3Layout.setOnClickListener(this);
	}
	

	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The Intent is built for every click, back included, but is started only in the slot
		// cases; the "fromDetailOneToOne" flag sends DetailSuppCourseActivity down its
		// non-"fromTodaySupp" analytics branch.
		Intent intent=new Intent(DetailOneToOneActivity.this,DetailSuppCourseActivity.class);
		intent.putExtra("flag", "fromDetailOneToOne");
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.score1_layout:
			// Slot 1 holds the third supplementary lesson (index 2), matching how case 3 in
			// onSuccess fills it.
			intent.putExtra("suppCourse", mainCourse.getSuppCourseWithIndex(2));//得到补课课程
			startActivity(intent);
			
			//GA统计
			ToolSendAction.GARegisterEvent(getApplicationContext(),getString(R.string.todayCourse_GA_one_to_one), getString(R.string.category_GA_todayCourse), getString(R.string.todayCourse_GA_one_to_one_detail_supp));
			
			break;
		case R.id.score2_layout:
			// Slot 2 always holds the first supplementary lesson (index 0).
			intent.putExtra("suppCourse", mainCourse.getSuppCourseWithIndex(0));//得到补课课程
			startActivity(intent);
			
			//GA统计
			ToolSendAction.GARegisterEvent(getApplicationContext(),getString(R.string.todayCourse_GA_one_to_one), getString(R.string.category_GA_todayCourse), getString(R.string.todayCourse_GA_one_to_one_detail_supp));
			
			break;
		case R.id.score3_layout:
			// Slot 3 holds the second supplementary lesson (index 1).
			intent.putExtra("suppCourse", mainCourse.getSuppCourseWithIndex(1));//得到补课课程
			startActivity(intent);
			
			//GA统计
			ToolSendAction.GARegisterEvent(getApplicationContext(),getString(R.string.todayCourse_GA_one_to_one), getString(R.string.category_GA_todayCourse), getString(R.string.todayCourse_GA_one_to_one_detail_supp));
			
			break;

		}
	}
	
	@Override
	public void getDataFromServer() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), ApiSet.getCourseDetails(courseId),
				new JsonHttpResponseHandler() {
			
				
					@Override
					public void onStart() {
						super.onStart();
						// The dialog is closed in onSuccess or onFailure.
						showProcessDialog("正在加载...", IS_SINGLE_ACTIVITY);
					}
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						cancleProcessDialog();
						try {
							// The lesson sits under data.individual; any missing key throws
							// JSONException, which skips the rest of the parsing and the view
							// updates.
							JSONObject jo1=new JSONObject(content).getJSONObject("data").getJSONObject("individual");
							
							JSONObject jo2=jo1.getJSONObject("individual_lesson");

							mainCourse=new BeanMainCourse();
							
							mainCourse.setId(jo2.getInt("id"));
							mainCourse.setClass_room(jo2.getString("class_room"));
							mainCourse.setCourse_name(jo2.getString("course_name"));
							mainCourse.setCreated_at(jo2.getString("created_at"));
							mainCourse.setCurriculum_id(jo2.getInt("curriculum_id"));
							mainCourse.setLesson_date(jo2.getString("lesson_date"));
							mainCourse.setLesson_duration(jo2.getString("lesson_duration"));
							mainCourse.setLesson_name(jo2.getString("lesson_name"));
							
							// Overwrites the lesson_name read from the server just above with a
							// label built from the list position.
							mainCourse.setLesson_name("一对一第"+courseIndex+"课时");
							
							mainCourse.setLesson_venue(jo2.getString("lesson_venue"));	
							mainCourse.setStudent_id(jo2.getInt("student_id"));
							
							mainCourse.setTeacher_evaluate(jo2.getString("teacher_evaluate"));
							mainCourse.setTeacher_id(jo2.getInt("teacher_id"));
							mainCourse.setTeacher_name(jo2.getString("teacher_name"));
							mainCourse.setUpdated_at(jo2.getString("updated_at"));
										
							// Each array element becomes a BeanSupplementCourse appended in order,
							// so index i in mainCourse matches position i in this array.
							JSONArray ja= jo1.getJSONArray("supplement_lesson");
							
							for(int i=0;i<ja.length();i++){
								JSONObject jo=ja.getJSONObject(i);
								BeanSupplementCourse suppCourse=new BeanSupplementCourse();
								suppCourse.setId(jo.getInt("id"));
								suppCourse.setClass_room(jo.getString("class_room"));
								suppCourse.setCourse_name(jo.getString("course_name"));
								suppCourse.setCreated_at(jo.getString("created_at"));
								suppCourse.setCurriculum_id(jo.getInt("curriculum_id"));
								suppCourse.setLesson_date(jo.getString("lesson_date"));
								suppCourse.setLesson_duration(jo.getString("lesson_duration"));
								suppCourse.setLesson_name(jo.getString("lesson_name"));
								suppCourse.setLesson_venue(jo.getString("lesson_venue"));
								suppCourse.setStudent_id(jo.getInt("student_id"));
								
								String studentScore=jo.getString("student_score");
								// org.json returns a JSON null from getString as the text "null";
								// it is replaced with "无", which the animation code and
								// DetailSuppCourseActivity treat as "no score".
								if(studentScore.equals("null")){
									suppCourse.setStudent_score("无");	
								}
								else {
									suppCourse.setStudent_score(studentScore);
								}			
								
								suppCourse.setTeacher_id(jo.getInt("teacher_id"));
								suppCourse.setTeacher_name(jo.getString("teacher_name"));
								suppCourse.setUpdated_at(jo.getString("updated_at"));
								mainCourse.addList(suppCourse);
							}
							
							lesson_name.setText("课时："+mainCourse.getLesson_name());
							course_name.setText("课程："+mainCourse.getCourse_name());
							teacher_name.setText("督导："+mainCourse.getTeacher_name());
							place.setText("地点："+mainCourse.getClass_room());
							time.setText("时间："+mainCourse.getLesson_date()+"  "+mainCourse.getLesson_duration());
							
							// A null evaluation arrives as the text "null", and in that case the
							// view keeps its layout text.
							if(!mainCourse.getTeacher_evaluate().equals("null")){
								teacher_evaluate.setText(mainCourse.getTeacher_evaluate());
							}
							
							
							// Slot filling by count: 1 shows slot 2; 2 shows slots 2 and 3; 3
							// shows all three, with index 2 in slot 1. A count of 0 or above 3
							// matches no case, so no slot is revealed here.
							switch(mainCourse.getSuppCourseCount()){
							case 1:
								score2Layout.setVisibility(View.VISIBLE);
								lessonName2.setText(mainCourse.getSuppCourseWithIndex(0).getCourse_name());
								lessonScore2.setText(mainCourse.getSuppCourseWithIndex(0).getStudent_score());
								break;
							case 2:
								score2Layout.setVisibility(View.VISIBLE);
								score3Layout.setVisibility(View.VISIBLE);
								lessonName2.setText(mainCourse.getSuppCourseWithIndex(0).getCourse_name());
								lessonScore2.setText(mainCourse.getSuppCourseWithIndex(0).getStudent_score());
								lessonName3.setText(mainCourse.getSuppCourseWithIndex(1).getCourse_name());
								lessonScore3.setText(mainCourse.getSuppCourseWithIndex(1).getStudent_score());
								break;
							case 3:
								score1Layout.setVisibility(View.VISIBLE);
								score2Layout.setVisibility(View.VISIBLE);
								score3Layout.setVisibility(View.VISIBLE);
								lessonName1.setText(mainCourse.getSuppCourseWithIndex(2).getCourse_name());
								lessonScore1.setText(mainCourse.getSuppCourseWithIndex(2).getStudent_score());
								lessonName2.setText(mainCourse.getSuppCourseWithIndex(0).getCourse_name());
								lessonScore2.setText(mainCourse.getSuppCourseWithIndex(0).getStudent_score());
								lessonName3.setText(mainCourse.getSuppCourseWithIndex(1).getCourse_name());
								lessonScore3.setText(mainCourse.getSuppCourseWithIndex(1).getStudent_score());
								break;								
							}
							
							// Set only after every view has been filled, so the waiting runnable
							// reads the final visibilities and score texts.
							isOk = true;
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						cancleProcessDialog();
						showShortToast("连接超时，请稍后重试！");
						// No data will come, so the animation runnable stops waiting.
						isFailed = true;
					}
				});
	}

	
	/**
	 * 启动线程，控制动画
	 */
	private Handler handler;
	/**
	 * Created fresh in each onResume and quit in onPause.
	 */
	private HandlerThread ht;
	private MyRunnable runnable;
	@Override
	protected void onResume() {
		
		super.onResume();	
		
		// A new HandlerThread and runnable are created on every resume (onPause quits the thread),
		// so each return to this screen waits for isOk and replays the animation.
		ht = new HandlerThread("wsk");
        ht.start();
        // Binding the Handler to ht's looper runs MyRunnable's wait loop off the main thread.
        handler = new Handler(ht.getLooper());//用HandlerThread的looper构造handler
        runnable = new MyRunnable();
        handler.post(runnable);  
       
	        
	}

	@Override
	protected void onPause() {
		super.onPause();
		// quit stops the looper from taking further messages; a MyRunnable that is already running
		// continues to its end.
		ht.quit();
	}
	/**
	 * 分数环 动画
	 * @param progressBar
	 * @param score
	 */
	private void startAnim( final RoundProgressBar progressBar, final double score){
		// Steps the ring 100 times by score/100 with a 6 ms sleep between steps, about 600 ms in
		// all; e.g. a score of 85 adds 0.85 per step and ends near 85.
		new Thread() {
			public void run() {	
				double currentProgress = 0;
				double progressPerMillSecond=score/100;
				
				for(int i=0;i<100;i++) {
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
	 * Both flags are volatile so that writes made in the HTTP callbacks are seen by the loop
	 * running on ht.
	 */
	private volatile boolean isOk = false;//成功得到服务器返回的数据
	private volatile boolean isFailed = false;//请求失败，不会再有数据
	/**
	 * Runs on ht; once either flag is set it checks each of the three slots independently.
	 */
	class MyRunnable implements Runnable {
		@Override
		public void run() {
			
			// 等待请求
	        while (!isOk && !isFailed);
	        // isOk stays set, so the runnable posted by the next onResume replays the animation.
	        
	        if(score1Layout.getVisibility()==View.VISIBLE && !lessonScore1.getText().toString().equals("无")){
	        	startAnim(progressBar1, Double.valueOf(lessonScore1.getText().toString()));
	        }
	        
	        if(score2Layout.getVisibility()==View.VISIBLE && !lessonScore2.getText().toString().equals("无")){
	        	startAnim(progressBar2, Double.valueOf(lessonScore2.getText().toString()));
	        }
	        
	        if(score3Layout.getVisibility()==View.VISIBLE && !lessonScore3.getText().toString().equals("无")){
	        	startAnim(progressBar3, Double.valueOf(lessonScore3.getText().toString()));
	        }
			
		}
	}
}
