/*
 * Wraps a map-SDK LocationClient so that callers register listeners, set options, and start or
 * stop positioning through calls guarded by null checks and by the client's started state.
 */
package com.ralvano.app.mapServer;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's location service over the map SDK's LocationClient.
 */
public class LocationService {

    private final LocationClient client;
    private LocationClientOption mOption;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public boolean registerListener(BDLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * A running client is stopped before the new option is applied and is not restarted here, so
     * callers must call start again afterwards.
     */
    public boolean setLocationOption(LocationClientOption option) {
        if (option == null) {
            return false;
        }
        if (client.isStarted()) {
            client.stop();
        }
        client.setLocOption(option);
        return true;
    }

    /**
     * Returns null until getDefaultLocationClientOption has run, because options passed to
     * setLocationOption are not stored in this field.
     */
    public LocationClientOption getOption() {
        return mOption;
    }

    /** High accuracy, coordinates in bd09ll, with the address, refreshed every 3 s. */
    public LocationClientOption getDefaultLocationClientOption() {
        // Built once and cached, so repeated calls return the same object, and a change one caller
        // makes to it is seen by later callers.
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setCoorType("bd09ll");
            mOption.setScanSpan(3000);
            mOption.setIsNeedAddress(true);
        }
        return mOption;
    }

    /**
     * Both start and stop check isStarted first, so a second call in a row does nothing.
     */
    public void start() {
        if (!client.isStarted()) {
            client.start();
        }
    }

    public void stop() {
        if (client.isStarted()) {
            client.stop();
        }
    }
}
