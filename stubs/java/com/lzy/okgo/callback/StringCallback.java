/*
 * Stand-in for OkGo's string callback (see com.lzy.okgo.OkGo): the reply body as text.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {

	public void onBefore(BaseRequest request) {
	}

	public abstract void onSuccess(String s, Call call, Response response);

	public void onError(Call call, Response response, Exception e) {
	}

	public void onAfter(String s, Exception e) {
	}
}
