// A plain stand-in of Baidu's route search callback
// (com.baidu.mapapi.search.route.OnGetRoutePlanResultListener).
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

    void onGetDrivingRouteResult(DrivingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetWalkingRouteResult(WalkingRouteResult result);
}
