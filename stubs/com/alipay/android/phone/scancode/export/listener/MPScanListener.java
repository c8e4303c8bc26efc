// Stand-in for the mPaaS scanner's listener: the real scanner drives a camera device.
package com.alipay.android.phone.scancode.export.listener;

import com.alipay.android.phone.scancode.export.adapter.MPScanError;
import com.alipay.android.phone.scancode.export.adapter.MPScanResult;

public interface MPScanListener {
    /** The camera is open: set the preview view now. */
    void onConfiguration();

    /** Scanning has (re)started. */
    void onStart();

    /** A code was recognised; scanning stops until startScan() is called again. */
    void onSuccess(MPScanResult result);

    void onError(MPScanError error);
}
