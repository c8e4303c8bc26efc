/*
 * Draws one entry of a vertical timeline: a time label, a marker view, the entry text, and
 * connector views above and below. setData reformats the entry's time string into month-day over
 * hour:minute. It styles the first entry in the main color at a larger size. The top connector is
 * white for the first entry and the bottom one white for the last; both are grey otherwise.
 */
package com.selvirex.driver.mvvm.ui.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selvirex.driver.R;
import com.selvirex.driver.common.widget.CustomView;
import com.selvirex.driver.mvvm.model.bean.PlanList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PlanDetailItemView  extends CustomView<PlanList> {


    private TextView tvTime;
    private View viewCircular;
    private TextView tvContent;
    private View viewTop;

    private View viewBottom;
    /**
     * Used only to split the parsed time into fields; a new instance is created on each bind that
     * has a time.
     */
    private Calendar cal;
    public PlanDetailItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_detail,this);
        tvTime = view.findViewById(R.id.tvTime);
        viewCircular = view.findViewById(R.id.view_circular);
        tvContent = view.findViewById(R.id.tvContent);
        viewTop = view.findViewById(R.id.view_top);
        viewBottom = view.findViewById(R.id.view_bottom);
    }

    @Override
    public void setData(PlanList data) {
        this.data = data;
        // An empty time leaves tvTime untouched, so it keeps whatever text it already had.
        if (!TextUtils.isEmpty(this.data.getTime())) {
            cal = Calendar.getInstance();
            cal.setTime(parseTime(this.data.getTime()));
            // Calendar months start at 0, so month index 0 plus 1 prints as "01"; hour 9 and
            // minute 5 print as "09:05" on the second line.
            tvTime.setText(twoDigits((cal.get(Calendar.MONTH) + 1)) + "-" + twoDigits(cal.get(Calendar.DAY_OF_MONTH)) + "\n"
                    + twoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits((cal.get(Calendar.MINUTE))));
        }
        tvContent.setText(this.data.getContent());
        if (this.data.isFirst()) {
            viewTop.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white));
            tvTime.setTextColor(ContextCompat.getColor(context, R.color.color_main));
            tvContent.setTextColor(ContextCompat.getColor(context, R.color.color_main));
            // setTextSize(float) takes scaled pixels, so this is 16sp.
            tvContent.setTextSize(16);
        } else {
            viewTop.setBackgroundColor(ContextCompat.getColor(context, R.color.color_929292));
        }

        if (this.data.isLast()) {
            viewBottom.setBackgroundColor(ContextCompat.getColor(context, R.color.color_white));
        } else {
            viewBottom.setBackgroundColor(ContextCompat.getColor(context, R.color.color_929292));
        }
    }

    /**
     * Left-pads one-character numbers with a zero: 7 becomes "07", while 12 stays "12".
     */
    private String twoDigits(int value) {
        return String.valueOf(value).length() == 1 ? "0" + String.valueOf(value) : "" + value;
    }

    private Date parseTime(String time) {
        Date date = null;
        String pattern;
        //根据字符长度，判断时间格式
        if (time.length() > 10) {
            pattern = "yyyy-MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd";
        }
        // This constructor uses the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Parse errors are swallowed and null is returned in their place.
        try {
            date = format.parse(time);
        } catch (Exception e) {
        }
        return date;
    }
}
