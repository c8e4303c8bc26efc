// Stand-in for Android-PickerView's time picker builder: com.bigkoo.pickerview is not served by the registry.
// Collects the options the callers set and builds a TimePickerView (Android's own date/time pickers).
// The wheel-only options (line spacing, visible item count, content text size) have no counterpart there and are kept unused.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    public boolean[] type = {true, true, true, false, false, false};
    public int cancelColor = 0xFF057DFF, submitColor = 0xFF057DFF;
    public int titleBgColor = 0xFFF5F5F5, bgColor = Color.WHITE;
    public int subCalSize = 17, contentTextSize = 18;
    public float lineSpacingMultiplier = 1.6f;
    public int itemVisibleCount = 9;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** year, month, day, hours, minutes, seconds */
    public TimePickerBuilder setType(boolean[] type) { this.type = type; return this; }
    public TimePickerBuilder setCancelColor(int color) { cancelColor = color; return this; }
    public TimePickerBuilder setSubmitColor(int color) { submitColor = color; return this; }
    public TimePickerBuilder setTitleBgColor(int color) { titleBgColor = color; return this; }
    public TimePickerBuilder setBgColor(int color) { bgColor = color; return this; }
    public TimePickerBuilder setSubCalSize(int sp) { subCalSize = sp; return this; }
    public TimePickerBuilder setContentTextSize(int sp) { contentTextSize = sp; return this; }
    public TimePickerBuilder setLineSpacingMultiplier(float m) { lineSpacingMultiplier = m; return this; }
    public TimePickerBuilder setItemVisibleCount(int n) { itemVisibleCount = n; return this; }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}
