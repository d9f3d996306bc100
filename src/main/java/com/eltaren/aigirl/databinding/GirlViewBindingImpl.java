/*
 * Maps the girl_view views into the GirlViewBinding fields and fills three text views from the
 * bound GirlModel: age and constellation through string resources used as format patterns, and the
 * motto as plain text. No field inside the model is observed, since the local field count is 0 and
 * onFieldChange always returns false. Only setGirl or invalidateAll leads to a refresh, so edits
 * to a model already set do not appear until it is set again. executeBindings takes and clears the
 * dirty flags under the lock before it writes the views.
 */
package com.eltaren.aigirl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eltaren.aigirl.R;
import com.eltaren.aigirl.dto.GirlModel;

public class GirlViewBindingImpl extends GirlViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Slots 0 to 3 hold the root and the three bound text views, so these id-only views use slots
    // 4 to 13.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.lv_video_group, 4);
    sViewsWithIds.put(R.id.ll_head_container, 5);
    sViewsWithIds.put(R.id.iv_girl_bg, 6);
    sViewsWithIds.put(R.id.iv_girl_icon, 7);
    sViewsWithIds.put(R.id.tv_girl_name, 8);
    sViewsWithIds.put(R.id.tv_set_name, 9);
    sViewsWithIds.put(R.id.tv_nickname, 10);
    sViewsWithIds.put(R.id.tv_love_value, 11);
    sViewsWithIds.put(R.id.tv_set_home_girl, 12);
    sViewsWithIds.put(R.id.flow_layout, 13);
  }

  public GirlViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 14 slots: four for the root and bound views, plus the ten id entries.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private GirlViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 0 means no observable slots. The root at slot 0 becomes rlContainer, and
    // slots 1 to 3 are tvDesc, tvConstellation and tvAge; each index must match its slot.
    super(bindingComponent, root, 0
        , (com.zhy.view.flowlayout.TagFlowLayout) bindings[13]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.ListView) bindings[4]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[9]
        );
    // Clears the markers used to find the root and the bound text views during mapping.
    this.rlContainer.setTag(null);
    this.tvAge.setTag(null);
    this.tvConstellation.setTag(null);
    this.tvDesc.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Flag 1 is inside mask 0x3, so the next pass rewrites all three text views, even before a
        // model is set.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only this variable id is accepted; any other returns false.
    if (5 == variableId) {
      setGirl((GirlModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setGirl(@Nullable GirlModel Girl) {
    // Unlike the pay binding, no updateRegistration call is made, so the model's own property
    // changes are not followed.
    this.mGirl = Girl;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observed slots exist, so no field change ever triggers a refresh.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int girlAge = 0;
    com.eltaren.aigirl.dto.GirlModel girl = mGirl;
    java.lang.String girlMotto = null;
    java.lang.String stringFormatTvAgeResourcesGetStringAgeFormatAndroidStringGirlAge = null;
    java.lang.String stringFormatTvConstellationResourcesGetStringConstellationFormatAndroidStringGirlConstellation = null;
    java.lang.String girlConstellation = null;

    // 0x3 matches a new model or invalidateAll. With a null girl, age stays 0 and is still
    // formatted, while motto and constellation stay null.
    if ((dirtyFlags & 0x3L) != 0) {



        if (girl != null) {
          // read girl.age
          girlAge = girl.getAge();
          // read girl.motto
          girlMotto = girl.getMotto();
          // read girl.constellation
          girlConstellation = girl.getConstellation();
        }
        // read String.format(@string/age_format, girl.age)
        stringFormatTvAgeResourcesGetStringAgeFormatAndroidStringGirlAge = java.lang.String.format(tvAge.getResources().getString(R.string.age_format), girlAge);
        // read String.format(@string/constellation_format, girl.constellation)
        stringFormatTvConstellationResourcesGetStringConstellationFormatAndroidStringGirlConstellation = java.lang.String.format(tvConstellation.getResources().getString(R.string.constellation_format), girlConstellation);
    }
    // All three views share one mask and are always written together.
    if ((dirtyFlags & 0x3L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvAge, stringFormatTvAgeResourcesGetStringAgeFormatAndroidStringGirlAge);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvConstellation, stringFormatTvConstellationResourcesGetStringConstellationFormatAndroidStringGirlConstellation);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, girlMotto);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): girl
      flag 1 (0x2L): null
    flag mapping end*/
}
