/*
 * Binds one Bd record into a card of labeled text rows and opens BdxqActivity with that record
 * when its detail button is tapped. init inflates item_bdcx into this view and caches every child
 * view. setData writes into those cached views, so init must have run first. setData picks one of
 * two label layouts from the record's bill type and fills the same 24 rows with different fields,
 * each prefixed by a Chinese label.
 */
package com.selvirex.driver.mvvm.ui.itemview;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvirex.driver.R;
import com.selvirex.driver.common.widget.CustomView;
import com.selvirex.driver.mvvm.model.bean.Bd;
import com.selvirex.driver.mvvm.ui.activity.BdxqActivity;

public class BdcxItemView extends CustomView<Bd> {

    private TextView tvPcdh;
    private TextView tvDjzt;
    /**
     * The meaning of each numbered row depends on the branch taken in setData: tv5, for instance,
     * shows the downgrade result for 送货 bills and the material grade (材质) otherwise.
     */
    private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10,tv11,tv12,tv13,tv14,tv15,tv16,tv17,tv18,tv19,tv20,
        tv21,tv22,tv23,tv24;
    private Button btnDetail;

    public BdcxItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // Inflating with this as the root attaches the layout to this view, so view is this view
        // itself and the lookups below search its own children.
        View view = LayoutInflater.from(context).inflate(R.layout.item_bdcx, this);
        tvPcdh = view.findViewById(R.id.tvPcdh);
        tvDjzt = view.findViewById(R.id.tvDjzt);
        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        tv3 = view.findViewById(R.id.tv3);
        tv4 = view.findViewById(R.id.tv4);
        tv5 = view.findViewById(R.id.tv5);
        tv6 = view.findViewById(R.id.tv6);
        tv7 = view.findViewById(R.id.tv7);
        tv8 = view.findViewById(R.id.tv8);
        tv9 = view.findViewById(R.id.tv9);
        tv10 = view.findViewById(R.id.tv10);
        tv11 = view.findViewById(R.id.tv11);
        tv12 = view.findViewById(R.id.tv12);
        tv13 = view.findViewById(R.id.tv13);
        tv14 = view.findViewById(R.id.tv14);
        tv15 = view.findViewById(R.id.tv15);
        tv16 = view.findViewById(R.id.tv16);
        tv17 = view.findViewById(R.id.tv17);
        tv18 = view.findViewById(R.id.tv18);
        tv19 = view.findViewById(R.id.tv19);
        tv20 = view.findViewById(R.id.tv20);
        tv21 = view.findViewById(R.id.tv21);
        tv22 = view.findViewById(R.id.tv22);
        tv23 = view.findViewById(R.id.tv23);
        tv24 = view.findViewById(R.id.tv24);
        btnDetail = view.findViewById(R.id.btnDetail);
    }

    @Override
    public void setData(Bd data) {
        // The record is kept in the inherited data field because the click listener below reads it
        // at tap time, not at bind time.
        this.data = data;
        tvPcdh.setText(this.data.getDJBH());
        // A type code of "0" shows 收货 (receive); any other code shows 发货 (ship).
        tvDjzt.setText(this.data.getDJLX().equals("0") ? "收货" : "发货");
        // TextUtils.equals accepts null, so a missing bill type falls into the else branch along
        // with every type other than 送货.
        if (TextUtils.equals(this.data.getBillType(), "送货")) {
            // For 送货 bills the shipper row comes from the vendor name and the receiver row from
            // the customer name; the else branch swaps these two sources.
            tv1.setText("发货单位: " + isEmpty(this.data.getcVenName()));
            tv2.setText("收货单位: " + isEmpty(this.data.getcCusName()));
            tv3.setText("物料名称: " + isEmpty(this.data.getcInvName()));
            tv4.setText("承运单位: " + isEmpty(this.data.getcTransName()));
            tv5.setText("降级结果: " + isEmpty(this.data.getJjjg()));
            tv6.setText("入场时间: " + isEmpty(this.data.getRCSJ()));
            tv7.setText("出场时间: " + isEmpty(this.data.getCCSJ()));
            tv8.setText("原发数量: " + isEmpty(this.data.getDFSL()));
            tv9.setText("毛重: " + isEmpty(this.data.getMZ()));
            tv10.setText("皮重: " + isEmpty(this.data.getPZ()));
            tv11.setText("净重: " + isEmpty(this.data.getJZ()));
            tv12.setText("扣水: " + isEmpty(this.data.getWATER()));
            tv13.setText("扣杂: " + isEmpty(this.data.getZAZHI()));
            tv14.setText("扣重: " + isEmpty(this.data.getKZ()));
            tv15.setText("初检扣重: " + isEmpty(this.data.getCjkz()));
            tv16.setText("复检扣重: " + isEmpty(this.data.getFjkz()));
            tv17.setText("包装物重: " + isEmpty(this.data.getBZW()));
            tv18.setText("实收净重: " + isEmpty(this.data.getSsjz()));
            tv19.setText("发货地点: " + isEmpty(this.data.getFhdd()));
            tv20.setText("司机姓名: " + isEmpty(this.data.getcDriverName()));
            tv21.setText("手机号: " + isEmpty(this.data.getcDriPhone()));
            tv22.setText("车牌号码: " + isEmpty(this.data.getcTruckName()));
            tv23.setText("身份证号: " + isEmpty(this.data.getcCreNo()));
            tv24.setText("备注: " + isEmpty(this.data.getBz()));
        } else {
            tv1.setText("发货单位: " + isEmpty(this.data.getcCusName()));
            tv2.setText("收货单位: " + isEmpty(this.data.getcVenName()));
            tv3.setText("物料名称: " + isEmpty(this.data.getcInvName()));
            // From here on this branch places pallet customer, material, fleet, loading point and
            // contract fields in a different order, so the same view index holds a different field
            // than in the branch above.
            tv4.setText("托盘客户: " + isEmpty(this.data.getPlancus()));
            tv5.setText("材质: " + isEmpty(this.data.getcInvStd()));
            tv6.setText("承运单位: " +isEmpty(this.data.getcTransName()));
            tv7.setText("规格型号: " + isEmpty(this.data.getGgxh()));
            tv8.setText("承运车队: " + isEmpty(this.data.getCycd()));
            tv9.setText("入场时间: " + isEmpty(this.data.getRCSJ()));
            tv10.setText("出场时间: " + isEmpty(this.data.getCCSJ()));
            tv11.setText("收货地点: " + isEmpty(this.data.getShdd()));
            tv12.setText("毛重: " + isEmpty(this.data.getMZ()));
            tv13.setText("预装数量: " + isEmpty(this.data.getiPreNums()));
            tv14.setText("皮重: " + isEmpty(this.data.getPZ()));
            tv15.setText("司机姓名: " + isEmpty(this.data.getcDriverName()));
            tv16.setText("净重: " + isEmpty(this.data.getJZ()));
            tv17.setText("手机号: " + isEmpty(this.data.getcDriPhone()));
            tv18.setText("车牌号码: " + isEmpty(this.data.getcTruckName()));
            tv19.setText("身份证号: " + isEmpty(this.data.getcCreNo()));
            tv20.setText("发运方式: " + isEmpty(this.data.getFyfs()));
            tv21.setText("是否整车计重: " + isEmpty(this.data.getSfzcjz()));
            tv22.setText("提货单号: " + isEmpty(this.data.getThdh()));
            tv23.setText("合同编号: " + isEmpty(this.data.getHtbh()));
            tv24.setText("备注: " + isEmpty(this.data.getBz()));
        }

        // Each bind replaces the previous listener, and the lambda reads this.data when clicked,
        // so a reused view opens the record it currently shows.
        btnDetail.setOnClickListener((v) -> {
            Bundle bundle = new Bundle();
            // BdxqActivity receives the record under the key "data".
            bundle.putParcelable("data", this.data);
            readyGo(BdxqActivity.class,bundle);
        });
    }

    /**
     * Turns a null or empty value into an empty string so a row shows only its label; for example,
     * null yields "毛重: " instead of "毛重: null".
     */
    private String isEmpty(String content) {
        return TextUtils.isEmpty(content) || content == null ? "" : content;
    }
}
