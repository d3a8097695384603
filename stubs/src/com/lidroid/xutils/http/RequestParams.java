// Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams): the name/value pairs of a request,
// form-encoded in UTF-8 by HttpUtils (query string for GET, body for POST).
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {

	private final StringBuilder mForm = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		try {
			if (mForm.length() > 0) {
				mForm.append('&');
			}
			mForm.append(URLEncoder.encode(name, "UTF-8"));
			if (value != null) {
				mForm.append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** xUtils puts these in the URL's query string, where this stand-in puts every parameter of a GET */
	public void addQueryStringParameter(String name, String value) {
		addBodyParameter(name, value);
	}

	/** application/x-www-form-urlencoded 形式的参数，供 HttpUtils 使用 */
	public String encode() {
		return mForm.toString();
	}
}
