package com.selvirex.driver.mvvm.model.bean

/**
 * 计划进度时间线的一条记录；Java 端以 isFirst()/isLast() 读取
 */
class PlanList {
    @get:JvmName("isFirst")
    var first: Boolean = false//最新的一条
    @get:JvmName("isLast")
    var last: Boolean = false//最早的一条
    var time: String? = null
    var content: String? = null
}
