// Stand-in for the map vendor's SDK: a camera change (a new centre, and a zoom level if given).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

    private final LatLng target;
    private final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus apply(MapStatus status) {
        return new MapStatus(target, Float.isNaN(zoom) ? status.zoom : zoom);
    }
}
