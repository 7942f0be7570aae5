/*
 * Sends form-encoded POST requests and returns the reply body as a string. Failures are reported
 * with the markers "-1" (non-200 status) and "404" (I/O error). A session cookie taken from a
 * successful reply is stored through MySession, and later requests send it back with a stored CSRF
 * token. buildQuery builds the request body, and readStream gathers the reply.
 */
package com.valravan.guanjiapo.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * http 访问
 */
public class HttpUtil {
	/**
	 * 封装了一个拼接参数的方法
	 *
	 * @param params 参数集合
	 * @return 拼接好的字符串
	 */
	public static StringBuffer buildQuery(Map<String, Object> params) {
		// An empty map makes deleteCharAt(-1) throw; the exception is caught, so an empty buffer
		// is returned.
		StringBuffer query = new StringBuffer();
		try {

				for (Map.Entry<String, Object> entry : params.entrySet()) {
					// Only values are URL-encoded as UTF-8; keys are appended as they are, and a
					// null value throws, leaving the entries built so far with a trailing '&'.
					query.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"))
							.append("&");
				}

			// 将之前多拼接的一个"&"拿掉。
			query.deleteCharAt(query.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return query;
	}

	/**
	 * 发送POST请求
	 *
	 * @param url 目的地址
	 * @param params 请求参数，Map类型。
	 * @return 远程响应结果
	 */
	public static String post(String url, Map<String, Object> params) {
		// 构建请求参数
		StringBuffer sb = buildQuery(params);
		// Converted with the platform default charset; Content-Length below uses this byte count.
		byte[] postData = sb.toString().getBytes();

		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();

			// A 3000 ms connect timeout; no read timeout is set here.
			conn.setConnectTimeout(3000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			// The CSRF token is sent only when a session cookie is also stored.
			String session = MySession.get("httpSessionIdKey");
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(session)) {
				conn.setRequestProperty("cookie", session); // 设置session
				String csrfToken = MySession.get("CSRFToken");
				if (org.apache.commons.lang3.StringUtils.isNotEmpty(csrfToken)) {
					conn.setRequestProperty("CSRFToken", csrfToken); // 设置防跨域伪造攻击token
				}
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("Content-Length", String.valueOf(postData.length));

			conn.getOutputStream().write(postData);

			// Any status other than 200 returns "-1" without reading the body or saving a cookie.
			int responseCode = conn.getResponseCode();
			if (responseCode == 200) {
				saveSessionCookie(conn);
				return readStream(conn.getInputStream());
			} else
				return "-1";
		} catch (IOException e) {
		}
		// Reached only when an IOException was caught, including connection timeouts.
		return "404";
	}


	/**
	 * 将输入流转换成字符串
	 *
	 * @param inStream
	 *            从网络获取的输入流
	 * @return 对应字符串
	 */
	public static String readStream(InputStream inStream) {
		// Reads 1024-byte chunks until end of stream; an IOException ends the loop and keeps what
		// was read so far.
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Bytes are decoded with the platform default charset.
		byte[] data = outStream.toByteArray();
		return new String(data);
	}

	private static void saveSessionCookie(HttpURLConnection conn) {
		// Only the first Set-Cookie header is read, and only its name=value part before the first
		// ';' is kept.
		String cookieVal = conn.getHeaderField("set-cookie");
		if (cookieVal == null) { // 没有cookie，跳过
			return;
		}
		cookieVal = cookieVal.split(";")[0];
		String oriSession = MySession.get("httpSessionIdKey");
		if(org.apache.commons.lang3.StringUtils.isEmpty(oriSession)){
			oriSession = "";
		}
		// The cookie is stored when none is stored yet, or when it contains "JSESSIONID"; an
		// identical value is not rewritten.
		if ((oriSession.equals("") || cookieVal.contains("JSESSIONID")) && !oriSession.equals(cookieVal)) {
			MySession.put("httpSessionIdKey", cookieVal);
		}

	}

}
