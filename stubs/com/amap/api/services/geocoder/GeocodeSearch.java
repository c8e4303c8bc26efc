// Stand-in for the AMap geocoder: the real one asks the vendor's servers.
// Reverse geocoding is handed on to android.location.Geocoder on a worker thread; the listener gets code
// 1000 and the joined address lines on success, or another code (and a null result) when nothing is found,
// on the main thread. All searches of an application share one Geocoder, geocoder(context), so a run or
// a test can reach the one that answers (Robolectric's Geocoder answers per instance).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_NO_RESULT = 1901;
    public static final int CODE_IO_ERROR = 1902;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static Context geocoderContext;
    private static Geocoder geocoder;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The Geocoder every search of this application asks. */
    public static synchronized Geocoder geocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoder == null || geocoderContext != app) {
            geocoderContext = app;
            geocoder = new Geocoder(app, Locale.CHINA);
        }
        return geocoder;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code;
                try {
                    @SuppressWarnings("deprecation")
                    List<Address> found = geocoder(context).getFromLocation(
                            query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
                    String address = found == null || found.isEmpty() ? "" : format(found.get(0));
                    if (address.isEmpty()) {
                        code = CODE_NO_RESULT;
                    } else {
                        result = new RegeocodeResult(new RegeocodeAddress(address));
                        code = CODE_SUCCESS;
                    }
                } catch (Exception e) {
                    code = CODE_IO_ERROR;
                }
                final RegeocodeResult r = result;
                final int c = code;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onRegeocodeSearched(r, c);
                    }
                });
            }
        }, "GeocodeSearch").start();
    }

    private static String format(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) sb.append(a.getAddressLine(i));
        return sb.toString();
    }
}
