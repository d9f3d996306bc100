/*
 * Connects the notice screen's views to a bound user, though no view takes a value from it, so a
 * rebind only clears the pending flags. mDirtyFlags holds bit 0x1 for a change reported by a
 * watched user and 0x2 for a full refresh. Every read and write of it happens inside a lock on
 * this object.
 */
package com.eltaren.aigirl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eltaren.aigirl.service.data.entity.UserBean;
import com.eltaren.aigirl1.R;

public class ActivityNoticeBindingImpl extends ActivityNoticeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps the ids of the return bar, info text and web view to slots 1 to 3; slot 0 holds the
        // root container.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.noticeReturnBar, 1);
        sViewsWithIds.put(R.id.noticeInfo, 2);
        sViewsWithIds.put(R.id.notice_content, 3);
    }

    private long mDirtyFlags = -1L;

    public ActivityNoticeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ActivityNoticeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is passed as noticeContent and slot 1 as noticeReturnBar, matching the id table
        // rather than the argument order.
        super(bindingComponent, root, 1, (RelativeLayout) bindings[0], (WebView) bindings[3], (TextView) bindings[2], (TextView) bindings[1]);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        if (12 == variableId) {
            setUser((com.eltaren.aigirl.service.data.entity.UserBean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setUser(@Nullable com.eltaren.aigirl.service.data.entity.UserBean User) {
        // Stores the user without registering it for change events or requesting a rebind, so this
        // call alone triggers no redraw.
        this.mUser = User;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeUser((com.eltaren.aigirl.service.data.entity.UserBean) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 marks a change, by setting bit 0x1; any other id returns false.
     */
    private boolean onChangeUser(com.eltaren.aigirl.service.data.entity.UserBean User, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock; because nothing is bound, clearing them is
        // all a rebind does, and afterward hasPendingBindings returns false.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
