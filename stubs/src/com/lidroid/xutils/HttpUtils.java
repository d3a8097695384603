// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils): real HTTP over HttpURLConnection on a background
// executor; GET carries the params in the query string, POST as a form body; callbacks run on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	/**
	 * Requests here run on an unbounded cached pool, where xUtils 2 queues them on a pool of three
	 * threads, so many requests sent together all run at once.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler mMain = new Handler(Looper.getMainLooper());

	// 这里没有缓存，缓存设置只是接受
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		return this;
	}

	public HttpUtils configHttpCacheSize(int size) {
		return this;
	}

	/**
	 * This returns nothing, where xUtils returns an HttpHandler to cancel the request with, so a
	 * request sent here always runs to its end.
	 */
	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		String form = params == null ? "" : params.encode();
		String body = null;
		if (method == HttpMethod.POST) {
			body = form;
		} else if (form.length() > 0) {
			url += (url.indexOf('?') < 0 ? "?" : "&") + form;
		}
		execute(method, url, body, null, callBack);
	}

	public void download(String url, String target, RequestCallBack<File> callBack) {
		execute(HttpMethod.GET, url, null, new File(target), callBack);
	}

	private <T> void execute(final HttpMethod method, final String url, final String body, final File target,
			final RequestCallBack<T> callBack) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestMethod(method.name());
					if (body != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						String msg = conn.getResponseMessage();
						conn.disconnect();
						fail(callBack, new HttpException(code + " " + msg), msg);
						return;
					}
					InputStream in = conn.getInputStream();
					OutputStream out = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) != -1; ) {
						out.write(buf, 0, n);
					}
					in.close();
					out.close();
					Object result = target != null ? target : ((ByteArrayOutputStream) out).toString("UTF-8");
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
					// Only onSuccess or onFailure is ever called, where xUtils also calls onStart
					// and onLoading with progress, which never come here.
					mMain.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (IOException e) {
					fail(callBack, new HttpException(e), e.getMessage());
				}
			}
		});
	}

	private void fail(final RequestCallBack<?> callBack, final HttpException e, final String msg) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, msg);
			}
		});
	}
}
