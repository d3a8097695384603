// Stand-in for the AMap SDK (com.amap.api.maps.AMap): no map is drawn, so camera moves and positions go
// nowhere; it keeps the listeners, starts the app's location source when the location layer is turned on,
// and adds markers to its list; a marker tap goes to the click listener and, unless that consumes it,
// shows the adapter's info window (one at a time).
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final MapView mMapView;
	private final ViewGroup mMarkerLayer;
	private final UiSettings mUiSettings = new UiSettings();
	private OnMapClickListener mMapClickListener;
	private OnMarkerClickListener mMarkerClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;
	private LocationSource mLocationSource;
	private Marker mInfoWindowMarker;

	private final Marker.Host mMarkerHost = new Marker.Host() {
		@Override
		public void onMarkerTap(Marker marker) {
			if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker)) {
				return;
			}
			if (mInfoWindowMarker != null) {
				mInfoWindowMarker.hideInfoWindow();
			}
			mInfoWindowMarker = marker;
			marker.showInfoWindow();
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return mInfoWindowAdapter == null ? null : mInfoWindowAdapter.getInfoWindow(marker);
		}
	};

	// 定位层收到的位置：没有地图可画
	private final LocationSource.OnLocationChangedListener mLocationListener =
			new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
		}
	};

	AMap(MapView mapView, ViewGroup markerLayer) {
		mMapView = mapView;
		mMarkerLayer = markerLayer;
		mapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mMapClickListener != null) {
					mMapClickListener.onMapClick(null);		// 没有地图，也就没有点到的位置
				}
			}
		});
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void moveCamera(CameraUpdate update) {
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(mMarkerHost, mMarkerLayer, options);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	public void setLocationSource(LocationSource source) {
		mLocationSource = source;
	}

	/** 打开定位层时启动位置来源（应用先设来源，再打开） */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && mLocationSource != null) {
			mLocationSource.activate(mLocationListener);
		}
	}

	public void setMyLocationType(int type) {
	}

	/** The screenshot is the map view drawn into a bitmap. */
	public void getMapScreenShot(OnMapScreenShotListener listener) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mMapView.getWidth()),
				Math.max(1, mMapView.getHeight()), Bitmap.Config.ARGB_8888);
		mMapView.draw(new Canvas(bitmap));
		listener.onMapScreenShot(bitmap);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMapScreenShotListener {
		void onMapScreenShot(Bitmap bitmap);
	}
}
