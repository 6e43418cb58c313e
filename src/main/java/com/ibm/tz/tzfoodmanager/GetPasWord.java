/*
 * Resets a forgotten password in two steps: the user requests an SMS verification code for a phone
 * number, then submits that code with a new password. The code request goes through
 * HttpMagagePost, and its reply reaches action with flag 1, which reports only failures, as
 * mHandler message 0. The same request starts a background thread that posts a countdown to
 * mHandler as message 99, which relabels the request button and later re-enables it. The reset
 * itself is posted directly with OkGo, with the password DES-encrypted, and closes the screen when
 * the server answers with response code "1".
 */
package com.ibm.tz.tzfoodmanager;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ibm.tz.tzfoodmanager.bean.RequestOk;
import com.ibm.tz.tzfoodmanager.des.DESUtil;
import com.ibm.tz.tzfoodmanager.net.HttpMagagePost;
import com.ibm.tz.tzfoodmanager.net.HttpRequestListener;
import com.ibm.tz.tzfoodmanager.net.ParseResponse;
import com.ibm.tz.tzfoodmanager.util.JsonUtil;
import com.ibm.tz.tzfoodmanager.util.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class GetPasWord extends BaseActivity implements View.OnClickListener, HttpRequestListener {

	EditText shoujihao;
	EditText yanzhengma;
	EditText mima;
	EditText querenmima;
	Button huoquyanzhengma;
	Button commit;
	private Dialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSetContentView(R.layout.password);
		setMyTitle("忘记密码");
		initview();
	}
	private void initview() {
		shoujihao = (EditText) findViewById(R.id.shoujihao);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		mima = (EditText) findViewById(R.id.mima);
		querenmima = (EditText) findViewById(R.id.diercimima);
		huoquyanzhengma = (Button) findViewById(R.id.huoquyanzhengma);
		commit = (Button) findViewById(R.id.commit);

		huoquyanzhengma.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit:
			commit();
			break;
		case R.id.huoquyanzhengma:
			getyanzhengma();
			break;

		default:
			break;
		}

	}

	/**
	 * Fields are checked in a fixed order and only the first problem is shown; with both phone and
	 * code empty, only the phone message appears.
	 */
	private void commit() {

		if (shoujihao.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写手机号码",
					Toast.LENGTH_SHORT).show();
		} else if (yanzhengma.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写验证码",
					Toast.LENGTH_SHORT).show();
		} else if (mima.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写密码",
					Toast.LENGTH_SHORT).show();
		} else if (querenmima.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写确认密码",
					Toast.LENGTH_SHORT).show();
		} else if (!querenmima.getText().toString()
				.equals(mima.getText().toString())) {
			Toast.makeText(getApplicationContext(), "两次输入的密码不一致，请重新输入",
					Toast.LENGTH_SHORT).show();
			// On a mismatch both password fields are cleared, so the user has to retype both.
			querenmima.setText("");
			mima.setText("");
		} else {
			HashMap<String,String> map=new HashMap<String, String>();
			map.put("invoke", "modifyPassword");
			map.put("validateCode", yanzhengma.getText().toString());
			map.put("phoneNumber", shoujihao.getText().toString());
			// Only the password is DES-encrypted; the code and phone number are sent as typed.
			map.put("password", DESUtil.getInstance().encrypt(mima.getText().toString()));
			OkGo.post(HttpMagagePost.urlPath)
					.params(map)
					.execute(
							new StringCallback() {
								@Override
								public void onSuccess(String s, Call call,
										Response response) {
									RequestOk ok=JsonUtil.json2bean(s, RequestOk.class);
									// Only response code "1" counts as success; any other code
									// shows the server's own message and keeps the screen open for
									// another try.
									if ("1".equals(ok.getResponsecode())) {
										Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
										.show();
										finish();
									}else{
										Toast.makeText(getApplicationContext(),ok.getResponsemessage(), Toast.LENGTH_SHORT)
										.show();
									}

								}

								@Override
								public void onError(Call call, Response response,
										Exception e) {
									// A failed request shows a generic failure message and leaves
									// the screen open.
									Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT)
											.show();
									super.onError(call, response, e);
								}
							});

		}
	}

	private void getyanzhengma() {
		if (shoujihao.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请填写手机号码",
					Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("invoke", "getSMSSecurityCode");
			map.put("phoneNumber", shoujihao.getText().toString());
			// action treats httpFlag 1 as this code request's reply.
			new HttpMagagePost(this, this, map, 1);
			// The button is disabled at once, so a second request cannot start before the first
			// countdown tick arrives.
			huoquyanzhengma.setEnabled(false);
			// 60-second countdown before the code can be requested again
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Posts 60 messages, one per second, with arg1 running from 59 down to 0; only
					// the last one, carrying 0, re-enables the button.
					for (int i = 59; i >= 0; i--) {
						Message msg = new Message();
						msg.what = 99;
						msg.arg1 = i;
						// Views may only be changed on the main thread, so the worker posts to
						// mHandler instead of touching the button itself.
						mHandler.sendMessage(msg);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();

		}

	}

	/**
	 * Built with no Looper argument, so it binds to the thread that creates the activity, the main
	 * thread, and handleMessage runs there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, countdown ticks included, dismisses the progress dialog if one is
			// showing.
			dismissProgres();

			switch (msg.what) {
			case 0:
				// Message 0 may carry its text in obj; when obj is null a generic failure text is
				// shown instead.
				Toast.makeText(getApplicationContext(),
						msg.obj == null ? "请求失败，请稍后再试..." :String.valueOf(msg.obj),
						Toast.LENGTH_SHORT).show();
				break;
			case 99:
				int i = msg.arg1;
				if (i == 0) {
					huoquyanzhengma.setText("获取验证码");
					huoquyanzhengma.setEnabled(true);
				} else {
					// For example, arg1 42 shows the label followed by "(42)" and keeps the button
					// disabled.
					huoquyanzhengma.setText("获取验证码(" + i + ")");
					huoquyanzhengma.setEnabled(false);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void action(int actionCode, String resultStr, int httpFlag) {
		Log.e("123", "忘记密码===" + resultStr);
		switch (httpFlag) {
		case 1:
			try {
				// Only failures are reported: a null reply, or one that ParseResponse.returninfo
				// rejects. A successful send shows nothing here.
				if (resultStr == null || !ParseResponse.returninfo(resultStr)) {
					mHandler.sendMessage(mHandler.obtainMessage(0, "验证码发送失败"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An exception while parsing is reported the same way as a rejected reply.
				mHandler.sendMessage(mHandler.obtainMessage(0, "验证码发送失败"));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Does nothing when no dialog has been created yet or when it is not showing.
	 */
	private void dismissProgres() {
		if (null != progress && progress.isShowing()) {

			progress.dismiss();
		}
	}

	private void showProgress() {
		// The dialog is created once, lazily, and then reused; show is skipped if it is already
		// visible.
		if (null == progress) {
			progress = Util.preparePorgresDialog(this);
		}

		if (!progress.isShowing()) {
			progress.show();
		}
	}

}
