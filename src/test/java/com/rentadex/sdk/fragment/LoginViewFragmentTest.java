/*
 * Tests the login screen, and the screens it opens, by driving the real views under Robolectric
 * against a RentaDexServer. Before each test, openSdk starts the server, points the SDK at it and
 * builds RentaDexActivity from the intent the game's login fired; after each test the server
 * stops. Answers are handled on the main looper after a worker thread fetches them, so await and
 * awaitToast sleep and idle the looper until a condition holds. code and data record the last
 * login callback.
 */
package com.rentadex.sdk.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.*;
import android.view.View;
import android.widget.*;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.rentadex.sdk.*;
import com.rentadex.sdk.Util.*;
import com.rentadex.server.RentaDexServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

// The game opens the SDK against the account server stand-in; each test goes on from there.
@RunWith(RobolectricTestRunner.class)
public class LoginViewFragmentTest {
	private RentaDexServer server;
	private Activity activity;
	private LoginViewFragment login;
	/**
	 * Starts at 1, so a 0 can only come from a successful login, and the failure test can check
	 * that it is still 1.
	 */
	private int code = 1;
	private LoginCallBackData data;

	@Before
	public void openSdk() throws Exception {
		server = new RentaDexServer(0);
		// isDebug is false; that flag, not isSdkDebug, is the one fast register passes to the
		// identifier resolver.
		RentaDexManager.init(server.getUrl(), false, true);
		Activity game = Robolectric.setupActivity(Activity.class);
		RentaDexManager.login(game, (c, msg, d) -> {
			code = c;
			data = d;
		});
		activity = Robolectric.buildActivity(RentaDexActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// Read after setup, once the activity has created its login fragment.
		login = LoginViewFragment.s_loginFragment;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void loginSavesAccountCallsBackAndIsShownNextTime() throws Exception {
		// Registered directly on the server, so the login screen starts with an existing account.
		request("/register?userName=ann&password=pw1");
		logIn("ann", "pw1");
		await(() -> code == 0);
		assertFalse(data.userId.isEmpty());
		assertFalse(data.sessionId.isEmpty());
		// A successful login finishes the SDK activity.
		assertTrue(activity.isFinishing());
		assertEquals("pw1", HXUtil.getInstance().getUserData(activity, "ann").GetSrcPassword());

		// A new activity with no intent from the game; its login view must show the last saved
		// account, ann.
		activity = Robolectric.buildActivity(RentaDexActivity.class).setup().get();
		assertEquals("ann", text("rentadex_login_edit_user"));
		assertEquals("pw1", text("rentadex_login_edit_password"));
	}

	@Test
	public void loginFailuresToastAndDoNotCallBack() throws Exception {
		request("/register?userName=ann&password=pw1");
		// Each of these failures comes back from the server, so the toast is awaited rather than
		// read at once.
		logIn("bob", "pw1");
		awaitToast(R.string.rentadex_loginview_accountnotexist);

		logIn("ann", "bad");
		awaitToast(R.string.rentadex_telephone_passwordwrong);

		// An empty password is caught locally by checkNameAndPassword, so the toast is already
		// there without waiting.
		logIn("ann", "");
		assertEquals(activity.getString(R.string.rentadex_loginview_empty), ShadowToast.getTextOfLatestToast());

		// With the server down the request throws and the unknown-error toast shows; code still
		// being 1 proves the game got no callback.
		server.stop();
		logIn("ann", "pw1");
		awaitToast(R.string.rentadex_loginview_unkownerror);
		assertEquals(1, code);
	}

	@Test
	public void fastRegisterMakesOneTouristAccountPerDevice() throws Exception {
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Both a device id and an ANDROID_ID exist; the account being named imei-1 shows the
		// telephony source wins.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei-1");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");

		click("rentadex_login_text_fast_register");
		await(() -> code == 0);
		assertEquals("imei-1", text("rentadex_login_edit_user"));
		assertNotNull(HXUtil.getInstance().getUserData(activity, "imei-1"));

		// A second tap from the same device must be refused as already registered.
		click("rentadex_login_text_fast_register");
		awaitToast(R.string.rentadex_loginview_accountAlreadyReg);
	}

	@Test
	public void savedAccountsFillTheFields() {
		// Nothing is saved yet, so the user field stays empty.
		login.resetUser();
		assertEquals("", text("rentadex_login_edit_user"));
		HXUtil.getInstance().saveUserData(activity, "old", "p1", HXUtil.s_account_type_rentadex);
		// Saved second, so it gets the higher id and comes first in the newest-first list.
		HXUtil.getInstance().saveUserData(activity, "new", "p2", HXUtil.s_account_type_tourist);

		login.resetUser();
		assertEquals("new", text("rentadex_login_edit_user"));
		// resetUser also sets the current-account statics from the account it picks.
		assertEquals(HXUtil.s_account_type_tourist, HXUserData.s_curAccountType);

		click("rentadex_login_layout_arrow");
		ListView list = (ListView) login.m_popWindow.getContentView();
		// Position 1 is the older account, because the list is newest first.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("old", text("rentadex_login_edit_user"));
		assertEquals(HXUtil.s_account_type_rentadex, HXUserData.s_curAccountType);
	}

	@Test
	public void eyeShowsAndHidesThePassword() {
		click("rentadex_login_layout_eye");
		assertTrue(login.m_editPassword.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		click("rentadex_login_layout_eye");
		assertTrue(login.m_editPassword.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void logoutDisconnectsGoogle() throws Exception {
		// mGoogleApiClient is private, so it is read by reflection.
		Field field = LoginViewFragment.class.getDeclaredField("mGoogleApiClient");
		field.setAccessible(true);
		GoogleApiClient client = (GoogleApiClient) field.get(login);
		assertTrue(client.isConnected());
		login.logout();
		assertFalse(client.isConnected());
	}

	@Test
	public void registerThenLogIn() throws Exception {
		// Takes the name before the register screen is opened from the login screen's register
		// button.
		request("/register?userName=taken&password=x");
		click("rentadex_register_btn_submit");
		type("rentadex_register_edit_user", "taken");
		type("rentadex_register_edit_password", "pw");
		click("rentadex_register_btn_ok");
		awaitToast(R.string.rentadex_loginview_accountAlreadyReg);

		// Only the name changes; the password field still holds pw.
		type("rentadex_register_edit_user", "amy");
		click("rentadex_register_btn_ok");
		// text returns null until the register screen has popped back and the login view is shown
		// again.
		await(() -> "amy".equals(text("rentadex_login_edit_user")));
		assertEquals("pw", HXUtil.getInstance().getUserData(activity, "amy").GetSrcPassword());
		click("rentadex_login_btn_submit");
		await(() -> code == 0);
	}

	@Test
	public void modifyPasswordThenLogIn() throws Exception {
		request("/register?userName=amy&password=old");
		click("rentadex_login_text_modify_password");
		type("rentadex_modify_edit_user", "amy");
		type("rentadex_modify_edit_old_password", "bad");
		type("rentadex_modify_edit_new_password", "new");
		click("rentadex_modify_btn_ok");
		awaitToast(R.string.rentadex_telephone_passwordwrong);

		type("rentadex_modify_edit_old_password", "old");
		click("rentadex_modify_btn_ok");
		// new appearing in the login password field shows the modify screen saved the account and
		// went back.
		await(() -> "new".equals(text("rentadex_login_edit_password")));
		assertEquals("new", HXUtil.getInstance().getUserData(activity, "amy").GetSrcPassword());
		click("rentadex_login_btn_submit");
		await(() -> code == 0);
	}

	@Test
	public void facebookLoginCallsBackAndCancelToasts() throws Exception {
		click("rentadex_other_login_facebook_btn");
		// The cancel result goes through the SDK activity to the fragment, and the cancel toast is
		// there with no waiting.
		answer(Activity.RESULT_CANCELED, null);
		assertEquals(activity.getString(R.string.rentadex_loginview_cancelFacebookLogin), ShadowToast.getTextOfLatestToast());

		click("rentadex_other_login_facebook_btn");
		// Extras named as CallbackManager reads them; with a token present the fragment goes on to
		// log in on the server.
		answer(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_TOKEN, "t").putExtra(LoginManager.EXTRA_USER_ID, "fb-1"));
		await(() -> code == 0);
		assertFalse(data.userId.isEmpty());
	}

	@Test
	public void googleSignInCallsBackWithUserId() throws Exception {
		HXUserData.s_curUserId = null; // as when the game starts
		click("rentadex_other_login_google_btn");
		// The id extra is what makes getSignInResultFromIntent report a signed-in account.
		answer(Activity.RESULT_OK, new Intent().putExtra("id", "g-1").putExtra("id_token", "t"));
		await(() -> code == 0);
		assertFalse(data.userId.isEmpty());
	}

	@Test
	public void connectionFailureDialogDismissalResetsState() {
		// A failure result makes the fragment show an error dialog. After that dialog is
		// dismissed, the same failure must open a new dialog rather than be ignored.
		login.onConnectionFailed(new ConnectionResult(2, null));
		shadowOf(getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		shadowOf(getMainLooper()).idle();

		login.onConnectionFailed(new ConnectionResult(2, null));
		shadowOf(getMainLooper()).idle();
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
	}

	// Answers the activity that the last tap started for a result.
	private void answer(int resultCode, Intent result) {
		// getNextStartedActivityForResult removes the intent from the shadow's queue, so each call
		// answers one tap.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, result);
	}

	private void request(String pathAndQuery) throws Exception {
		// Calls the server directly, outside the SDK, to prepare its state.
		new URL(server.getUrl() + pathAndQuery).openStream().close();
	}

	private void click(String id) {
		activity.findViewById(ResId.getResId("id", id)).performClick();
		// Idling runs what the click posted, such as fragment transactions, before the test goes
		// on.
		shadowOf(getMainLooper()).idle();
	}

	private void logIn(String userName, String password) {
		type("rentadex_login_edit_user", userName);
		type("rentadex_login_edit_password", password);
		click("rentadex_login_btn_submit");
	}

	private void type(String id, String text) {
		((TextView) activity.findViewById(ResId.getResId("id", id))).setText(text);
	}

	// null while that view is not shown
	private String text(String id) {
		View view = activity.findViewById(ResId.getResId("id", id));
		return view == null ? null : ((TextView) view).getText().toString();
	}

	// Runs the main looper until the server's answer has been handled.
	private void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 20 ms, about 10 s; the assert after the loop fails the test on
		// timeout.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private void awaitToast(int resId) throws InterruptedException {
		String expected = activity.getString(resId);
		// startsWith, because failure toasts can have error text appended.
		await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(expected));
		// Cleared so that the next awaitToast cannot match this toast again.
		ShadowToast.reset();
	}
}
