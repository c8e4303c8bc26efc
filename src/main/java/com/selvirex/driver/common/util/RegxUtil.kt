/*
 * Checks a phone number by pattern alone, and an 18-character ID number by pattern plus its check
 * character.
 */
package com.selvirex.driver.common.util

/**
 * 输入校验
 */
object RegxUtil {

    private val PHONE = Regex("^1[3-9]\\d{9}$")

    private val ID_NUM = Regex("^\\d{17}[\\dXx]$")

    // 18 位身份证前 17 位的加权因子与校验码（ISO 7064 MOD 11-2）
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CODES = "10X98765432"

    /**
     * 大陆手机号：1 开头，第二位 3-9，共 11 位
     */
    fun isPhone(phone: String?): Boolean {
        return phone != null && PHONE.matches(phone)
    }

    /**
     * 18 位居民身份证号，末位校验码须正确（x 视同 X）
     */
    fun isIdNum(idNum: String?): Boolean {
        if (idNum == null || !ID_NUM.matches(idNum)) {
            return false
        }
        var sum = 0
        for (i in WEIGHTS.indices) {
            // For 11010519491231002X the weighted sum of the first 17 digits is 167. Since 167 %
            // 11 = 2 and CHECK_CODES[2] is X, the number passes.
            sum += (idNum[i] - '0') * WEIGHTS[i]
        }
        return CHECK_CODES[sum % 11] == idNum[17].uppercaseChar()
    }
}
