package com.ibm.tz.tzfoodmanager.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The list of a screen that no code opens or feeds yet, so it starts with no rows.
 */
public class PersonResultAdapter extends ArrayAdapter<String> {

	public PersonResultAdapter(Context context) {
		super(context, android.R.layout.simple_list_item_1);
	}
}
