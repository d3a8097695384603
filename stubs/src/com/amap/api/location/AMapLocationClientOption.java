// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClientOption): one fix or a fix
// every interval; mode and address are taken but change nothing in the stand-in.
package com.amap.api.location;

public class AMapLocationClientOption {
	boolean mOnceLocation;
	long mInterval = 2000;

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
		mOnceLocation = onceLocation;
		return this;
	}

	public AMapLocationClientOption setInterval(long interval) {
		mInterval = interval;
		return this;
	}
}
