/*
 * Password-change screen. The user enters a name, the old password and a new one, and OK sends a
 * modifyPassword request. On success accountCallback saves the account with the new password and
 * returns to the login screen with the name and the new password filled in.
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

public class ModifyPasswordViewFragment extends HXBaseFragment {
	protected EditText m_editUser = null;
	protected EditText m_editPassword = null;
	protected EditText m_editNewPassword = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Layout and view ids are looked up by name through ResId, so they must exist in the SDK's
		// R class or IllegalArgumentException is thrown.
		View rootView = inflater.inflate(ResId.getResId("layout", "rentadex_modify_password_view"), container, false);
		regClickListener(rootView, ResId.getResId("id", "rentadex_modify_btn_ok"));
		m_editUser = rootView.findViewById(ResId.getResId("id", "rentadex_modify_edit_user"));
		m_editPassword = rootView.findViewById(ResId.getResId("id", "rentadex_modify_edit_old_password"));
		m_editNewPassword = rootView.findViewById(ResId.getResId("id", "rentadex_modify_edit_new_password"));
		return rootView;
	}

	@Override
	public void onClick(View v) {
		String userName = m_editUser.getText().toString();
		String password = m_editPassword.getText().toString();
		String newPassword = m_editNewPassword.getText().toString();
		// Both passwords are checked together with the name; && stops after the first failure, so
		// at most one empty-field toast shows.
		if (HXUtil.checkNameAndPassword(getActivity(), userName, password)
				&& HXUtil.checkNameAndPassword(getActivity(), userName, newPassword)) {
			// 4 only tags the request, and httpCallback does not look at it because this screen
			// sends one kind.
			httpRequest(4, HXUtil.getModifyPasswordUrl(getActivity(), userName, password, newPassword));
			createWaitDialog(getString(R.string.rentadex_loginview_modifypassword), null);
		}
	}

	@Override
	public void httpCallback(int requestType, int resultCode, String resultStr) {
		// The fields are read again when the answer arrives, so any edits made while waiting are
		// what get saved.
		accountCallback(resultCode, resultStr, R.string.rentadex_loginview_unkownerror,
				m_editUser.getText().toString(), m_editNewPassword.getText().toString());
	}
}
