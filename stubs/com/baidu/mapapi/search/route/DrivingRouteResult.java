// Stand-in for the map vendor's route SDK: the driving routes found (empty with an error when an
// end could not be placed).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteResult extends SearchResult {

    private final List<DrivingRouteLine> lines = new ArrayList<DrivingRouteLine>();

    DrivingRouteResult(DrivingRouteLine line) {
        if (line == null) {
            error = ERRORNO.RESULT_NOT_FOUND;
        } else {
            lines.add(line);
        }
    }

    public List<DrivingRouteLine> getRouteLines() {
        return lines;
    }
}
