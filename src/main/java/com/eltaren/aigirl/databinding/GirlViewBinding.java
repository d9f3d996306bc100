/*
 * Holds the typed views of the girl_view layout, with one public field for each view and mGirl for
 * the GirlModel it shows. Callers get an instance from the inflate or bind factories, which pass
 * R.layout.girl_view to DataBindingUtil, and a subclass constructor fills the fields. setGirl is
 * left to the subclass, while getGirl only reads the stored model.
 */
package com.eltaren.aigirl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zhy.view.flowlayout.TagFlowLayout;
import com.eltaren.aigirl.R;
import com.eltaren.aigirl.dto.GirlModel;

public abstract class GirlViewBinding extends ViewDataBinding {
  @NonNull
  public final TagFlowLayout flowLayout;

  @NonNull
  public final ImageView ivGirlBg;

  @NonNull
  public final ImageView ivGirlIcon;

  @NonNull
  public final LinearLayout llHeadContainer;

  @NonNull
  public final ListView lvVideoGroup;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView tvAge;

  @NonNull
  public final TextView tvConstellation;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvGirlName;

  @NonNull
  public final TextView tvLoveValue;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvSetHomeGirl;

  @NonNull
  public final TextView tvSetName;

  /**
   * The model whose data the view shows. It is null until setGirl stores one.
   */
  @Bindable
  protected GirlModel mGirl;

  /**
   * The parameter order must match the order in which a subclass passes views by binding slot.
   * GirlViewBindingImpl passes 0 for _localFieldCount, because it observes nothing inside the
   * model.
   */
  protected GirlViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TagFlowLayout flowLayout, ImageView ivGirlBg,
      ImageView ivGirlIcon, LinearLayout llHeadContainer, ListView lvVideoGroup,
      RelativeLayout rlContainer, TextView tvAge, TextView tvConstellation, TextView tvDesc,
      TextView tvGirlName, TextView tvLoveValue, TextView tvNickname, TextView tvSetHomeGirl,
      TextView tvSetName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flowLayout = flowLayout;
    this.ivGirlBg = ivGirlBg;
    this.ivGirlIcon = ivGirlIcon;
    this.llHeadContainer = llHeadContainer;
    this.lvVideoGroup = lvVideoGroup;
    this.rlContainer = rlContainer;
    this.tvAge = tvAge;
    this.tvConstellation = tvConstellation;
    this.tvDesc = tvDesc;
    this.tvGirlName = tvGirlName;
    this.tvLoveValue = tvLoveValue;
    this.tvNickname = tvNickname;
    this.tvSetHomeGirl = tvSetHomeGirl;
    this.tvSetName = tvSetName;
  }

  /**
   * Implementations store the model and schedule a refresh of the bound text views; null is
   * allowed.
   */
  public abstract void setGirl(@Nullable GirlModel girl);

  @Nullable
  public GirlModel getGirl() {
    return mGirl;
  }

  @NonNull
  public static GirlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; otherwise the same as the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GirlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast holds only because girl_view is a binding layout of this type. With attachToRoot
    // true, the view is added to root.
    return ((GirlViewBinding)DataBindingUtil.inflate(inflater, R.layout.girl_view, root, attachToRoot, component));
  }

  @NonNull
  public static GirlViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static GirlViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates without a parent, so the caller must attach the binding's root view.
    return ((GirlViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.girl_view, null, false, component));
  }

  public static GirlViewBinding bind(@NonNull View view) {
    // Binds an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static GirlViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // The view must be the root of an inflated girl_view layout.
    return (GirlViewBinding)bind(component, view, R.layout.girl_view);
  }
}
