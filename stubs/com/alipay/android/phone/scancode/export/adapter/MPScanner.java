// Stand-in for the mPaaS camera scanner: the real one drives a camera device and decodes its frames.
// Keeps the camera/scan/torch state and calls the listener in the real flow's order: opening the camera
// (which needs the CAMERA permission, else onError) gives onConfiguration, then onStart; each startScan
// gives onStart. A code is shown to the camera with the static present(code): it reaches onSuccess of the
// live scanner only while it is scanning, and scanning then stops until startScan() is called again.
package com.alipay.android.phone.scancode.export.adapter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.view.TextureView;

import com.alipay.android.phone.scancode.export.listener.MPScanListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public class MPScanner {
    private static MPScanner live;

    private final Context context;
    private final Set<MPRecognizeType> types = EnumSet.noneOf(MPRecognizeType.class);
    private MPScanListener listener;
    private TextureView displayView;
    private Rect scanRegion;
    private boolean cameraOpen;
    private boolean scanning;
    private boolean torchOn;

    public MPScanner(Context context) {
        this.context = context;
        live = this;
    }

    /**
     * The entry point for a run or a test: presents {@code code} to the camera of the live scanner.
     * Returns true if it was recognised (camera open and scanning), i.e. onSuccess was called.
     */
    public static synchronized boolean present(String code) {
        MPScanner s = live;
        if (s == null || !s.cameraOpen || !s.scanning || s.types.isEmpty()) return false;
        s.scanning = false;
        if (s.listener != null) s.listener.onSuccess(new MPScanResult(code));
        return true;
    }

    public void setRecognizeType(MPRecognizeType... recognizeTypes) {
        types.clear();
        types.addAll(Arrays.asList(recognizeTypes));
    }

    public void setMPScanListener(MPScanListener listener) {
        this.listener = listener;
    }

    public void setDisplayView(TextureView view) {
        displayView = view;
    }

    public void setScanRegion(Rect region) {
        scanRegion = region;
    }

    public synchronized void openCameraAndStartScan() {
        if (!cameraOpen) {
            if (context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (listener != null) listener.onError(new MPScanError(MPScanError.CAMERA_OPEN_FAILED, "camera permission not granted"));
                return;
            }
            cameraOpen = true;
            if (listener != null) listener.onConfiguration();
        }
        startScan();
    }

    public synchronized void startScan() {
        if (!cameraOpen) return;
        scanning = true;
        if (listener != null) listener.onStart();
    }

    public synchronized void stopScan() {
        scanning = false;
    }

    /** Returns whether the torch is now on. */
    public synchronized boolean switchTorch() {
        torchOn = cameraOpen && !torchOn;
        return torchOn;
    }

    /** No speaker here: the beep is silent. */
    public void beep() {
    }

    public synchronized void release() {
        scanning = false;
        cameraOpen = false;
        torchOn = false;
        displayView = null;
        if (live == this) live = null;
    }
}
