/*
 * Holds one record of eleven String fields and moves it between Android components as a
 * Parcelable. It follows the same pattern as the other bean: setters fill the fields,
 * writeToParcel writes them by position, and a matching Parcel constructor, reached through
 * CREATOR, reads them back.
 */
package com.selvirex.driver.mvvm.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Gj implements Parcelable {
    private String gjh;
    private String grade;//标号
    private String cInvStd;//规格型号
    private String xch;//车号
    /**
     * Carries the same comment as cInvStd but is stored and parceled separately, so nothing keeps
     * the two values in step.
     */
    private String ggxx;//规格型号
    private String iSingWeight;
    private String Shdd;//收货地点
    private String cCusAddres;//客户地址
    private String cCusWHCode;//仓库编码
    private String cCusWHName;//仓库名称
    private String bz;//备注

    public String getGjh() {
        return gjh;
    }

    public void setGjh(String gjh) {
        this.gjh = gjh;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getcInvStd() {
        return cInvStd;
    }

    public void setcInvStd(String cInvStd) {
        this.cInvStd = cInvStd;
    }

    public String getXch() {
        return xch;
    }

    public void setXch(String xch) {
        this.xch = xch;
    }

    public String getGgxx() {
        return ggxx;
    }

    public void setGgxx(String ggxx) {
        this.ggxx = ggxx;
    }

    public String getiSingWeight() {
        return iSingWeight;
    }

    public void setiSingWeight(String iSingWeight) {
        this.iSingWeight = iSingWeight;
    }

    public String getShdd() {
        return Shdd;
    }

    /**
     * The field is named Shdd with a capital S, so the lower-case parameter shdd does not shadow
     * it and the assignment needs no this.
     */
    public void setShdd(String shdd) {
        Shdd = shdd;
    }

    public String getcCusAddres() {
        return cCusAddres;
    }

    public void setcCusAddres(String cCusAddres) {
        this.cCusAddres = cCusAddres;
    }

    public String getcCusWHCode() {
        return cCusWHCode;
    }

    public void setcCusWHCode(String cCusWHCode) {
        this.cCusWHCode = cCusWHCode;
    }

    public String getcCusWHName() {
        return cCusWHName;
    }

    public void setcCusWHName(String cCusWHName) {
        this.cCusWHName = cCusWHName;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    public Gj() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.gjh);
        dest.writeString(this.grade);
        dest.writeString(this.cInvStd);
        dest.writeString(this.xch);
        dest.writeString(this.ggxx);
        dest.writeString(this.iSingWeight);
        dest.writeString(this.Shdd);
        dest.writeString(this.cCusAddres);
        dest.writeString(this.cCusWHCode);
        dest.writeString(this.cCusWHName);
        dest.writeString(this.bz);
    }

    /**
     * Reads eleven strings back in write order; a field written as null comes back as null.
     */
    protected Gj(Parcel in) {
        this.gjh = in.readString();
        this.grade = in.readString();
        this.cInvStd = in.readString();
        this.xch = in.readString();
        this.ggxx = in.readString();
        this.iSingWeight = in.readString();
        this.Shdd = in.readString();
        this.cCusAddres = in.readString();
        this.cCusWHCode = in.readString();
        this.cCusWHName = in.readString();
        this.bz = in.readString();

    }

    /**
     * Static field that Android uses to create a Gj from a Parcel, or to allocate Gj arrays whose
     * elements start null.
     */
    public static final Creator<Gj> CREATOR = new Creator<Gj>() {
        @Override
        public Gj createFromParcel(Parcel source) {
            return new Gj(source);
        }

        @Override
        public Gj[] newArray(int size) {
            return new Gj[size];
        }
    };
}
