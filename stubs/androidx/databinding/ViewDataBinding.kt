// Stand-in for the data binding library, which Maven Central doesn't serve: the base of a
// layout's binding class.
package androidx.databinding

import android.view.View

/**
 * Only keeps the root; the real class also executes bindings.
 */
abstract class ViewDataBinding(val root: View)
