// Stand-in for the AMap SDK (com.amap.api.maps.CameraUpdate): a camera move; the stand-in map draws nothing,
// so it holds nothing.
package com.amap.api.maps;

public class CameraUpdate {
}
