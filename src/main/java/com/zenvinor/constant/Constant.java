package com.zenvinor.constant;

/**
 * Framework-wide constants.
 */
public class Constant {
	/**
	 * Screens (as DavikActivityManager names them) where back needs a second press to leave the app.
	 */
	public static final String[] TOP_ACTIVITY_NAME = { "LoginActivity" };
}
