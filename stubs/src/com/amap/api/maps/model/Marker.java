// Stand-in for the AMap SDK (com.amap.api.maps.model.Marker): one row of the map view's marker list,
// the info window (when shown) above the icon view; tapping the icon is a tap on the marker.
package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class Marker {
	/** The stand-in's link to its map: marker taps and the info window view. */
	public interface Host {
		void onMarkerTap(Marker marker);

		View getInfoWindow(Marker marker);
	}

	private final Host mHost;
	private final LinearLayout mView;
	private final FrameLayout mIconHolder;
	private View mInfoWindow;
	private LatLng mPosition;
	private Object mObject;

	public Marker(Host host, ViewGroup layer, MarkerOptions options) {
		mHost = host;
		mPosition = options.mPosition;
		mView = new LinearLayout(layer.getContext());
		mView.setOrientation(LinearLayout.VERTICAL);
		mIconHolder = new FrameLayout(layer.getContext());
		mIconHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHost.onMarkerTap(Marker.this);
			}
		});
		mView.addView(mIconHolder);
		setIcon(options.mIcon);
		layer.addView(mView);
	}

	public void setIcon(BitmapDescriptor icon) {
		mIconHolder.removeAllViews();
		if (icon != null) {
			mIconHolder.addView(icon.mView);
		}
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public void setPosition(LatLng position) {
		mPosition = position;
	}

	public Object getObject() {
		return mObject;
	}

	public void setObject(Object object) {
		mObject = object;
	}

	public void showInfoWindow() {
		hideInfoWindow();
		mInfoWindow = mHost.getInfoWindow(this);
		if (mInfoWindow != null) {
			mView.addView(mInfoWindow, 0);
		}
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mView.removeView(mInfoWindow);
			mInfoWindow = null;
		}
	}

	public boolean isInfoWindowShown() {
		return mInfoWindow != null;
	}

	public void remove() {
		((ViewGroup) mView.getParent()).removeView(mView);
	}
}
