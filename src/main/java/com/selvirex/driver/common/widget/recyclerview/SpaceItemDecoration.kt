/*
 * Every item, including the last, gets the same right and bottom gap, so the list also ends with a
 * gap.
 */
package com.selvirex.driver.common.widget.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 条目间距（像素）：horizontal 留在条目右侧，vertical 留在条目下方
 */
class SpaceItemDecoration(
    private val horizontal: Int,
    private val vertical: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, horizontal, vertical)
    }
}
