// Stand-in for the AMap SDK (com.amap.api.maps.model.BitmapDescriptorFactory): the map view shows the
// given view itself as the marker's icon (instead of a bitmap drawn from it), so its texts stay readable.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromView(View view) {
		return new BitmapDescriptor(view);
	}
}
