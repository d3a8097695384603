/*
 * A Volley JSON request that sends a string body, adds the same two fixed headers to every
 * request, and parses the reply into a JSONObject. The reply bytes are decoded with the charset
 * named in Content-Type, or UTF-8 if none is named, and logged with the caller's flag before
 * parsing. Decoding and JSON errors become Volley ParseErrors, which reach the error listener
 * instead of the success listener.
 */
package com.galvadex.carWash.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.galvadex.carWash.library.util.EvtLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CalRequest extends JsonRequest<JSONObject> {

	private static final String TAG = "CalJsonRequest";

	private static final String USER_AGENT = "User-Agent";
	private static final String USER_AGENT_VALUE = "qierxiche";
	private static final String APIVERSION_KEY = "apiversion";
	private static final String APIVERSION_VALUE = "1";
	/**
	 * One static map is shared by all instances and returned directly by getHeaders, so any change
	 * to it applies to every request.
	 */
	private static final Map<String, String> HEADERS = new HashMap<String, String>();
	static {
		HEADERS.put(APIVERSION_KEY, APIVERSION_VALUE);
		HEADERS.put(USER_AGENT, USER_AGENT_VALUE);
	}
	private String flag;

	public CalRequest(String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String flag) {
		// This constructor always uses POST; JsonRequest supplies the content type of the body.
		super(Method.POST, url, requestBody, listener, errorListener);
		this.flag = flag;
	}

	public CalRequest(int method, String url, String requestBody, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String flag) {
		super(method, url, requestBody, listener, errorListener);
		this.flag = flag;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return HEADERS;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// If the header names a charset that Java does not support, this throws
			// UnsupportedEncodingException, which becomes a ParseError below.
			String jsonString = new String(response.data, parseCharset(response.headers));
			EvtLog.i(CalRequest.class, TAG, String.format("R&R:[%s][resp]|%s|", flag, jsonString));
			// Cache entries are built from the response headers, so Volley's caching follows the
			// server's headers.
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}
	/**
	 * Scans the parameters after the media type for one named charset. Example: "application/json;
	 * charset=ISO-8859-1" splits into the media type and " charset=ISO-8859-1", which trims to a
	 * pair and returns ISO-8859-1. The key match is case-sensitive, and any quotes around the
	 * value are kept.
	 */
	public String parseCharset(Map<String, String> headers) {
		String contentType = headers.get("Content-Type");
		if (contentType != null) {
			String[] params = contentType.split(";");
			// The loop starts at 1 to skip the media type itself.
			for (int i = 1; i < params.length; i++) {
				String[] pair = params[i].trim().split("=");
				if (pair.length == 2) {
					if (pair[0].equals("charset")) {
						return pair[1];
					}
				}
			}
		}
		// UTF-8 is also the result when the header is missing or names no charset.
		return "UTF-8";
	}
	
}
