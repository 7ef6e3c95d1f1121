// Stand-in for the map vendor's map data: the places (gas stations, repair shops, service areas)
// and city centres of places.json beside this class, and great-circle distances between points.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Places {

    /** A place and the words it is found by. */
    public static final class Place {
        public final PoiInfo info = new PoiInfo();
        public String tags;
    }

    private static List<Place> places;
    private static Map<String, LatLng> cities;

    public static synchronized List<Place> all() {
        load();
        return places;
    }

    /** The centre of a city by name, or null. */
    public static synchronized LatLng city(String name) {
        load();
        return name == null ? null : cities.get(name.trim());
    }

    /** Haversine distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static void load() {
        if (places != null) {
            return;
        }
        try {
            InputStream in = Places.class.getResourceAsStream("places.json");
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) > 0; ) {
                buf.write(b, 0, n);
            }
            in.close();
            JSONObject data = new JSONObject(buf.toString("UTF-8"));
            List<Place> list = new ArrayList<Place>();
            JSONArray a = data.getJSONArray("places");
            for (int i = 0; i < a.length(); i++) {
                JSONObject o = a.getJSONObject(i);
                Place p = new Place();
                p.info.name = o.getString("name");
                p.info.address = o.getString("address");
                p.info.phoneNum = o.getString("phone");
                p.info.location = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                p.tags = o.getString("tags");
                list.add(p);
            }
            Map<String, LatLng> map = new HashMap<String, LatLng>();
            JSONObject c = data.getJSONObject("cities");
            for (java.util.Iterator<String> it = c.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONArray ll = c.getJSONArray(name);
                map.put(name, new LatLng(ll.getDouble(0), ll.getDouble(1)));
            }
            cities = map;
            places = list;
        } catch (Exception e) {
            throw new IllegalStateException("places.json", e);
        }
    }
}
