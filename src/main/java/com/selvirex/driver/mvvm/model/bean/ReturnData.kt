package com.selvirex.driver.mvvm.model.bean

/**
 * 返回结果处理类
 */
data class ReturnData<T>(
    var tables0:Tables0<T>?=null//返回结果
)
