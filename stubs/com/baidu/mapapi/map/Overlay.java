// Stand-in for the map vendor's SDK: a shape drawn on the map - a line through its points.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Overlay {

    public final List<LatLng> points;

    public Overlay(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }
}
