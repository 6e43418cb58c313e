/*
 * Lists items supplied by PeiXunAdapter in a ListView, setting its layout directly with
 * setContentView.
 */
package com.ibm.tz.tzfoodmanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.ibm.tz.tzfoodmanager.adapter.PeiXunAdapter;

public class PeiXun extends Activity{
	
	ListView lv;
	PeiXunAdapter adapter;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.peixunliebiao);
		
		lv=(ListView) findViewById(R.id.peixun_lv);
		// The adapter gets the application context, not the activity.
		adapter=new PeiXunAdapter(getApplicationContext());
		lv.setAdapter(adapter);
	}

}
