/*
 * Shows one Plan entry as a card: a header with the thdh value and sixteen labeled rows for item,
 * warehouse, customer, destination, quantity and contract fields. init inflates item_fh_detail
 * into this view and caches the children. setData then fills those cached views from the record,
 * passing each row value through isNullStr.
 */
package com.selvirex.driver.mvvm.ui.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvirex.driver.R;
import com.selvirex.driver.common.widget.CustomView;
import com.selvirex.driver.mvvm.model.bean.Plan;

public class FhDetailItemView extends CustomView<Plan> {

    private TextView tvThdh;
    private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10,tv11,tv12,tv13,tv14,tv15,tv16;

    public FhDetailItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // Passing this as the root attaches the inflated rows directly to this view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_fh_detail,this);
        tvThdh = view.findViewById(R.id.tvThdh);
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
    }

    @Override
    public void setData(Plan data) {
        this.data = data;
        tvThdh.setText(this.data.getThdh());
        // Each row is its Chinese label followed by the field value; the labels fix the meaning
        // shown, e.g. tdfl appears as the line item (项次) and yfsl as the preloaded quantity
        // (预装数量).
        tv1.setText("项次: " + isNullStr(this.data.getTdfl()));
        tv2.setText("货物名称: " + isNullStr(this.data.getCInvName()));
        tv3.setText("装车仓库: " + isNullStr(this.data.getZcck()));
        tv4.setText("材质: " + isNullStr(this.data.getCInvStd()));
        tv5.setText("过磅次数: " + isNullStr(this.data.getGbcs()));
        tv6.setText("规格型号: " + isNullStr(this.data.getGgxh()));
        tv7.setText("客户名称: " + isNullStr(this.data.getShdw()));
        tv8.setText("钢卷等级: " + isNullStr(this.data.getGjdj()));
        tv9.setText("发往地区: " + isNullStr(this.data.getFhdq()));
        tv10.setText("预装件数: " + isNullStr(this.data.getYzjs()));
        tv11.setText("收货地址: " + isNullStr(this.data.getShdd()));
        tv12.setText("预装数量: " + isNullStr(this.data.getYfsl()));
        tv13.setText("收货联系人: " + isNullStr(this.data.getShr()));
        tv14.setText("锌层厚度: " + isNullStr(this.data.getXchd()));
        tv15.setText("收货联系人电话: " + isNullStr(this.data.getShdh()));
        tv16.setText("合同编号: " + isNullStr(this.data.getHtbh()));
    }

    /**
     * Maps null or empty to "" so string concatenation does not print the word null after a label.
     */
    private String isNullStr(String string) {
        return TextUtils.isEmpty(string) || string == null ? "" : string;
    }
}
