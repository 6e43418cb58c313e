/*
 * Signs the user in with a phone number and password, or goes straight to the home screen ShouYe
 * when ConfigManager already records a successful login. The form posts the DES-encrypted password
 * with OkGo, showing a progress dialog in onBefore and dismissing it in onAfter. A reply with
 * response code "1" has its user, role and enterprise values copied into ConfigManager and the
 * login flag set, and that flag is what lets the next launch skip this screen. Two links open the
 * password-reset and registration screens.
 */
package com.ibm.tz.tzfoodmanager;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.tz.tzfoodmanager.bean.LoginResultBean;
import com.ibm.tz.tzfoodmanager.des.DESUtil;
import com.ibm.tz.tzfoodmanager.net.HttpMagagePost;
import com.ibm.tz.tzfoodmanager.util.JsonUtil;
import com.ibm.tz.tzfoodmanager.util.ToastUtil;
import com.ibm.tz.tzfoodmanager.util.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class MainActivity extends BaseActivity {

	EditText login_name;
	EditText login_pas;
	Button login;
	TextView getpas;
	TextView register;
	private Dialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.login);
		// When already logged in, initview never runs and the view fields stay null; goHome
		// finishes this activity right away.
		if (ConfigManager.getLoginOk(getApplicationContext())) {
			goHome();
		} else {
			titleGone();
			initview();
		}

	}

	private void initview() {
		login_name = (EditText) findViewById(R.id.login_name);
		login_pas = (EditText) findViewById(R.id.login_pas);
		login = (Button) findViewById(R.id.login);
		getpas = (TextView) findViewById(R.id.getpaswd);
		register = (TextView) findViewById(R.id.register);

		getpas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this, GetPasWord.class);
				startActivity(intent);
			}
		});
		getpas.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(MainActivity.this, Register.class);
				startActivity(intent);
			}
		});
		register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				login();
			}
		});

		// Prefills the name saved by saveData, so a returning user only has to type the password.
		login_name.setText(ConfigManager.getUserName(getApplicationContext()));
	}

	private void login() {
		if (login_name.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写用户名",
					Toast.LENGTH_SHORT).show();
		} else if (login_pas.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写密码",
					Toast.LENGTH_SHORT).show();
		} else {
			// The call in onBefore below then finds the dialog already visible and does nothing.
			showProgress();
			HashMap<String,String> login=new HashMap<String,String>();
			login.put("invoke", "login");
			login.put("password",
					DESUtil.getInstance().encrypt(login_pas.getText().toString()));
			// The name field is sent as phoneNumber, so the login name is the phone number.
			login.put("phoneNumber", login_name.getText().toString());
			OkGo.post(HttpMagagePost.urlPath)
					.params(login)
					.execute(
							new StringCallback() {
								@Override
								public void onBefore(BaseRequest request) {

									showProgress();
									super.onBefore(request);
								}

								@Override
								public void onAfter(String t, Exception e) {

									// OkGo calls onAfter after both success and error, so the
									// dialog closes either way.
									dismissProgres();
									super.onAfter(t, e);
								}

								@Override
								public void onSuccess(String s, Call call,
										Response response) {
									LoginResultBean lis=JsonUtil.json2bean(s, LoginResultBean.class);
									loadLoginResult(lis);

								}

								@Override
								public void onError(Call call, Response response,
										Exception e) {
									ToastUtil.showToast(getApplicationContext(), "登录失败");
									super.onError(call, response, e);
								}
							});

		}
	}
	/**
	 * Only response code "1" logs in; any other code shows the server's message and leaves the
	 * user on the form.
	 */
	protected void loadLoginResult(LoginResultBean lis) {

		if ("1".equals(lis.getResponsecode())) {
			ToastUtil.showToast(getApplicationContext(), "登录成功");
			LoginResultBean.ResultBean result = lis.getResult();
			saveData(result);
			goHome();

		}else{
			ToastUtil.showToast(getApplicationContext(), lis.getResponsemessage());

		}

	}
	/**
	 * Writes the login flag last, after all profile values. The role code is stored as the person
	 * value, which MydataDetail reads to choose its title.
	 */
	private void saveData(LoginResultBean.ResultBean result) {
		
		ConfigManager.setEnterpriseNumber(getApplicationContext(), result.getEnterpriseNumber());
		ConfigManager.setEnterpriseTypeid(getApplicationContext(), result.getEnterpriseType().getId());
		ConfigManager.setName(getApplicationContext(), result.getRole().getName());
		ConfigManager.setPerson(getApplicationContext(), result.getRole().getCode());
		ConfigManager.setPhoneNumber(getApplicationContext(), result.getPhoneNumber());
		ConfigManager.setRoleId(getApplicationContext(), result.getRole().getId());
		ConfigManager.setTypeId(getApplicationContext(), result.getRole().getTypeId());
		ConfigManager.setUserId(getApplicationContext(), result.getId());
		// Stores the name as typed rather than a value from the server, so the prefilled field
		// shows exactly what the user entered.
		ConfigManager.setUserName(getApplicationContext(), login_name.getText().toString());
		ConfigManager.setLoginOk(getApplicationContext(), true);
		
	}
	
	private void dismissProgres() {

		if (null != progress && progress.isShowing()) {

			progress.dismiss();
		}
	}
	private void showProgress() {
		if (null == progress) {
			progress = Util.preparePorgresDialog(this);
		}
		if (!progress.isShowing()) {
			progress.show();
		}
	}

	/**
	 * finish removes the login screen from the back stack, so Back from the home screen does not
	 * return here.
	 */
	private void goHome() {
		Intent intent = new Intent(this, ShouYe.class);
		startActivity(intent);
		finish();
	}

}
