/*
 * The user and session ids that a finished login passes to LoginCallBack.
 */
package com.rentadex.sdk;

public class LoginCallBackData {
	public String userId;
	public String sessionId;
}
