// A plain stand-in of Baidu's map gesture/compass settings (com.baidu.mapapi.map.UiSettings): it
// keeps the values; the stand-in map draws no compass.
package com.baidu.mapapi.map;

import android.graphics.Point;

public class UiSettings {

    private boolean compassEnabled;
    private Point compassPosition;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
    }

    public void setCompassPosition(Point position) {
        this.compassPosition = position;
    }
}
