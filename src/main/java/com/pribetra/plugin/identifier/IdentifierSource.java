/*
 * Lists the places a device identifier can come from, each read from Android for a given Context.
 * DEVICE_ID asks the telephony service and needs READ_PHONE_STATE; a SecurityException from the
 * permission check or the call becomes IdentifierException. ANDROID_ID reads secure settings.
 * getSources returns the constants in declaration order, so the device id comes first.
 */
package com.pribetra.plugin.identifier;

import android.Manifest;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.pribetra.plugin.exception.IdentifierException;

public enum IdentifierSource {
	DEVICE_ID {
		@Override
		String getIdentifier(Context context) throws IdentifierException {
			try {
				IdentifierResolver.enforcePermission(context, Manifest.permission.READ_PHONE_STATE);
				return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			} catch (SecurityException exception) {
				throw new IdentifierException();
			}
		}
	},
	ANDROID_ID {
		@Override
		String getIdentifier(Context context) {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
	};

	// null when this source has no identifier
	abstract String getIdentifier(Context context) throws IdentifierException;

	// In the order they are tried.
	static IdentifierSource[] getSources() {
		// values() follows declaration order, so reordering the constants changes which identifier
		// is used first.
		return values();
	}
}
