// Stand-in for the AMap SDK (com.amap.api.maps.model.MarkerOptions): what AMap.addMarker builds a marker from.
package com.amap.api.maps.model;

public class MarkerOptions {
	LatLng mPosition;
	String mTitle;
	BitmapDescriptor mIcon;
	boolean mDraggable;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		mDraggable = draggable;
		return this;
	}
}
