// Stand-in for the map vendor's route SDK: plans a driving route between the two ends along the
// great circle. Road length is the great-circle length times a detour factor and the time comes
// from an average speed, both by policy: shortest 1.15 at 60 km/h, fastest 1.25 at 90 km/h
// (motorways), cheapest 1.35 at 50 km/h (no toll roads). Answers come on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

    private static final double[] DETOUR = {1.15, 1.25, 1.35};
    private static final double[] KMH = {60, 90, 50};

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (option.from == null || option.to == null) {
            return false;
        }
        LatLng a = option.from.resolve(), b = option.to.resolve();
        DrivingRouteLine line = null;
        if (a != null && b != null) {
            int k = option.policy.ordinal();
            double metres = Places.distance(a, b) * DETOUR[k];
            line = new DrivingRouteLine(greatCircle(a, b), (int) Math.round(metres), (int) Math.round(metres / (KMH[k] / 3.6)));
        }
        final DrivingRouteResult result = new DrivingRouteResult(line);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    /** Points along the great circle from a to b, about one per 20 km (2 to 50). */
    private static List<LatLng> greatCircle(LatLng a, LatLng b) {
        double d = Places.distance(a, b) / 6371008.8;
        int n = (int) Math.max(1, Math.min(49, Math.round(d * 6371.0088 / 20)));
        double la1 = Math.toRadians(a.latitude), lo1 = Math.toRadians(a.longitude);
        double la2 = Math.toRadians(b.latitude), lo2 = Math.toRadians(b.longitude);
        List<LatLng> points = new ArrayList<LatLng>();
        for (int i = 0; i <= n; i++) {
            double f = (double) i / n;
            if (d < 1e-9) {
                points.add(a);
                continue;
            }
            double s1 = Math.sin((1 - f) * d) / Math.sin(d), s2 = Math.sin(f * d) / Math.sin(d);
            double x = s1 * Math.cos(la1) * Math.cos(lo1) + s2 * Math.cos(la2) * Math.cos(lo2);
            double y = s1 * Math.cos(la1) * Math.sin(lo1) + s2 * Math.cos(la2) * Math.sin(lo2);
            double z = s1 * Math.sin(la1) + s2 * Math.sin(la2);
            points.add(new LatLng(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x))));
        }
        return points;
    }
}
