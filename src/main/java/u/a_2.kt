/*
 * Opens the named file, or the package's default preferences file, in private mode at
 * construction, so BmAppstate must already have been created.
 */
package u

import com.seldenor.BmAppstate

/** The app's preferences: the default file, or the one named. */
class a_2(name: String? = null) {
    private val prefs = BmAppstate.getInstance().context.let {
        it.getSharedPreferences(name ?: it.packageName + "_preferences", 0)
    }

    fun f(key: String, default: Any?): Any? = prefs.all[key] ?: default

    /**
     * Performs the same lookup as f.
     */
    fun h(key: String, default: Any?): Any? = f(key, default)
}
