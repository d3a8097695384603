// Stand-in for the AMap SDK (com.amap.api.maps.model.MarkerOptions): what AMap.addMarker builds a marker from.
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng mPosition;
	BitmapDescriptor mIcon;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
