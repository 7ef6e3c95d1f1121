// Stand-in for the map vendor's search SDK: nearby place search over the places of
// search/core/places.json - a place matches when its name or tags contain the keyword and it lies
// within the radius; results come on the main thread, nearest first when asked, one page.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The search runs on the bundled place list on this device and posts its answer through the
     * main-thread handler, unlike the SDK, whose nearby search sends the request to the vendor's
     * online service.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option.location == null || option.keyword == null || option.keyword.isEmpty()) {
            return false;
        }
        final List<Places.Place> found = new ArrayList<Places.Place>();
        for (Places.Place p : Places.all()) {
            if (Places.distance(option.location, p.info.location) <= option.radius
                    && (p.info.name.contains(option.keyword) || p.tags.contains(option.keyword))) {
                found.add(p);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<Places.Place>() {
                @Override
                public int compare(Places.Place a, Places.Place b) {
                    return Double.compare(Places.distance(option.location, a.info.location),
                            Places.distance(option.location, b.info.location));
                }
            });
        }
        final List<PoiInfo> page = new ArrayList<PoiInfo>();
        for (int i = 0; i < found.size() && i < option.pageCapacity; i++) {
            page.add(found.get(i).info);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(page));
                }
            }
        });
        return true;
    }
}
