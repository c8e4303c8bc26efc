/*
 * Gives any implementer ready-made methods that switch a StatusLayout between loading, hidden,
 * empty and error states. The implementer only has to supply getStatusLayout. In the error state,
 * a tap on the layout first shows loading and then calls the caller's retry listener. The empty
 * state passes null as the click listener, replacing any retry handler left from an earlier error
 * state.
 */
package com.selvirex.driver.common.action

import android.view.View
import androidx.annotation.IntDef
import androidx.annotation.StringRes
import com.selvirex.driver.common.widget.StatusLayout

/**
 * 状态管理
 */
interface StatusAction {

    /** 获取 StatusLayout  */
    fun getStatusLayout(): StatusLayout

    /**
     * 显示加载中
     */
    fun showStatusLoading() {
        val statusLayout = getStatusLayout()
        statusLayout.show()
        statusLayout.showLoading()
    }

    /**
     * 显示成功
     */
    fun showStatusComplete() {
        val statusLayout = getStatusLayout()
        // Hides only when the layout is currently shown, so a repeated call does nothing.
        if (statusLayout.isShow()) {
            statusLayout.hide()
        }
    }

    /**
     * 显示空提示
     */
    fun showStatusEmpty(@StringRes id: Int) {
        val statusLayout = getStatusLayout()
        statusLayout.show()
        statusLayout.showPromptImg(LOADING_EMPTY)
        statusLayout.showText(id)
        statusLayout.setOnClickListener(null)
    }

    /**
     * 显示错误提示
     */
    fun showStatusError(text: String, listener: View.OnClickListener?) {
        val statusLayout = getStatusLayout()
        statusLayout.show()
        statusLayout.showPromptImg(LOADING_ERROR)
        statusLayout.showText(text)
        statusLayout.setOnClickListener { v: View? ->
            showStatusLoading()
            listener?.onClick(v)
        }
    }

    /**
     * These values go to showPromptImg to pick the empty or error image.
     */
    companion object {
        /** 空提示  */
        const val LOADING_EMPTY = 1000

        /** 错误提示  */
        const val LOADING_ERROR = 1001
    }

    /**
     * Lint checks that annotated ints are one of these two values; with SOURCE retention the
     * annotation is not kept past compilation.
     */
    @IntDef(LOADING_EMPTY, LOADING_ERROR)
    @Retention(AnnotationRetention.SOURCE)
    annotation class Action
}
