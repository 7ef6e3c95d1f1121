/*
 * The Application subclass whose onCreate builds the process-wide objects: two Volley request
 * queues, the location service, and the screen width stored in Configure. It also holds a JW
 * reader that is created on first use and can be closed and dropped.
 */
package com.ralvano.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralvano.app.mapServer.LocationService;
import com.ralvano.app.utils.Configure;
import com.yy.jwlib.bluetooth.directive.JWDevice;

/**
 * The application: request queues, the location service and the shared JW reader.
 */
public class myDemoApplication extends Application {

    private static myDemoApplication instance;
    private static JWDevice jwDevice;
    public RequestQueue mRequestQueue;
    public RequestQueue mRequestQueue1;
    public LocationService locationService;

    public static myDemoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance returns this object; it stays null until
        // onCreate runs.
        instance = this;
        mRequestQueue = Volley.newRequestQueue(this);
        mRequestQueue1 = Volley.newRequestQueue(this);
        locationService = new LocationService(getApplicationContext());
        Configure.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public static JWDevice getInstanceJw(Context context) {
        if (jwDevice == null) {
            jwDevice = JWDevice.getInstance(context);
        }
        return jwDevice;
    }

    /**
     * Closes everything on the reader and clears the field, so the next getInstanceJw call creates
     * a fresh reader.
     */
    public static void JwCloseDevice() {
        if (jwDevice != null) {
            jwDevice.jwCloseAll();
            jwDevice = null;
        }
    }
}
