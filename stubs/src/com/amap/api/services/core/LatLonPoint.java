// Stand-in for the AMap search SDK (com.amap.api.services.core.LatLonPoint): a point for route search.
package com.amap.api.services.core;

public class LatLonPoint {
	public LatLonPoint(double latitude, double longitude) {
	}
}
