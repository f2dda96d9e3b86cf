// A plain stand-in of Baidu's route search (com.baidu.mapapi.search.route.RoutePlanSearch): it
// keeps the result listener; there is no route service, and the app issues no search.
package com.baidu.mapapi.search.route;

public class RoutePlanSearch {

    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }
}
