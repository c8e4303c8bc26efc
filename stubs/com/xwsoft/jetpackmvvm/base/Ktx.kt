// Stand-in for the app's MVVM framework library com.xwsoft.jetpackmvvm, not served by any registry; written from its callers.
// The application context (Java: KtxKt.getAppContext()) and the lookup of a screen's view model class.
package com.xwsoft.jetpackmvvm.base

import android.app.Application
import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

lateinit var appContext: Application

/** The first ViewModel type argument found walking up [owner]'s generic superclasses. */
@Suppress("UNCHECKED_CAST")
fun <VM : ViewModel> vmClass(owner: Any): Class<VM> {
    var type: Type? = owner.javaClass.genericSuperclass
    while (type != null) {
        val raw = if (type is ParameterizedType) {
            type.actualTypeArguments.firstOrNull { it is Class<*> && ViewModel::class.java.isAssignableFrom(it) }
                ?.let { return it as Class<VM> }
            type.rawType as Class<*>
        } else type as Class<*>
        type = raw.genericSuperclass
    }
    throw IllegalStateException("No ViewModel type argument on " + owner.javaClass.name)
}
