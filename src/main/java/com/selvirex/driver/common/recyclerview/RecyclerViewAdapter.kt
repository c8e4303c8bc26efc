/*
 * A generic list adapter whose rows are CustomView subclasses created by reflection. It keeps its
 * own item list and binds each item to a row through setData. The row class must have a public
 * constructor that takes only a Context. Every change to the items redraws the whole list through
 * notifyDataSetChanged.
 */
package com.selvirex.driver.common.recyclerview

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selvirex.driver.common.widget.CustomView

/**
 * 以 CustomView 为条目的通用适配器：条目视图通过 viewType 的 (Context) 构造方法创建，setData 绑定
 */
class RecyclerViewAdapter<T, V : CustomView<T>>(
    private val context: Context,
    private val viewType: Class<V>
) : RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>() {

    private val dataList: MutableList<T> = ArrayList()

    class ViewHolder(val customView: CustomView<*>) : RecyclerView.ViewHolder(customView)

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        // getConstructor finds only public constructors, so a row class without a public (Context)
        // constructor fails here with NoSuchMethodException when the first row is created. The
        // adapter's own context is used, not the parent's.
        val view = viewType.getConstructor(Context::class.java).newInstance(context)
        // Rows fill the list's width and size their own height.
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return ViewHolder(view)
    }

    /**
     * The holder stores the row as CustomView<*>. The cast back to V holds because every holder
     * comes from onCreateViewHolder, which builds a V.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.customView as V).setData(dataList[position])
    }

    override fun getItemCount(): Int = dataList.size

    /**
     * 清空后替换为 list；list 为 null 时只清空
     */
    fun clearAddData(list: List<T>?) {
        dataList.clear()
        list?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Items are appended after the current ones. A null list adds nothing, but the view is still
     * refreshed.
     */
    fun addAll(list: List<T>?) {
        list?.let { dataList.addAll(it) }
        notifyDataSetChanged()
    }

    fun clear() {
        dataList.clear()
        notifyDataSetChanged()
    }
}
