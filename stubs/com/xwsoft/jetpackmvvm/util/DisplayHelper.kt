// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// Unit conversion by the screen density.
package com.xwsoft.jetpackmvvm.util

import android.content.res.Resources

object DisplayHelper {
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
