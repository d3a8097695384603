// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch): only the unused
// MainMapFragment starts a driving route search, with no listener for its result (the app's driving times
// come from the web API), so the search has no one to answer and does nothing.
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {
	public RouteSearch(Context context) {
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
	}

	public static class FromAndTo {
		public FromAndTo(LatLonPoint from, LatLonPoint to) {
		}
	}

	public static class DriveRouteQuery {
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
		}
	}
}
