// Stand-in for the Baidu map SDK's overlay options base: each kind builds its own overlay for BaiduMap.addOverlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay newOverlay();
}
