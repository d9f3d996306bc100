/*
 * Keeps the nickname, favorite value and love coin text views of task_view in step with a
 * UserBean. setUser and change callbacks from the watched user only set bits in mDirtyFlags and
 * request a rebind. executeBindings later takes and clears those bits under a lock and rewrites
 * just the text views whose bits are set. Bit 0x1 stands for the whole user, 0x2, 0x4 and 0x8 for
 * single properties, and 0x10 for a full invalidation, so a whole-user or full change refreshes
 * all three views.
 */
package com.eltaren.aigirl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.eltaren.aigirl.R;

public class TaskViewBindingImpl extends TaskViewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps views that have an id but no binding expression to their slot in the bindings
        // array; slots 0 to 3, whose tags the constructor clears, are found through their binding
        // tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.ll_value_container, 4);
        sViewsWithIds.put(R.id.textView9, 5);
        sViewsWithIds.put(R.id.textView10, 6);
        sViewsWithIds.put(R.id.taskListView, 7);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public TaskViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover indices 0 to 7: the root, three bound text views and the four id-only
        // views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private TaskViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0 for the user, matching
        // updateRegistration(0, ...) in setUser and case 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ListView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        // The binding tags are only needed while mapping, so they are cleared here, and the root
        // is then tagged with this binding so a later bind on it can find it.
        this.favoriteValue.setTag(null);
        this.loveCoin.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView8.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass fills all three views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since 0x10 alone is enough: every mask tested in
                // executeBindings includes it.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts as all ones, so this reports true until the first executeBindings
            // clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 12: user
        if (12 == variableId) {
            setUser((com.eltaren.aigirl.service.data.entity.UserBean) variable);
        }
        else {
            // Any other id returns false, telling the caller the variable does not belong to this
            // layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable com.eltaren.aigirl.service.data.entity.UserBean User) {
        // Moves the change listener from the previous user to this one, or drops it for null,
        // before the field is stored.
        updateRegistration(0, User);
        this.mUser = User;
        synchronized(this) {
            // Only bit 0x1 is set here; the views themselves change later in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // A true result tells the base class to schedule a rebind; any other slot is
                // ignored.
                return onChangeUser((com.eltaren.aigirl.service.data.entity.UserBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUser(com.eltaren.aigirl.service.data.entity.UserBean User, int fieldId) {
        // whole object
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // user.nickName
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // user.favoriteValue
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // user.loveCoin
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Changes to any other UserBean property leave the views alone.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Because the flags are copied and zeroed under the lock, changes arriving during this
            // pass set fresh bits and get a pass of their own.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.eltaren.aigirl.service.data.entity.UserBean user = mUser;
        java.lang.String userFavoriteValueString = null;
        java.lang.String javaLangStringFormatRIdFloat_format2 = null;
        java.lang.String userNickName = null;
        java.lang.Double userLoveCoin = null;

        if ((dirtyFlags & 0x1fL) != 0) {
            // Example: a loveCoin change sets only 0x8; 0x8 & 0x15 and 0x8 & 0x13 are 0 while 0x8
            // & 0x19 is 0x8, so only the loveCoin text is recomputed and set.
            if ((dirtyFlags & 0x15L) != 0) {
                // a missing favoriteValue is shown as 0
                userFavoriteValueString = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(user != null ? user.getFavoriteValue() : null));
            }
            if ((dirtyFlags & 0x19L) != 0) {
                if (user != null) {
                    userLoveCoin = user.getLoveCoin();
                }
                // The format pattern comes from resources; userLoveCoin stays null when user is
                // null and is passed to String.format unchanged.
                javaLangStringFormatRIdFloat_format2 = java.lang.String.format(loveCoin.getResources().getString(R.string.float_format), userLoveCoin);
            }
            if ((dirtyFlags & 0x13L) != 0) {
                if (user != null) {
                    userNickName = user.getNickName();
                }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.favoriteValue, userFavoriteValueString);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loveCoin, javaLangStringFormatRIdFloat_format2);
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
