/*
 * Binds a UserBean to the market_view layout by the same scheme as the host binding, with a third
 * text: the nickname in textView8. Views are located once at construction. setUser and user
 * property callbacks raise bits in mDirtyFlags. executeBindings takes and clears those bits under
 * the lock and rewrites favoriteValue, loveCoin and textView8 each only when a bit it depends on
 * is set. The constructor's call to invalidateAll sets the full-refresh bit, so the first pass
 * fills all three texts.
 */
package com.eltaren.aigirl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eltaren.aigirl.R;

public class MarketViewBindingImpl extends MarketViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 4 to 8 are found by id. Slots 0 to 3 (root, textView8, favoriteValue, loveCoin)
        // are reached through the binding tags that the constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView9, 4);
        sViewsWithIds.put(R.id.textView10, 5);
        sViewsWithIds.put(R.id.rl_container, 6);
        sViewsWithIds.put(R.id.iv_icon, 7);
        sViewsWithIds.put(R.id.rl_buy, 8);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public MarketViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover the indices 0 to 8 used by the id map and the tagged views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MarketViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the parent constructor's parameters; for example, slot 2 is
        // favoriteValue, slot 7 the icon and slot 1 textView8.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (com.eltaren.aigirl.views.market.RoundImageView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[8]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[4]
            );
        this.favoriteValue.setTag(null);
        this.loveCoin.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView8.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is flag 4; every mask in executeBindings includes it, so one pass rewrites
                // all three texts.
                mDirtyFlags = 0x10L;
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
        // Returns false for any id other than 12 (user), so the caller knows this layout does not
        // use that variable.
        boolean variableSet = true;
        // 12: user
        if (12 == variableId) {
            setUser((com.eltaren.aigirl.service.data.entity.UserBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable com.eltaren.aigirl.service.data.entity.UserBean User) {
        // Registers the new user as observed local field 0, so its property changes reach
        // onFieldChange.
        updateRegistration(0, User);
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeUser((com.eltaren.aigirl.service.data.entity.UserBean) object, fieldId);
        }
        return false;
    }
    /**
     * The bit order differs from the host binding: 0 is all properties (0x1), 2 is nickName (0x2),
     * 1 is favoriteValue (0x4), 14 is loveCoin (0x8). Any other id returns false and leaves the
     * texts as they are.
     */
    private boolean onChangeUser(com.eltaren.aigirl.service.data.entity.UserBean User, int fieldId) {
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
        long dirtyFlags = 0;
        // Copy-and-clear under the lock keeps changes made during this pass for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userFavoriteValueJavaLangString = null;
        java.lang.Double userLoveCoin = null;
        java.lang.String userNickName = null;
        java.lang.Integer userFavoriteValue = null;
        int androidxDatabindingViewDataBindingSafeUnboxUserFavoriteValue = 0;
        java.lang.String stringFormatUserLoveCoin = null;
        com.eltaren.aigirl.service.data.entity.UserBean user = mUser;

        if ((dirtyFlags & 0x1fL) != 0) {
            // 0x15 is 0x1|0x4|0x10: user, favoriteValue or full refresh.
            if((dirtyFlags & 0x15L) != 0) {

                    if (user != null) {
                        // read user.favoriteValue
                        userFavoriteValue = user.getFavoriteValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(user.favoriteValue)
                    androidxDatabindingViewDataBindingSafeUnboxUserFavoriteValue = androidx.databinding.ViewDataBinding.safeUnbox(userFavoriteValue);
                    userFavoriteValueJavaLangString = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxUserFavoriteValue);
            }
            // 0x19 is 0x1|0x8|0x10. For example, dirtyFlags 0x2 (only nickName changed) gives 0x2
            // & 0x19 = 0, so loveCoin is neither formatted nor written.
            if((dirtyFlags & 0x19L) != 0) {

                    if (user != null) {
                        // read user.loveCoin
                        userLoveCoin = user.getLoveCoin();
                    }


                    // read String.format(@string/float_format, user.loveCoin)
                    stringFormatUserLoveCoin = java.lang.String.format(loveCoin.getResources().getString(R.string.float_format), userLoveCoin);
            }
            // 0x13 is 0x1|0x2|0x10; a null user leaves userNickName null, and that null is what
            // textView8 receives.
            if((dirtyFlags & 0x13L) != 0) {

                    if (user != null) {
                        // read user.nickName
                        userNickName = user.getNickName();
                    }
            }
        }
        // Each write repeats its computing mask, so it uses only a value computed in this pass.
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.favoriteValue, userFavoriteValueJavaLangString);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loveCoin, stringFormatUserLoveCoin);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView8, userNickName);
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
