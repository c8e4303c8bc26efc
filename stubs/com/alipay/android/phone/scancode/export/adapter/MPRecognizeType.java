// Stand-in for the mPaaS scanner's code types: the real scanner drives a camera device.
package com.alipay.android.phone.scancode.export.adapter;

public enum MPRecognizeType { QR_CODE, BAR_CODE, DM_CODE, PDF417_CODE }
