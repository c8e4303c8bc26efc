package com.selvirex.driver.common.util

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

import java.util.regex.Pattern

/**
 * EditText输入辅助类
 * 只能输入数字和小数点
 * 最大小数位mPointerLength 默认5
 * 最小值mMinValue 默认不限制
 */

class DecimalInputFilter : InputFilter {
    companion object {
        private const val POINTER = "."
        private const val ZERO = "0"
    }

    private val mPattern: Pattern = Pattern.compile("([0-9]|\\.)*")

    /**
     * Long.MIN_VALUE means there is no minimum.
     */
    private var mMinValue: Long = Long.MIN_VALUE

    //可输入小数位数
    private var mPointerLength = 5

    /**
     * 可输入小数位数
     */
    fun setPointerLength(pointerLength: Int): DecimalInputFilter {
        mPointerLength = pointerLength
        return this
    }

    /**
     * 最小输入金额
     */
    fun setMinValue(minValue: Long): DecimalInputFilter {
        mMinValue = minValue
        return this
    }

    override fun filter(
        //即将输入的字符
        source: CharSequence,
        //开始的位置
        start: Int,
        //结束的位置
        end: Int,
        //还没输入之前的字符串,光标之前的字符串
        dest: Spanned,
        //dest的start
        dstart: Int,
        //dest的end
        dend: Int
    ): CharSequence? {
        var sourceText = source.toString()
        val destText = dest.toString()
        // Spaces are never accepted, and a lone space is rejected outright.
        if (sourceText == " ") return ""
        if (sourceText.contains(" ")) {
            sourceText = sourceText.replace(" ", "")
        }
        if (TextUtils.isEmpty(sourceText)) return ""
        val matcher = mPattern.matcher(sourceText)
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) return ""
            if (POINTER == sourceText) return ""
            // This is the number of characters between the point and the edit end. Once it exceeds
            // mPointerLength, the replaced text is returned unchanged, which rejects the new
            // input.
            if (dend - destText.indexOf(POINTER) > mPointerLength) return dest.subSequence(
                dstart,
                dend
            )
        } else {
            if (!matcher.matches()) return ""
            // A point cannot be the first character.
            if (POINTER == sourceText && TextUtils.isEmpty(destText)) return ""
            // When the text is just "0", only a point may follow, so "05" is refused.
            if (POINTER != sourceText && ZERO == destText) return ""
        }
        // The check uses the text as it would read with the source in place of dest's
        // dstart..dend. Unparsable text, such as two points, is rejected.
        val newText = destText.substring(0, dstart) + sourceText + destText.substring(dend)
        val sumText = try {
            newText.toDouble()
        } catch (e: NumberFormatException) {
            return ""
        }
        // Digits typed before the point can still grow the value, so the minimum applies once the
        // point is in: input that would then fall below mMinValue is dropped by keeping the
        // replaced text.
        return if (sumText < mMinValue && newText.contains(POINTER)) {
            dest.subSequence(dstart, dend)
        } else sourceText
    }
}
