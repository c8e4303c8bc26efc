package com.selvirex.driver.mvvm.model.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 派车计划，字段名与服务端一致（billDate 与 billdate 服务端都会返回）；所有字段默认为 null
 */
@Parcelize
data class Plan(
    var pczh: String? = null,//计划单号
    var clbh: String? = null,//车牌号码
    var sfbz: String? = null,//收发标志 0收货 1、5发货 a预登记
    var djbz: String? = null,//单据状态
    var sfqf: String? = null,//是否需扫描铅封
    var wcsf: String? = null,//是否已完成扫描铅封
    var shdw: String? = null,//收货单位
    var ywgs: String? = null,//业务公司
    var cydw: String? = null,//运输单位
    var ysgs: String? = null,//运输公司
    var sjxm: String? = null,//司机姓名
    var sjxmmc: String? = null,//司机姓名
    var sfzh: String? = null,//身份证号
    var cDriPhone: String? = null,//联系电话
    var cInvName: String? = null,//物料名称
    var cInvStd: String? = null,//材质
    var yfsl: String? = null,//原发数量
    var yfrq: String? = null,//原发日期
    var yfzp: String? = null,//原发照片
    var pcr: String? = null,//派车人
    var jhsj: String? = null,//计划时间
    var endDate: String? = null,//截至日期
    var je: String? = null,//已缴金额
    var ckmc: String? = null,//仓库名称
    var sfzcjz: String? = null,//是否整车计量
    var billDate: String? = null,//计划创建时间
    var billdate: String? = null,//制单日期
    var shsj: String? = null,//审核时间
    var pdgz: String? = null,//排队规则
    var pdsj: String? = null,//签到时间
    var ycsj: String? = null,//叫号时间
    var yczz: String? = null,//叫号后入场时限（分钟）
    var rcsj: String? = null,//入场时间
    var ycgb: String? = null,//一次过磅时间
    var ecgb: String? = null,//二次过磅时间
    var ccsj: String? = null,//出厂时间
    var sfr: String? = null,//扫描铅封人
    var sfsj: String? = null,//扫描铅封时间
    var sfdd: String? = null,//扫描铅封地点
    var thdh: String? = null,//提货单号
    var tdfl: String? = null,//项次
    var zcck: String? = null,//装车仓库
    var gbcs: String? = null,//过磅次数
    var ggxh: String? = null,//规格型号
    var gjdj: String? = null,//钢卷等级
    var fhdq: String? = null,//发往地区
    var yzjs: String? = null,//预装件数
    var shdd: String? = null,//收货地址
    var shr: String? = null,//收货联系人
    var shdh: String? = null,//收货联系人电话
    var xchd: String? = null,//锌层厚度
    var htbh: String? = null//合同编号
) : Parcelable
