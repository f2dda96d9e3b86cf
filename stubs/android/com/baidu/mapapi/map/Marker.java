// A plain stand-in of Baidu's marker (com.baidu.mapapi.map.Marker). The stand-in map shows it as
// an image view; a tap on it, or BaiduMap.performMarkerClick, goes to the marker click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

    private final LatLng position;
    final BitmapDescriptor icon;
    final int zIndex;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.zIndex = zIndex;
    }

    public LatLng getPosition() {
        return position;
    }
}
