// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): a position with the SDK's
// error code and info; the stand-in has no address data, so the road is empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private int mErrorCode;
	private String mErrorInfo = "success";

	public AMapLocation(String provider) {
		super(provider);
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorInfo() {
		return mErrorInfo;
	}

	public String getRoad() {
		return "";
	}
}
