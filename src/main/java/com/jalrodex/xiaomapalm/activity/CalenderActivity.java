/*
 * Shows the signed-in student's profile header and a grid of lesson cards, one card per lesson in
 * the stored lesson count. The profile lives in the shared ConstantsParams.student. While isIfNew
 * is false, getStudentInfo logs in again with the stored user name and password, fills in the
 * profile, then calls initStudentInfo and getCalender. getCalender rebuilds all cards as gray and
 * not clickable, then colors them from the course-card response: cards that have a course are
 * light, today's card is red, and the cards after it take the main color. The refresh button
 * always takes the login path, and the two requests share one progress dialog and the rotate
 * animation.
 */
package com.jalrodex.xiaomapalm.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.image.SmartImageConfig;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.adapter.AdapterCalenderGridView;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.bean.BeanCardItem;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalenderActivity extends BaseActivity {

	private GridView gridView;
	/**
	 * Card at index i shows lesson number i+1, and createCard replaces this list before every
	 * calendar load.
	 */
	private List<BeanCardItem> dataCard;
	private int height;
	private TextView studentName, teacherName, teacherPhone, remainHoure;
	private SmartImageView studentIcon;
	private ImageButton refresh;
	private RotateAnimation anim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConstantsParams.activityList.add(this);
		getDataFromServer();
		anim = (RotateAnimation) AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.refresh_rotate_anim);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_calender);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// A cached bitmap takes priority. initStudentInfo loads the avatar URL only when there is
		// no bitmap.
		if(ConstantsParams.bitmap != null){
			studentIcon.setImageBitmap(ConstantsParams.bitmap);
		}
		initStudentInfo();
		ToolSendAction.GARegisterScreen(getApplicationContext(),
				getString(R.string.calender_GA_list));
		
	}

	@Override
	public void findViewById() {

		gridView = (GridView) findViewById(R.id.gridView);
		studentName = (TextView) findViewById(R.id.studentName);
		teacherName = (TextView) findViewById(R.id.TeacherName);
		teacherPhone = (TextView) findViewById(R.id.teacherPhone);
		remainHoure = (TextView) findViewById(R.id.remainHoure);
		studentIcon = (SmartImageView) findViewById(R.id.userIcon);
		refresh = (ImageButton) findViewById(R.id.refresh_calender);

		teacherPhone.setOnClickListener(this);
		studentIcon.setOnClickListener(this);
		refresh.setOnClickListener(this);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CalenderActivity.this,
						DetailOneToOneActivity.class);
				intent.putExtra("courseId", dataCard.get(position).getId());
				// The position is sent one-based, so it matches the lesson number printed on the
				// tapped card.
				intent.putExtra("position", position + 1);
				startActivity(intent);
				ToolSendAction.GARegisterEvent(getApplicationContext(),
						getString(R.string.calender_GA_list),
						getString(R.string.category_GA_calender),
						getString(R.string.calender_GA_detail));
			}
		});

	}

	private void initStudentInfo() {
		// Fills the header from the stored profile when it has been loaded, and otherwise fetches
		// it through the login request.
		if (ConstantsParams.student.isIfNew()) {
			studentName.setText("学生:" + ConstantsParams.student.getName());
			teacherName.setText("督导:"
					+ ConstantsParams.student.getTeacherAdmin());
			SpannableString sp = new SpannableString(
					ConstantsParams.student.getTeacherPhone());
			// The URLSpan has an empty URL and only gives the phone number link styling. Math.min
			// keeps the span inside shorter strings, and a 12-character string gets only its first
			// 11 characters marked. Tapping the number is handled in onClick.
			sp.setSpan(new URLSpan(""), 0, Math.min(11, sp.length()),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			teacherPhone.setText(sp);
			remainHoure.setText("余课:"
					+ ConstantsParams.student.getRemainHour());
			if (ConstantsParams.bitmap == null)
				studentIcon.setImageUrl(
						ConstantsParams.student.getIcon(),
						new SmartImageConfig(false, false, true, true));
		} else
			getStudentInfo();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.refresh_calender:
			onRefresh();
			break;
		case R.id.userIcon:
			intent = new Intent(this, UserCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.teacherPhone:
			// ACTION_CALL starts the call directly, which requires the CALL_PHONE permission, and
			// the number is read back from the displayed text.
			Intent intentCall = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ teacherPhone.getText().toString()));
			startActivity(intentCall);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void getDataFromServer() {
		// A profile that has not been loaded yet must be fetched first. getCalender needs the
		// student id and lesson count that the login fills in.
		if (!ConstantsParams.student.isIfNew())
			getStudentInfo();
		else
			getCalender();
	}

	/**
	 * Refreshing always logs in again. The calendar then reloads from the login's success path.
	 */
	private void onRefresh() {
		getStudentInfo();
	}

	private void getStudentInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(this.getApplicationContext(), ApiSet.headUrlLogin,
				ApiSet.login(ConstantsParams.student.getUserName(),
						ConstantsParams.student.getPassWord()),
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						showProcessDialog("正在加载...", IS_IN_GROUPACTIVTY);
						refresh.startAnimation(anim);
						// Set after showProcessDialog so the listener is attached to the dialog
						// now showing. Cancelling it stops the button's spin.
						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								refresh.clearAnimation();
							}
						});

					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							JSONObject jo = new JSONObject(content);
							// Only response 200 with code 0 goes on to the calendar; any other result
							// closes the dialog and refresh animation below and says why.
							if (jo.getInt("response") == 200) {
								int code = jo.getInt("code");
								// Read so that a missing "tip" key throws and the profile is not
								// updated; shown when the login is refused.
								String tip = jo.getString("tip");
								if (code == 0) {
									// Marking the profile as loaded stops initStudentInfo and
									// getDataFromServer from requesting it again.
									ConstantsParams.student.setIfNew(true);
									ConstantsParams.student.setId(jo
											.getInt("student_id"));
									ConstantsParams.student.setName(jo
											.getString("student_name"));
									ConstantsParams.student.setIcon(jo
											.getString("avatar"));
									ConstantsParams.student.setTeacherAdmin(jo
											.getString("teacher_admin"));
									ConstantsParams.student.setTeacherPhone(jo
											.getString("teacher_phone"));
									ConstantsParams.student.setRemainHour(jo
											.getInt("remain_houre"));
									ConstantsParams.student.setLessonCount(jo
											.getInt("lesson_count"));
									initStudentInfo();
									getCalender();
									// Returning here skips closing the dialog and animation,
									// because getCalender keeps using them and closes them when it
									// finishes.
									return;
								}
								showShortToast(tip);
							} else {
								showShortToast("请求失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						refresh.clearAnimation();
						cancleProcessDialog();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						refresh.clearAnimation();
						cancleProcessDialog();
					}
				});
	}

	/**
	 * Builds numbered cards 1 through the lesson count, all gray and not clickable. A lesson count
	 * of 0 or less gives an empty grid.
	 */
	private void createCard() {
		dataCard = new ArrayList<BeanCardItem>();
		for (int i = 1; i <= ConstantsParams.student.getLessonCount(); i++) {
			BeanCardItem bean = new BeanCardItem();
			bean.setData(i + "");
			bean.setCanClick(false);
			bean.setToday(false);
			bean.setColor(getResources().getColor(R.color.calenderGray));
			dataCard.add(bean);
		}
	}

	private void getCalender() {
		createCard();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(this.getApplicationContext(),
				ApiSet.getCourseCard(ConstantsParams.student.getId()),
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						System.out.println("createCalender");
						// When called after the login, its dialog is still showing and the button
						// is already spinning, so neither is started again.
						if (dialog == null || !dialog.isShowing()) {
							refresh.startAnimation(anim);
							showProcessDialog("正在加载...", IS_IN_GROUPACTIVTY);
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									refresh.clearAnimation();
								}
							});
						}
					}

					@SuppressLint("NewApi")
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						System.out.println(content);
						try {
							JSONObject jo = new JSONObject(content);
							// "date" holds two arrays: all course ids, then today's course ids
							JSONArray jos = jo.getJSONArray("date");
							JSONArray ja1 = jos.getJSONArray(0);
							JSONArray ja2 = jos.getJSONArray(1);
							int index = -1;
							for (int i = 0; i < ja1.length(); i++) {
								System.out.println("1111    " + ja1.getInt(i));
								// The i-th course id is placed on card i, which makes that card
								// clickable and light-colored.
								dataCard.get(i).setId(ja1.getInt(i));
								dataCard.get(i).setCanClick(true);
								dataCard.get(i).setColor(
										getResources().getColor(
												R.color.mainColorLight));
								for (int j = 0; j < ja2.length(); j++) {
									System.out.println("2222    "
											+ ja2.getInt(j));
									// Each card whose id is also listed for today turns red. If
									// several match, index ends on the last one.
									if (ja2.getInt(j) == ja1.getInt(i)) {
										dataCard.get(i).setToday(true);
										dataCard.get(i).setColor(
												getResources().getColor(
														R.color.red));
										index = i;
									}
								}
							}
							// With no course listed for today, today is taken as the next lesson
							// to attend. For example, 20 lessons with 15 remaining gives index 5,
							// the sixth card, and it is marked only if at least six course ids
							// came back.
							if(ja2.length()==0)
							{
								int realIndex = ConstantsParams.student.getLessonCount() - ConstantsParams.student.getRemainHour();
								if(ja1.length() >= (realIndex+1))
								{
									dataCard.get(realIndex).setToday(true);
									dataCard.get(realIndex).setColor(getResources().getColor(R.color.red));
									index = realIndex;
								}
							}
							// Cards after today get the main color; with no card for today, index stays -1.
							if (index >= 0 && index < (ja1.length() - 1)) {
								for (int i = index + 1; i < ja1.length(); i++) {
									dataCard.get(i).setColor(
											getResources().getColor(
													R.color.mainColor));
								}
							}
							cancleProcessDialog();
							refresh.clearAnimation();
							// A new adapter is bound on every load because createCard replaced the
							// card list.
							AdapterCalenderGridView adapter = new AdapterCalenderGridView(
									getApplicationContext(), dataCard, height);
							gridView.setAdapter(adapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						refresh.clearAnimation();
						cancleProcessDialog();
						// Unlike the login request, a failure here also tells the user with a
						// toast.
						showShortToast("连接超时，请稍后重试！");
					}
				});
	}
}
