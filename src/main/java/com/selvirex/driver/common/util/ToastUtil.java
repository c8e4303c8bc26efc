/*
 * Shows short or long toasts with the app's view_toast layout and drops empty text, the literal
 * string "null", and any call made within 300 ms of the last toast shown. Both methods share the
 * oldDate timestamp, so the throttle applies across them.
 */
package com.selvirex.driver.common.util;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirex.driver.R;
import com.xwsoft.jetpackmvvm.base.KtxKt;

public class ToastUtil {

    /***
     * 设置吐司间隔时间 间隔太短不再进行显示
     */
    private final static long minTime = 300; //为吐司间隔时间
    /**
     * Updated only when a toast is actually shown, so suppressed calls do not extend the quiet
     * period.
     */
    private static long oldDate = 0; //记录最后一次吐司时间


    public static void showShort(String msg) {
        long date = System.currentTimeMillis();


        if (TextUtils.isEmpty(msg) || TextUtils.equals(msg, "null"))
            return;
        // With oldDate at 1000 ms, a call at 1200 is dropped and a call at 1300 is shown.
        if ((date - oldDate) < minTime) {
            return;
        }
        oldDate = date;
        // The toast is created with the app context, and its default view is then replaced by the
        // inflated layout whose tv_msg shows the text.
        Toast toast = Toast.makeText(KtxKt.getAppContext(), msg, Toast.LENGTH_SHORT);
        //设置吐司样式
        View toastRoot = LayoutInflater.from(KtxKt.getAppContext()).inflate(R.layout.view_toast, null);
        TextView txt = toastRoot.findViewById(R.id.tv_msg);
        txt.setText(msg);
        toast.setView(toastRoot); //把自定义好的布局设置给toast
        toast.show();
    }

    public static void showLong(String msg) {
        long date = System.currentTimeMillis();


        if (TextUtils.isEmpty(msg) || TextUtils.equals(msg, "null"))
            return;
        if ((date - oldDate) < minTime) {
            return;
        }
        oldDate = date;
        Toast toast = Toast.makeText(KtxKt.getAppContext(), msg, Toast.LENGTH_LONG);
        //设置吐司样式
        View toastRoot = LayoutInflater.from(KtxKt.getAppContext()).inflate(R.layout.view_toast, null);
        TextView txt = toastRoot.findViewById(R.id.tv_msg);
        txt.setText(msg);
        toast.setView(toastRoot); //把自定义好的布局设置给toast
        toast.show();
    }
}
