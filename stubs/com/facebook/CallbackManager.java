// Stand-in for Facebook Login's CallbackManager: reads the login activity's result intent
// and hands it to the callback registered through LoginManager.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.*;

public class CallbackManager {
	public FacebookCallback<LoginResult> callback;

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	// Returns false for a result that is not Facebook's.
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LoginManager.REQUEST_CODE) {
			return false;
		}
		if (data != null && data.hasExtra(LoginManager.EXTRA_ERROR)) {
			callback.onError(new FacebookException(data.getStringExtra(LoginManager.EXTRA_ERROR)));
		} else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(LoginManager.EXTRA_TOKEN)) {
			callback.onSuccess(new LoginResult(new AccessToken(data.getStringExtra(LoginManager.EXTRA_TOKEN),
					data.getStringExtra(LoginManager.EXTRA_USER_ID))));
		} else {
			callback.onCancel();
		}
		return true;
	}
}
