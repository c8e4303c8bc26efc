// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// View helpers: a click listener that drops repeat taps, and a TextView's text as a String.
package com.xwsoft.jetpackmvvm.ext.view

import android.os.SystemClock
import android.view.View
import android.widget.TextView

/** Runs [action] on a click unless the previous accepted click was less than [interval] ms ago. */
fun View.setOnClickNoRepeat(interval: Long = 500, action: (view: View) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (lastClick == 0L || now - lastClick >= interval) {
            lastClick = now
            action(it)
        }
    }
}

fun TextView.textString(): String = text.toString()
