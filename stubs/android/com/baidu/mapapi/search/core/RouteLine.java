// A plain stand-in of Baidu's planned route (com.baidu.mapapi.search.core.RouteLine): its start
// and end points.
package com.baidu.mapapi.search.core;

public class RouteLine {

    private RouteNode starting;
    private RouteNode terminal;

    public RouteNode getStarting() {
        return starting;
    }

    public void setStarting(RouteNode starting) {
        this.starting = starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public void setTerminal(RouteNode terminal) {
        this.terminal = terminal;
    }
}
