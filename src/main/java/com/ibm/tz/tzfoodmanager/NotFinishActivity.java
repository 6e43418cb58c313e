/*
 * Shows a title and a static image for one of three modules, chosen by the integer "flag" extra
 * (1, 2 or 3); any other value leaves both unset.
 */
package com.ibm.tz.tzfoodmanager;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class NotFinishActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.activity_notfinish);
		// getExtras returns null when the Intent has no extras, so callers must supply them; a
		// missing "flag" key reads as 0.
		int flag = getIntent().getExtras().getInt("flag");
		ImageView img = (ImageView) findViewById(R.id.image);
		if (flag==1) {
			setMyTitle("安全员培训");
			Glide.with(this).load(R.drawable.modul1).into(img);
		} else if(flag==2) {
			setMyTitle("在线考试");
			Glide.with(this).load(R.drawable.modul2).into(img);
		} else if(flag==3) {
			setMyTitle("重点活动互动");
			Glide.with(this).load(R.drawable.modul3).into(img);
		} 
	}
}
