package com.zenvinor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bitmaps by URL, in memory (shared by the process) and on disk in the app's cache folder.
 */
public class WebImageCache {
	/**
	 * Static, so all instances share it; nothing but remove takes an entry out.
	 */
	private static final Map<String, Bitmap> memoryCache = new ConcurrentHashMap<String, Bitmap>();
	private final File diskCacheDir;

	public WebImageCache(Context context) {
		diskCacheDir = new File(context.getApplicationContext().getCacheDir(), "web_image_cache");
		diskCacheDir.mkdirs();
	}

	/**
	 * The cached bitmap of the URL, from memory or else from disk; null when neither has it.
	 */
	public Bitmap get(String url) {
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			File file = getFile(url);
			if (file.exists()) {
				// A disk hit is also put in memory, so the next get skips decoding.
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					cacheBitmapToMemory(url, bitmap);
				}
			}
		}
		return bitmap;
	}

	public void cacheBitmapToMemory(String url, Bitmap bitmap) {
		memoryCache.put(url, bitmap);
	}

	public void cacheBitmapToDisk(String url, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(getFile(url));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void remove(String url) {
		if (url == null) {
			return;
		}
		memoryCache.remove(url);
		getFile(url).delete();
	}

	private File getFile(String url) {
		return new File(diskCacheDir, url.replaceAll("[^a-zA-Z0-9._-]", "_"));
	}
}
