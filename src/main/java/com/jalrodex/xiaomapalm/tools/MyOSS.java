/*
 * Uploads a local file to an object storage bucket with one signed HTTP PUT and returns the stored
 * object's address. uploadFile builds a random object key under the given folder. It then signs
 * the method, content type, date and bucket path with HMAC-SHA1 and streams the file as the
 * request body. The call blocks on network I/O, and every failure comes back as null rather than
 * as an exception.
 */
package com.jalrodex.xiaomapalm.tools;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * {上传文件到阿里云 OSS，在调用者的后台线程里运行}
 *
 */
public class MyOSS {

	/**
	 * Endpoint and bucket combine into the virtual-host address used for both the request and the
	 * returned url.
	 */
	private static final String ENDPOINT = "oss-cn-hangzhou.aliyuncs.com";
	private static final String BUCKET = "palm-avatar";
	private static final String ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
	private static final String ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

	/**
	 * 上传文件
	 * @return 文件的地址，失败返回 null
	 */
	public String uploadFile(String localPath, String folder) {
		File file = new File(localPath);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// The key puts a fresh UUID in front of the file's last extension only.
		// "/sdcard/me.photo.jpg" with folder "avatar" becomes "avatar/<uuid>.jpg", and a name
		// without a dot gets no extension. The random part keeps repeated uploads of the same file
		// from landing on one key.
		String key = folder + "/" + UUID.randomUUID().toString() + (dot >= 0 ? name.substring(dot) : "");
		String url = "http://" + BUCKET + "." + ENDPOINT + "/" + key;
		// Guessed from the file name alone; an unknown extension falls back to
		// application/octet-stream. The same value goes into the header and into the signed
		// string.
		String contentType = URLConnection.guessContentTypeFromName(name);
		if (contentType == null) {
			contentType = "application/octet-stream";
		}
		// US locale and GMT keep the day and month names and the time zone in HTTP date form
		// whatever the device settings are. The same string is sent as the Date header and signed.
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date());

		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(ACCESS_KEY_SECRET.getBytes("UTF-8"), "HmacSHA1"));
			// The signed string has to match the request, so the method, content type, date and
			// "/bucket/key" resource here mirror the headers and URL sent below.
			String toSign = "PUT\n\n" + contentType + "\n" + date + "\n/" + BUCKET + "/" + key;
			// NO_WRAP keeps the Base64 output on one line; a line break would corrupt the
			// Authorization header.
			String signature = Base64.encodeToString(mac.doFinal(toSign.getBytes("UTF-8")), Base64.NO_WRAP);

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("PUT");
			conn.setDoOutput(true);
			// Fixed-length streaming declares the file size as Content-Length and writes the body
			// without buffering it all in memory.
			conn.setFixedLengthStreamingMode(file.length());
			conn.setRequestProperty("Date", date);
			conn.setRequestProperty("Content-Type", contentType);
			conn.setRequestProperty("Authorization", "OSS " + ACCESS_KEY_ID + ":" + signature);
			in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The output stream is closed before getResponseCode, so the body is complete when the
			// response is read.
			out.close();
			int code = conn.getResponseCode();
			// Any 2xx status counts as success and returns the object url; every other status
			// returns null.
			return code >= 200 && code < 300 ? url : null;
		} catch (IOException | GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
