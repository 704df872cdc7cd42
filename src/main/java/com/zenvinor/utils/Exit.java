package com.zenvinor.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Two-press exit: doExitInOneSecond arms a one-second window in which isExit is true.
 */
public class Exit {
	private boolean isExit = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable task = new Runnable() {
		@Override
		public void run() {
			isExit = false;
		}
	};

	public boolean isExit() {
		return isExit;
	}

	public void doExitInOneSecond() {
		isExit = true;
		// A repeated press drops the pending reset, so the window always runs one second from the
		// latest press.
		handler.removeCallbacks(task);
		handler.postDelayed(task, 1000);
	}
}
