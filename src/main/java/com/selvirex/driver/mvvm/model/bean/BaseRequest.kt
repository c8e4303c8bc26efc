/*
 * A request envelope with prefilled defaults. argcounts is stored separately from args and does
 * not follow the size of the list on its own.
 */
package com.selvirex.driver.mvvm.model.bean

data class BaseRequest(
        // 外部系统标识
        var serviceesn: String = "0001",
        //用户id
        var userid: String = "admin",
        //返回数据格式
        var resformat: String = "JSON",
        //参数列表长度
        var argcounts: Int = 1,
        //token
        var token: String = "",
        //账户id
        var acountid: String = "10010001",
        //服务
        var serviceid: String? = null,
        //参数列表
        var args: MutableList<Map<String, Any?>?> = ArrayList()
)
