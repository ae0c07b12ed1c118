// Stand-in for Google Sign-In's Auth entry point: the sign-in intent and reading its result intent.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.*;
import com.google.android.gms.common.api.GoogleApiClient;

public class Auth {
	public static final String GOOGLE_SIGN_IN_API = "GOOGLE_SIGN_IN_API";
	public static final SignInApi GoogleSignInApi = new SignInApi();

	public static class SignInApi {
		public Intent getSignInIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
		}

		// Signed in when the result intent carries an account id.
		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			boolean ok = data != null && data.hasExtra("id");
			return new GoogleSignInResult(ok ? new GoogleSignInAccount(data.getExtras()) : null);
		}
	}
}
