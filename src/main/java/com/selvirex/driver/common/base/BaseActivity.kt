/*
 * Base class for activities tied to a view model type. It sends loading show and dismiss requests
 * to the shared loading extensions. It forces a stored font scale into every resources lookup. It
 * also swallows the back key while loadingIsBack is set.
 */
package com.selvirex.driver.common.base

import android.content.res.Configuration
import android.content.res.Resources
import android.view.KeyEvent
import com.selvirex.driver.common.ext.dismissLoadingExt
import com.selvirex.driver.common.ext.loadingIsBack
import com.selvirex.driver.common.ext.showLoadingExt
import com.tencent.mmkv.MMKV
import com.xwsoft.jetpackmvvm.base.activity.BaseVmActivity
import com.xwsoft.jetpackmvvm.base.viewmodel.BaseViewModel
import kotlin.LazyThreadSafetyMode

abstract class BaseActivity<VM : BaseViewModel> : BaseVmActivity<VM>() {

    /**
     * Read once per activity; a missing key gives fontScale 1 (text at its normal size).
     */
    private val fontSizeScale by lazy(LazyThreadSafetyMode.NONE) {
        MMKV.mmkvWithID("AppFont").decodeFloat("font_size", 1F)
    }

    /**
     * Empty so that subclasses with nothing to observe need not override it.
     */
    override fun createObserver() {}

    override fun showLoading(cancelable: Boolean, content: String?) {
        showLoadingExt(cancelable, content)
    }

    override fun dismissLoading() {
        dismissLoadingExt()
    }

    /**
     * Each call writes the saved scale into the configuration and applies it. For example, a
     * stored 1.2 renders sp-sized text 1.2 times larger. The value is read lazily once, so a scale
     * saved later only takes effect in a newly created activity.
     */
    override fun getResources(): Resources {
        val resources: Resources = super.getResources()
        val configuration: Configuration = resources.configuration
        // 使用保存的字体缩放比例
        configuration.fontScale = fontSizeScale
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when(keyCode){
            KeyEvent.KEYCODE_BACK-> {
                // Returning true consumes the key, so back does nothing while this flag is set.
                // Otherwise, normal back handling runs.
                if (loadingIsBack) {
                    // 屏蔽返回键
                    return true
                }
                super.onKeyDown(keyCode, event)
            }
            else -> {
                super.onKeyDown(keyCode, event)
            }
        }}
}
