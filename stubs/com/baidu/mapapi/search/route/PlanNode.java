// Stand-in for the map vendor's route SDK: a route end, as a point or as a place in a city.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;

public class PlanNode {

    private final LatLng location;
    private final String city;
    private final String place;

    private PlanNode(LatLng location, String city, String place) {
        this.location = location;
        this.city = city;
        this.place = place;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location, null, null);
    }

    public static PlanNode withCityNameAndPlaceName(String city, String place) {
        return new PlanNode(null, city, place);
    }

    /** The point of this end: its location, else the place's centre, else the city's; null if unknown. */
    LatLng resolve() {
        if (location != null) {
            return location;
        }
        LatLng p = Places.city(place);
        return p != null ? p : Places.city(city);
    }
}
