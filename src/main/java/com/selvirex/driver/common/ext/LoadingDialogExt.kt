/*
 * Shows and hides one loading overlay, shared by activities and fragments through two file-level
 * variables. A show call records the cancelable flag and drops an overlay that is still attached
 * to another host. It then either inflates widget_loading and adds it to the activity's content
 * view or the fragment's root, or shows the existing overlay again. A dismiss call hides the view,
 * detaches it and clears the reference, so the next show inflates a new one. loadingIsBack reports
 * whether a non-cancelable overlay is visible.
 */
package com.selvirex.driver.common.ext

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.selvirex.driver.R

/**
 * Stays null until the first show, so loadingIsBack is false until then.
 */
private var mCancelable: Boolean? = null
private var mLoadingView: View? = null

// True while a non-cancelable loading view is shown; read afresh on each call
val loadingIsBack: Boolean get() = mCancelable == false && (mLoadingView?.isVisible ?: false)

/** A view still held by a screen other than [host] is taken out of it, so [host] inflates its own. */
private fun releaseLoadingViewHeldOutside(host: ViewGroup?) {
    // A detached view also counts, because its null parent differs from a non-null host. It is
    // then dropped and inflated again.
    if (mLoadingView != null && mLoadingView?.parent != host) {
        (mLoadingView?.parent as? ViewGroup)?.removeView(mLoadingView)
        mLoadingView = null
    }
}

fun AppCompatActivity.showLoadingExt(cancelable: Boolean = true, content: String? = null) {
    // A finishing activity gets no overlay, but the previous view and flag stay as they were.
    if (!isFinishing) {
        mCancelable = cancelable
        releaseLoadingViewHeldOutside(findViewById(android.R.id.content))
        if (mLoadingView == null) {
            mLoadingView = layoutInflater.inflate(R.layout.widget_loading, null, false)
            // An empty or null message hides the label, leaving only the spinner area.
            if (content == null || content.isEmpty()) {
                mLoadingView?.findViewById<TextView>(R.id.status_content)?.visibility = View.GONE
            } else {
                mLoadingView?.findViewById<TextView>(R.id.status_content)?.visibility = View.VISIBLE
                mLoadingView?.findViewById<TextView>(R.id.status_content)?.text = content
            }
            val lp = WindowManager.LayoutParams().apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
                gravity = Gravity.CENTER
            }
            // Added as the last child of the content view, so it draws over the screen's own
            // views.
            findViewById<ViewGroup>(android.R.id.content)
                .addView(mLoadingView, lp)
        } else {
            // The reuse path replaces the text and shows the view again without inflating it.
            mLoadingView?.findViewById<TextView>(R.id.status_content)?.text = content
            mLoadingView?.visibility = View.VISIBLE
        }
    }

}

fun Fragment.showLoadingExt(cancelable: Boolean = true, content: String? = null) {
    // This is false when the fragment is detached (null activity), so nothing is shown.
    if (activity?.isFinishing == false) {
        mCancelable = cancelable
        releaseLoadingViewHeldOutside(view as ViewGroup?)
        if (mLoadingView == null) {
            mLoadingView = layoutInflater.inflate(R.layout.widget_loading, null, false)
            if (content == null || content.isEmpty()) {
                mLoadingView?.findViewById<TextView>(R.id.status_content)?.visibility = View.GONE
            } else {
                mLoadingView?.findViewById<TextView>(R.id.status_content)?.visibility = View.VISIBLE
                mLoadingView?.findViewById<TextView>(R.id.status_content)?.text = content
            }
            val screenHeight = requireActivity().windowManager.defaultDisplay.height
            val lp = WindowManager.LayoutParams().apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                // For example, a root 1600 tall on a 2000 screen gives 1600 - 400 / 2 = 1400.
                height =
                    view!!.height - (screenHeight - view!!.height) / 2
                gravity = Gravity.CENTER
            }
            (view as ViewGroup).addView(mLoadingView, lp)
        } else {
            mLoadingView?.findViewById<TextView>(R.id.status_content)?.text = content
            mLoadingView?.visibility = View.VISIBLE
        }
    }
}

/**
 * Removing the view from a host that does not hold it is caught and only printed, so the reference
 * is cleared either way.
 */
fun Activity.dismissLoadingExt() {
    if (mLoadingView != null) {
        mLoadingView?.visibility = View.GONE
        try {
            findViewById<ViewGroup>(android.R.id.content).removeView(mLoadingView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Clearing the reference makes loadingIsBack false and forces the next show to inflate
        // again.
        mLoadingView = null
    }
}

fun Fragment.dismissLoadingExt() {
    if (mLoadingView != null) {
        mLoadingView?.visibility = View.GONE
        try {
            (view as ViewGroup).removeView(mLoadingView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mLoadingView = null
    }
}
