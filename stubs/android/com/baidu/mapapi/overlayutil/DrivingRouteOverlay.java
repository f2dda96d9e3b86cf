// A small working replacement of Baidu's demo driving-route overlay (com.baidu.mapapi.overlayutil
// .DrivingRouteOverlay): start and end markers of a DrivingRouteLine, with icons given by
// getStartMarker / getTerminalMarker (no marker when they return null).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine routeLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        this.routeLine = line;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        if (routeLine == null) {
            return options;
        }
        addNode(options, routeLine.getStarting(), getStartMarker());
        addNode(options, routeLine.getTerminal(), getTerminalMarker());
        return options;
    }

    private static void addNode(List<OverlayOptions> options, RouteNode node, BitmapDescriptor icon) {
        // A null icon drops the node here, while Baidu's demo overlay falls back to its bundled
        // start and end icons.
        if (node != null && node.getLocation() != null && icon != null) {
            options.add(new MarkerOptions().position(node.getLocation()).icon(icon).zIndex(10));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
