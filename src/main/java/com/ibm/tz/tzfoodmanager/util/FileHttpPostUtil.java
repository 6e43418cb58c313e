/*
 * Collects named text fields and files; send then writes them as one multipart/form-data POST over
 * a fresh connection and returns the raw reply body. Text parts always precede file parts,
 * whatever order they were added in. The maps are kept after send, so a later send repeats every
 * field that was not replaced.
 */
package com.ibm.tz.tzfoodmanager.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A multipart form POST. A parameter added again under the same name replaces the earlier one,
 * so one instance serves a loop of uploads.
 */
public class FileHttpPostUtil {

	private static final String BOUNDARY = "----TzFoodFormBoundary";
	private final URL url;
	/**
	 * LinkedHashMap keeps first-insertion order, and replacing a value keeps the name in its
	 * original place.
	 */
	private final Map<String, String> textParams = new LinkedHashMap<String, String>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public FileHttpPostUtil(String url) throws Exception {
		this.url = new URL(url);
	}

	public void addTextParameter(String name, String value) {
		textParams.put(name, value);
	}

	public void addFileParameter(String name, File value) {
		fileParams.put(name, value);
	}

	public byte[] send() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		for (Map.Entry<String, String> e : textParams.entrySet()) {
			// For name a and value 1 this writes the boundary line, a disposition header naming a,
			// a blank line, then 1 and a line break.
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> e : fileParams.entrySet()) {
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// The file is streamed through an 8192-byte buffer rather than read whole into memory.
			InputStream in = new FileInputStream(e.getValue());
			copy(in, out);
			in.close();
			out.write("\r\n".getBytes("UTF-8"));
		}
		// The boundary followed by two dashes closes the body; it is written even when there are
		// no parameters.
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.close();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// HttpURLConnection throws an IOException here for an error status such as 404, so only a
		// successful reply's body is returned.
		InputStream in = conn.getInputStream();
		copy(in, body);
		in.close();
		conn.disconnect();
		return body.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
