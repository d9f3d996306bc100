// Stand-in for the data binding runtime's DataBindingUtil (not served by any registry): inflates a data-bound layout and
// creates its binding through the app's mapper, the class "<package name>.DataBinderMapperImpl" (a DataBinderMapper).
package androidx.databinding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    private static final String MAPPER_CLASS = "DataBinderMapperImpl";

    /**
     * No setter is declared, so this default stays null, unlike the library's DataBindingUtil,
     * which sets it through setDefaultComponent.
     */
    private static DataBindingComponent sDefaultComponent = null;
    private static DataBinderMapper sMapper;

    private DataBindingUtil() {
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, DataBindingComponent bindingComponent) {
        if (parent != null && attachToParent) {
            inflater.inflate(layoutId, parent, true);
            return bindLastChild(bindingComponent, parent, layoutId);
        }
        View root = inflater.inflate(layoutId, parent, false);
        return bind(bindingComponent, root, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindLastChild(sDefaultComponent, content, layoutId);
    }

    /** Binds the root view the layout has just added to {@code parent}. */
    private static <T extends ViewDataBinding> T bindLastChild(DataBindingComponent component,
            ViewGroup parent, int layoutId) {
        return bind(component, parent.getChildAt(parent.getChildCount() - 1), layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        return (T) mapper(root.getContext()).getDataBinder(component, root, layoutId);
    }

    /**
     * The mapper is loaded reflectively from the app's package name, and a missing class throws
     * IllegalStateException. The library instead links the generated
     * androidx.databinding.DataBinderMapperImpl at build time.
     */
    private static synchronized DataBinderMapper mapper(Context context) {
        if (sMapper == null) {
            String name = context.getPackageName() + "." + MAPPER_CLASS;
            try {
                sMapper = (DataBinderMapper) Class.forName(name).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no data binding mapper " + name, e);
            }
        }
        return sMapper;
    }
}
