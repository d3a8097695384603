// Stand-in for the AMap SDK (com.amap.api.maps.MapView): no map tiles (the real renderer needs native
// libraries and a device); a plain panel listing each marker's icon view, tappable like a marker.
// Tapping the panel elsewhere is a map click.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MapView extends FrameLayout {
	private final AMap mMap;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE6, 0xEE, 0xDD));
		LinearLayout markerLayer = new LinearLayout(context);
		markerLayer.setOrientation(LinearLayout.VERTICAL);
		addView(markerLayer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mMap = new AMap(this, markerLayer);
	}

	public AMap getMap() {
		return mMap;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
