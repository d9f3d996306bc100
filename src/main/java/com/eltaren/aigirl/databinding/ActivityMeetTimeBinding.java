/*
 * Declares the typed view holder for the activity_meet_time layout. It exposes the layout's views
 * as final fields along with the bound user, while the concrete subclass supplies setUser and the
 * rendering. The static inflate overloads build a new view tree from the layout resource, and the
 * bind overloads wrap a view already inflated from it. Overloads that take no component pass the
 * default DataBindingComponent.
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

public abstract class ActivityMeetTimeBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView favoriteValue;

  @NonNull
  public final TextView loveCoin;

  @NonNull
  public final TextView meetReturnBar;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final ListView videoListView;

  /**
   * Holds the last user passed to setUser; getUser returns it, and the subclass reads it when it
   * renders the bound text.
   */
  @Bindable
  protected UserBean mUser;

  /**
   * The views arrive already looked up, so each final field refers to a view inside _root;
   * _localFieldCount tells the base class how many observable values this binding may watch.
   */
  protected ActivityMeetTimeBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout container, TextView favoriteValue, TextView loveCoin,
      TextView meetReturnBar, TextView textView10, TextView textView8, TextView textView9,
      ListView videoListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.favoriteValue = favoriteValue;
    this.loveCoin = loveCoin;
    this.meetReturnBar = meetReturnBar;
    this.textView10 = textView10;
    this.textView8 = textView8;
    this.textView9 = textView9;
    this.videoListView = videoListView;
  }

  public abstract void setUser(@Nullable UserBean user);

  @Nullable
  public UserBean getUser() {
    return mUser;
  }

  @NonNull
  public static ActivityMeetTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMeetTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent component) {
    // Inflates from the layout resource and attaches the new tree to root only when attachToRoot
    // is true.
    return DataBindingUtil.<ActivityMeetTimeBinding>inflate(inflater, R.layout.activity_meet_time, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMeetTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMeetTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passes a null parent and false, so the new view tree is left unattached and the caller must
    // place the returned root view.
    return DataBindingUtil.<ActivityMeetTimeBinding>inflate(inflater, R.layout.activity_meet_time, null, false, component);
  }

  public static ActivityMeetTimeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityMeetTimeBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The cast expects the view's tree to come from activity_meet_time.
    return (ActivityMeetTimeBinding)bind(component, view, R.layout.activity_meet_time);
  }
}
