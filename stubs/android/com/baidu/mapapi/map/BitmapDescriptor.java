// A plain stand-in of Baidu's marker/popup image (com.baidu.mapapi.map.BitmapDescriptor): it keeps
// the drawable resource or the view it was made from, so the stand-in map can show it as a view.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
