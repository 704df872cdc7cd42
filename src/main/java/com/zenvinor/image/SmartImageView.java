/*
 * Shows the picture at a URL by loading it on a shared pool of four threads. A load first asks
 * WebImageCache for memory and then disk, and on a miss downloads over HTTP and stores the result
 * in both. An optional circular crop is applied, and the result is posted back to the main thread.
 * currentUrl holds the latest URL requested for the view, so a late result from an earlier request
 * is dropped instead of replacing the newer picture.
 */
package com.zenvinor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that shows a picture from its URL, loaded off the main thread through WebImageCache.
 */
public class SmartImageView extends ImageView {
	/**
	 * The pool is static, so all views together run at most four loads at once and further loads
	 * queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String currentUrl;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageUrl(String url, SmartImageConfig config) {
		setImageUrl(url, config, null);
	}

	/**
	 * Shows the fallback drawable while loading, when there is no URL and when the load fails.
	 */
	public void setImageUrl(final String url, final SmartImageConfig config, final Integer fallbackResource) {
		// currentUrl is set before the empty-URL return, so a blank URL also stops any earlier
		// pending load from being shown.
		currentUrl = url;
		if (fallbackResource != null) {
			setImageResource(fallbackResource);
		}
		// The literal text "null" counts as no URL, the same as null or "".
		if (url == null || url.equals("") || url.equals("null")) {
			return;
		}
		// WebImageCache's memory map is static, so this fresh instance sees entries stored by
		// every other view.
		final WebImageCache cache = new WebImageCache(getContext());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = cache.get(url);
				if (bitmap == null) {
					bitmap = download(url);
					if (bitmap != null) {
						cache.cacheBitmapToMemory(url, bitmap);
						cache.cacheBitmapToDisk(url, bitmap);
					}
				}
				// The crop happens after caching, so the caches keep the uncropped picture and
				// circle views crop again on every load.
				if (bitmap != null && config != null && config.isCircle) {
					bitmap = toCircle(bitmap);
				}
				final Bitmap result = bitmap;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// A result whose URL is no longer the latest requested one is discarded,
						// and so is a failed load.
						if (result != null && url.equals(currentUrl)) {
							setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Only 2xx is accepted. For example, 304 / 100 = 3 returns null. decodeStream also
			// yields null for data it cannot decode.
			if (connection.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The largest centred circle of the bitmap, on a transparent square.
	 */
	public static Bitmap toCircle(Bitmap bitmap) {
		// For example, a 200×300 bitmap gives size 200 and is drawn at offsets 0 and -50, so its
		// middle 200 rows fill the square.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was painted, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
		return output;
	}
}
