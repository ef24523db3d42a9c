/*
 * Fetches a URL with a plain GET and returns the whole body as a UTF-8 string. Any I/O failure
 * gives null, and the connection is disconnected on both paths.
 */
package com.drarorix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// http请求
public class HttpEngine {
	// GET url，返回内容；请求失败时返回null
	public static String getStringWith(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading may each take up to 5000 ms; a timeout throws IOException,
			// which turns into a null result.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// For an HTTP error status this call throws, so an error body is never returned; the
			// caller gets null instead.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
