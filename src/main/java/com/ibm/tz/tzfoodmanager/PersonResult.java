/*
 * Lists items supplied by PersonResultAdapter in a ListView, setting its layout directly with
 * setContentView.
 */
package com.ibm.tz.tzfoodmanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.ibm.tz.tzfoodmanager.adapter.PersonResultAdapter;

public class PersonResult extends Activity{
	
	ListView lv;
	PersonResultAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personresult);
		
		lv=(ListView) findViewById(R.id.result_lv);
		// The adapter gets the application context, not the activity.
		adapter=new PersonResultAdapter(getApplicationContext());
		lv.setAdapter(adapter);
	}

}
