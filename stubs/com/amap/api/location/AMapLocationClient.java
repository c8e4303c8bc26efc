// Stand-in for the AMap location client: the real one needs a device GPS and the vendor's location servers.
// startLocation() takes one fix, the last known GPS fix from Android's LocationManager, and hands it to the
// listener on the main thread; with no fix (or no permission) the listener gets an AMapLocation whose
// errorCode is non-zero.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static boolean privacyShown, privacyAgreed;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    /** Like the vendor's client, it refuses to work before the privacy terms were shown and agreed. */
    public AMapLocationClient(Context context) throws Exception {
        if (context == null) throw new IllegalArgumentException("context is null");
        if (!privacyShown || !privacyAgreed) throw new Exception("privacy terms not shown and agreed");
        this.context = context.getApplicationContext();
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        final AMapLocation result = takeFix();
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(result);
            }
        });
    }

    /** Ends the client: a fix still pending reaches no listener. */
    public void onDestroy() {
        listener = null;
    }

    private AMapLocation takeFix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix;
        try {
            fix = lm == null ? null : lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            AMapLocation err = new AMapLocation(LocationManager.GPS_PROVIDER);
            err.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            err.setErrorInfo("no location permission");
            return err;
        }
        if (fix == null) {
            AMapLocation err = new AMapLocation(LocationManager.GPS_PROVIDER);
            err.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
            err.setErrorInfo("no GPS fix");
            return err;
        }
        return new AMapLocation(fix);
    }
}
