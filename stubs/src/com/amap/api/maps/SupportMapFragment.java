// Stand-in for the AMap SDK (com.amap.api.maps.SupportMapFragment): a support-v4 fragment whose view is
// a stand-in MapView, made on the first getMap() (which may come before the view is asked for).
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private MapView mMapView;

	public AMap getMap() {
		if (mMapView == null) {
			mMapView = new MapView(getActivity());
		}
		return mMapView.getMap();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getMap();
		return mMapView;
	}
}
