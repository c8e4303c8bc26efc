// Stand-in for the AMap location callback: the real SDK needs a device GPS and the vendor's location servers.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
