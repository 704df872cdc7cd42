/*
 * Shows the sign-in form, fills it in advance and posts the entered credentials to the login
 * endpoint. The form is pre-filled from intent extras when the caller passes flag "welcome".
 * Otherwise it is filled from the "userInfo" preferences and the local SQLite "user" table. The
 * login button runs onClick, which checks both fields, saves the remember-password choice and
 * calls login. On an accepted answer, login fills the shared ConstantsParams.student, records the
 * account in SQLite and in preferences, starts or resumes push, and replaces this screen with
 * MainActivity. The lists dataUName and dataUHead are kept in step, so entry i of one belongs to
 * entry i of the other.
 */
package com.jalrodex.xiaomapalm.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ScrollView;

import cn.jpush.android.api.JPushInterface;

import com.zenvinor.base.BaseActivity;
import com.zenvinor.image.SmartImageConfig;
import com.zenvinor.image.SmartImageView;
import com.zenvinor.net.AsyncHttpClient;
import com.zenvinor.net.JsonHttpResponseHandler;
import com.jalrodex.education.xiaomapalm.R;
import com.jalrodex.xiaomapalm.api.ApiSet;
import com.jalrodex.xiaomapalm.constants.ConstantsParams;
import com.jalrodex.xiaomapalm.custom.ResizeLayout;
import com.jalrodex.xiaomapalm.custom.ResizeLayout.OnResizeListener;
import com.jalrodex.xiaomapalm.db.DBHelper;
import com.jalrodex.xiaomapalm.tools.Tool;
import com.jalrodex.xiaomapalm.tools.ToolSendAction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 * 
 */
public class LoginActivity extends BaseActivity
{
    private EditText passWord;// 密码

    private CheckBox remenberPsw;// 记住密码

    private SmartImageView userHeader;// 用户头像

    private Button login;// 登录按钮

    private AutoCompleteTextView userName;

    /**
     * Decides in findViewById whether the stored name, password and avatar are put into the form;
     * it is also saved to preferences by the check box and by rememberPsw.
     */
    private boolean isRemberPwd;// 是否记住密码

    /**
     * uName, pWord and userHead are only the values used to pre-fill the form; onClick reads the
     * live text of the fields instead.
     */
    private String uName;

    private String pWord;

    private String userHead;

    /**
     * Names for the autocomplete list; when loaded by getUserIcon they follow the order of the
     * rows returned from the "user" table.
     */
    private List<String> dataUName;

    /**
     * Avatar URLs in the same order as dataUName, so onItemClick can find an avatar by the index
     * of its name.
     */
    private List<String> dataUHead;

    private ScrollView scroll;

    private ResizeLayout parent;

    /**
     * True from onResume until onStop; it is static, so it can be read without a reference to this
     * activity.
     */
    public static boolean isShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Reports this screen through ToolSendAction once on creation.
        ToolSendAction.GARegisterScreen(getApplicationContext(),
                getString(R.string.login_GA_screen));
    }

    @Override
    public void setContentLayout()
    {
        setContentView(R.layout.activity_login);

    }

    @Override
    public void getDataFromServer()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isShow = true;
    }
    
    @Override
    protected void onStop()
    {   
        super.onStop();
        isShow = false;
    }

    @Override
    public void findViewById()
    {
        userName = (AutoCompleteTextView)findViewById(R.id.userName);
        passWord = (EditText)findViewById(R.id.passWord);
        remenberPsw = (CheckBox)findViewById(R.id.remenberPsw);
        userHeader = (SmartImageView)findViewById(R.id.user_icon_login);
        login = (Button)findViewById(R.id.login);
        login.setOnClickListener(this);

        Intent intent = getIntent();
        // Only the extra value "welcome" makes the caller the source of all pre-fill data; any
        // other value or no extra means reading local storage.
        String flag = intent.getStringExtra("flag");

        if (flag != null && flag.equals("welcome"))
        {
            // If the caller leaves out isRemberPwd, the default true means the passed name and
            // password are shown.
            isRemberPwd = intent.getBooleanExtra("isRemberPwd", true);
            uName = intent.getStringExtra("uName");
            pWord = intent.getStringExtra("pWord");
            userHead = intent.getStringExtra("userHead");
            dataUName = intent.getStringArrayListExtra("dataUName");
            dataUHead = intent.getStringArrayListExtra("dataUHead");
        }
        else
        {
            // Sets isRemberPwd, uName, pWord and userHead from preferences, and through
            // getUserIcon also builds dataUName and dataUHead.
            getUserInfo();
        }

        // When remembering is off, the fields stay empty and only the check box is cleared.
        if (isRemberPwd)
        {
            userName.setText(uName);
            passWord.setText(pWord);
            userHeader.setImageUrl(userHead, new SmartImageConfig(false, false, true, true));
            remenberPsw.setChecked(true);
        }
        else
        {
            remenberPsw.setChecked(false);
        }
        if (userName.getText() != null)
        {
            // Puts the cursor after the pre-filled name so typing continues from the end.
            userName.setSelection(userName.getText().toString().length());
        }

        // Suggests stored account names as the user types; the view filters this list by the typed
        // prefix.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.layout_auto_text_item,
                dataUName);

        userName.setAdapter(adapter);
        userName.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position refers to the filtered list, so look up the avatar by the chosen name
                String selectedName = (String)parent.getItemAtPosition(position);
                // Example: names ["amy","bob","ann"], typing "an" leaves ["ann"] at position 0,
                // and indexOf gives 2, so the avatar is dataUHead[2]. The raw position is used
                // only if the name is not found.
                int index = dataUName.indexOf(selectedName);
                String url = dataUHead.get(index >= 0 ? index : position);
                // The old password belonged to the previous name, so it is cleared when another
                // account is picked.
                passWord.setText("");
                userHeader.setImageUrl(url, new SmartImageConfig(false, false, true, true));
            }
        });

        userName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Emptying the name field also clears the password.
                if (s == null || s.length() == 0)
                {
                    passWord.setText("");
                }
            }
        });

        scroll = (ScrollView)findViewById(R.id.scroll);
        parent = (ResizeLayout)findViewById(R.id.parentRel);
        // 软键盘弹出时滚动到底部
        parent.setOnResizeListener(new OnResizeListener()
        {
            @SuppressLint("NewApi")
            @Override
            public void OnResize(final int w, final int h, final int oldw, final int oldh)
            {
                // An old height of 0 is the first layout pass rather than a resize, so it is
                // ignored.
                if (oldh > 0)
                {
                    // The layout getting shorter is taken as the soft keyboard opening. The scroll
                    // is posted so it runs after the new layout has been measured.
                    if (oldh > h)
                    {
                        scroll.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                scroll.scrollTo(0, scroll.getHeight());
                            }
                        });

                    }
                }
            }
        });

        remenberPsw.setOnCheckedChangeListener(new OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Ticking or unticking saves the choice at once, before any login attempt.
                SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                Editor edit = sp.edit();
                edit.putBoolean("isRemberPwd", isChecked);
                edit.commit();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.login:

                // This local uName hides the field of the same name; only the text typed now is
                // sent.
                String uName = userName.getText().toString();

                ToolSendAction.GARegisterEvent(getApplicationContext(),
                        getString(R.string.login_GA_screen),
                        getString(R.string.category_GA_login),
                        getString(R.string.login_GA_click));

                // An empty name puts an error on the field and stops, so no request is sent.
                if (uName == null || uName.equals(""))
                {
                    userName.setError("请先填写用户名哦！");
                    return;
                }
                String pWord = passWord.getText().toString();

                // The password is checked only after the name, so at most one field shows an error
                // at a time.
                if (pWord == null || pWord.equals(""))
                {
                    passWord.setError("忘记填密码了哦！");
                    return;
                }

                // The credentials go into the shared student object before the request, whatever
                // the answer turns out to be.
                ConstantsParams.student.setUserName(uName);
                ConstantsParams.student.setPassWord(pWord);
                // Preferences are written before the network call, so the remember choice and
                // credentials are saved even if the login then fails.
                rememberPsw(remenberPsw.isChecked());
                login(uName, pWord);
                break;
        }
    }

    public void login(final String userName, final String passWord)
    {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.post(getApplicationContext(), ApiSet.headUrlLogin,
                ApiSet.login(userName, passWord),
                new JsonHttpResponseHandler()
                {
                    @Override
                    public void onStart()
                    {
                        super.onStart();
                        showProcessDialog("正在登录...", IS_SINGLE_ACTIVITY);
                    }

                    @Override
                    public void onSuccess(String content)
                    {
                        super.onSuccess(content);
                        try
                        {
                            JSONObject jo = new JSONObject(content);
                            // "response" is the outer status and must be 200. Inside it, "code" 0
                            // means the credentials were accepted, and "tip" is shown as a toast
                            // in either case.
                            int response = jo.getInt("response");

                            if (response == 200)
                            {
                                int code = jo.getInt("code");
                                String tip = jo.getString("tip");

                                if (code == 0)
                                {
                                    // Any of these keys missing throws JSONException, which skips
                                    // the rest and shows the parse-error toast; fields already set
                                    // on the student keep their new values.
                                    int id = jo.getInt("student_id");
                                    ConstantsParams.student.setId(id);
                                    String studentName = jo.getString("student_name");
                                    ConstantsParams.student.setName(studentName);
                                    String userHead = jo.getString("avatar");
                                    ConstantsParams.student.setIcon(userHead);
                                    String teacherAdmin = jo.getString("teacher_admin");
                                    ConstantsParams.student.setTeacherAdmin(teacherAdmin);
                                    String phone = jo.getString("teacher_phone");
                                    ConstantsParams.student.setTeacherPhone(phone);
                                    int remainHour = jo.getInt("remain_houre");
                                    ConstantsParams.student.setRemainHour(remainHour);
                                    int lesson_count = jo.getInt("lesson_count");
                                    ConstantsParams.student.setLessonCount(lesson_count);
                                    // The account is stored in the "user" table, which feeds
                                    // future autocomplete, and the current user goes into
                                    // preferences.
                                    storyUser(id, userName, userHead);
                                    storyCurrentUser(id, userName, userHead);
                                    Tool.storyIsLogin(getApplicationContext(), true);

                                    // Push is set up before MainActivity starts; finish() removes
                                    // this screen from the back stack.
                                    initJPush();
                                    Intent intent = new Intent(LoginActivity.this,
                                            MainActivity.class);
                                    // MainActivity passes this flag on to its first tab.
                                    intent.putExtra("isLogined", true);
                                    startActivity(intent);
                                    finish();
                                }

                                // Reached for every code, including success, so the dialog closes
                                // and the tip is shown after MainActivity has been started.
                                cancleProcessDialog();
                                showShortToast(tip);
                            }
                            else
                            {
                                // Any outer status other than 200 shows only a generic failure
                                // toast.
                                showShortToast("请求失败");
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            showShortToast("解析错误！");
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content)
                    {
                        super.onFailure(error, content);
                        cancleProcessDialog();
                        showShortToast("连接超时，请稍后重试！");
                    }

                    @Override
                    public void onFinish()
                    {
                        super.onFinish();
                        // Closes the dialog on every path, including failures and parse errors.
                        cancleProcessDialog();
                    }
                });
    }

    /**
     * 点击登录时保存用户登录信息
     * 
     * @param remenberPsw 是否记住密码
     * 
     */
    private void rememberPsw(boolean remenberPsw)
    {
        // With remember on, the name and password are saved only when both are non-empty, or else
        // the earlier saved values stay. With remember off, only the password is removed and the
        // saved name is kept.
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        String name = userName.getText().toString();
        String pwd = passWord.getText().toString();
        edit.putBoolean("isRemberPwd", remenberPsw);

        if (remenberPsw)
        {
            if (!name.equals("") && !pwd.equals(""))
            {
                edit.putString("userName", name);
                edit.putString("passWord", pwd);
            }
        }
        else
        {
            edit.remove("passWord");
        }
        edit.commit();
    }

    /**
     * 存储用户信息
     * 
     */
    private void storyUser(int id, String userName, String userHead)
    {
        // Keeps one row per userName: an existing row only gets its avatar updated and keeps its
        // id, while a new name gets a row with id, name and avatar.
        DBHelper helper = new DBHelper(getApplicationContext(), ConstantsParams.dataBaseVersion);
        SQLiteDatabase database = helper.getWritableDatabase();

        String selection = "userName=?";
        String[] selectionArgs = { userName };

        Cursor cursor = database.query("user",
                null,
                selection,
                selectionArgs,
                null,
                null,
                null);

        if (cursor != null && cursor.getCount() > 0)
        {
            ContentValues values = new ContentValues();
            values.put("userHead", userHead);
            database.update("user", values, selection, selectionArgs);

        }
        else
        {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("userName", userName);
            values.put("userHead", userHead);
            database.insert("user", null, values);
        }

        cursor.close();
        database.close();
    }

    /**
     * 存储当前用户信息
     * 
     */
    private void storyCurrentUser(int id, String userName, String userHead)
    {
        // Saves the current user's avatar and id, and the login day as a yyyyMMdd string.
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString("userHead", userHead);
        edit.putInt("userId", id);

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int mounth = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Month and day are padded to two digits so the string has a fixed width: Calendar.MONTH 2
        // becomes 3 and then "03", and day 7 becomes "07".
        String mounthS = mounth + "";
        if (mounth < 10)
        {
            mounthS = "0" + mounth;
        }

        String dayS = day + "";
        if (day < 10)
        {
            dayS = "0" + day;
        }

        String dateS = year + mounthS + dayS;

        edit.putString("loginTime", dateS);
        edit.commit();
    }

    /**
     * 初始化推送通知
     */
    private void initJPush()
    {
        // On the first run the first-run flag is cleared and the push server is set up. On later
        // runs, push is only resumed if it was stopped.
        if (Tool.getIsFirst(getApplicationContext()))
        {
            Tool.storyIsFirst(getApplicationContext(), false);
            Tool.initJPushServer(getApplicationContext());
        }
        else
        {
            if (JPushInterface.isPushStopped(getApplicationContext()))
            {
                JPushInterface.resumePush(getApplicationContext());
            }
        }
    }

    /**
     * 获取用户信息
     * 
     */
    private void getUserInfo()
    {
        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // With no saved choice the default is true, so a saved name and password are shown unless
        // the user unticked the box.
        isRemberPwd = sp.getBoolean("isRemberPwd", true);

        uName = sp.getString("userName", "");
        pWord = sp.getString("passWord", "");
        userHead = sp.getString("userHead", "");

        getUserIcon();
    }

    /**
     * 获取用户头像
     */
    private void getUserIcon()
    {
        // Reads every row of "user" into the two lists, so both lists always have the same length.
        // An empty table gives empty lists and no suggestions.
        DBHelper helper = new DBHelper(getApplicationContext(), ConstantsParams.dataBaseVersion);
        SQLiteDatabase database = helper.getWritableDatabase();

        Cursor cursor = database.query("user", null, null, null, null, null, null);

        dataUName = new ArrayList<String>();
        dataUHead = new ArrayList<String>();

        while (cursor.moveToNext())
        {
            String uName = cursor.getString(cursor.getColumnIndex("userName"));
            String uHead = cursor.getString(cursor.getColumnIndex("userHead"));
            dataUName.add(uName);
            dataUHead.add(uHead);
        }

        cursor.close();
        database.close();
    }
}
