/*
 * Image helpers. revitionImageSize decodes a picture from a Uri or plain file path at a reduced
 * power-of-two sample size. toRoundBitmap hands circular cropping to SmartImageView.toCircle, and
 * zoomImage stretches a bitmap to the given dimensions. revitionImageSize opens the source twice
 * through openStream: once for the bounds, once for the pixels.
 */
package com.jalrodex.xiaomapalm.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import com.zenvinor.image.SmartImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * {图片压缩、裁圆、缩放}
 *
 */
public class CompressImage {

	/**
	 * 按 maxSize 压缩图片，宽高都不超过 maxSize
	 */
	public static Bitmap revitionImageSize(Context context, Uri uri, int maxSize) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions into options and allocates no pixel memory.
		options.inJustDecodeBounds = true;
		InputStream in = openStream(context, uri);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		// Doubles the sample until both ceil(width/sample) and ceil(height/sample) fit. A
		// 3000x2000 image with maxSize 800 tries 1, then 2, and stops at 4, giving about 750x500.
		while ((options.outWidth + sample - 1) / sample > maxSize
				|| (options.outHeight + sample - 1) / sample > maxSize) {
			sample *= 2;
		}
		// The second pass decodes pixels at the chosen sample from a freshly opened stream,
		// because the bounds pass used up the first one.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = openStream(context, uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	// 没有 scheme 的 uri 是文件路径
	private static InputStream openStream(Context context, Uri uri) throws IOException {
		if (uri.getScheme() == null) {
			return new FileInputStream(uri.getPath());
		}
		// ContentResolver.openInputStream handles content, android.resource and file schemes.
		return context.getContentResolver().openInputStream(uri);
	}

	/**
	 * 转成圆形图片
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		return SmartImageView.toCircle(bitmap);
	}

	/**
	 * 缩放图片到指定宽高
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		Matrix matrix = new Matrix();
		// Scale factors are computed per axis, so the aspect ratio is not kept: a 200x100 bitmap
		// asked to become 100x100 is scaled by 0.5 and 1.0. The final true turns on filtering for
		// smoother scaling.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
	}
}
