/*
 * Maps the pay layout's views into the ActivityPayBinding fields, watches the bound UserBean, and
 * writes its nickname, favorite value and love-coin amount into three text views. Replacing the
 * user, or a change reported by it, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits under the lock and refreshes only the text
 * views whose inputs changed. invalidateAll sets a flag that every refresh mask includes, so the
 * first pass fills all three views.
 */
package com.eltaren.aigirl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eltaren.aigirl.service.data.entity.UserBean;
import com.eltaren.aigirl1.R;

public class ActivityPayBindingImpl extends ActivityPayBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The layout includes no other binding layouts.
    sIncludes = null;
    // Maps a view id to its slot in the bindings array. Slots 0 to 3 hold the root and the three
    // bound text views, so the id-only views start at slot 4.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.payReturnBar, 4);
    sViewsWithIds.put(com.eltaren.aigirl.R.id.userRelativeLayout, 5);
    sViewsWithIds.put(com.eltaren.aigirl.R.id.favoriteLayout, 6);
    sViewsWithIds.put(R.id.accountInfo, 7);
    sViewsWithIds.put(com.eltaren.aigirl.R.id.purchaseLayout, 8);
    sViewsWithIds.put(R.id.purchaseIcon, 9);
    sViewsWithIds.put(R.id.purchaseInfo, 10);
    sViewsWithIds.put(com.eltaren.aigirl.R.id.imageView4, 11);
    sViewsWithIds.put(R.id.income, 12);
    sViewsWithIds.put(R.id.purchaseDesc, 13);
    sViewsWithIds.put(com.eltaren.aigirl.R.id.textView26, 14);
    sViewsWithIds.put(com.eltaren.aigirl.R.id.payWay, 15);
    sViewsWithIds.put(R.id.pay_wx, 16);
    sViewsWithIds.put(com.eltaren.aigirl.R.id.imageView7, 17);
    sViewsWithIds.put(com.eltaren.aigirl.R.id.textView27, 18);
    sViewsWithIds.put(R.id.pay_zfb, 19);
    sViewsWithIds.put(com.eltaren.aigirl.R.id.imageView8, 20);
    sViewsWithIds.put(com.eltaren.aigirl.R.id.textView28, 21);
    sViewsWithIds.put(R.id.payButton, 22);
    sViewsWithIds.put(com.eltaren.aigirl.R.id.textView30, 23);
    sViewsWithIds.put(R.id.payAgreement, 24);
    sViewsWithIds.put(R.id.query, 25);
    sViewsWithIds.put(com.eltaren.aigirl.R.id.textView23, 26);
  }
  // views
  @NonNull
  private final RelativeLayout rootRelativeLayout;
  @NonNull
  private final TextView favoriteText;
  @NonNull
  private final TextView loveCoinText;

  public ActivityPayBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 27 slots: four for the root and bound views, plus the 23 id entries at slots 4 to 26.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
  }
  private ActivityPayBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Local field count 1 is the single observed slot for the user. Each cast index must equal the
    // slot the view's id was given above; for example, payButton is slot 22 and payReturnBar is
    // slot 4.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[7]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.ImageView) bindings[17]
        , (android.widget.ImageView) bindings[20]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[24]
        , (android.widget.Button) bindings[22]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.RelativeLayout) bindings[16]
        , (android.widget.RelativeLayout) bindings[19]
        , (android.widget.TextView) bindings[13]
        , (android.widget.ImageView) bindings[9]
        , (android.widget.TextView) bindings[10]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.RelativeLayout) bindings[25]
        , (android.widget.TextView) bindings[26]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[21]
        , (android.widget.TextView) bindings[23]
        , (android.widget.RelativeLayout) bindings[5]
        );
    // Slots 0 to 3 hold the root and the views whose text is bound. Clearing their tags removes
    // the markers used to find them during mapping.
    this.rootRelativeLayout = (android.widget.RelativeLayout) bindings[0];
    this.rootRelativeLayout.setTag(null);
    this.favoriteText = (android.widget.TextView) bindings[2];
    this.favoriteText.setTag(null);
    this.loveCoinText = (android.widget.TextView) bindings[3];
    this.loveCoinText.setTag(null);
    this.nicknameText.setTag(null);
    setRootTag(root);
    // Schedules a first bind so the text views are filled before any user is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x10 is flag 4 in the mapping below. Every refresh mask in executeBindings includes it,
        // so all three text views are rewritten, even with a null user.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while any flag is still waiting for executeBindings.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only this variable id is accepted; any other returns false so the caller knows this binding
    // has no such variable.
    if (12 == variableId) {
      setUser((UserBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setUser(@Nullable UserBean User) {
    // Ties observable slot 0 to the new user, so its property changes reach onFieldChange.
    updateRegistration(0, User);
    this.mUser = User;
    synchronized(this) {
      // Flag 0 is in all three masks, so a new user refreshes every bound text view.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Slot 0, the user, is the only observed slot; any other slot reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeUser((UserBean) object, fieldId);
    }
    return false;
  }
  /**
   * A recognized field id sets one flag from the mapping and returns true; for example, id 2 sets
   * 0x2, which only mask 0x13 checks, so only the nickname is rewritten. An unrecognized id
   * returns false, and no refresh is requested.
   */
  private boolean onChangeUser(UserBean User, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else if (fieldId == 2) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    else if (fieldId == 1) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    else if (fieldId == 14) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The flags are copied and cleared in one locked step, so a change that arrives while views
    // are being written sets new bits and leads to another pass.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String stringValueOfUserFavoriteValue = null;
    com.eltaren.aigirl.service.data.entity.UserBean user = mUser;
    java.lang.String userNickName = null;
    java.lang.Double userLoveCoin = null;
    java.lang.String stringFormatUserLoveCoinFloatFormat = null;

    // 0x1f covers all five flags, so this outer check passes whenever anything is pending.
    if ((dirtyFlags & 0x1fL) != 0) {



        // 0x15 is 0x10, 0x4 and 0x1: invalidateAll, a new user, or a favoriteValue change. With a
        // null user, safeUnbox turns the missing value into zero.
        if ((dirtyFlags & 0x15L) != 0) {
          // read String.valueOf(user.favoriteValue)
          stringValueOfUserFavoriteValue = String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(user != null ? user.getFavoriteValue() : null));
        }
    }
    // 0x19 is 0x10, 0x8 and 0x1. With a null user, userLoveCoin stays null and is still passed to
    // String.format.
    if ((dirtyFlags & 0x19L) != 0) {



        if (user != null) {
          // read user.loveCoin
          userLoveCoin = user.getLoveCoin();
        }
        // read String.format(@string/float_format, user.loveCoin)
        stringFormatUserLoveCoinFloatFormat = java.lang.String.format(loveCoinText.getResources().getString(com.eltaren.aigirl.R.string.float_format), userLoveCoin);
    }
    // 0x13 is 0x10, 0x2 and 0x1; with a null user, the nickname stays null.
    if ((dirtyFlags & 0x13L) != 0) {



        if (user != null) {
          // read user.nickName
          userNickName = user.getNickName();
        }
    }
    // The writes use the same masks as the reads, so a view is set only when its string was just
    // computed.
    if ((dirtyFlags & 0x15L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.favoriteText, stringValueOfUserFavoriteValue);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loveCoinText, stringFormatUserLoveCoinFloatFormat);
    }
    if ((dirtyFlags & 0x13L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nicknameText, userNickName);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): user
      flag 1 (0x2L): user.nickName
      flag 2 (0x4L): user.favoriteValue
      flag 3 (0x8L): user.loveCoin
      flag 4 (0x10L): null
    flag mapping end*/
}
