package com.jalrodex.xiaomapalm.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvinor.customview.DefaultDialog;
import com.zenvinor.customview.DefaultDialogBuilder;
import com.zenvinor.image.SmartImageConfig;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.bean.BeanMessage;
import com.jalrodex.xiaomapalm.bean.BeanTodayCourse;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;
import com.jalrodex.xiaomapalm.custom.MyAnimation;
import com.jalrodex.xiaomapalm.fragment.TodayElectiveCourseFragment;
import com.jalrodex.xiaomapalm.fragment.TodayOneToOneFragment;
import com.jalrodex.xiaomapalm.fragment.TodaySupportCourseFragment;
import com.jalrodex.xiaomapalm.tools.Tool;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今天的课程
 */
public class TodayActivity extends FragmentActivity implements View.OnClickListener
{

	private Button oneToOne;
	private Button supportCourse;
	private Button electiveCourse;

	private TextView oneToOneText;
	private TextView supportCourseText;
	private TextView electiveCourseText;

	private int currentPage = 0;
	private Drawable courseUp1;

	private Drawable courseDown1;
	private Drawable courseDown2;

	private TodayOneToOneFragment fragmentOneToOne;
	private TodaySupportCourseFragment fragmentSupport;
	private TodayElectiveCourseFragment fragmentElective;

	private List<BeanTodayCourse> dataIndividual;
	private List<BeanTodayCourse> dataSupplement;

	private TextView studentName;
	private TextView teacherName;
	private TextView teacherPhone;
	private TextView remainHoure;
	private TextView newMessage;
	private TextView arrivalTime;
	private TextView arrivalTimeBehind;

	private TextView leaveTime;
	private SmartImageView studentIcon;

	private ImageButton message;
	private ImageButton refresh;

	private DefaultDialog dialog;
	private int count;
	private MyAnimation anim;
	private RelativeLayout greenView;
	private RelativeLayout redView;

	private receiverMessage receiver;
	private int newMessageCount;
	private boolean isGetCount;
	private ArrayList<BeanMessage> dataMessage;

	private Handler handler;
	private MyRunnable runnable;
	private HandlerThread ht;
	private Handler mainHandler;
	private DefaultDialogBuilder dialogBuilder;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The polling thread and its handler are created before getDataFromServer because that
		// call posts runnable to handler straight away.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_today);
		initView();
		ht = new HandlerThread("wsk");
		ht.start();
		handler = new Handler(ht.getLooper());
		runnable = new MyRunnable();
		// Built on the main thread, so handleMessage runs on the main looper after onCreate
		// returns. By then anim, which is assigned further down, is already set.
		mainHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				// Runs once all three requests of a load have reported back (count >= 3). It stops
				// the refresh spin and closes the loading dialog.
				greenView.startAnimation(anim);
				refresh.clearAnimation();
				cancleProcessDialog();
				handler.removeCallbacks(runnable);
			};
		};
		// On first load the "isLogined" extra can stand in for the student-info request. See
		// getDataFromServer.
		getDataFromServer(false);
		getMessage();

		anim = new MyAnimation(360, 180, 0, 0, 0, false);
		anim.setDuration(500);

		ConstantsParams.activityList.add(this);

		// Unregistered in onDestroy. The action string must match the one in the filter check
		// inside receiverMessage.
		receiver = new receiverMessage();
		IntentFilter filter = new IntentFilter("com.jpush.update.receiver");
		registerReceiver(receiver, filter);

		courseUp1 = getResources().getDrawable(R.drawable.course_up);
		courseDown1 = getResources().getDrawable(R.drawable.course_down1);
		courseDown2 = getResources().getDrawable(R.drawable.course_down2);

	}

	private void initView()
	{
		studentName = (TextView) findViewById(R.id.studentName);
		teacherName = (TextView) findViewById(R.id.TeacherName);
		teacherPhone = (TextView) findViewById(R.id.teacherPhone);
		remainHoure = (TextView) findViewById(R.id.remainHoure);
		studentIcon = (SmartImageView) findViewById(R.id.userIcon);
		newMessage = (TextView) findViewById(R.id.newMessageCount);
		message = (ImageButton) findViewById(R.id.message);
		refresh = (ImageButton) findViewById(R.id.refresh);

		greenView = (RelativeLayout) findViewById(R.id.greenView);
		redView = (RelativeLayout) findViewById(R.id.redView);

		arrivalTime = (TextView) findViewById(R.id.greenTime);
		arrivalTimeBehind = (TextView) findViewById(R.id.greenTime11111);
		leaveTime = (TextView) findViewById(R.id.redTime);

		oneToOne = (Button) findViewById(R.id.oneToOne);
		oneToOneText = (TextView) findViewById(R.id.oneToOneText);

		supportCourse = (Button) findViewById(R.id.supperCourse);
		supportCourseText = (TextView) findViewById(R.id.supperCourseText);

		electiveCourse = (Button) findViewById(R.id.electiveCourse);
		electiveCourseText = (TextView) findViewById(R.id.electiveCourseText);

		teacherPhone.setOnClickListener(this);
		message.setOnClickListener(this);
		refresh.setOnClickListener(this);
		oneToOne.setOnClickListener(this);
		supportCourse.setOnClickListener(this);
		electiveCourse.setOnClickListener(this);

		studentIcon.setOnClickListener(this);

		newMessageCount = 0;
		
		// Reports the one-to-one screen at start, since tab 0 is the page selected by default.
		ToolSendAction.GARegisterScreen(getApplicationContext(), getString(R.string.todayCourse_GA_one_to_one));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume()
	{
		super.onResume();
		// initStudentInfo runs after this. When the student data is marked new, it also sets the
		// icon from its URL.
		if (ConstantsParams.bitmap != null)
		{
			studentIcon.setImageBitmap(ConstantsParams.bitmap);
		}
		initStudentInfo();
		// 注册当前 Activity 的 ScreenName，form 传入 Context 和 ScreenName
		ToolSendAction.GARegisterScreen(getApplicationContext(), getString(R.string.todayCourse_GA_list));

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.refresh:
				getDataFromServer(true);
				break;
			case R.id.message:
				// Clears the unread badge and the status-bar notification before the message list
				// opens.
				newMessageCount = 0;
				newMessage.setVisibility(View.GONE);
				newMessage.setText("");
				Tool.getInstance().clearNotification(getApplicationContext());

				Intent intent1 = new Intent(this, MessageActivity.class);
				startActivity(intent1);
				break;
			case R.id.userIcon:
				Intent intent = new Intent(this, UserCenterActivity.class);
				startActivity(intent);
				
				// 当用户头像点击后调用
				ToolSendAction.GARegisterEvent(getApplicationContext(), getString(R.string.todayCourse_GA_list),
						getString(R.string.category_GA_todayCourse), getString(R.string.todayCourse_GA_list));
				
				break;
			case R.id.teacherPhone:
				// ACTION_CALL dials straight away rather than opening the dialer, so the app needs
				// the CALL_PHONE permission.
				Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + teacherPhone.getText().toString()));
				startActivity(intentCall);
				break;
			// Tab buttons. First the tab shown now is put back to its normal look, then the
			// clicked tab is selected.
			default:
				switch (currentPage)
				{
					case 0:
						// Tab 0 uses its own unselected background; tabs 1 and 2 share
						// courseDown2.
						oneToOne.setBackgroundDrawable(courseDown1);
						oneToOneText.setTextAppearance(getApplicationContext(), R.style.textStyleOneNormal);
						break;
					case 1:
						supportCourse.setBackgroundDrawable(courseDown2);
						supportCourseText.setTextAppearance(getApplicationContext(), R.style.textStyleOneNormal);
						break;
					case 2:
						electiveCourse.setBackgroundDrawable(courseDown2);
						electiveCourseText.setTextAppearance(getApplicationContext(), R.style.textStyleOneNormal);
						break;
					default:
						break;
				}
				switch (v.getId())
				{
					case R.id.oneToOne:
						// currentPage must be set before replaceFragment, which switches on it.
						currentPage = 0;
						replaceFragment();
						oneToOne.setBackgroundDrawable(courseUp1);
						oneToOneText.setTextAppearance(getApplicationContext(), R.style.textStyleOneChoise);
						
						// 注册当前 Activity 的 ScreenName，form 传入 Context 和 ScreenName
						ToolSendAction.GARegisterScreen(getApplicationContext(), getString(R.string.todayCourse_GA_one_to_one));
						
						// one to one
						ToolSendAction.GARegisterEvent(getApplicationContext(), getString(R.string.todayCourse_GA_list),
								getString(R.string.category_GA_todayCourse), getString(R.string.todayCourse_GA_one_to_one));
						
						break;
					case R.id.supperCourse:
						currentPage = 1;
						replaceFragment();
						supportCourse.setBackgroundDrawable(courseUp1);
						supportCourseText.setTextAppearance(getApplicationContext(), R.style.textStyleOneChoise);

						// 注册当前 Activity 的 ScreenName，form 传入 Context 和 ScreenName
						ToolSendAction.GARegisterScreen(getApplicationContext(), getString(R.string.todayCourse_GA_supp));
						
						// supp
						ToolSendAction.GARegisterEvent(getApplicationContext(), getString(R.string.todayCourse_GA_list),
								getString(R.string.category_GA_todayCourse), getString(R.string.todayCourse_GA_supp));
						
						break;
					case R.id.electiveCourse:
						currentPage = 2;
						replaceFragment();
						electiveCourse.setBackgroundDrawable(courseUp1);
						electiveCourseText.setTextAppearance(getApplicationContext(), R.style.textStyleOneChoise);

						// 注册当前 Activity 的 ScreenName，form 传入 Context 和 ScreenName
						ToolSendAction.GARegisterScreen(getApplicationContext(), getString(R.string.todayCourse_GA_elective));
						
						// elective
						ToolSendAction.GARegisterEvent(getApplicationContext(), getString(R.string.todayCourse_GA_list),
								getString(R.string.category_GA_todayCourse), getString(R.string.todayCourse_GA_elective));
						
						break;
					default:
						break;
				}
				break;
		}

	}

	/**
	 * 获取学生信息
	 */
	private void getStudentInfo()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(getApplicationContext(), ApiSet.headUrlLogin,
				ApiSet.login(ConstantsParams.student.getUserName(), ConstantsParams.student.getPassWord()),
				new JsonHttpResponseHandler()
				{
					/*
					 * 请求成功
					 */
					@Override
					public void onSuccess(String content)
					{
						super.onSuccess(content);
						// Counted before parsing, so a bad body or a non-zero code still ends the
						// loading wait.
						count++;
						try
						{
							JSONObject jo = new JSONObject(content);
							int response = jo.getInt("response");
							if (response == 200)
							{
								int code = jo.getInt("code");
								String tip = jo.getString("tip");
								if (code == 0)
								{
									// Marks the shared student as filled so initStudentInfo will
									// draw it.
									ConstantsParams.student.setIfNew(true);

									ConstantsParams.student.setId(jo.getInt("student_id"));
									ConstantsParams.student.setName(jo.getString("student_name"));
									ConstantsParams.student.setIcon(jo.getString("avatar"));
									ConstantsParams.student.setTeacherAdmin(jo.getString("teacher_admin"));
									ConstantsParams.student.setTeacherPhone(jo.getString("teacher_phone"));
									ConstantsParams.student.setRemainHour(jo.getInt("remain_houre"));
									ConstantsParams.student.setLessonCount(jo.getInt("lesson_count"));

									initStudentInfo();
								}
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}

					/*
					 * 请求失败
					 */
					@Override
					public void onFailure(Throwable error, String content)
					{
						super.onFailure(error, content);
						count++;
					}

				});
	}

	/**
	 * 初始化用户的基本信息（姓名、等等）
	 */
	private void initStudentInfo()
	{
		// Nothing is drawn until the student data has been marked new, either by a login response
		// or by the "isLogined" path.
		if (ConstantsParams.student.isIfNew())
		{
			studentName.setText("学生:" + ConstantsParams.student.getName());
			teacherName.setText("督导:" + ConstantsParams.student.getTeacherAdmin());

			SpannableString sp = new SpannableString(ConstantsParams.student.getTeacherPhone());
			// Underlines at most the first 11 characters. An 11-digit mobile number is fully
			// covered; a 5-character value is spanned 0..5 because of Math.min.
			sp.setSpan(new URLSpan(""), 0, Math.min(11, sp.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			teacherPhone.setText(sp);
			remainHoure.setText("余课:" + ConstantsParams.student.getRemainHour());
			studentIcon.setImageUrl(ConstantsParams.student.getIcon(), new SmartImageConfig(false, false, true, true));
		}

	}

	/**
	 * 获取考勤
	 */
	private void getTodayAttend()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), ApiSet.getTodayAttent(ConstantsParams.student.getId()),
				new JsonHttpResponseHandler()
				{
					/*
					 * 请求成功
					 */
					@Override
					public void onSuccess(String content)
					{
						super.onSuccess(content);
						// Counted before parsing, so an empty or malformed reply still ends the
						// loading wait.
						count++;
						try
						{
							JSONObject jo = new JSONObject(content);
							JSONArray ja1 = jo.getJSONArray("date");
							// Only the first record is read. An empty "date" array throws here,
							// and the labels keep their old text.
							JSONObject jo1 = ja1.getJSONObject(0);

							String arrival = jo1.getString("arrival_school");
							String leave = jo1.getString("leave_school");

							// For a JSON null, org.json getString returns the text "null". It is
							// shown as blank.
							if (arrival.equals("null"))
							{
								arrival = "";
							}
							if (leave.equals("null"))
							{
								leave = "";
							}

							arrivalTime.setText("到校时间：" + arrival);
							// Both time views get the same arrival text.
							arrivalTimeBehind.setText("到校时间：" + arrival);
							leaveTime.setText("离校时间：" + leave);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}

					/*
					 * 请求失败
					 */
					@Override
					public void onFailure(Throwable error, String content)
					{
						super.onFailure(error, content);
						count++;
					}

				});
	}

	/**
	 * 当进入当前Activity的时候，获取最新未读消息数;
	 */
	public void getMessage()
	{
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), ApiSet.getMessage(ConstantsParams.student.getId()),
				new JsonHttpResponseHandler()
				{
					@Override
					public void onStart()
					{
						super.onStart();
						// While this fetch runs, pushed "received" broadcasts are not counted.
						// This keeps them from being counted twice along with the server list.
						isGetCount = true;
					}

					/**
					 * 请求成功
					 */
					@Override
					public void onSuccess(String content)
					{
						super.onSuccess(content);
						try
						{
							JSONObject jo = new JSONObject(content);
							JSONArray ja = jo.getJSONArray("info_centers");
							dataMessage = new ArrayList<BeanMessage>();
							String lastTime = getLastTime();
							for (int i = 0; i < ja.length(); i++)
							{
								BeanMessage bean = new BeanMessage();

								JSONObject jo1 = ja.getJSONObject(i);
								bean.setInfo_type(jo1.getString("info_type"));
								bean.setId(jo1.getInt("id"));
								bean.setContent(jo1.getString("content"));
								bean.setTime(jo1.getString("created_at"));
								bean.setTitle();

								dataMessage.add(bean);

								String nowTime = bean.getTime();
								// Compares as plain strings. Newer-than holds only if created_at
								// and the saved time use the same fixed-width format.
								int compare = nowTime.compareTo(lastTime);

								if (compare > 0)
								{
									// Adds to the existing count, which is not reset before the
									// loop.
									newMessageCount++;
								}
							}

							// A count of zero leaves the badge as it was. It is never hidden here.
							if (newMessageCount > 0)
							{
								newMessage.setVisibility(View.VISIBLE);
								newMessage.setText(newMessageCount + "");
							}

							// Cleared on success, on parse error and on failure, so pushes are
							// counted again afterwards.
							isGetCount = false;

						}
						catch (JSONException e)
						{
							e.printStackTrace();
							isGetCount = false;
						}

					}

					/**
					 * 请求失败
					 */
					@Override
					public void onFailure(Throwable error, String content)
					{
						super.onFailure(error, content);
						isGetCount = false;
					}

				});
	}

	/**
	 * 获取保存的上一次消息时间
	 */
	private String getLastTime()
	{
		SharedPreferences sp = getSharedPreferences("messageTime", Activity.MODE_PRIVATE);
		return sp.getString("lastTime", "");
	}

	private class MyRunnable implements Runnable
	{
		@Override
		public void run()
		{
			// Runs on the "wsk" thread and checks every 100 ms. Three is the number of replies
			// expected from getDataFromServer: student info (or the count++ that replaces it),
			// attendance and courses.
			if (count >= 3)
			{
				handler.removeCallbacks(runnable);
				mainHandler.sendEmptyMessage(0);
			}
			else
			{
				handler.postDelayed(runnable, 100);
			}
		}

	}

	private void getDataFromServer(boolean isRefresh)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null)
		{
			// Reset before the poll starts, so replies from this load are the only ones counted.
			count = 0;
			handler.post(runnable);

			RotateAnimation refreshAnim = (RotateAnimation) AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.refresh_rotate_anim);
			refresh.startAnimation(refreshAnim);
			showProcessDialog("正在加载...", 1);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{

				@Override
				public void onCancel(DialogInterface dialog)
				{
					refresh.clearAnimation();
					handler.removeCallbacks(runnable);
				}
			});

			boolean isLogin = false;
			// A manual refresh ignores the login flag and always fetches student info again.
			if (!isRefresh)
			{
				Intent intent = getIntent();
				isLogin = intent.getBooleanExtra("isLogined", false);
			}
			if (!isLogin)
			{
				getStudentInfo();
			}
			else
			{
				// Stands in for the skipped student-info reply, so the total still reaches three.
				count++;
				ConstantsParams.student.setIfNew(true);
				initStudentInfo();
			}

			getTodayAttend();
			getTodayCourse();
		}
		else
		{
			// With no active network, no request is sent, no poll starts and no dialog is shown.
			Toast.makeText(getApplicationContext(), "无网络，请联网重试!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取今天的课程
	 */
	private void getTodayCourse()
	{

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), ApiSet.getTodayCourse(ConstantsParams.student.getId()),
				new JsonHttpResponseHandler()
				{

					/*
					 * 请求成功
					 */
					@Override
					public void onSuccess(String content)
					{
						super.onSuccess(content);
						// Counted before parsing, so a malformed reply still ends the wait. The
						// lists then keep their previous contents.
						count++;
						try
						{
							JSONObject jo = new JSONObject(content);

							JSONObject jo2 = jo.getJSONObject("data");
							JSONObject jo3 = jo2.getJSONObject("individual");

							// 个性化课程
							JSONArray jaIndividual = jo3.getJSONArray("individual_lesson");

							dataIndividual = new ArrayList<BeanTodayCourse>();
							for (int i = 0; i < jaIndividual.length(); i++)
							{
								JSONObject joIndividual = jaIndividual.getJSONObject(i);

								BeanTodayCourse bean = new BeanTodayCourse();

								bean.setId(joIndividual.getInt("id"));
								bean.setClass_room(joIndividual.getString("class_room"));
								bean.setCourse_name(joIndividual.getString("course_name"));
								bean.setLesson_duration(joIndividual.getString("lesson_duration"));
								bean.setLesson_name(joIndividual.getString("lesson_name"));
								bean.setTeacher_evaluate(joIndividual.getString("teacher_evaluate"));
								bean.setTeacher_name(joIndividual.getString("teacher_name"));

								dataIndividual.add(bean);

							}

							// 补课程制
							JSONArray jaSupplement = jo3.getJSONArray("supplement_lesson");
							dataSupplement = new ArrayList<BeanTodayCourse>();
							for (int i = 0; i < jaSupplement.length(); i++)
							{
								JSONObject joSupplement = jaSupplement.getJSONObject(i);

								BeanTodayCourse bean = new BeanTodayCourse();

								bean.setId(joSupplement.getInt("id"));
								bean.setClass_room(joSupplement.getString("class_room"));
								bean.setCourse_name(joSupplement.getString("course_name"));
								bean.setLesson_duration(joSupplement.getString("lesson_duration"));
								bean.setLesson_name(joSupplement.getString("lesson_name"));

								String score = joSupplement.getString("student_score");
								// A JSON null score is shown as "无".
								if (score.equals("null"))
								{
									bean.setStudent_score("无");
								}
								else
								{
									bean.setStudent_score(score);
								}

								bean.setTeacher_name(joSupplement.getString("teacher_name"));

								dataSupplement.add(bean);

							}

							// 刷新当前的Fragment
							replaceFragment();

						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

					}

					/*
					 * 请求失败
					 */
					@Override
					public void onFailure(Throwable error, String content)
					{
						super.onFailure(error, content);
						count++;
					}

				});
	}

	/**
	 * 刷新当前的Fragment
	 */
	private void replaceFragment()
	{
		// support-v4 r7 leaves a fragment that replaces itself out of its container: take the shown one out first
		Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragmentContent);
		if (shown != null)
		{
			getSupportFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
			// Runs the removal now so it is finished before the replace below is queued.
			getSupportFragmentManager().executePendingTransactions();
		}
		switch (currentPage)
		{
			case 0:
				if (fragmentOneToOne == null)
				{
					// Reuses a fragment the manager already holds under this tag before creating a
					// new one.
					fragmentOneToOne = (TodayOneToOneFragment) getSupportFragmentManager().findFragmentByTag("tab1");

					if (fragmentOneToOne == null)
					{
						fragmentOneToOne = new TodayOneToOneFragment();
					}
				}
				// Null until getTodayCourse has succeeded at least once, for example when a tab is
				// tapped before the first load finishes.
				fragmentOneToOne.setData(dataIndividual);

				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragmentContent, fragmentOneToOne, "tab1").commitAllowingStateLoss();

				break;
			case 1:

				if (fragmentSupport == null)
				{
					fragmentSupport = (TodaySupportCourseFragment) getSupportFragmentManager()
							.findFragmentByTag("tab2");

					if (fragmentSupport == null)
					{
						fragmentSupport = new TodaySupportCourseFragment();
					}
				}
				fragmentSupport.setData(dataSupplement);

				getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContent, fragmentSupport, "tab2")
						.commitAllowingStateLoss();

				break;
			case 2:
				if (fragmentElective == null)
				{
					fragmentElective = (TodayElectiveCourseFragment) getSupportFragmentManager().findFragmentByTag(
							"tab3");

					if (fragmentElective == null)
					{
						fragmentElective = new TodayElectiveCourseFragment();
					}
				}
				// The elective fragment gets no data from this activity.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.fragmentContent, fragmentElective, "tab3").commitAllowingStateLoss();
				break;
			default:
				break;
		}
	}

	/**
	 * 显示进度对话框。
	 * 
	 * @param content
	 */
	private void showProcessDialog(String content, int isInGroupActivity)
	{
		// The builder is made once. The mode of the first call decides whether it is built on the
		// parent activity or on this one.
		if (dialogBuilder == null)
		{
			if (isInGroupActivity == 1)
			{
				// With 1, the dialog is built on getParent(), the activity that hosts this one.
				dialogBuilder = new DefaultDialogBuilder(getParent(), 1);
			}
			else
			{
				dialogBuilder = new DefaultDialogBuilder(this, 1);
			}
		}

		if (content.equals(""))
		{
			dialogBuilder.setMessage(getString(R.string.progress_content_message) + "...");
		}
		else
		{
			dialogBuilder.setMessage(content);
		}
		if (dialog == null)
		{
			dialog = dialogBuilder.create();
		}
		// Back can cancel the dialog, and the cancel listener then stops the spin and the poll.
		// Touches outside cannot.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				refresh.clearAnimation();
				handler.removeCallbacks(runnable);
			}
		});
		// Window attributes are changed after show(), once the dialog window exists.
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);

		WindowManager manager = getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = manager.getDefaultDisplay();
		display.getMetrics(metrics);

		// Sized to a share of the screen: on 1080x1920 this gives 576 px high and 756 px wide.
		lp.height = (int) (metrics.heightPixels * 0.3);
		lp.width = (int) (metrics.widthPixels * 0.7);

		dialogWindow.setAttributes(lp);
	}

	/**
	 * 关闭对话框
	 */
	private void cancleProcessDialog()
	{
		if (dialogBuilder != null)
		{
			// Both the builder and the dialog are closed, since either may be holding the shown
			// dialog.
			dialogBuilder.cancle();
		}
		if (dialog != null && dialog.isShowing())
		{
			dialog.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returns false without calling super, so this activity handles no keys, Back included.
		// Unconsumed events are left to whatever handles them next.
		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Stops the polling thread. Any runnable still queued on it is dropped.
		ht.quit();
		unregisterReceiver(receiver);
	}

	private class receiverMessage extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals("com.jpush.update.receiver"))
			{
				String tag = intent.getStringExtra("tag");
				// "opend" clears the badge. "received" adds one unless getMessage is in flight.
				if (tag.equals("opend"))
				{
					newMessageCount = 0;
					if (newMessage != null)
					{
						newMessage.setVisibility(View.GONE);
						newMessage.setText("");
					}
				}
				else if (tag.equals("received"))
				{
					if (!isGetCount)
					{
						newMessageCount++;
						if (newMessage != null)
						{
							newMessage.setVisibility(View.VISIBLE);
							newMessage.setText(newMessageCount + "");
						}
					}
				}
			}

		}

	}
}
