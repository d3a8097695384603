// Stand-in for the AMap SDK (com.amap.api.maps.CameraUpdate): a camera target (the stand-in map has no zoom).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
	final LatLng mTarget;

	CameraUpdate(LatLng target) {
		mTarget = target;
	}
}
