/*
 * Stand-in for the OkGo HTTP library, which no registry serves: only the members the app calls.
 * Each request is a form POST handed on to okhttp3; callbacks arrive on the main thread.
 */
package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.OkHttpClient;

public class OkGo {

	private static OkGo instance;
	private final OkHttpClient okHttpClient = new OkHttpClient();

	public static synchronized OkGo getInstance() {
		if (instance == null) {
			instance = new OkGo();
		}
		return instance;
	}

	/** The stand-in keeps nothing of the application: its one client needs no set-up. */
	public static void init(Application app) {
		getInstance();
	}

	public static BaseRequest post(String url) {
		return new BaseRequest(url);
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}
}
