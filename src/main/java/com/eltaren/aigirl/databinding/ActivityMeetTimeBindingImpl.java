/*
 * Renders a user into the meet-time screen by writing its favorite value, love coins and nickname
 * into three text views. Each change sets bits in mDirtyFlags under a lock on this object and
 * requests a rebind. executeBindings later takes and clears those bits and updates only the views
 * whose masks match. Bit 0x1 means the whole user was replaced, bits 0x2, 0x4 and 0x8 mark single
 * property changes, and 0x10 forces a full redraw.
 */
package com.eltaren.aigirl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.eltaren.aigirl.service.data.entity.UserBean;
import com.eltaren.aigirl1.R;

public class ActivityMeetTimeBindingImpl extends ActivityMeetTimeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps the ids of the views that carry no bound expression to their slots 4 to 7 in the
        // array that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.meetReturnBar, 4);
        sViewsWithIds.put(com.eltaren.aigirl.R.id.textView9, 5);
        sViewsWithIds.put(com.eltaren.aigirl.R.id.textView10, 6);
        sViewsWithIds.put(R.id.videoListView, 7);
    }

    private long mDirtyFlags = -1L;

    public ActivityMeetTimeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ActivityMeetTimeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: slot 1 is textView8, 2 is favoriteValue, 3 is
        // loveCoin, 4 is meetReturnBar, 5 is textView9 and 6 is textView10.
        super(bindingComponent, root, 1, (LinearLayout) bindings[0], (TextView) bindings[2], (TextView) bindings[3], (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[1], (TextView) bindings[5], (ListView) bindings[7]);
        this.container.setTag(null);
        this.favoriteValue.setTag(null);
        this.loveCoin.setTag(null);
        this.textView8.setTag(null);
        setRootTag(root);
        // Queues a first render so the text views are filled even before any user is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites instead of OR-ing; 0x10 lies inside every mask that executeBindings
            // tests, so all three text views are rewritten.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Accepts only variable id 12, the same id that setUser reports through
        // notifyPropertyChanged; any other id returns false and changes nothing.
        if (12 == variableId) {
            setUser((com.eltaren.aigirl.service.data.entity.UserBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUser(@Nullable com.eltaren.aigirl.service.data.entity.UserBean User) {
        // Registers the new user as watched field 0, so its later change events come back through
        // onFieldChange with localFieldId 0.
        updateRegistration(0, User);
        this.mUser = User;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeUser((com.eltaren.aigirl.service.data.entity.UserBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUser(com.eltaren.aigirl.service.data.entity.UserBean User, int fieldId) {
        // Each reported field id sets its own bit: 0 sets 0x1, 2 sets 0x2, 1 sets 0x4 and 14 sets
        // 0x8; any other id returns false and marks nothing.
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the flags inside the lock, so a change that arrives while the views are
        // being written sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Double userLoveCoin = null;
        java.lang.String userNickName = null;
        java.lang.Integer userFavoriteValue = null;
        java.lang.String userStringFavoriteValue = null;
        java.lang.String stringUserLoveCoinJavaLangStringFormatFloatFormatUserLoveCoin = null;
        com.eltaren.aigirl.service.data.entity.UserBean user = mUser;

        // Mask trace: 0x15 is 0x10|0x4|0x1, so field id 1 refreshes only favoriteValue; 0x19 swaps
        // in 0x8 for loveCoin after field id 14; 0x13 uses 0x2 for textView8 after field id 2.
        if ((dirtyFlags & 0x1fL) != 0) {



                // With a null user all three values stay null, and safeUnbox turns the null
                // favorite value into 0, so favoriteValue shows "0".
                if (user != null) {
                    // read user.favoriteValue
                    userFavoriteValue = user.getFavoriteValue();
                    // read user.nickName
                    userNickName = user.getNickName();
                    // read user.loveCoin
                    userLoveCoin = user.getLoveCoin();
                }


                if ((dirtyFlags & 0x15L) != 0) {
                        // read String.valueOf(user.favoriteValue)
                        userStringFavoriteValue = java.lang.String.valueOf(ViewDataBinding.safeUnbox(userFavoriteValue));
                }
                if ((dirtyFlags & 0x19L) != 0) {

                        // read String.format(@string/float_format, user.loveCoin)
                        stringUserLoveCoinJavaLangStringFormatFloatFormatUserLoveCoin = java.lang.String.format(loveCoin.getResources().getString(com.eltaren.aigirl.R.string.float_format), userLoveCoin);
                }
        }
        if ((dirtyFlags & 0x15L) != 0) {

            TextViewBindingAdapter.setText(this.favoriteValue, userStringFavoriteValue);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            TextViewBindingAdapter.setText(this.loveCoin, stringUserLoveCoinJavaLangStringFormatFloatFormatUserLoveCoin);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            TextViewBindingAdapter.setText(this.textView8, userNickName);
        }
    }
}
