/*
 * Runs the whole login flow against a RentaDexServer: init points the SDK at the server's URL, and
 * login records the callback and starts RentaDexActivity. The test then builds that activity from
 * the started intent, taps fast register, and pumps the main looper until the callback has fired.
 */
package com.rentadex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.rentadex.server.RentaDexServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

// The game's part: open the SDK, tap fast register, print what the login callback gets.
@RunWith(RobolectricTestRunner.class)
public class RentaDexExample {
	private LoginCallBackData result;

	@Test
	public void run() throws Exception {
		RentaDexServer server = new RentaDexServer(0);
		RentaDexManager.init(server.getUrl(), false, false);
		Activity game = Robolectric.setupActivity(Activity.class);
		RentaDexManager.login(game, (code, msg, data) -> {
			System.out.println("code " + code + ", " + msg + ", user id " + data.userId + ", session id " + data.sessionId);
			result = data;
		});
		// Robolectric does not launch started activities, so the intent the game fired is taken
		// from its shadow and the activity is built by hand.
		Activity sdk = Robolectric.buildActivity(RentaDexActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		sdk.findViewById(R.id.rentadex_login_text_fast_register).performClick();
		// Waits up to 500 × 20 ms, about 10 s. Idling the main looper runs the posted server
		// answer, which lets the callback fire, but nothing is asserted if time runs out.
		for (int i = 0; i < 500 && result == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		server.stop();
	}
}
