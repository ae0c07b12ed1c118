// Stand-in for Facebook Login's LoginManager: starts the login activity for a result,
// which CallbackManager reads from these extras.
package com.facebook.login;

import android.app.Fragment;
import android.content.Intent;

import com.facebook.*;

import java.util.Collection;

public class LoginManager {
	public static final int REQUEST_CODE = 64206;
	public static final String EXTRA_TOKEN = "token";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_ERROR = "error";
	private static final LoginManager s_instance = new LoginManager();

	public static LoginManager getInstance() {
		return s_instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		callbackManager.callback = callback;
	}

	public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
		fragment.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
	}
}
