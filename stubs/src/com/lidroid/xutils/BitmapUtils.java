// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): shows an image from a URL in a view by handing
// it on to Universal Image Loader, which the application sets up at its start.
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	private final ImageLoader mLoader = ImageLoader.getInstance();

	public BitmapUtils(Context context) {
	}

	public void display(ImageView container, String uri) {
		mLoader.displayImage(uri, container);
	}
}
