// Stand-in for the AMap SDK (com.amap.api.maps.LocationSource): the app's supplier of the own position,
// activated by AMap when the location layer is on.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
