/*
 * Static helpers that build the app's server requests: URL strings for fetches and RequestParams
 * sets for submissions. Every address is headUrl plus a path. The URL fields are built once when
 * the class initializes, so assigning a new headUrl later changes only the URLs built per call by
 * the methods, not those fields. Numeric ids are turned into strings before being put into params
 * or appended to query strings.
 */
package com.jalrodex.xiaomapalm.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenvinor.net.RequestParams;

/**
 * 
 * {网络请求相关工具类}
 *
 */
public class ApiSet {
	
	/**
	 * 接口的头部地址
	 */
	public static String headUrl = "https://backend.example/";
	
	/**
	 * 用户登陆请求的地址
	 */
	public static String headUrlLogin = headUrl + "zsxm/v1/api/login";
	/**
	 * 提交用户建议地址
	 */
	public static String headUrlCommitUserAdvice = headUrl + "feedbacks";
	/**
	 * 选修课报名
	 */
	public static String headUrlElectiveRegister = headUrl + "zsxm/v1/api/elective_register";
	/**
	 * 更新用户头像请求地址
	 */
	public static String headUrlUpdateUserHead = headUrl + "zsxm/v1/api/update_avatar";
	/**
	 * 获取更多应用地址
	 */
	public static String headUrlGetMoreApp = headUrl + "more_apps/category.json?label=android";
	/**
	 * 上传安装信息地址
	 */
	public static String headUrlPostInstallCount = headUrl + "api/v1/analyses/create";
	/**
	 * 阅读或分享计数的操作类型
	 */
	public final static int READ = 1;
	/**
	 * READ and SHARE are the values passed as flag to addReadOrShareCount, where they become the
	 * count query parameter.
	 */
	public final static int SHARE = 2;
	
	/**
	 * 上传安装信息
	 * 参数:imei\\platform\\system_version\\model\\app_name\\app_version
	 * @param context
	 * @return
	 */
	public static RequestParams postInstallCount(Context context) {
		// Gathers device id, platform, SDK level, model, app name and version into one parameter
		// set.
		RequestParams params = new RequestParams();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission and can return null, for example on a
		// device without telephony.
		String imei = tm.getDeviceId();
		params.put("imei", imei);
		params.put("platform", "2");
		// Build.VERSION.SDK is the API level as a string.
		params.put("system_version", Build.VERSION.SDK);
		params.put("model", Build.MODEL);
		params.put("app_name", "zhangshangxiaoma");
		params.put("app_version", getAppVerion(context));
		return params;
	}

	/**
	 * Looks the version name up by a fixed package name; if that package is not found the stack
	 * trace is printed and "" is returned.
	 */
	private static String getAppVerion(Context context) {
		String version = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo("com.jalrodex.education.xiaomapalm", 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 用户登陆请求的参数
	 * 
	 * @param account
	 *            用户账号
	 * @param passWord
	 *            用户密码
	 * @return
	 */
	public static RequestParams login(String account, String passWord) {
		RequestParams params = new RequestParams();
		params.put("account", account);
		params.put("password", passWord);
		return params;
	}

	/**
	 * 选修课报名
	 * 
	 * @param studentId
	 * @param elective_id
	 * @return
	 */
	public static RequestParams electiveRegister(int studentId, int elective_id) {
		RequestParams params = new RequestParams();
		// Both ids are sent as their decimal text.
		params.put("student_id", studentId + "");
		params.put("elective_id", elective_id + "");
		return params;
	}

	/**
	 * 提交用户建议
	 * 
	 * @param content
	 *            建议内容
	 * @return
	 */
	public static RequestParams CommitUserAdvice(String content) {
		RequestParams params = new RequestParams();
		params.put("app_number", "014");
		 params.put("content", content);
		return params;
	}

	/**
	 * 请求更新用户头像的参数
	 * 
	 * @param id
	 *            用户id
	 * @param avatar
	 *            用户头像
	 * @return
	 */
	public static RequestParams postUserHeader(int id, String avatar) {
		RequestParams params = new RequestParams();
		params.put("id", id + "");
		params.put("avatar", avatar);
		return params;
	}

	/**
	 * 获取概述数据的地址
	 * @param studentId
	 * @return
	 */
	public static String getCourseCard(int studentId) {
		// The id is appended as a plain decimal, so no URL encoding is needed.
		return headUrl + "zsxm/v1/api/course_card?student_id=" + studentId;
	}

	/**
	 * 获取概述的今日出勤数据的地址
	 * @param studentId
	 * @return
	 */
	public static String getTodayAttent(int studentId) {
		return headUrl + "zsxm/v1/api/today_attend?student_id=" + studentId;
	}

	/**
	 * 获取选课的数据地址
	 * @return
	 */
	public static String getApply() {
		return headUrl + "zsxm/v1/api/electives";
	}


	/**
	 * 获取课程的详情
	 * @param id 课程的id
	 * @return
	 */
	public static String getCourseDetails(int id) {
		return headUrl + "zsxm/v1/api/course?id=" + id;
	}

	/**
	 * 获取今日课程
	 * @param studentId
	 * @return
	 */
	public static String getTodayCourse(int studentId) {
		// Prints the URL to standard output, then returns the same string.
		System.out.println(headUrl + "zsxm/v1/api/today_lesson?student_id="
				+ studentId);
		return headUrl + "zsxm/v1/api/today_lesson?student_id=" + studentId;
	}

	/**
	 * 获取黑板报的数据
	 * @return
	 */
	public static String getBlackBoard(int page) {
		// page is appended as given; no range is checked here.
		return headUrl + "zsxm/v1/api/blackboards?page=" + page ;
	}
	/**
	 * 添加相应的阅读或分享数量
	 * @param id 当前文章的id
	 * @param flag 当前操作是阅读还是分享 READ  SHARE
	 * @return
	 */
	public static String addReadOrShareCount(int flag , int id){
		
		// The flag comes before the id in the query; for example addReadOrShareCount(READ, 42)
		// yields headUrl + "zsxm/v1/api/add_one?count=1&id=42".
		return headUrl + "zsxm/v1/api/add_one?count=" + flag + "&id=" + id;
		
	}
	/**
	 * 获取消息数据的请求
	 * @return
	 */
	public static String getMessage(int studentId){
		return headUrl + "zsxm/v1/api/info_center?student_id=" + studentId;
	}
}
