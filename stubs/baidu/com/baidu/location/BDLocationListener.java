// Stand-in for the Baidu location SDK's listener interface: receives the fixes LocationClient delivers.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
