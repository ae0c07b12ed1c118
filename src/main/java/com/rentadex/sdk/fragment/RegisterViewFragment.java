/*
 * Registration screen: a name and a password go to the server's register call. On success
 * accountCallback saves the account locally and returns to the login screen with both fields
 * filled in.
 */
package com.rentadex.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.rentadex.sdk.R;
import com.rentadex.sdk.Util.HXUtil;
import com.rentadex.sdk.Util.ResId;

public class RegisterViewFragment extends HXBaseFragment {
	protected EditText m_editUser = null;
	protected EditText m_editPassword = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResId.getResId("layout", "rentadex_register_view"), container, false);
		regClickListener(rootView, ResId.getResId("id", "rentadex_register_btn_ok"));
		m_editUser = rootView.findViewById(ResId.getResId("id", "rentadex_register_edit_user"));
		m_editPassword = rootView.findViewById(ResId.getResId("id", "rentadex_register_edit_password"));
		return rootView;
	}

	@Override
	public void onClick(View v) {
		String userName = m_editUser.getText().toString();
		String password = m_editPassword.getText().toString();
		// If either field is empty, a toast shows and no request or wait dialog is made.
		if (HXUtil.checkNameAndPassword(getActivity(), userName, password)) {
			// 3 only tags the request; the callback ignores it, since this screen sends one kind.
			httpRequest(3, HXUtil.getRegisterUrl(getActivity(), userName, password));
			createWaitDialog(getString(R.string.rentadex_loginview_reging), null);
		}
	}

	@Override
	public void httpCallback(int requestType, int resultCode, String resultStr) {
		// Failure toasts start with the register-failed text. As on the modify screen, the values
		// saved are the ones in the fields when the answer arrives.
		accountCallback(resultCode, resultStr, R.string.rentadex_loginview_regfail,
				m_editUser.getText().toString(), m_editPassword.getText().toString());
	}
}
