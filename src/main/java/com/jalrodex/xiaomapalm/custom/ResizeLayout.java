/*
 * A RelativeLayout that forwards each size change to one optional OnResizeListener. The listener
 * is called after the superclass has handled the change and receives the new and previous width
 * and height.
 */
package com.jalrodex.xiaomapalm.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸改变时（如软键盘弹出）通知监听者的RelativeLayout
 */
public class ResizeLayout extends RelativeLayout {

	private OnResizeListener mListener;

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is kept: a second call replaces the first, and null stops notifications.
	 */
	public void setOnResizeListener(OnResizeListener l) {
		mListener = l;
	}

	/**
	 * The framework also calls this on the first layout, with oldw and oldh at 0, so the listener
	 * sees an initial event before any later resize.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
