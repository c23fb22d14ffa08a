// Stand-in for the Baidu map SDK's clicked point of interest: only a callback parameter type here.
package com.baidu.mapapi.map;

public class MapPoi {
}
