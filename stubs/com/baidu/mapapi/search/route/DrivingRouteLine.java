// Stand-in for the map vendor's route SDK: one driving route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.List;

public class DrivingRouteLine extends RouteLine {

    DrivingRouteLine(List<LatLng> points, int distance, int duration) {
        super(points, distance, duration);
    }
}
