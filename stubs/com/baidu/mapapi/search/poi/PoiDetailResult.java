// Stand-in for the map vendor's search SDK: a place's details (the stand-in runs no detail search).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
