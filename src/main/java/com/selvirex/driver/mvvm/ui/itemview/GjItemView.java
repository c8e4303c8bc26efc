/*
 * Renders one Gj record as a card headed by its gjh value, with ten labeled rows for material,
 * line item, grade, single-coil weight, specification, address, region, contact and remarks. init
 * inflates item_gj into this view and caches the rows. setData then fills them, with each value
 * passing through isNullStr.
 */
package com.selvirex.driver.mvvm.ui.itemview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.selvirex.driver.R;
import com.selvirex.driver.common.widget.CustomView;
import com.selvirex.driver.mvvm.model.bean.Gj;

public class GjItemView extends CustomView<Gj> {

    private TextView tvGjh;
    private TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8,tv9,tv10;

    public GjItemView(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_gj,this);
        tvGjh = view.findViewById(R.id.tvGjh);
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
    }

    @Override
    public void setData(Gj data) {
        this.data = data;
        tvGjh.setText(this.data.getGjh());
        tv1.setText("材质: " + isNullStr(this.data.getcInvStd()));
        tv2.setText("项次号: " + isNullStr(this.data.getXch()));
        tv3.setText("钢卷等级: " + isNullStr(this.data.getGrade()));
        tv4.setText("单卷重: " + isNullStr(this.data.getiSingWeight()));
        tv5.setText("规格型号: " + isNullStr(this.data.getGgxx()));
        tv6.setText("收货地址: " + isNullStr(this.data.getcCusAddres()));
        tv7.setText("收货地区: " + isNullStr(this.data.getShdd()));
        tv8.setText("收货联系人: " + isNullStr(this.data.getcCusWHCode()));
        tv9.setText("收货联系人电话: " + isNullStr(this.data.getcCusWHName()));
        tv10.setText("备注: " + isNullStr(this.data.getBz()));
    }

    private String isNullStr(String string) {
        // TextUtils.isEmpty already returns true for null, so both null and "" become "".
        return TextUtils.isEmpty(string) ? "" : string;
    }
}
