/*
 * Declares the typed view holder for the task_view layout: seven final view references, filled in
 * by the constructor from views a subclass locates, plus the bound UserBean that setUser stores
 * and getUser returns. Callers get an instance in one of two ways: the static inflate overloads,
 * which create the layout's views, or the bind overloads, which wrap a view already inflated. The
 * overloads without a DataBindingComponent fall back to DataBindingUtil.getDefaultComponent().
 */
package com.eltaren.aigirl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eltaren.aigirl.R;
import com.eltaren.aigirl.service.data.entity.UserBean;

public abstract class TaskViewBinding extends ViewDataBinding {
  @NonNull
  public final TextView favoriteValue;

  @NonNull
  public final LinearLayout llValueContainer;

  @NonNull
  public final TextView loveCoin;

  @NonNull
  public final ListView taskListView;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * Written by the subclass's setUser; it stays null until a user is set, so getUser may return
   * null.
   */
  @Bindable
  protected UserBean mUser;

  /**
   * The view arguments arrive in the same order as the fields and are stored unchanged;
   * _localFieldCount tells the base class how many observable objects this binding can watch.
   */
  protected TaskViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView favoriteValue, LinearLayout llValueContainer, TextView loveCoin, ListView taskListView,
      TextView textView10, TextView textView8, TextView textView9) {
    super(_bindingComponent, _root, _localFieldCount);
    this.favoriteValue = favoriteValue;
    this.llValueContainer = llValueContainer;
    this.loveCoin = loveCoin;
    this.taskListView = taskListView;
    this.textView10 = textView10;
    this.textView8 = textView8;
    this.textView9 = textView9;
  }

  /**
   * Implemented by the generated subclass, which also registers the user for change notifications
   * and schedules a rebind.
   */
  public abstract void setUser(@Nullable UserBean user);

  @Nullable
  public UserBean getUser() {
    return mUser;
  }

  @NonNull
  public static TaskViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TaskViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent component) {
    // When a root is given with attachToRoot false, the root supplies layout parameters but the
    // new views are not added to it.
    return ViewDataBinding.<TaskViewBinding>inflateInternal(inflater, R.layout.task_view, root, attachToRoot, component);
  }

  @NonNull
  public static TaskViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TaskViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
    // No parent is given, so the inflated root gets no layout parameters from a container and is
    // not attached anywhere.
    return ViewDataBinding.<TaskViewBinding>inflateInternal(inflater, R.layout.task_view, null, false, component);
  }

  public static TaskViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static TaskViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Wraps a view already inflated from task_view; the cast relies on the layout id matching this
    // binding type.
    return (TaskViewBinding)bind(component, view, R.layout.task_view);
  }
}
