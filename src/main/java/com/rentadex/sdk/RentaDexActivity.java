/*
 * Hosts the SDK's screens in one activity. On its first creation it puts a LoginViewFragment into
 * the container, and it looks up the layout and container ids by name through ResId. It passes
 * every activity result to whichever fragment is shown at the time.
 */
package com.rentadex.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.rentadex.sdk.Util.ResId;
import com.rentadex.sdk.fragment.LoginViewFragment;

public class RentaDexActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResId.getResId("layout", "rentadex_activity"));
		// Skipped when the activity is recreated, because the fragment manager restores the shown
		// fragment itself; adding another one would stack a second login view.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(ResId.getResId("id", "rentadex_activity"), new LoginViewFragment()).commit();
		}
	}

	// Results started by the activity itself (Google's error resolution) go on to the shown fragment.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getFragmentManager().findFragmentById(ResId.getResId("id", "rentadex_activity"));
		if (fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
