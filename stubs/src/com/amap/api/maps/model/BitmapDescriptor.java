// Stand-in for the AMap SDK (com.amap.api.maps.model.BitmapDescriptor): holds the view a marker shows.
package com.amap.api.maps.model;

import android.view.View;

public class BitmapDescriptor {
	final View mView;

	BitmapDescriptor(View view) {
		mView = view;
	}
}
