/*
 * Holds one bill record as forty plain String fields and lets it travel between Android components
 * through a Parcel. Values are filled through the no-argument constructor and the setters.
 * writeToParcel flattens them in a fixed field order, and CREATOR brings them back by calling the
 * protected Parcel constructor, which reads them in that same order. No field is parsed, checked
 * or derived from another here, so weights, times and counts stay as whatever text the caller
 * supplied, and any field may be null.
 */
package com.selvirex.driver.mvvm.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements Parcelable so an instance can be placed in an Intent or Bundle; that contract is met
 * by writeToParcel, describeContents and the static CREATOR defined below.
 */
public class Bd implements Parcelable {
    /**
     * Every field is a String, including the weight, quantity and time values, so any arithmetic,
     * comparison or formatting has to be done by callers after parsing the text.
     */
    private String DJBH;//单据编号
    private String DJLX;//单据类型
    private String cTruckName;
    private String fyfs;//发运方式
    private String sfzcjz;//是否真车净重
    private String cDriverName; //司机名称
    private String cCreNo;  //车牌号
    private String thdh; //提货单号
    private String htbh;    //合同编号
    private String cDriPhone; //司机手机
    private String RCSJ;    //入厂时间
    private String CCSJ;    //出厂时间
    private String cInvName;  //货物名称
    private String cInvStd; //规格型号
    private String plancus; //收货单位
    /**
     * MZ, PZ and JZ are stored independently; nothing in this class computes one of them from the
     * others, so they agree only if whoever sets them makes them agree.
     */
    private String MZ;  //毛重
    private String PZ;  //皮重
    private String JZ;  //净重
    private String WATER;   //水
    private String ZAZHI;   //杂质
    private String KZ;  //扣重
    private String JSSL;    //结算数量
    private String cVenName;  //发货单位
    private String cCusName;  //客户名称
    private String cTransName;  //物流名称
    private String iPreNums;    //应到数量
    private String iPreItems;   //应到件数
    private String DFSL;//到方实量
    private String DFJS;//到方件数
    private String billType;
    private String jjjg;//计价规格
    private String fhdd;//发货地点
    private String cjkz;//出井空重
    private String fjkz;//返井空重
    private String BZW;
    private String ssjz;//实收净重
    private String shdd;//收货地点
    /**
     * Shares its comment with cInvStd but is a separate field; no method copies a value between
     * them, so each one is set, read and parceled on its own.
     */
    private String ggxh;//规格型号
    private String cycd;//承运车队
    private String bz;//备注

    public String getDJBH() {
        return DJBH;
    }

    public void setDJBH(String DJBH) {
        this.DJBH = DJBH;
    }

    public String getDJLX() {
        return DJLX;
    }

    public void setDJLX(String DJLX) {
        this.DJLX = DJLX;
    }

    public String getcTruckName() {
        return cTruckName;
    }

    public void setcTruckName(String cTruckName) {
        this.cTruckName = cTruckName;
    }

    public String getFyfs() {
        return fyfs;
    }

    public void setFyfs(String fyfs) {
        this.fyfs = fyfs;
    }

    public String getSfzcjz() {
        return sfzcjz;
    }

    public void setSfzcjz(String sfzcjz) {
        this.sfzcjz = sfzcjz;
    }

    public String getcDriverName() {
        return cDriverName;
    }

    public void setcDriverName(String cDriverName) {
        this.cDriverName = cDriverName;
    }

    public String getcCreNo() {
        return cCreNo;
    }

    public void setcCreNo(String cCreNo) {
        this.cCreNo = cCreNo;
    }

    public String getThdh() {
        return thdh;
    }

    public void setThdh(String thdh) {
        this.thdh = thdh;
    }

    public String getHtbh() {
        return htbh;
    }

    public void setHtbh(String htbh) {
        this.htbh = htbh;
    }

    public String getcDriPhone() {
        return cDriPhone;
    }

    public void setcDriPhone(String cDriPhone) {
        this.cDriPhone = cDriPhone;
    }

    public String getRCSJ() {
        return RCSJ;
    }

    public void setRCSJ(String RCSJ) {
        this.RCSJ = RCSJ;
    }

    public String getCCSJ() {
        return CCSJ;
    }

    public void setCCSJ(String CCSJ) {
        this.CCSJ = CCSJ;
    }

    public String getcInvName() {
        return cInvName;
    }

    public void setcInvName(String cInvName) {
        this.cInvName = cInvName;
    }

    public String getcInvStd() {
        return cInvStd;
    }

    public void setcInvStd(String cInvStd) {
        this.cInvStd = cInvStd;
    }

    public String getPlancus() {
        return plancus;
    }

    public void setPlancus(String plancus) {
        this.plancus = plancus;
    }

    public String getMZ() {
        return MZ;
    }

    public void setMZ(String MZ) {
        this.MZ = MZ;
    }

    public String getPZ() {
        return PZ;
    }

    public void setPZ(String PZ) {
        this.PZ = PZ;
    }

    public String getJZ() {
        return JZ;
    }

    public void setJZ(String JZ) {
        this.JZ = JZ;
    }

    public String getWATER() {
        return WATER;
    }

    public void setWATER(String WATER) {
        this.WATER = WATER;
    }

    public String getZAZHI() {
        return ZAZHI;
    }

    public void setZAZHI(String ZAZHI) {
        this.ZAZHI = ZAZHI;
    }

    public String getKZ() {
        return KZ;
    }

    public void setKZ(String KZ) {
        this.KZ = KZ;
    }

    public String getJSSL() {
        return JSSL;
    }

    public void setJSSL(String JSSL) {
        this.JSSL = JSSL;
    }

    public String getcVenName() {
        return cVenName;
    }

    public void setcVenName(String cVenName) {
        this.cVenName = cVenName;
    }

    public String getcCusName() {
        return cCusName;
    }

    public void setcCusName(String cCusName) {
        this.cCusName = cCusName;
    }

    public String getcTransName() {
        return cTransName;
    }

    public void setcTransName(String cTransName) {
        this.cTransName = cTransName;
    }

    public String getiPreNums() {
        return iPreNums;
    }

    public void setiPreNums(String iPreNums) {
        this.iPreNums = iPreNums;
    }

    public String getiPreItems() {
        return iPreItems;
    }

    public void setiPreItems(String iPreItems) {
        this.iPreItems = iPreItems;
    }

    public String getDFSL() {
        return DFSL;
    }

    public void setDFSL(String DFSL) {
        this.DFSL = DFSL;
    }

    public String getDFJS() {
        return DFJS;
    }

    public void setDFJS(String DFJS) {
        this.DFJS = DFJS;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getJjjg() {
        return jjjg;
    }

    public void setJjjg(String jjjg) {
        this.jjjg = jjjg;
    }

    public String getFhdd() {
        return fhdd;
    }

    public void setFhdd(String fhdd) {
        this.fhdd = fhdd;
    }

    public String getCjkz() {
        return cjkz;
    }

    public void setCjkz(String cjkz) {
        this.cjkz = cjkz;
    }

    public String getFjkz() {
        return fjkz;
    }

    public void setFjkz(String fjkz) {
        this.fjkz = fjkz;
    }

    public String getBZW() {
        return BZW;
    }

    public void setBZW(String BZW) {
        this.BZW = BZW;
    }

    public String getSsjz() {
        return ssjz;
    }

    public void setSsjz(String ssjz) {
        this.ssjz = ssjz;
    }

    public String getShdd() {
        return shdd;
    }

    public void setShdd(String shdd) {
        this.shdd = shdd;
    }

    public String getGgxh() {
        return ggxh;
    }

    public void setGgxh(String ggxh) {
        this.ggxh = ggxh;
    }

    public String getCycd() {
        return cycd;
    }

    public void setCycd(String cycd) {
        this.cycd = cycd;
    }

    public String getBz() {
        return bz;
    }

    public void setBz(String bz) {
        this.bz = bz;
    }

    /**
     * Leaves all forty fields null; they are filled only through the setters before the object is
     * parceled.
     */
    public Bd() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null and readString returns null for it, so an unset field
        // survives the round trip as null rather than as an empty string.
        dest.writeString(this.DJBH);
        dest.writeString(this.DJLX);
        dest.writeString(this.cTruckName);
        dest.writeString(this.fyfs);
        dest.writeString(this.sfzcjz);
        dest.writeString(this.cDriverName);
        dest.writeString(this.cCreNo);
        dest.writeString(this.thdh);
        dest.writeString(this.htbh);
        dest.writeString(this.cDriPhone);
        dest.writeString(this.RCSJ);
        dest.writeString(this.CCSJ);
        dest.writeString(this.cInvName);
        dest.writeString(this.cInvStd);
        dest.writeString(this.plancus);
        dest.writeString(this.MZ);
        dest.writeString(this.PZ);
        dest.writeString(this.JZ);
        dest.writeString(this.WATER);
        dest.writeString(this.ZAZHI);
        dest.writeString(this.KZ);
        dest.writeString(this.JSSL);
        dest.writeString(this.cVenName);
        dest.writeString(this.cCusName);
        dest.writeString(this.cTransName);
        dest.writeString(this.iPreNums);
        dest.writeString(this.iPreItems);
        dest.writeString(this.DFSL);
        dest.writeString(this.DFJS);
        dest.writeString(this.billType);
        dest.writeString(this.jjjg);
        dest.writeString(this.fhdd);
        dest.writeString(this.cjkz);
        dest.writeString(this.fjkz);
        dest.writeString(this.BZW);
        dest.writeString(this.ssjz);
        dest.writeString(this.shdd);
        dest.writeString(this.ggxh);
        dest.writeString(this.cycd);
        // bz is the last value written; a new field appended to the class has to be written after
        // it here and read after it in the constructor so that existing positions stay unchanged.
        dest.writeString(this.bz);
    }

    /**
     * Rebuilds an instance by reading strings in exactly the order writeToParcel wrote them,
     * starting at this object's data in the Parcel and consuming forty values. Outside this
     * package and its subclasses, it is reached only through CREATOR.
     */
    protected Bd(Parcel in) {
        this.DJBH = in.readString();
        this.DJLX = in.readString();
        this.cTruckName = in.readString();
        this.fyfs = in.readString();
        this.sfzcjz = in.readString();
        this.cDriverName = in.readString();
        this.cCreNo = in.readString();
        this.thdh = in.readString();
        this.htbh = in.readString();
        this.cDriPhone = in.readString();
        this.RCSJ = in.readString();
        this.CCSJ = in.readString();
        this.cInvName = in.readString();
        this.cInvStd = in.readString();
        this.plancus = in.readString();
        // The three weights are read at positions 16, 17 and 18, matching the writes of MZ, PZ and
        // JZ. A mismatch here would silently swap numbers rather than fail, because every slot
        // holds a String.
        this.MZ = in.readString();
        this.PZ = in.readString();
        this.JZ = in.readString();
        this.WATER = in.readString();
        this.ZAZHI = in.readString();
        this.KZ = in.readString();
        this.JSSL = in.readString();
        this.cVenName = in.readString();
        this.cCusName = in.readString();
        this.cTransName = in.readString();
        this.iPreNums = in.readString();
        this.iPreItems = in.readString();
        this.DFSL = in.readString();
        this.DFJS = in.readString();
        this.billType = in.readString();
        this.jjjg = in.readString();
        this.fhdd = in.readString();
        this.cjkz = in.readString();
        this.fjkz = in.readString();
        this.BZW = in.readString();
        this.ssjz = in.readString();
        this.shdd = in.readString();
        this.ggxh = in.readString();
        this.cycd = in.readString();
        this.bz = in.readString();

    }

    /**
     * Android looks up this public static field by name to unparcel a Bd, for example when an
     * Intent extra is read with getParcelableExtra; createFromParcel hands the Parcel to the
     * protected constructor.
     */
    public static final Creator<Bd> CREATOR = new Creator<Bd>() {
        @Override
        public Bd createFromParcel(Parcel source) {
            return new Bd(source);
        }

        @Override
        public Bd[] newArray(int size) {
            return new Bd[size];
        }
    };
}
