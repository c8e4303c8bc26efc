package com.selvirex.driver.mvvm.model.bean

/**
 * 返回结果
 */
data class Result(
    var success:Boolean=false,//是否成功
    var code:String?=null, //状态码
    var message:String?=null//消息
)
