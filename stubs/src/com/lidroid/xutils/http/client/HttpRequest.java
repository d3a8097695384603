// Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest): holds the request method names.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
