/*
 * Two small extensions: one wires a RecyclerView's layout manager and adapter in a single chained
 * call, the other hides an activity's soft keyboard.
 */
package com.selvirex.driver.common.ext

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 设置 layoutManager 与 adapter，返回 RecyclerView 本身便于链式调用
 */
fun RecyclerView.init(
    layoutManager: RecyclerView.LayoutManager,
    adapter: RecyclerView.Adapter<*>
): RecyclerView {
    this.layoutManager = layoutManager
    this.adapter = adapter
    return this
}

/**
 * 收起当前焦点视图的软键盘
 */
fun Activity.hideSoftKeyboard() {
    // With no focused view there is no window token to hide the keyboard from, so the call returns
    // early.
    val view = currentFocus ?: return
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}
