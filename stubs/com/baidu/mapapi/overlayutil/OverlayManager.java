// Stand-in for the map vendor's overlay helpers: puts a group of overlays on a map, takes them
// off again, and moves the camera so that the whole group is in view.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

    protected final BaiduMap baiduMap;
    private final List<Overlay> added = new ArrayList<Overlay>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /** The overlays of this group. */
    public abstract List<Overlay> getOverlays();

    public final void addToMap() {
        added.clear();
        for (Overlay o : getOverlays()) {
            added.add(baiduMap.addOverlay(o));
        }
    }

    /** Centres on the group's points at the closest zoom (3 to 21) that shows them all. */
    public void zoomToSpan() {
        double n = -90, s = 90, e = -180, w = 180;
        for (Overlay o : added) {
            for (LatLng p : o.points) {
                n = Math.max(n, p.latitude);
                s = Math.min(s, p.latitude);
                e = Math.max(e, p.longitude);
                w = Math.min(w, p.longitude);
            }
        }
        if (n < s) {
            return;
        }
        double span = Math.max(Math.max(n - s, e - w), 1e-6);
        float zoom = (float) Math.max(3, Math.min(21, Math.floor(Math.log(360 / span) / Math.log(2))));
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng((n + s) / 2, (e + w) / 2), zoom));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
