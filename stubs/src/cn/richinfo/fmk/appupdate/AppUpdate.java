// Stand-in for the richinfo app update framework (cn.richinfo.fmk.appupdate.AppUpdate): downloads the file
// at the observer's address over HTTP on a background thread to getFileNamePath(url), telling the observer
// the progress (state 0 with the percentage) and the end (state 2 with 100, or state 1 on failure).
package cn.richinfo.fmk.appupdate;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AppUpdate {

	static final int STATE_DOWNING = 0;
	static final int STATE_FAILED = 1;
	static final int STATE_COMPLETE = 2;

	private static AppUpdate sInstance;
	private AUpdateObserver mObserver;

	public static synchronized AppUpdate getInstance() {
		if (sInstance == null) {
			sInstance = new AppUpdate();
		}
		return sInstance;
	}

	/** 安装包保存位置：下载目录下，以地址的最后一段为文件名 */
	public static String getFileNamePath(String url) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		return new File(dir, Uri.parse(url).getLastPathSegment()).getAbsolutePath();
	}

	public void setObserver(AUpdateObserver observer) {
		mObserver = observer;
	}

	public void startUpdate() {
		final AUpdateObserver observer = mObserver;
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				download(observer);
			}
		}, "app-update");
		t.setDaemon(true);
		t.start();
	}

	private static void download(AUpdateObserver observer) {
		int progress = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(observer.getUrl()).openConnection();
			if (conn.getResponseCode() >= 300) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			long total = conn.getContentLength();
			File file = new File(getFileNamePath(observer.getUrl()));
			file.getParentFile().mkdirs();
			observer.update(STATE_DOWNING, 0);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			for (int n; (n = in.read(buf)) != -1; ) {
				out.write(buf, 0, n);
				done += n;
				int percent = total > 0 ? (int) (done * 100 / total) : 0;
				if (percent != progress) {
					progress = percent;
					observer.update(STATE_DOWNING, progress);
				}
			}
			in.close();
			out.close();
			observer.update(STATE_COMPLETE, 100);
		} catch (IOException e) {
			observer.update(STATE_FAILED, progress);
		}
	}
}
