// A plain stand-in of Baidu's screen projection (com.baidu.mapapi.map.Projection): a flat
// projection around the map centre, 256 * 2^zoom pixels per 360 degrees on both axes, so the two
// conversions are exact inverses.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    private double pixelsPerDegree() {
        return 256.0 * Math.pow(2, map.getMapStatus().zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng latLng) {
        MapStatus status = map.getMapStatus();
        double scale = pixelsPerDegree();
        int x = (int) Math.round(map.viewWidth() / 2.0 + (latLng.longitude - status.target.longitude) * scale);
        int y = (int) Math.round(map.viewHeight() / 2.0 - (latLng.latitude - status.target.latitude) * scale);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double scale = pixelsPerDegree();
        double lng = status.target.longitude + (point.x - map.viewWidth() / 2.0) / scale;
        double lat = status.target.latitude - (point.y - map.viewHeight() / 2.0) / scale;
        return new LatLng(lat, lng);
    }
}
