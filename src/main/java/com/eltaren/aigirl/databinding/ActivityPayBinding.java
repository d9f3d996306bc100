/*
 * Holds the typed views of the pay screen layout, with one public field for each view and mUser
 * for the UserBean it shows. Callers get an instance from the inflate or bind factories, which
 * pass R.layout.activity_pay to DataBindingUtil. A subclass constructor then fills the fields.
 * setUser is left to that subclass, which stores the user and schedules a rebind, while getUser
 * only reads the stored value.
 */
package com.eltaren.aigirl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public abstract class ActivityPayBinding extends ViewDataBinding {
  @NonNull
  public final TextView accountInfo;

  @NonNull
  public final LinearLayout favoriteLayout;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final TextView income;

  @NonNull
  public final TextView nicknameText;

  @NonNull
  public final TextView payAgreement;

  @NonNull
  public final Button payButton;

  @NonNull
  public final TextView payReturnBar;

  @NonNull
  public final LinearLayout payWay;

  @NonNull
  public final RelativeLayout payWx;

  @NonNull
  public final RelativeLayout payZfb;

  @NonNull
  public final TextView purchaseDesc;

  @NonNull
  public final ImageView purchaseIcon;

  @NonNull
  public final TextView purchaseInfo;

  @NonNull
  public final RelativeLayout purchaseLayout;

  @NonNull
  public final RelativeLayout query;

  @NonNull
  public final TextView textView23;

  @NonNull
  public final TextView textView26;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TextView textView28;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final RelativeLayout userRelativeLayout;

  /**
   * The user whose data the screen shows. It is null until a subclass's setUser stores one, and
   * getUser returns it as it stands.
   */
  @Bindable
  protected UserBean mUser;

  /**
   * The parameter order must match the order in which a subclass passes views, because
   * ActivityPayBindingImpl hands them over by binding slot; reordering here without changing it
   * there would put views in the wrong fields. _localFieldCount is the number of observable slots
   * the subclass tracks, which is 1 in ActivityPayBindingImpl, for the user.
   */
  protected ActivityPayBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView accountInfo, LinearLayout favoriteLayout, ImageView imageView4,
      ImageView imageView7, ImageView imageView8, TextView income, TextView nicknameText,
      TextView payAgreement, Button payButton, TextView payReturnBar, LinearLayout payWay,
      RelativeLayout payWx, RelativeLayout payZfb, TextView purchaseDesc,
      ImageView purchaseIcon, TextView purchaseInfo, RelativeLayout purchaseLayout,
      RelativeLayout query, TextView textView23, TextView textView26, TextView textView27,
      TextView textView28, TextView textView30, RelativeLayout userRelativeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountInfo = accountInfo;
    this.favoriteLayout = favoriteLayout;
    this.imageView4 = imageView4;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.income = income;
    this.nicknameText = nicknameText;
    this.payAgreement = payAgreement;
    this.payButton = payButton;
    this.payReturnBar = payReturnBar;
    this.payWay = payWay;
    this.payWx = payWx;
    this.payZfb = payZfb;
    this.purchaseDesc = purchaseDesc;
    this.purchaseIcon = purchaseIcon;
    this.purchaseInfo = purchaseInfo;
    this.purchaseLayout = purchaseLayout;
    this.query = query;
    this.textView23 = textView23;
    this.textView26 = textView26;
    this.textView27 = textView27;
    this.textView28 = textView28;
    this.textView30 = textView30;
    this.userRelativeLayout = userRelativeLayout;
  }

  /**
   * Implementations store the user and mark the bound text views for refresh; null is allowed.
   */
  public abstract void setUser(@Nullable UserBean user);

  @Nullable
  public UserBean getUser() {
    return mUser;
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; otherwise the same as the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast holds only because activity_pay is a binding layout of this type. With attachToRoot
    // true, the inflated view is added to root.
    return ((ActivityPayBinding)DataBindingUtil.inflate(inflater, R.layout.activity_pay, root, attachToRoot, component));
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component; otherwise the same as the two-argument form below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and attaches nothing, so the caller must add binding's root view to
    // a hierarchy itself.
    return ((ActivityPayBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_pay, null, false, component));
  }

  public static ActivityPayBinding bind(@NonNull View view) {
    // Binds a view that is already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPayBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be the root of an inflated activity_pay layout; the result is cast to this
    // type.
    return (ActivityPayBinding)bind(component, view, R.layout.activity_pay);
  }
}
