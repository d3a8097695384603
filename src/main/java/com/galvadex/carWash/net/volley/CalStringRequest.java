/*
 * A Volley Request whose parseNetworkResponse, run on a Volley worker thread, decodes the body
 * into a JSONObject, and whose deliverResponse hands it to the listener on the main thread.
 * Headers come from one static map shared by every instance, and getParams returns the caller's
 * map as given, which Volley form-encodes into the body for POST. The flag only labels the
 * response in the log.
 */
package com.galvadex.carWash.net.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galvadex.carWash.library.util.EvtLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以表单（POST）或 URL 参数（GET）发送的请求，响应按 JSON 解析后交给 CalListener
 */
public class CalStringRequest extends Request<JSONObject> {

	private static final String TAG = "CalStringRequest";

	private static final Map<String, String> HEADERS = new HashMap<String, String>();
	static {
		HEADERS.put("apiversion", "1");
		HEADERS.put("User-Agent", "qierxiche");
	}

	private final Response.Listener<JSONObject> listener;
	private final Map<String, String> params;
	private String flag;

	/**
	 * Defaults to POST, so params travel as the form body.
	 */
	public CalStringRequest(String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String flag) {
		this(Method.POST, url, params, listener, errorListener, flag);
	}

	public CalStringRequest(int method, String url, Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String flag) {
		super(method, url, errorListener);
		this.listener = listener;
		this.params = params;
		this.flag = flag;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return HEADERS;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// parseCharset reads the charset from the Content-Type header and falls back to UTF-8
			// when none is named.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			EvtLog.i(CalStringRequest.class, TAG, String.format("R&R:[%s][resp]|%s|", flag, jsonString));
			// parseCacheHeaders lets the DiskBasedCache store and revalidate the response; a body
			// that is not a JSON object becomes a ParseError for the error listener.
			return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException je) {
			return Response.error(new ParseError(je));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
