/*
 * Adds a status panel to this LinearLayout the first time show() runs, then switches between a
 * loading view, a prompt image and a text line inside that panel. The views are lateinit fields
 * set only in initLayout, so show() must come first or showLoading, showPromptImg, showText and
 * setOnClickListener throw UninitializedPropertyAccessException. The isLoading flag is set by
 * showLoading and cleared by hide and showPromptImg.
 */
package com.selvirex.driver.common.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selvirex.driver.R
import com.selvirex.driver.common.action.StatusAction

/**
 * Decribe： 状态控件
 * 显示空页面、错误页面、loading
 */
class StatusLayout : LinearLayout {

    /**
     * Null until the first show(), and isShow() counts null as hidden.
     */
    private var mMainLayout: ViewGroup? = null // 主布局对象
    private lateinit var mLoadingView: View // 加载页面
    private lateinit var mPromptView: View // 提示页面

    private lateinit var mTextView: TextView //文字view

    /**
     * True from showLoading() until the next hide() or showPromptImg(); showText leaves it
     * unchanged.
     */
    private var isLoading = false


    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)


    /**
     * 显示状态视图
     */
    fun show() {
        // The panel is inflated once, and later show() calls reuse it.
        if (mMainLayout == null) {
            // 初始化成功页面
            initLayout()
        }
        if (!isShow()) {
            mMainLayout?.visibility = View.VISIBLE
        }
    }

    /**
     * 隐藏状态视图
     */
    fun hide() {
        isLoading = false
        if (isShow()) {
            mMainLayout?.visibility = View.GONE
        }
    }

    /**
     * 是否显示
     */
    fun isShow(): Boolean {
        // Both INVISIBLE and GONE count as not shown.
        if (mMainLayout != null && mMainLayout!!.visibility == View.VISIBLE) {
            return true
        }
        return false
    }

    fun isLoading(): Boolean {
        return isLoading
    }

    /**
     * 显示加载中
     */
    fun showLoading() {
        isLoading = true
        // The panel itself stays hidden unless show() has made it visible.
        mLoadingView.visibility = View.VISIBLE
        mPromptView.visibility = View.GONE
        mTextView.visibility = View.GONE
    }

    /**
     * 显示提示信息
     * @param action 状态类型
     */
    fun showPromptImg(action: Int) {
        isLoading = false
        mPromptView.visibility = View.VISIBLE
        mLoadingView.visibility = View.GONE
        mTextView.visibility = View.GONE
        // Codes other than LOADING_EMPTY and LOADING_ERROR show the prompt view but leave its image
        // unchanged.
        when (action) {
            StatusAction.LOADING_EMPTY -> { //空提示
                setEmptyImg()
            }
            StatusAction.LOADING_ERROR -> { //错误提示
                setErrorImg()
            }
        }
    }

    /**
     * 显示文字
     */
    fun showText(id: Int) {
        val text = resources.getString(id)
        showText(text)
    }

    fun showText(text: String) {
        // An empty string hides the text line instead of showing a blank one.
        if (!TextUtils.isEmpty(text)) {
            mTextView.visibility = View.VISIBLE
            mTextView.text = text
        } else {
            mTextView.visibility = View.GONE
        }
    }

    /**
     * 初始化页面
     */
    private fun initLayout() {
        // attachToRoot is false, so the panel is added exactly once by the addView call below.
        mMainLayout = LayoutInflater.from(context).inflate(R.layout.widget_status_layout, this, false) as ViewGroup
        mLoadingView = mMainLayout!!.findViewById<View>(R.id.status_loading)
        // This is the same ImageView that setEmptyImg and setErrorImg look up again by id.
        mPromptView = mMainLayout!!.findViewById(R.id.iv_status_img)
        mTextView = mMainLayout!!.findViewById(R.id.tv_status_text)
        addView(mMainLayout)
    }


    /**
     * 设置点击事件
     */
    override fun setOnClickListener(l: OnClickListener?) {
        // Clicks go to the prompt image and the text, not to this layout itself, and this call
        // fails before show() because those views are still unset.
        mPromptView.setOnClickListener(l)
        mTextView.setOnClickListener(l)
    }

    /**
     * 设置空页面
     */
    fun setEmptyImg() {
        // mMainLayout!! throws if show() has not yet created the panel.
        val imgView = mMainLayout!!.findViewById<ImageView>(R.id.iv_status_img)
        imgView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_no_data))
    }

    /**
     * 设置错误页面
     */
    fun setErrorImg() {
        val imgView = mMainLayout!!.findViewById<ImageView>(R.id.iv_status_img)
        imgView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.ic_loading_fail))
    }
}
