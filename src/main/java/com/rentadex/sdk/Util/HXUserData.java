/*
 * Saved account rows, plus static fields for the account in use. password holds HXUtil's Base64
 * form, which GetSrcPassword turns back, e.g. "cHcx" to "pw1".
 */
package com.rentadex.sdk.Util;

import android.util.Base64;

public class HXUserData {
	public static String s_curUserId = null;
	public static String s_curUserName = null;
	public static String s_curPassword = null;
	public static String s_curAccountType = null;

	public int id;
	public String userName;
	public String password;
	public String accountType;

	public String GetSrcPassword() {
		return new String(Base64.decode(password, Base64.NO_WRAP));
	}
}
