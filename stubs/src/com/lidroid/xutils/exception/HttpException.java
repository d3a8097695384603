// Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException): a failed request (HTTP status of
// 300 or more, or an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}
}
