/*
 * Common base for the SDK's screens. It sends clicks to the subclass's onClick, swaps screens in a
 * container with back-stack entries, and runs each HTTP GET on a new thread. Subclasses call
 * httpRequest and then createWaitDialog, and get the answer in httpCallback on the main thread
 * once the dialog is dismissed. accountCallback turns a register or modify-password answer into a
 * saved account or a toast.
 */
package com.rentadex.sdk.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.rentadex.sdk.R;
import com.rentadex.sdk.Util.HXUtil;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HXBaseFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set by createWaitDialog, then dismissed and cleared when the next answer arrives; one field,
	 * so only the latest dialog is tracked.
	 */
	protected ProgressDialog m_waitDialog = null;

	protected void regClickListener(View rootView, int id) {
		rootView.findViewById(id).setOnClickListener(this);
	}

	protected void replaceFragment(int containerId, Fragment fragment) {
		// addToBackStack lets Back, or popBackStackImmediate in accountCallback, return to the
		// screen that was replaced.
		getFragmentManager().beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
	}

	// GET on a thread of its own; on the main thread, httpCallback gets 0 and the body, or -1 and the error.
	protected void httpRequest(final int requestType, final String url) {
		// Bound to the main looper, so the answer is handled on the thread where views may be
		// touched.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int code;
				String result;
				// try-with-resources closes the Scanner, and with it the connection's stream.
				try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
					// \A matches only at the start of input, so next() returns the whole body as
					// one token; an empty body throws NoSuchElementException and ends up as code
					// -1.
					result = in.useDelimiter("\\A").next();
					code = 0;
				} catch (Exception e) {
					code = -1;
					// The exception's class and message become the text that accountCallback
					// appends to its failure toast.
					result = e.toString();
				}
				final int resultCode = code;
				final String resultStr = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The caller's onClick also runs on the main thread, so this runs only
						// after it returns, and a dialog created just after httpRequest is already
						// in the field.
						if (m_waitDialog != null) {
							m_waitDialog.dismiss();
							m_waitDialog = null;
						}
						httpCallback(requestType, resultCode, resultStr);
					}
				});
			}
		}).start();
	}

	public abstract void httpCallback(int requestType, int resultCode, String resultStr);

	protected void createWaitDialog(String message, String title) {
		m_waitDialog = ProgressDialog.show(getActivity(), title, message);
	}

	// A register or modify-password answer: on ret 0 the account is saved and shown on the login screen.
	protected void accountCallback(int resultCode, String resultStr, int failTextId, String userName, String password) {
		// Network failure: the failure text followed by the exception text.
		if (resultCode != 0) {
			Toast.makeText(getActivity(), getString(failTextId) + resultStr, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject jsonArg = new JSONObject(resultStr);
			// A body that is not JSON, or has no ret, throws JSONException, which is only printed,
			// so no toast is shown.
			int ret = jsonArg.getInt("ret");
			if (ret == 0) {
				HXUtil.getInstance().saveUserData(getActivity(), userName, password, HXUtil.s_account_type_rentadex);
				// Back first: the login view restores its old fields when it is shown again.
				getFragmentManager().popBackStackImmediate();
				LoginViewFragment.s_loginFragment.setUserName(userName);
				LoginViewFragment.s_loginFragment.setPassword(password);
			} else if (1 == ret) {
				Toast.makeText(getActivity(), R.string.rentadex_loginview_accountAlreadyReg, Toast.LENGTH_SHORT).show();
			} else if (-1 == ret) {
				Toast.makeText(getActivity(), R.string.rentadex_loginview_accountnotexist, Toast.LENGTH_SHORT).show();
			} else if (-2 == ret) {
				Toast.makeText(getActivity(), R.string.rentadex_telephone_passwordwrong, Toast.LENGTH_SHORT).show();
			} else {
				// Any other ret shows the server's msg; if msg is missing, getString throws into
				// the catch and no toast appears.
				Toast.makeText(getActivity(), getString(R.string.rentadex_telephone_othererror) + " " + jsonArg.getString("msg"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}
