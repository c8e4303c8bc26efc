// Stand-in for the AMap forward-geocode result: AMap's geocoder runs on the vendor's servers.
// Only named by the listener interface; nothing here performs forward geocoding.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
