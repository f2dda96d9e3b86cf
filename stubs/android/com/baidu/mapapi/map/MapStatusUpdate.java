// A plain stand-in of Baidu's camera change (com.baidu.mapapi.map.MapStatusUpdate): a new centre
// and/or a new zoom, applied by BaiduMap.setMapStatus / animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target != null ? target : status.target,
                zoom != null ? zoom.floatValue() : status.zoom);
    }
}
