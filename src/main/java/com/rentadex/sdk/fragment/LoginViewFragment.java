/*
 * Drives the SDK's login screen: it fills the name and password fields from saved accounts, sends
 * account, tourist, Facebook and Google logins to the server, and reports a successful login back
 * through RentaDexManager. Every server call goes through httpRequest with a type tag (1 for
 * login, 2 for tourist registration), and httpCallback routes the reply to loginCallback or
 * regCallback. Facebook and Google sign-in results arrive in onActivityResult and are turned into
 * a type-1 server login, so one success path serves all account kinds. The current name, password,
 * account type and user id live in static HXUserData fields, which the setters keep in step with
 * the text fields.
 */
package com.rentadex.sdk.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.rentadex.sdk.RentaDexManager;
import com.rentadex.sdk.LoginCallBackData;
import com.rentadex.sdk.R;
import com.rentadex.sdk.Util.HXUserData;
import com.rentadex.sdk.Util.HXUtil;
import com.rentadex.sdk.Util.ResId;
import com.rentadex.sdk.adapter.HXLoginUserAdapter;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginViewFragment extends HXBaseFragment implements AdapterView.OnItemClickListener,
												GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    /**
     * Points at the live instance from onCreateView until onDestroy, so code outside this fragment
     * can reach it; it is null before creation and after destruction.
     */
    public static LoginViewFragment s_loginFragment = null;

	/**
	 * Request code for a Play services resolution; onActivityResult matches it to clear
	 * mResolvingError and reconnect.
	 */
	private static final int REQUEST_RESOLVE_ERROR = 1001;
	/**
	 * Argument key that carries the connection error code into ErrorDialogFragment.
	 */
	private static final String DIALOG_ERROR = "dialog_error";
    /**
     * Bundle key under which mResolvingError survives re-creation; onGoogleInit reads it back.
     */
    private static final String STATE_RESOLVING_ERROR = "resolving_error";
	/**
	 * Request code that marks the Google sign-in activity result in onActivityResult.
	 */
	private static int RC_SIGN_IN = 9898;

	/**
	 * Created in facebookInit; onActivityResult forwards every result to it, so it must exist
	 * before any activity result arrives.
	 */
	private CallbackManager callbackManager;
	/**
	 * Filled by getLocalDeviceId or onRequestPermissionsResult; stays null until the phone-state
	 * permission allows a read.
	 */
	private String deviceId;

	protected EditText m_editUser = null;
    protected EditText m_editPassword = null;
    protected PopupWindow m_popWindow = null;
    protected TextView m_eyeText = null;
    protected boolean m_isPasswordShow = false;
    protected int m_autoRegisterTimes = 0;
    private GoogleApiClient mGoogleApiClient  = null;
    /**
     * True while a connection error is being resolved or its dialog is showing; it stops
     * onConnectionFailed from starting a second resolution.
     */
    private boolean mResolvingError  = false;
	/**
	 * Request code for the READ_PHONE_STATE prompt, matched in onRequestPermissionsResult.
	 */
	private int READ_PHONE_STATE_CODE = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before anything else, so the static handle is usable even if inflation below fails.
        s_loginFragment = this;
		// Both sign-in clients are built before the view, so mGoogleApiClient is non-null when
		// onStart connects it.
		facebookInit();
		onGoogleInit(savedInstanceState);

        View rootView = null;

        // If inflation or any lookup throws, the exception is only printed and the method may
        // return null or leave the field references null.
        try {
            rootView = inflater.inflate(ResId.getResId("layout", "rentadex_login_view"), container, false);
            regClickListener(rootView, ResId.getResId("id", "rentadex_login_btn_submit"));
            regClickListener(rootView, ResId.getResId("id", "rentadex_register_btn_submit"));
            regClickListener(rootView, ResId.getResId("id", "rentadex_login_text_fast_register"));
            regClickListener(rootView, ResId.getResId("id", "rentadex_login_text_modify_password"));
            regClickListener(rootView, ResId.getResId("id", "rentadex_login_layout_arrow"));
            regClickListener(rootView, ResId.getResId("id", "rentadex_login_layout_eye"));
            regClickListener(rootView, ResId.getResId("id", "rentadex_other_login_facebook_btn"));
            regClickListener(rootView, ResId.getResId("id", "rentadex_other_login_google_btn"));

            m_editUser = rootView.findViewById(ResId.getResId("id", "rentadex_login_edit_user"));
            m_editPassword = rootView.findViewById(ResId.getResId("id", "rentadex_login_edit_password"));
            m_eyeText = rootView.findViewById(ResId.getResId("id", "rentadex_login_text_eye"));

            // Restores whatever name and password the static HXUserData fields currently hold, for
            // example after returning from another screen.
            m_editUser.setText(HXUserData.s_curUserName);
            m_editPassword.setText(HXUserData.s_curPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onDestroy(){
	    s_loginFragment = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties the Google client's life to the visible
        // period of the fragment.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the resolving flag across re-creation, so a rotation during resolution does not
        // trigger a second resolution.
        outState.putBoolean(STATE_RESOLVING_ERROR, mResolvingError);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Only logged; the client is not reconnected here.
        Log.i("RentaDexSdk", "onConnectionSuspended var1 : " + cause);
    }

    /**
     * Writes both the static HXUserData field and the text field; m_editUser must exist, so
     * onCreateView has to have succeeded.
     */
    public void setUserName(String userName){
        HXUserData.s_curUserName = userName;
        m_editUser.setText(userName);
    }

    public void setPassword(String password){
        HXUserData.s_curPassword = password;
        m_editPassword.setText(password);
    }

    /**
     * Only the static field changes; no view shows the account type.
     */
    public void setAccountType(String accountType){
        HXUserData.s_curAccountType = accountType;
    }

    @Override
    public void onClick(View v) {
        try {
            // The ids come from ResId name lookups at runtime rather than compile-time constants,
            // so an if-chain is used instead of a switch.
            int id = v.getId();
            if (id == ResId.getResId("id", "rentadex_login_btn_submit")) {
                onLogin();
            } else if (id == ResId.getResId("id", "rentadex_register_btn_submit")) {
                replaceFragment(ResId.getResId("id", "rentadex_activity"), new RegisterViewFragment());
            } else if (id == ResId.getResId("id", "rentadex_login_text_modify_password")) {
                replaceFragment(ResId.getResId("id", "rentadex_activity"), new ModifyPasswordViewFragment());
            } else if (id == ResId.getResId("id", "rentadex_login_text_fast_register")) {
                onFastRegister();
            } else if (id == ResId.getResId("id", "rentadex_login_layout_arrow")) {
                onClickArrow();
            } else if (id == ResId.getResId("id", "rentadex_login_layout_eye")) {
                // Toggles between plain and masked display: HideReturnsTransformationMethod shows
                // the characters, PasswordTransformationMethod masks them, and the label switches
                // to the opposite action.
                m_isPasswordShow = !m_isPasswordShow;
                if (m_isPasswordShow) {
                    m_eyeText.setText(R.string.rentadex_loginview_hide);
                    m_editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                } else {
                    m_eyeText.setText(R.string.rentadex_loginview_show);
                    m_editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                }
                m_editPassword.postInvalidate();
            } else if (id == ResId.getResId("id", "rentadex_other_login_facebook_btn")) {
	            onFbLogin();
            } else if (id == ResId.getResId("id", "rentadex_other_login_google_btn")) {
	            onGoogleLogin();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onLogin(){
        String userName = m_editUser.getText().toString();
        String password = m_editPassword.getText().toString();

        // HXUtil validates the input first; if it refuses, no request is sent and no wait dialog
        // is shown.
        if(HXUtil.checkNameAndPassword(getActivity(), userName, password)) {
            if(RentaDexManager.isSdkDebug()){
                Log.i("RentaDexSdk", "userName:" + userName);
            }

            String url = HXUtil.getLoginUrl(getActivity(), userName, password, HXUtil.s_account_type_rentadex);

            if(RentaDexManager.isSdkDebug()) {
                // stripQuery keeps only the part before '?', so query parameters never reach the
                // log.
                Log.i("RentaDexSdk", "login:" + stripQuery(url));
            }
            // Type 1 makes httpCallback send the reply to loginCallback, which reads the name and
            // password back from the text fields.
            httpRequest(1, url);

            createWaitDialog(getString(R.string.rentadex_loginview_logining), null);
        }
    }

    public void onFastRegister(){
        // Its call to getLocalDeviceId refreshes deviceId and may prompt for READ_PHONE_STATE
        // before the registration URL is built.
        getTouristUserName();
        String url = HXUtil.getFastRegisterUrl(getActivity());

        if(RentaDexManager.isSdkDebug()) {
            Log.i("RentaDexSdk", "auto register:" + url);
        }
        // Type 2 routes the reply to regCallback, which on success fills the fields and calls
        // onLogin, so one tap registers and then logs in.
        httpRequest(2, url);
        createWaitDialog(getString(R.string.rentadex_loginview_reging), "");
    }

    public void onClickArrow(){
        List<HXUserData> dataList = HXUtil.getInstance().getUserDataList(getActivity());
        int dataSize = dataList.size();
        // With no saved accounts, nothing is shown.
        if(dataSize > 0){
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

            for(HXUserData data : dataList){
                // The map key equals the adapter's "from" entry, which the adapter binds to the
                // view with the same resource name in each row.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", data.id);
                map.put("rentadex_login_list_user_name", data.userName);
                list.add(map);
            }
            HXLoginUserAdapter adapter = new HXLoginUserAdapter(getActivity(), list, ResId.getResId("layout", "rentadex_login_user_item"),
                    new String[]{"rentadex_login_list_user_name"},
                    new int[]{ResId.getResId("id", "rentadex_login_list_user_name")}, false);

            ListView listView=new ListView(getActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);

            listView.setBackgroundColor(Color.WHITE);

            float scale = getActivity().getResources().getDisplayMetrics().density;
            // Row height is 32 dp in pixels; at density 2.0 that gives 64 px per row.
            int itemHeight = (int) (32 * scale);

            View userView = getActivity().findViewById(ResId.getResId("id", "rentadex_login_layout_user"));

            m_popWindow = new PopupWindow(getActivity());
            m_popWindow.setContentView(listView);
            // Matches the popup width to the user-name row it drops below.
            m_popWindow.setWidth(userView.getWidth());
            // At most five rows are shown at once
            m_popWindow.setHeight(itemHeight * (dataSize > 5 ? 5 : dataSize));
            // Focusable and outside-touchable, so a tap outside the list closes the popup.
            m_popWindow.setFocusable(true);
            m_popWindow.setTouchable(true);
            m_popWindow.setOutsideTouchable(true);
            m_popWindow.showAsDropDown(userView, 0, 0);
        }
    }

    public void resetUser() {
        List<HXUserData> list = HXUtil.getInstance().getUserDataList(getActivity());
        if (list.size() > 0) {
            // Uses the first entry of the saved list; its order is whatever getUserDataList
            // returns.
            HXUserData data = list.get(0);
            setUserName(data.userName);
            setPassword(data.GetSrcPassword());
            setAccountType(data.accountType);
        } else {
            // With no saved account, name and password are cleared but the previous account type
            // is left in place.
            setUserName("");
            setPassword("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores clicks once the popup is gone, since m_popWindow is nulled on dismissal.
        if(m_popWindow != null){
            TextView textView = view.findViewById(ResId.getResId("id", "rentadex_login_list_user_name"));
            if(textView != null) {
                // Looks the account up again by the name shown in the row, so the row's text must
                // match the stored user name.
                final HXUserData data = HXUtil.getInstance().getUserData(getActivity(), textView.getText().toString());
                if(data != null){
                    setUserName(data.userName);
                    setPassword(data.GetSrcPassword());
                    setAccountType(data.accountType);
                }
            }

            m_popWindow.dismiss();
            // Cleared so the next arrow tap builds a fresh popup from the current saved list.
            m_popWindow = null;
        }
    }

    @Override
    public void httpCallback(int requestType, int resultCode, String resultStr) {
        // The log shows the full raw reply with a readable label, for example "requestType:login,
        // resultCode:0, resultStr:{...}".
        if(RentaDexManager.isSdkDebug() || RentaDexManager.isDebug()){
            String requestStr = "" + requestType;
            if (requestType == 1) {
                requestStr = "login";
            } else if (requestType == 2) {
                requestStr = "auto register";
            }
            String strLog = String.format("requestType:%s, resultCode:%d, resultStr:%s", requestStr, resultCode, resultStr);
            Log.i("RentaDexSdk", strLog);
        }

        if (requestType == 1) {
            loginCallback(resultCode, resultStr);
        } else if (requestType == 2) {
            regCallback(resultCode, resultStr);
        }
    }

    public void loginCallback(int resultCode, String resultStr){
        // A non-zero resultCode is a transport failure; the raw result string is appended to the
        // toast text.
        if(resultCode != 0){
            Toast.makeText(getActivity(), getString(R.string.rentadex_loginview_unkownerror) + resultStr,
                    Toast.LENGTH_SHORT).show();
        }else {
            try {
                JSONObject jsonArg = new JSONObject(resultStr);
                // The server's ret code selects the branch: 0 success, -1 unknown account, -2
                // wrong password, anything else shows the server's msg.
                int ret = jsonArg.getInt("ret");
                if (ret == 0) {
                    if (jsonArg.has("data") && jsonArg.getJSONObject("data") != null) {
                        JSONObject jsonData = jsonArg.getJSONObject("data");

                        // Both user_id and session_id must be present; otherwise only an error is
                        // logged and the SDK callback is never invoked.
                        if(jsonData.has("user_id") && jsonData.getString("user_id") != null
                        && jsonData.has("session_id") && jsonData.getString("session_id")!= null){
                            // A missing platformType throws JSONException, which is caught below,
                            // so the login is then silently dropped.
                            if(jsonData.getString("platformType").equals(HXUtil.s_account_type_rentadex)) {
                                HXUserData.s_curUserId = jsonData.getString("user_id");

                                // For a plain account login the typed name and password are saved
                                // with the flag set true, so the account shows up in the arrow
                                // list later.
                                String userName = m_editUser.getText().toString();
                                String password = m_editPassword.getText().toString();
                                HXUtil.getInstance().saveUserData(getActivity(), userName,
                                        password, HXUtil.s_account_type_rentadex, true);
                            }
							// Facebook and Google logins only record the user id; no credentials
							// are stored for them.
							if (jsonData.getString("platformType").equals(HXUtil.s_account_type_facebook)
									|| jsonData.getString("platformType").equals(HXUtil.s_account_type_google)){
								HXUserData.s_curUserId = jsonData.getString("user_id");
							}

                            // The hosting activity is finished before the toast and the SDK
                            // callback run.
                            getActivity().finish();

                            LoginCallBackData data = new LoginCallBackData();
                            data.userId = HXUserData.s_curUserId;
                            data.sessionId = jsonData.getString("session_id");
                            Toast.makeText(getActivity(), R.string.rentadex_loginview_loginsuccess,
                                    Toast.LENGTH_SHORT).show();
                            // Status 0 with "succeed" tells RentaDexManager the login worked and
                            // hands it the user id and session id.
                            RentaDexManager.loginCallback(0, "succeed", data);

                        }else {
                            Log.e("RentaDexSdk", "login callback data arg empty!");
                        }
                    } else {
                        Log.e("RentaDexSdk", "login callback data empty!");
                    }
                } else if (-1 == ret) {
                    Toast.makeText(getActivity(), R.string.rentadex_loginview_accountnotexist,
                            Toast.LENGTH_SHORT).show();
                } else if (-2 == ret) {
                    Toast.makeText(getActivity(), R.string.rentadex_telephone_passwordwrong,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.rentadex_telephone_othererror) + " " + jsonArg.getString("msg"),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    public void regCallback(int resultCode, String resultStr){
        if(resultCode != 0){
            Toast.makeText(getActivity(), getString(R.string.rentadex_loginview_regfail) + resultStr,
                    Toast.LENGTH_SHORT).show();
        }else {
            try {
                JSONObject jsonArg = new JSONObject(resultStr);
                int ret = jsonArg.getInt("ret");
                // optString yields an empty string when a key is absent, so missing fields reach
                // setUserName and setPassword as "".
                String userName = jsonArg.optString("account");
                String password = jsonArg.optString("password");
                if (ret == 0) {
                    // The tourist account is stored under the tourist type with an empty password;
                    // the returned password only goes into the text field.
                    HXUtil.getInstance().saveUserData(getActivity(), userName, "", HXUtil.s_account_type_tourist);

                    setUserName(userName);
                    setPassword(password);
                    // Chains straight into a normal login with the new credentials, which saves
                    // them again as a plain account if that login succeeds.
                    onLogin();

                } else if (1 == ret) {
                    Toast.makeText(getActivity(), R.string.rentadex_loginview_accountAlreadyReg,
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.rentadex_telephone_othererror) + " " + jsonArg.getString("msg"),
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is offered to the Facebook callback manager first; it reports Facebook
		// logins through the callback registered in facebookInit.
		callbackManager.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RC_SIGN_IN) {
			GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
			googleLoginCallback(result);
		} else if (requestCode == REQUEST_RESOLVE_ERROR) {
			// The resolution has finished either way; only a successful one retries the
			// connection.
			mResolvingError = false;
			if (resultCode == Activity.RESULT_OK) {
				// Avoids starting a second connect while one is in progress or already done.
				if (!mGoogleApiClient.isConnecting() &&
						!mGoogleApiClient.isConnected()) {
					mGoogleApiClient.connect();
				}
			}
		}
	}

    private void onGoogleLogin(){
		// Needs mGoogleApiClient from onGoogleInit; the result comes back to onActivityResult
		// under RC_SIGN_IN.
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	private void onGoogleInit(Bundle savedInstanceState){
		// Requesting an ID token for the client id stored in the server_client_id string resource
		// is what makes acct.getIdToken usable in googleLoginCallback.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(getString(ResId.getResId("string", "server_client_id")))
				.requestEmail()
				.build();

		mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
				.addApi(Auth.GOOGLE_SIGN_IN_API, gso)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();

		// Restores the resolving flag saved in onSaveInstanceState; a fresh start begins with
		// false.
		mResolvingError = savedInstanceState != null
				&& savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);
	}

	private void googleLoginCallback(GoogleSignInResult result) {
		if (result.isSuccess()) {
			Log.i("sdkdev", "成功");
			GoogleSignInAccount acct = result.getSignInAccount();
			// A successful result without an account sends nothing to the server.
			if (acct != null) {
				Log.i("RentaDexSdk", "用户名是:" + acct.getDisplayName());
				Log.i("RentaDexSdk", "用户email是:" + acct.getEmail());
				Log.i("RentaDexSdk", "用户头像是:" + acct.getPhotoUrl());
				Log.i("RentaDexSdk", "用户Id是:" + acct.getId());
				Log.i("RentaDexSdk", "facebook login success, userId : " + acct.getId());

				// The Google ID token and account id go to the server as a type-1 request, so
				// loginCallback finishes the login with platformType google.
				String url = HXUtil.getOtherLoginUrl(getActivity(), acct.getIdToken(), acct.getId(), HXUtil.s_account_type_google);

				if (RentaDexManager.isSdkDebug()) {
					Log.i("RentaDexSdk", "google login:" + stripQuery(url));
				}
				httpRequest(1, url);
			}
		} else {
			Log.i("RentaDexSdk", "没有成功" + result.getStatus() );
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// While a resolution or error dialog is active, later failures are ignored.
		if (!mResolvingError) {
			if (result.hasResolution()) {
				try {
					// Set before starting the resolution so a failure arriving meanwhile is
					// ignored; onActivityResult clears it again.
					mResolvingError = true;
					result.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
				} catch (IntentSender.SendIntentException e) {
					// There was an error with the resolution intent. Try again.
					mGoogleApiClient.connect();
				}
			} else {
				// Show dialog using GoogleApiAvailability.getErrorDialog()
				showErrorDialog(result.getErrorCode());
				// Stays true until the error dialog is dismissed and onDialogDismissed clears it.
				mResolvingError = true;
			}
		}
	}

	private void showErrorDialog(int errorCode){
		ErrorDialogFragment dialogFragment = new ErrorDialogFragment();
		Bundle args = new Bundle();
		args.putInt(DIALOG_ERROR, errorCode);
		dialogFragment.setArguments(args);
		dialogFragment.show(getFragmentManager(), "errordialog");
	}

	/**
	 * Called by ErrorDialogFragment when its dialog closes, so a later failure can start a new
	 * resolution.
	 */
	public void onDialogDismissed() {
		mResolvingError = false;
	}

	/**
	 * Static nested class, so the framework can re-create it from its arguments without an outer
	 * instance.
	 */
	public static class ErrorDialogFragment extends DialogFragment {

		private LoginViewFragment fragment = null;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Assumes the fragment in the rentadex_activity container is this login fragment; the
			// cast fails otherwise.
			fragment = (LoginViewFragment)getFragmentManager().findFragmentById(ResId.getResId("id", "rentadex_activity"));
			// Get the error code and retrieve the appropriate dialog
			int errorCode = this.getArguments().getInt(DIALOG_ERROR);
			// The Play services dialog uses REQUEST_RESOLVE_ERROR too, so its outcome matches the
			// same branch in onActivityResult.
			return GoogleApiAvailability.getInstance().getErrorDialog(
					this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			super.onDismiss(dialog);
			// Clears the owner's resolving flag through the reference found in onCreateDialog.
			fragment.onDialogDismissed();
		}
	}

	private void onFbLogin() {
		// Asks only for public_profile; the result comes back through onActivityResult to
		// callbackManager and then to the callback below.
		LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
	}


	private void facebookInit() {
		callbackManager = CallbackManager.Factory.create();
	// 注册facebook登陆回调
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				LoginCallBackData data = new LoginCallBackData();
				data.userId = loginResult.getAccessToken().getUserId();
				data.sessionId = loginResult.getAccessToken().getToken();
				Log.i("RentaDexSdk", "facebook login success, userId : "+loginResult.getAccessToken().getUserId());
				Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();

				// The Facebook access token and user id go to the server as a type-1 request with
				// the Facebook account type.
				String url = HXUtil.getOtherLoginUrl(getActivity(), loginResult.getAccessToken().getToken(),loginResult.getAccessToken().getUserId(), HXUtil.s_account_type_facebook);

				if(RentaDexManager.isSdkDebug()) {
					Log.i("RentaDexSdk", "facebook login:" + stripQuery(url));
				}
				httpRequest(1, url);
			}

			@Override
			public void onCancel() {
				Toast.makeText(getActivity(), R.string.rentadex_loginview_cancelFacebookLogin, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(FacebookException exception) {
				Toast.makeText(getActivity(), R.string.rentadex_loginview_facebookLoginAbnormal, Toast.LENGTH_SHORT).show();
				Log.e("RentaDexSdk", "facebook excepition : "+exception.getStackTrace());
				Log.e("RentaDexSdk", "facebook error: "+exception.getMessage());
			}
		});

		// Reads the device id at creation time, which on API 23 and later may also show the
		// permission prompt.
		getLocalDeviceId(getActivity());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only one permission is requested under this code, so only the first grant result is
		// checked.
		if (requestCode == READ_PHONE_STATE_CODE && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			Log.i("RentaDexSdk", "READ_PHONE_STATE permission granted");
			TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}
	}

	public String getLocalDeviceId(Context context) {
		// From API 23 READ_PHONE_STATE is a runtime permission, so the id is read only when it is
		// granted; below that it is granted at install.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_PHONE_STATE)
					== PackageManager.PERMISSION_GRANTED){

				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceId = tm.getDeviceId();

			}
			// The answer arrives later in onRequestPermissionsResult, so the value returned now
			// may still be null.
			requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_STATE_CODE);

		}else{

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		}

		return deviceId;
	}



	public String getLocalMacAddress(Context context) {

		String macAddress;
		// From API 23 the address is read from the network interfaces; older versions use
		// WifiManager's connection info.
		if (Build.VERSION.SDK_INT >= 23) {

			try {
				String interfaceName = "wlan0";
				List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
				for (NetworkInterface intf : interfaces) {
					// Only the interface named wlan0 is used; if none is found, the loop ends and
					// "" is returned.
					if (!intf.getName().equalsIgnoreCase(interfaceName)){
						continue;
					}

					byte[] mac = intf.getHardwareAddress();
					if (mac==null){
						return "";
					}

					StringBuilder buf = new StringBuilder();
					for (byte aMac : mac) {
						// %02X on a byte prints two uppercase hex digits and adds 256 to negative
						// values, so bytes 0x0A and -1 give "0A:FF:" before the trailing colon is
						// dropped.
						buf.append(String.format("%02X:", aMac));
					}
					if (buf.length()>0) {
						buf.deleteCharAt(buf.length() - 1);
					}
					return buf.toString();
				}
			} catch (Exception ignored) { }

			macAddress = "";
		}else {

			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			macAddress = info.getMacAddress();
		}

		return macAddress;
	}


	private String getTouristUserName() {
		String deviceID = getLocalDeviceId(getActivity());
		Log.i("RentaDexSdk", "LocalDeviceId : "+deviceID);
		String userName;
		// Prefers the device id; only when it is still null does it fall back to the Wi-Fi MAC
		// address, which may be "".
		if (deviceID != null){
			userName = deviceID;
		}else {
			userName = getLocalMacAddress(getActivity());
			Log.i("RentaDexSdk", "localMacAddress : "+userName);
		}

		return userName;
	}

    /**
     * Returns null for null, the text before the first '?' otherwise, and the whole string when
     * there is no '?': "a/b?c=1" gives "a/b".
     */
    private static String stripQuery(String url) {
        if (url == null) {
            return null;
        }
        int q = url.indexOf('?');
        return q < 0 ? url : url.substring(0, q);
    }

    public void logout(){

        // Only the Google client is disconnected; a client that is not connected is just logged.
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
			Log.i("RentaDexSdk", "mGoogleApiClient is Connected");
        } else {
			Log.i("RentaDexSdk", "mGoogleApiClient already disconnected");
        }
    }
}
