/*
 * Declares the typed view holder for the activity_notice layout, exposing its root container, web
 * view and two text views as final fields together with a bound user. The concrete subclass
 * supplies setUser and the rendering. The inflate overloads create a new view tree from the layout
 * resource, and the bind overloads wrap a view already inflated from it, using the default
 * DataBindingComponent when none is given.
 */
package com.eltaren.aigirl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.eltaren.aigirl.R;
import com.eltaren.aigirl.service.data.entity.UserBean;

public abstract class ActivityNoticeBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final WebView noticeContent;

  @NonNull
  public final TextView noticeInfo;

  @NonNull
  public final TextView noticeReturnBar;

  /**
   * Last user given to the subclass's setUser; getUser returns it unchanged.
   */
  @Bindable
  protected UserBean mUser;

  /**
   * Receives views that are already looked up, so each final field refers to a view inside _root.
   */
  protected ActivityNoticeBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout container, WebView noticeContent, TextView noticeInfo,
      TextView noticeReturnBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.noticeContent = noticeContent;
    this.noticeInfo = noticeInfo;
    this.noticeReturnBar = noticeReturnBar;
  }

  public abstract void setUser(@Nullable UserBean user);

  @Nullable
  public UserBean getUser() {
    return mUser;
  }

  @NonNull
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Attaches the new tree to root only when attachToRoot is true.
    return DataBindingUtil.<ActivityNoticeBinding>inflate(inflater, R.layout.activity_notice, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Builds the tree with no parent and leaves it unattached, so the caller must place the
    // returned root view.
    return DataBindingUtil.<ActivityNoticeBinding>inflate(inflater, R.layout.activity_notice, null, false, component);
  }

  public static ActivityNoticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityNoticeBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The cast expects the view's tree to come from activity_notice.
    return (ActivityNoticeBinding)bind(component, view, R.layout.activity_notice);
  }
}
