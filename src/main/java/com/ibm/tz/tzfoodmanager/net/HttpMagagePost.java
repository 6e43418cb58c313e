/*
 * Sends one HTTP POST on a background thread and reports the outcome to an HttpRequestListener.
 * Each constructor stores the address, listener, body source and flag, picks a body kind, then
 * starts a thread that runs run(). run() builds the body with initStringEntity or
 * initUrlEncodedFormEntity and calls sendPost. sendPost uses a fresh client, routed through
 * getHttpHost's proxy when one applies, and calls the listener with either success and the reply
 * text or failure and null. Exceptions thrown along the way become the same failure call in run().
 */
package com.ibm.tz.tzfoodmanager.net;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;


import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class HttpMagagePost implements Runnable {

	public static String urlPath = "http://203.0.113.10/TZShiPin/client/foodSafety_index.do";
	/** This request's own address; urlPath, as it was when the request was made, unless given. */
	private String mUrlPath = urlPath;

	/**
	 * Replaced by a new client on each sendPost call and shut down in its finally block, so no
	 * connection outlives a request.
	 */
	private DefaultHttpClient client = null;

	/**
	 * Both limits are in milliseconds, so connecting, or any single wait for data, may take up to
	 * one minute before execute throws and the failure callback fires.
	 */
	private static final int CONNECT_TIMEOUT = 60000;
	private static final int READ_TIMEOUT = 60000;
	/**
	 * Values of ENTITY_TYPE: 2 sends mNameValueParams as a form and 1 sends mStringParams as UTF-8
	 * text. Any other value leaves httpEntity null, and the POST goes without a body.
	 */
	private static final int ENTITY_NAMEVALUE_HTTPENTITY = 2;
	private static final int ENTITY_STRING_HTTPENTITY = 1;

	/**
	 * The thread running this request: shutDown interrupts it, and HttpManageOfMuit replaces it.
	 */
	private Thread currentRequest;
	private HttpEntity httpEntity;

	private String mStringParams;
	private Map<String, String> mNameValueParams;

	/**
	 * Caller-chosen tag passed back unchanged in every callback, so one listener can tell several
	 * requests apart.
	 */
	private int httpFlag;

	private int ENTITY_TYPE;
	private HttpRequestListener listener;
	private Context context;

	/**
	 * All fields are assigned before start(), and Thread.start guarantees the new thread sees
	 * those writes when run() reads them.
	 */
	public HttpMagagePost(Context context, HttpRequestListener listener,
			String mUrlPath, Map<String, String> mNameValueParams, int httpFlag) {
		this.context = context;
		this.mNameValueParams = mNameValueParams;
		this.mUrlPath = mUrlPath;
		this.listener = listener;
		this.httpFlag = httpFlag;
		ENTITY_TYPE = ENTITY_NAMEVALUE_HTTPENTITY;
		currentRequest = new Thread(this);
		currentRequest.start();
	}

	public HttpMagagePost(Context context, HttpRequestListener listener,
			String mUrlPath, String mStringParams, int httpFlag) {
		this.context = context;
		this.mStringParams = mStringParams;
		this.mUrlPath = mUrlPath;
		this.listener = listener;
		this.httpFlag = httpFlag;
		ENTITY_TYPE = ENTITY_STRING_HTTPENTITY;
		currentRequest = new Thread(this);
		currentRequest.start();
	}

	public HttpMagagePost(Context context, HttpRequestListener listener,
			Map<String, String> mNameValueParams, int httpFlag) {
		this.context = context;
		this.mNameValueParams = mNameValueParams;
		this.listener = listener;
		this.httpFlag = httpFlag;
		ENTITY_TYPE = ENTITY_NAMEVALUE_HTTPENTITY;
		currentRequest = new Thread(this);
		currentRequest.start();
	}

	/**
	 * Reuses this instance for another form request: it overwrites the fields and starts a further
	 * thread, after which currentRequest, and so shutDown, refer only to that thread. Its catch
	 * blocks call the captured listener parameter rather than the field, so shutDown clearing the
	 * field does not silence those failure calls, while sendPost's callbacks still read the field.
	 */
	public void HttpManageOfMuit(final Context context,
			final HttpRequestListener listener, String mUrlPath,
			Map<String, String> mNameValueParams, final int httpFlag) {
		this.context = context;
		this.mNameValueParams = mNameValueParams;
		this.mUrlPath = mUrlPath;
		this.listener = listener;
		this.httpFlag = httpFlag;
		ENTITY_TYPE = ENTITY_NAMEVALUE_HTTPENTITY;
		currentRequest = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					switch (ENTITY_TYPE) {
					case ENTITY_STRING_HTTPENTITY:
						initStringEntity();
						break;
					case ENTITY_NAMEVALUE_HTTPENTITY:
						initUrlEncodedFormEntity();
						break;

					default:
						break;
					}
					sendPost();
				} catch (Exception e) {
					if (listener != null) {
						listener.action(HttpRequestListener.EVENT_GET_DATA_FAIL,
								null, httpFlag);
					}
					e.printStackTrace();
				} catch (OutOfMemoryError e) {
					if (listener != null) {
						listener.action(HttpRequestListener.EVENT_GET_DATA_FAIL,
								null, httpFlag);
					}
					e.printStackTrace();
				}
			}
		});
		currentRequest.start();
	}

	@Override
	public void run() {
		try {
			switch (ENTITY_TYPE) {
			case ENTITY_STRING_HTTPENTITY:
				initStringEntity();
				break;
			case ENTITY_NAMEVALUE_HTTPENTITY:
				initUrlEncodedFormEntity();
				break;

			default:
				break;
			}

			sendPost();
		} catch (Exception e) {
			if (listener != null) {
				listener.action(HttpRequestListener.EVENT_GET_DATA_FAIL, null,
						httpFlag);
			}
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			if (listener != null) {
				listener.action(HttpRequestListener.EVENT_GET_DATA_FAIL, null,
						httpFlag);
			}
			e.printStackTrace();
		}
	}

	/**
	 * 发送post请求
	 * 
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private void sendPost() throws ClientProtocolException, IOException {
		client = new DefaultHttpClient();
		String responseStr;
		HttpPost post = new HttpPost(mUrlPath);
		// ---------------------为了兼容3g网络----------------------------
		HttpHost httpHost = getHttpHost();
		// A null host means no carrier proxy applies, and the client connects directly.
		if (httpHost != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					httpHost);
		}
		// ----------------------------------------------------------
		client.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECT_TIMEOUT);
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
				READ_TIMEOUT);
		if (httpEntity != null) {
			post.setEntity(httpEntity);
		}
		try {
			HttpResponse resp = client.execute(post);
			// Only status 200 counts as success. Any other status, such as 404 or 500, gives a
			// failure event with null data, and the reply body is not read.
			if (resp != null && resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = resp.getEntity();
				responseStr = EntityUtils.toString(entity);
				// The listener is checked at each call because shutDown may set it to null from
				// another thread at any time.
				if (listener != null) {
					listener.action(HttpRequestListener.EVENT_GET_DATA_SUCCESS,
							responseStr, httpFlag);
				}

			} else {
				if (listener != null) {
					listener.action(HttpRequestListener.EVENT_GET_DATA_FAIL, null,
							httpFlag);
				}
			}
		} finally {
			// releases the connection, whether the reply was read or not
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * When mStringParams is null, httpEntity is left untouched, so the POST is sent without a
	 * body.
	 */
	private void initStringEntity() throws UnsupportedEncodingException {
		if (mStringParams != null) {
			httpEntity = new StringEntity(mStringParams, "UTF-8");
		}
	}

	/**
	 * POST提交KEY VALUE
	 * 
	 * @throws UnsupportedEncodingException
	 */
	private void initUrlEncodedFormEntity()
			throws UnsupportedEncodingException {
		// Collects only parameter names, in the map's iteration order. For keys a and b, the log
		// shows mUrlPath followed by "?a&b&".
		StringBuilder sb = new StringBuilder();
		if (mNameValueParams != null) {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			Set<Map.Entry<String, String>> set = mNameValueParams.entrySet();
			for (Iterator<Map.Entry<String, String>> it = set.iterator(); it
					.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
				// only parameter names are logged, values may hold credentials
				sb.append(entry.getKey()).append("&");
			}
			// Values are percent-encoded as UTF-8 form data. An empty map yields an empty body but
			// still sets httpEntity.
			httpEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			Log.e("123", "请求==" + mUrlPath + "?" + sb.toString());
		}
	}

	/**
	 * 主动关闭网络请求
	 */
	public void shutDown() {
		// Clearing the listener first drops any callback from sendPost that has not yet been made.
		listener = null;
		currentRequest.interrupt();
	}

	/**
	 * 为了兼容3g网络 获取apn参数
	 * 
	 * @return HttpHost
	 */
	public HttpHost getHttpHost() {
		// Returns a proxy only on a mobile connection whose APN name contains "wap" in any case,
		// for example "MyWAP". Wi-Fi, no active network, a missing APN name or no proxy host all
		// yield null.
		HttpHost mHttpHost = null;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
		if (networkinfo != null) {
			if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String apn = networkinfo.getExtraInfo();
				// The context's proxy settings come first; the system defaults fill in a null host
				// or a port of -1.
				String proxyhost = android.net.Proxy.getHost(context);
				if (proxyhost == null)
					proxyhost = android.net.Proxy.getDefaultHost();
				int proxyport = android.net.Proxy.getPort(context);
				if (proxyport == -1)
					proxyport = android.net.Proxy.getDefaultPort();
				if ((proxyhost != null) && (proxyport > -1) && (apn != null)) {
					if (apn.toLowerCase().contains("wap")) {
						mHttpHost = new HttpHost(proxyhost, proxyport);
					}
				}
			}
		}
		return mHttpHost;
	}

	private DefaultHttpClient getHttpsClient() throws Exception {
		DefaultHttpClient httpclient = null;
		try {
			AssetManager assets = context.getAssets();
			InputStream ins = assets.open("moa.p12");// 证书放在Assets目录中
			KeyStore trustStore;
			try {
				trustStore = KeyStore.getInstance("PKCS12");
				trustStore.load(ins, "KEYSTORE_PASSWORD".toCharArray());
			} finally {
				ins.close();
			}
			if (trustStore != null) {
				SSLSocketFactory factory = new SSLSocketFactory(trustStore);
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER;
				SchemeRegistry registry = new SchemeRegistry();
				factory.setHostnameVerifier(hostnameVerifier);
				registry.register(new Scheme("https", factory, 443));
				DefaultHttpClient client = new DefaultHttpClient();
				SingleClientConnManager mgr = new SingleClientConnManager(
						client.getParams(), registry);
				httpclient = new DefaultHttpClient(mgr, client.getParams());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return httpclient;
	}
}
