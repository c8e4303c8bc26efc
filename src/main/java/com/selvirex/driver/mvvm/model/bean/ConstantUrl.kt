/*
 * Builds the header string Domain-Name:base_url from the key.
 */
package com.selvirex.driver.mvvm.model.bean

object ConstantUrl {

    const val DOMAIN_BASE_URL_KEY = "base_url"

    /**
     * 域名协议
     */
    const val DOMAIN_BASE_URL_VALUE = "Domain-Name:${DOMAIN_BASE_URL_KEY}"

}
