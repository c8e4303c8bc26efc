// Stand-in for the mPaaS scanner's result: the real scanner drives a camera device.
package com.alipay.android.phone.scancode.export.adapter;

public class MPScanResult {
    private final String text;

    public MPScanResult(String text) {
        this.text = text;
    }

    public String getText() { return text; }
}
