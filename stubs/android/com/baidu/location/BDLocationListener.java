// A plain stand-in of Baidu's location callback (com.baidu.location.BDLocationListener).
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
