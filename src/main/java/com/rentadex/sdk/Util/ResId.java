package com.rentadex.sdk.Util;

public class ResId {
	// The id of resource R.<type>.<name>, looked up by name.
	public static int getResId(String type, String name) {
		try {
			return Class.forName("com.rentadex.sdk.R$" + type).getField(name).getInt(null);
		} catch (Exception e) {
			throw new IllegalArgumentException("no resource " + type + "/" + name, e);
		}
	}
}
