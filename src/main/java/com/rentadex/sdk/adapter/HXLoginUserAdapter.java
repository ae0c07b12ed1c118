/*
 * Binds a list of maps to row views just as SimpleAdapter does, copying each from key into its
 * matching to view.
 */
package com.rentadex.sdk.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

public class HXLoginUserAdapter extends SimpleAdapter {

	public HXLoginUserAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
							  String[] from, int[] to, boolean flag) {
		super(context, data, resource, from, to);
	}
}
