// Stand-in for the mPaaS scanner's error: the real scanner drives a camera device.
package com.alipay.android.phone.scancode.export.adapter;

public class MPScanError {
    public static final int CAMERA_OPEN_FAILED = 1;

    private final int code;
    private final String msg;

    public MPScanError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
