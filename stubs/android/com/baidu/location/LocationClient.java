// A plain stand-in of Baidu's location client (com.baidu.location.LocationClient). There is no
// device here: after start() it posts one fix on the main looper to every registered listener.
// The fix is read from the system properties baidu.location.lat, baidu.location.lng,
// baidu.location.city and baidu.location.addr, with a default in Beijing ("北京市").
// stop() drops a fix that has not been delivered yet.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    public static final double DEFAULT_LATITUDE = 39.915;
    public static final double DEFAULT_LONGITUDE = 116.404;
    public static final String DEFAULT_CITY = "北京市";
    public static final String DEFAULT_ADDR = "北京市东城区";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentFix();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        if (option == null) {
            option = new LocationClientOption();
        }
        return option;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(deliver);
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    static BDLocation currentFix() {
        double lat = number(System.getProperty("baidu.location.lat"), DEFAULT_LATITUDE);
        double lng = number(System.getProperty("baidu.location.lng"), DEFAULT_LONGITUDE);
        String city = System.getProperty("baidu.location.city", DEFAULT_CITY);
        String addr = System.getProperty("baidu.location.addr", DEFAULT_ADDR);
        return new BDLocation(lat, lng, 30f, city, addr);
    }

    private static double number(String value, double fallback) {
        if (value == null || value.trim().length() == 0) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
