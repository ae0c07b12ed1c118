/*
 * Builds the account server's request URLs and keeps this device's accounts in a local SQLite
 * table. Every URL starts from RentaDexManager.getServerUrl, so init must run first. The fragments
 * fetch the URLs through httpRequest. Saved accounts are keyed by a unique user name, store the
 * password Base64-encoded and come back newest first. Saving with isCurUser also sets HXUserData's
 * static current-account fields.
 */
package com.rentadex.sdk.Util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.pribetra.plugin.exception.IdentifierException;
import com.pribetra.plugin.identifier.IdentifierResolver;
import com.rentadex.sdk.R;
import com.rentadex.sdk.RentaDexManager;

import java.util.ArrayList;
import java.util.List;

public class HXUtil {
	/**
	 * These tags are stored in the accountType column of each saved row.
	 */
	public static final String s_account_type_rentadex = "rentadex";
	public static final String s_account_type_tourist = "tourist";
	public static final String s_account_type_facebook = "facebook";
	public static final String s_account_type_google = "google";

	private static final String TABLE = "user_data";
	private static final HXUtil s_instance = new HXUtil();

	public static HXUtil getInstance() {
		return s_instance;
	}

	/**
	 * When either field is empty it shows a toast and returns false, and the callers shown then
	 * send nothing.
	 */
	public static boolean checkNameAndPassword(Context context, String userName, String password) {
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			Toast.makeText(context, R.string.rentadex_loginview_empty, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public static String getLoginUrl(Context context, String userName, String password, String platformType) {
		return url("/login", "userName", userName, "password", password, "platformType", platformType);
	}

	// Sends the device identifier when one can be had.
	public static String getFastRegisterUrl(Context context) {
		try {
			return url("/fastRegister", "deviceId", IdentifierResolver.getIdentifier(context, RentaDexManager.isDebug()));
		} catch (IdentifierException e) {
			// With no identifier the server still gets a request, just without the deviceId
			// parameter.
			return url("/fastRegister");
		}
	}

	public static String getOtherLoginUrl(Context context, String token, String openId, String platformType) {
		return url("/otherLogin", "token", token, "openId", openId, "platformType", platformType);
	}

	public static String getRegisterUrl(Context context, String userName, String password) {
		return url("/register", "userName", userName, "password", password);
	}

	public static String getModifyPasswordUrl(Context context, String userName, String password, String newPassword) {
		return url("/modifyPassword", "userName", userName, "password", password, "newPassword", newPassword);
	}

	// server + path?name=value&..., values URL-encoded
	private static String url(String path, String... params) {
		// If init has not run, the server URL is null and this StringBuilder constructor throws
		// NullPointerException.
		StringBuilder sb = new StringBuilder(RentaDexManager.getServerUrl()).append(path);
		// params holds name and value pairs and must have even length, since an odd count makes
		// params[i + 1] throw. E.g. url("/register", "userName", "a b", "password", "x") gives
		// <server>/register?userName=a%20b&password=x.
		for (int i = 0; i < params.length; i += 2) {
			sb.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(Uri.encode(params[i + 1]));
		}
		return sb.toString();
	}

	public void saveUserData(Context context, String userName, String password, String accountType) {
		saveUserData(context, userName, password, accountType, false);
	}

	// Inserts the account, or replaces the one of that name; either way it becomes the newest.
	public void saveUserData(Context context, String userName, String password, String accountType, boolean isCurUser) {
		ContentValues values = new ContentValues();
		values.put("userName", userName);
		// Stored as Base64 only, which HXUserData.GetSrcPassword reverses. getBytes and that
		// decoding both use the platform default charset.
		values.put("password", Base64.encodeToString(password.getBytes(), Base64.NO_WRAP));
		values.put("accountType", accountType);
		// Each call opens a new helper and connection and closes it right away, so no connection
		// is held between calls.
		SQLiteDatabase db = new DbHelper(context).getWritableDatabase();
		// This is SQLite's INSERT OR REPLACE: a row with the same UNIQUE userName is deleted and a
		// new row gets a fresh AUTOINCREMENT id, which is why a re-saved account sorts first.
		db.replace(TABLE, null, values);
		db.close();
		// Only the name, the plain password and the type are copied; s_curUserId keeps its old
		// value.
		if (isCurUser) {
			HXUserData.s_curUserName = userName;
			HXUserData.s_curPassword = password;
			HXUserData.s_curAccountType = accountType;
		}
	}

	// Newest first.
	public List<HXUserData> getUserDataList(Context context) {
		return query(context, null, null);
	}

	public HXUserData getUserData(Context context, String userName) {
		List<HXUserData> list = query(context, "userName = ?", new String[]{userName});
		// userName is UNIQUE, so at most one row matches; the result is null when none does.
		return list.isEmpty() ? null : list.get(0);
	}

	private List<HXUserData> query(Context context, String selection, String[] args) {
		List<HXUserData> list = new ArrayList<HXUserData>();
		SQLiteDatabase db = new DbHelper(context).getReadableDatabase();
		// The column order here fixes the indexes 0 to 3 that the loop reads below.
		Cursor cursor = db.query(TABLE, new String[]{"id", "userName", "password", "accountType"},
				selection, args, null, null, "id DESC");
		while (cursor.moveToNext()) {
			HXUserData data = new HXUserData();
			data.id = cursor.getInt(0);
			data.userName = cursor.getString(1);
			data.password = cursor.getString(2);
			data.accountType = cursor.getString(3);
			list.add(data);
		}
		cursor.close();
		db.close();
		return list;
	}

	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, "rentadex_user.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The UNIQUE constraint on userName is what makes db.replace overwrite an account
			// instead of adding a duplicate.
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " userName TEXT UNIQUE, password TEXT, accountType TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
