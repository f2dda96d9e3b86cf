// A plain stand-in of Baidu's walking search result (com.baidu.mapapi.search.route.WalkingRouteResult).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
