// Stand-in for Android-PickerView's time picker dialog: com.bigkoo.pickerview is not served by the registry.
// A dialog with a title bar (取消 / 确定) over Android's DatePicker (if year, month or day is chosen by
// setType) and TimePicker (if hours or minutes are); 确定 calls onTimeSelect with the picked Date.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public TimePickerView(final TimePickerBuilder b) {
        dialog = new Dialog(b.context);
        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(b.bgColor);

        LinearLayout bar = new LinearLayout(b.context);
        bar.setBackgroundColor(b.titleBgColor);
        TextView cancel = button(b, "取消", b.cancelColor, Gravity.START);
        final TextView submit = button(b, "确定", b.submitColor, Gravity.END);
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        boolean[] t = b.type;
        if (t[0] || t[1] || t[2]) {
            datePicker = new DatePicker(b.context);
            root.addView(datePicker);
        } else {
            datePicker = null;
        }
        if (t[3] || t[4]) {
            timePicker = new TimePicker(b.context);
            timePicker.setIs24HourView(true);
            root.addView(timePicker);
        } else {
            timePicker = null;
        }
        dialog.setContentView(root);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                if (datePicker != null) c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                c.set(Calendar.HOUR_OF_DAY, timePicker != null && b.type[3] ? timePicker.getHour() : 0);
                c.set(Calendar.MINUTE, timePicker != null && b.type[4] ? timePicker.getMinute() : 0);
                if (!b.type[5]) c.set(Calendar.SECOND, 0); // no Android picker for seconds: chosen ones stay those of now
                c.set(Calendar.MILLISECOND, 0);
                dialog.dismiss();
                // The second argument is the submit button that was tapped; Android-PickerView
                // instead passes the view given to show(View), or null after a plain show().
                if (b.listener != null) b.listener.onTimeSelect(c.getTime(), submit);
            }
        });
    }

    private static TextView button(TimePickerBuilder b, String text, int color, int gravity) {
        TextView v = new TextView(b.context);
        v.setText(text);
        v.setTextColor(color);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, b.subCalSize);
        v.setGravity(gravity | Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * b.context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        return v;
    }

    public void show() {
        dialog.show();
    }
}
