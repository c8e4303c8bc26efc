// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// Status bar helpers, handed on to QMUI's QMUIStatusBarHelper.
package com.xwsoft.jetpackmvvm.util.statusBar

import android.app.Activity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper

object StatusBarHelper {
    /** Lays the content under a translucent status bar; [colorOn5x] colours it on Android 5.x. */
    fun translucent(activity: Activity, colorOn5x: Int) = QMUIStatusBarHelper.translucent(activity, colorOn5x)

    /** Dark status bar icons; false when the system can't. */
    fun setStatusBarLightMode(activity: Activity): Boolean = QMUIStatusBarHelper.setStatusBarLightMode(activity)
}
