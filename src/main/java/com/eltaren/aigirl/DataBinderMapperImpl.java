/*
 * Picks the generated binding class for a data-bound layout. The layout resource id is compared
 * against seven layouts in turn, and the matching *BindingImpl is built over the given root view
 * and binding component.
 */
package com.eltaren.aigirl;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eltaren.aigirl.databinding.ActivityMeetTimeBindingImpl;
import com.eltaren.aigirl.databinding.ActivityNoticeBindingImpl;
import com.eltaren.aigirl.databinding.ActivityPayBindingImpl;
import com.eltaren.aigirl.databinding.GirlViewBindingImpl;
import com.eltaren.aigirl.databinding.HostViewBindingImpl;
import com.eltaren.aigirl.databinding.MarketViewBindingImpl;
import com.eltaren.aigirl.databinding.TaskViewBindingImpl;

/** The app's data-bound layouts and their bindings; DataBindingUtil finds this class by the app's package name. */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Each call builds a new binding object, and nothing is cached between calls. Because the ids
     * are distinct, at most one branch can match.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View root, int layoutId) {
        if (layoutId == R.layout.activity_meet_time) {
            return new ActivityMeetTimeBindingImpl(component, root);
        } else if (layoutId == R.layout.activity_notice) {
            return new ActivityNoticeBindingImpl(component, root);
        } else if (layoutId == R.layout.activity_pay) {
            return new ActivityPayBindingImpl(component, root);
        } else if (layoutId == R.layout.girl_view) {
            return new GirlViewBindingImpl(component, root);
        } else if (layoutId == R.layout.host_view) {
            return new HostViewBindingImpl(component, root);
        } else if (layoutId == R.layout.market_view) {
            return new MarketViewBindingImpl(component, root);
        } else if (layoutId == R.layout.task_view) {
            return new TaskViewBindingImpl(component, root);
        }
        // A layout id that is not in the chain gets null, meaning this mapper has no binding for
        // that layout.
        return null;
    }
}
