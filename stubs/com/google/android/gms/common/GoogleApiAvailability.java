// Stand-in for Play services' GoogleApiAvailability: a plain dialog that names the error code.
package com.google.android.gms.common;

import android.app.*;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability s_instance = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return s_instance;
	}

	public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).create();
	}
}
