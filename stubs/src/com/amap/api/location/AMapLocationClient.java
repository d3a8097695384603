// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient): reports the device
// position given by the system property carwash.location ("lat,lng", default a point in Beijing) on the
// main thread, once or every interval as the option says, until stopped.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	/** System property holding the device position as "latitude,longitude". */
	public static final String LOCATION_PROPERTY = "carwash.location";
	public static final String DEFAULT_LOCATION = "39.9087,116.3975";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption mOption = new AMapLocationClientOption();
	private AMapLocationListener mListener;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			String[] latLng = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
			AMapLocation location = new AMapLocation("lbs");
			location.setLatitude(Double.parseDouble(latLng[0].trim()));
			location.setLongitude(Double.parseDouble(latLng[1].trim()));
			location.setTime(System.currentTimeMillis());
			if (!mOption.mOnceLocation) {
				mHandler.postDelayed(this, mOption.mInterval);
			}
			if (mListener != null) {
				mListener.onLocationChanged(location);
			}
		}
	};

	public AMapLocationClient(Context context) {
	}

	public void setLocationOption(AMapLocationClientOption option) {
		mOption = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		mListener = listener;
	}

	public void startLocation() {
		mHandler.removeCallbacks(mReport);
		mHandler.post(mReport);
	}

	public void stopLocation() {
		mHandler.removeCallbacks(mReport);
	}

	public void onDestroy() {
		stopLocation();
		mListener = null;
	}
}
