/*
 * Holds the SDK's process-wide settings and the game's login callback in static fields. init must
 * run before any request, because HXUtil builds every URL on getServerUrl. login stores the
 * callback and opens RentaDexActivity; loginCallback later passes the outcome to the stored
 * callback and does nothing if none was stored.
 */
package com.rentadex.sdk;

import android.app.Activity;
import android.content.Intent;

public class RentaDexManager {
	private static String s_serverUrl = null;
	private static boolean s_isDebug = false;
	private static boolean s_isSdkDebug = false;
	private static LoginCallBack s_loginCallBack = null;

	// serverUrl: the account server's address
	public static void init(String serverUrl, boolean isDebug, boolean isSdkDebug) {
		s_serverUrl = serverUrl;
		s_isDebug = isDebug;
		s_isSdkDebug = isSdkDebug;
	}

	public static void login(Activity activity, LoginCallBack callBack) {
		// Only one callback is kept, so a second login replaces the callback of the first.
		s_loginCallBack = callBack;
		activity.startActivity(new Intent(activity, RentaDexActivity.class));
	}

	public static void loginCallback(int code, String msg, LoginCallBackData data) {
		if (s_loginCallBack != null) {
			s_loginCallBack.onLoginCallback(code, msg, data);
		}
	}

	public static boolean isDebug() {
		return s_isDebug;
	}

	public static boolean isSdkDebug() {
		return s_isSdkDebug;
	}

	public static String getServerUrl() {
		return s_serverUrl;
	}
}
