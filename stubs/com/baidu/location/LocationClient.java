/*
 * Stand-in for the Baidu location SDK's LocationClient (com.baidu.location). There is no
 * positioning service here, so the fix is read from system properties:
 *   baidu.city      city name, with Baidu's suffix   (default "重庆市")
 *   baidu.citycode  Baidu city code                  (default "132")
 *   baidu.lat       latitude                         (default 29.563)
 *   baidu.lng       longitude                        (default 106.551)
 * The defaults are Chongqing, the open city in assets/city.json (bdcode 132).
 * The properties are read at each fix, so a test may change them between fixes. Fixes are
 * delivered on the main thread, after start() returns: one at once, then one every scan span
 * (when it is at least 1000 ms) until stop(). As with the SDK, city and city code are only filled
 * when the option asks for the address.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentFix();
            // A copy, since listeners may stop the client or register others while being called.
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(deliver);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private BDLocation currentFix() {
        BDLocation location = new BDLocation();
        // A baidu.lat or baidu.lng that is not a number throws NumberFormatException here, on the
        // main thread, which the SDK's own fix never does.
        location.setLatitude(Double.parseDouble(System.getProperty("baidu.lat", "29.563")));
        location.setLongitude(Double.parseDouble(System.getProperty("baidu.lng", "106.551")));
        if (option.isNeedAddress()) {
            location.setCity(System.getProperty("baidu.city", "重庆市"));
            location.setCityCode(System.getProperty("baidu.citycode", "132"));
        }
        return location;
    }
}
