// Stand-in for the map vendor's overlay helpers: a driving route as its line plus start and end
// markers (icons from getStartMarker/getTerminalMarker, the default pin when they give null).
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {

    private DrivingRouteLine line;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        this.line = line;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public List<Overlay> getOverlays() {
        List<Overlay> out = new ArrayList<Overlay>();
        if (line == null || line.getPoints().isEmpty()) {
            return out;
        }
        List<LatLng> points = line.getPoints();
        out.add(new Overlay(points));
        out.add(new Marker(points.get(0), getStartMarker()));
        out.add(new Marker(points.get(points.size() - 1), getTerminalMarker()));
        return out;
    }
}
