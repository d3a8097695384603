// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): shows an image from a URL in a view by handing
// it on to Universal Image Loader (initialised with its default configuration if nobody did it yet).
package com.lidroid.xutils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BitmapUtils {

	private final ImageLoader mLoader = ImageLoader.getInstance();

	public BitmapUtils(Context context) {
		if (!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void display(ImageView container, String uri) {
		mLoader.displayImage(uri, container);
	}
}
