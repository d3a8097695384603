// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): a position with the SDK's
// error code and info; the stand-in has no address data, so the road is empty.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(String provider) {
		super(provider);
	}

	public int getErrorCode() {
		return 0;
	}

	public String getErrorInfo() {
		return "success";
	}

	public String getRoad() {
		return "";
	}
}
