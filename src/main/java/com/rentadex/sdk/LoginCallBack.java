/*
 * Gets the result of a login started by RentaDexManager.login, passed on through
 * RentaDexManager.loginCallback.
 */
package com.rentadex.sdk;

public interface LoginCallBack {
	void onLoginCallback(int code, String msg, LoginCallBackData data);
}
