// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// Keeps the created, not yet destroyed activities in order (fed by BaseApp); the last one is current.
package com.xwsoft.jetpackmvvm.ext.lifecycle

import android.app.Activity
import java.util.concurrent.CopyOnWriteArrayList

object KtxActivityManger {

    private val activities = CopyOnWriteArrayList<Activity>()

    fun pushActivity(activity: Activity) {
        activities.add(activity)
    }

    fun popActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun getCurrentActivity(): Activity? = activities.lastOrNull()

    fun finishAllActivity() {
        activities.forEach { if (!it.isFinishing) it.finish() }
    }
}
