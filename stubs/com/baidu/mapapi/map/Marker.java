// Stand-in for the map vendor's SDK: a marker at one point; a null icon is the default pin.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;

public class Marker extends Overlay {

    public final BitmapDescriptor icon;

    public Marker(LatLng position, BitmapDescriptor icon) {
        super(Collections.singletonList(position));
        this.icon = icon;
    }
}
