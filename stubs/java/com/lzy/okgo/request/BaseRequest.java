/*
 * Stand-in for OkGo's request (see com.lzy.okgo.OkGo): collects form parameters and posts them
 * with okhttp3, delivering the callbacks on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Unlike OkGo's own request, which can also set headers, tags, cache modes and file parts, this
 * one sends only its text parameters as a url-encoded POST and drops any whose value is null.
 */
public class BaseRequest {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final String url;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public BaseRequest(String url) {
		this.url = url;
	}

	public BaseRequest params(Map<String, String> map) {
		params.putAll(map);
		return this;
	}

	public BaseRequest params(String key, String value) {
		params.put(key, value);
		return this;
	}

	public void execute(final StringCallback callback) {
		callback.onBefore(this);
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (e.getValue() != null) {
				form.add(e.getKey(), e.getValue());
			}
		}
		Request request = new Request.Builder().url(url).post(form.build()).build();
		OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(final Call call, final IOException e) {
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(call, null, e);
						callback.onAfter(null, e);
					}
				});
			}

			@Override
			public void onResponse(final Call call, final Response response) throws IOException {
				final String body = response.body().string();
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						if (response.isSuccessful()) {
							callback.onSuccess(body, call, response);
							callback.onAfter(body, null);
						} else {
							Exception e = new IOException("HTTP " + response.code());
							callback.onError(call, response, e);
							callback.onAfter(null, e);
						}
					}
				});
			}
		});
	}
}
