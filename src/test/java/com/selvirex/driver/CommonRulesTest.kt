/*
 * Checks two utility rules: DateUtil stamps month and year ends with the last second of the day,
 * and DecimalInputFilter applies its minimum only once a decimal point is typed.
 */
package com.selvirex.driver

import android.text.SpannedString
import com.selvirex.driver.common.util.DateUtil
import com.selvirex.driver.common.util.DecimalInputFilter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CommonRulesTest : DriverTestBase() {
    @Test
    fun monthAndYearEndsCloseTheirLastDay() {
        val pattern = "yyyy-MM-dd HH:mm:ss"
        assertTrue(DateUtil.getDateMonthEnd(pattern).endsWith(" 23:59:59"))
        assertTrue(DateUtil.getDateCurrentYearEnd(pattern).endsWith("-12-31 23:59:59"))
    }

    @Test
    fun decimalFilterReplacesTheSelectionAndAppliesTheMinimumOnceThePointIsIn() {
        val filter = DecimalInputFilter().setMinValue(10)
        // type returns what the filter lets through for one keystroke, and an empty string means
        // the keystroke is dropped.
        fun type(dest: String, source: String, start: Int = dest.length, end: Int = dest.length) =
            filter.filter(source, 0, source.length, SpannedString(dest), start, end).toString()
        assertEquals("7", type("12", "7", 0, 2))
        assertEquals("5", type("", "5"))
        // With a minimum of 10, a point after "5" is refused because 5 is below it, while "15"
        // takes one.
        assertEquals("", type("5", "."))
        assertEquals(".", type("15", "."))
    }
}
