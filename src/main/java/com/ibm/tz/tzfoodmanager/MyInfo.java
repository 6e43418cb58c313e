/*
 * Shows the user's info screen with a logout link. Logging out clears the task list through
 * TaskUtil, blanks the stored profile values except the user name, which MainActivity uses to
 * prefill its login field, clears the login flag and returns to the login screen.
 */
package com.ibm.tz.tzfoodmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ibm.tz.tzfoodmanager.util.TaskUtil;

public class MyInfo extends BaseActivity {

	private TextView tvLoginout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.myinfo);
		
		setMyTitle("我的信息");
		initView();
		initData();
	}

	private void initView() {
		tvLoginout = (TextView) findViewById(R.id.tv_loginout);
	}

	private void initData() {
		tvLoginout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TaskUtil.getInstance().clearTask();
				clearConfig();
				
				Intent intent = new Intent(MyInfo.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * Setting the login flag to false makes MainActivity show its form instead of jumping to the
	 * home screen on the next start.
	 */
	protected void clearConfig() {
		ConfigManager.setEnterpriseNumber(getApplicationContext(), "");
		ConfigManager.setEnterpriseTypeid(getApplicationContext(), "");
		ConfigManager.setName(getApplicationContext(), "");
		ConfigManager.setPerson(getApplicationContext(), "");
		ConfigManager.setPhoneNumber(getApplicationContext(), "");
		ConfigManager.setRoleId(getApplicationContext(), "");
		ConfigManager.setTypeId(getApplicationContext(), "");
		ConfigManager.setUserId(getApplicationContext(), "");
		ConfigManager.setLoginOk(getApplicationContext(), false);
	}

}
