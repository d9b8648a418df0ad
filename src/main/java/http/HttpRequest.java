/*
 * Performs a single HTTPS GET. Query parameters are encoded onto the URL and headers set with
 * addHeader are applied. The status code and the whole body are returned as an HttpResponse. The
 * stream is closed and the connection disconnected in a finally block.
 */
package http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import logging.Logger;

public class HttpRequest {

	private final Map<String, String> headers;

	private final String url;

	/**
	 * Must not be null, because encodeParams iterates it directly. The map's iteration order sets
	 * the order of the query pairs.
	 */
	private final Map<String, String> params;

	public HttpRequest(final String url, final Map<String, String> params) {
		this.url = url;
		this.params = params;
		this.headers = new HashMap<String, String>();
	}

	/**
	 * Keys are written as given, and values are URL-encoded as UTF-8; a null value gives an empty
	 * value. For example, {a="x y", b=null} becomes a=x+y&b=.
	 */
	private String encodeParams(final Map<String, String> params) throws UnsupportedEncodingException {
		final StringBuilder sb = new StringBuilder();

		final Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();

		if (!it.hasNext()) {
			return "";
		}

		Map.Entry<String, String> param = it.next();
		sb.append(param.getKey()).append("=")
				.append(param.getValue() != null ? URLEncoder.encode(param.getValue(), "UTF-8") : "");

		while (it.hasNext()) {
			param = it.next();
			sb.append("&").append(param.getKey()).append("=")
					.append(param.getValue() != null ? URLEncoder.encode(param.getValue(), "UTF-8") : "");
		}

		return sb.toString();
	}

	private String appendParams(String url, final Map<String, String> params) throws UnsupportedEncodingException {
		final String paramsString = encodeParams(params);

		if (paramsString.isEmpty()) {
			return url;
		}

		if (url.contains("?")) {
			if (!url.endsWith("&")) {
				url += "&";
			}
		} else {
			url += "?";
		}

		url += paramsString;

		return url;
	}

	/**
	 * Reads in 8192-char chunks until the end of the stream and decodes the bytes as UTF-8
	 * whatever charset the server declares. Closing the stream is left to execute.
	 */
	private String readStream(final InputStream inputStream) throws IOException {
		final Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));

		final char[] buffer = new char[1024 * 8];
		int readRead;
		final StringBuilder builder = new StringBuilder();
		while ((readRead = reader.read(buffer)) != -1) {
			builder.append(buffer, 0, readRead);
		}

		return builder.toString();
	}

	public HttpResponse execute() throws IOException {

		String url = appendParams(this.url, params);

		Logger.getLogger().i("GET Request URL: " + url);
		// The cast requires an https URL; an http URL yields a connection of another type and a
		// ClassCastException.
		HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
		InputStream in = null;
		int responseCode;
		String responseBody = null;

		try {
			conn.setReadTimeout(10000 /* milliseconds */);
			conn.setConnectTimeout(10000 /* milliseconds */);
			conn.setRequestMethod("GET");
			
			// Headers must be added before connect, because a connected connection rejects new
			// request properties.
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.addRequestProperty(header.getKey(), header.getValue());
			}
			
			conn.connect();

			responseCode = conn.getResponseCode();
			// An error status sends its body on the error stream.
			in = responseCode < 400 ? conn.getInputStream() : conn.getErrorStream();

			// The error stream can be null, in which case the body stays null.
			if (in != null) {
				responseBody = readStream(in);
			}
		} finally {
			if (in != null) {
				in.close();
			}

			if (conn != null) {
				conn.disconnect();
			}
		}

		return new HttpResponse(responseCode, responseBody);
	}
	
	/**
	 * Replaces any value already set for the same key and returns this for chaining. Only headers
	 * added before execute are sent.
	 */
	public HttpRequest addHeader(String key, String value) {
		headers.put(key, value);
		return this;
	}
}
