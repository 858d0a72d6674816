// Stand-in for the data binding library, which Maven Central doesn't serve: inflates a layout and
// binds it to its binding class, named after the layout as data binding names it.
package androidx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object DataBindingUtil {
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewDataBinding> inflate(inflater: LayoutInflater, layoutId: Int, parent: ViewGroup?, attachToParent: Boolean): T {
        val context = inflater.context
        val root = inflater.inflate(layoutId, parent, attachToParent)
        // Here activity_main gives ActivityMainBinding; the real library uses a generated mapper
        // instead.
        val name = context.resources.getResourceEntryName(layoutId).split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
        val binding = Class.forName(context.packageName + ".databinding." + name + "Binding")
        return binding.getConstructor(View::class.java).newInstance(root) as T
    }
}
