// Stand-in for the map vendor's SDK: a labelled place tapped on the map. The stand-in draws no
// labels, so none is ever handed out; the app only names the type.
package com.baidu.mapapi.map;

public class MapPoi {
}
