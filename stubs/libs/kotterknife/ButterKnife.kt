// Stand-in for kotterknife (not served by any registry): `by bindView(id)` finds a view in a Fragment's view on first use.
package kotterknife

import android.view.View
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = FragmentViewBinding(id)

/** Finds the view once per fragment view; a re-created fragment view is searched again. */
private class FragmentViewBinding<V : View>(private val id: Int) : ReadOnlyProperty<Fragment, V> {
    private var root: View? = null
    private var found: V? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): V {
        val view = thisRef.view ?: throw IllegalStateException("View ID $id for '${property.name}' read before the fragment has a view")
        if (view !== root || found == null) {
            found = view.findViewById(id)
                ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")
            root = view
        }
        return found!!
    }
}
