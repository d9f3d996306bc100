// Stand-in for the data binding runtime's mapper contract (not served by any registry): the app's mapper turns a layout id and its inflated root into that layout's binding.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /** The binding of {@code layoutId} over {@code root}, or null when the layout is not data-bound. */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId);
}
