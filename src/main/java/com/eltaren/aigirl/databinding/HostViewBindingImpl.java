/*
 * Binds a UserBean to the host_view layout. It locates every view once at construction, then keeps
 * a set of dirty bits in mDirtyFlags that setUser and user property-change callbacks raise. On a
 * scheduled rebind, executeBindings takes and clears those bits under the object lock. It then
 * rewrites only the texts whose bits are set: favoriteValue from user.favoriteValue and loveCoin
 * from user.loveCoin. The constructor's call to invalidateAll sets the full-refresh bit, so the
 * first pass writes both texts. Every read and write of mDirtyFlags is synchronized on this
 * binding, so a bit raised from another thread is not lost between read and clear.
 */
package com.eltaren.aigirl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.eltaren.aigirl.R;

public class HostViewBindingImpl extends HostViewBinding  {

    /**
     * No included layouts, so mapBindings has no include slots to fill.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the array that mapBindings fills. Slots 0 to 2 are
        // absent: the root, favoriteValue and loveCoin are reached through the binding tags that
        // the constructor later clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainLayout, 3);
        sViewsWithIds.put(com.eltaren.aigirl1.R.id.videoViewPager, 4);
        sViewsWithIds.put(R.id.noticeLayout, 5);
        sViewsWithIds.put(R.id.imageView, 6);
        sViewsWithIds.put(R.id.textView, 7);
        sViewsWithIds.put(R.id.favoriteDomain, 8);
        sViewsWithIds.put(R.id.textView9, 9);
        sViewsWithIds.put(R.id.imageView6, 10);
        sViewsWithIds.put(R.id.loveCoinDomain, 11);
        sViewsWithIds.put(R.id.textView10, 12);
        sViewsWithIds.put(R.id.imageView9, 13);
        sViewsWithIds.put(R.id.indicator, 14);
        sViewsWithIds.put(R.id.actions, 15);
        sViewsWithIds.put(R.id.action_bg, 16);
        sViewsWithIds.put(R.id.unlock, 17);
        sViewsWithIds.put(R.id.unlockBtn, 18);
        sViewsWithIds.put(com.eltaren.aigirl1.R.id.payInfoText, 19);
        sViewsWithIds.put(R.id.lock, 20);
        sViewsWithIds.put(R.id.textDomain, 21);
        sViewsWithIds.put(R.id.textButton, 22);
        sViewsWithIds.put(R.id.textTimes, 23);
        sViewsWithIds.put(R.id.voiceDomain, 24);
        sViewsWithIds.put(R.id.voiceButton, 25);
        sViewsWithIds.put(R.id.voiceImg, 26);
        sViewsWithIds.put(R.id.voiceTimes, 27);
        sViewsWithIds.put(R.id.xiangyuDomain, 28);
        sViewsWithIds.put(R.id.meetTimeButton, 29);
        sViewsWithIds.put(R.id.textView2, 30);
        sViewsWithIds.put(R.id.getAllCoins, 31);
        sViewsWithIds.put(R.id.getAllCoinShark, 32);
        sViewsWithIds.put(R.id.growingStar, 33);
        sViewsWithIds.put(R.id.unlockIcon, 34);
        sViewsWithIds.put(R.id.unlockHeart, 35);
        sViewsWithIds.put(R.id.imageView8, 36);
        sViewsWithIds.put(R.id.textView12, 37);
        sViewsWithIds.put(R.id.yuyinInfo, 38);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    public HostViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the tree under root and returns 39 slots, one for each index 0 to 38
        // used above, so the private constructor can pick views out by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 39, sIncludes, sViewsWithIds));
    }
    private HostViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts pair each slot with the parent's parameter order; for example, slot 16 is
        // actionBg and slot 1 is favoriteValue. Reordering one side without the other would hand a
        // view to the wrong field or throw ClassCastException. The 1 is the count of observed
        // local fields, namely the user.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[16]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[32]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.ImageView) bindings[29]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.ImageView) bindings[34]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.RelativeLayout) bindings[24]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.LinearLayout) bindings[28]
            , (android.widget.ImageView) bindings[38]
            );
        // Clears the binding tags from the tagged views now that they are found, so those tags no
        // longer hold layout markers.
        this.favoriteValue.setTag(null);
        this.loveCoin.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be fetched from that view later.
        setRootTag(root);
        // Raises the full-refresh bit so the first rebind fills both texts even before setUser is
        // called; with no user, the favorite text shows 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 (flag 3) on its own makes every mask in
                // executeBindings match, because each mask includes 0x8.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any raised bit, including the full-refresh one, means executeBindings still has work
            // to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Lets callers set the user by numeric id; for any id other than 12 it returns false, so
        // the caller knows this layout does not use that variable.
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
        // onFieldChange; listening on the previous user is dropped.
        updateRegistration(0, User);
        this.mUser = User;
        synchronized(this) {
            // 0x1 marks the whole user as changed, and every text mask in executeBindings includes
            // it.
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on this binding that its user property (id 12) changed.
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
     * Maps the property id raised by the user to a dirty bit, following the flag table: 0 means
     * all properties (0x1), 1 is favoriteValue (0x2), 14 is loveCoin (0x4). Any other id returns
     * false, so no rebind is triggered.
     */
    private boolean onChangeUser(com.eltaren.aigirl.service.data.entity.UserBean User, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and zeroes the bits in one locked step, so a change arriving while the texts are
        // written raises a fresh bit for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userFavoriteValueJavaLangString = null;
        java.lang.Double userLoveCoin = null;
        java.lang.Integer userFavoriteValue = null;
        int androidxDatabindingViewDataBindingSafeUnboxUserFavoriteValue = 0;
        java.lang.String stringFormatUserLoveCoin = null;
        // Reads mUser once, so both texts in this pass come from the same user.
        com.eltaren.aigirl.service.data.entity.UserBean user = mUser;

        // 0xf covers all four bits; when none is set, nothing is computed or written.
        if ((dirtyFlags & 0xfL) != 0) {
            // 0xb is 0x1|0x2|0x8 (user, favoriteValue or full refresh). For example, dirtyFlags
            // 0x4 (only loveCoin changed) gives 0x4 & 0xb = 0, so the favorite text is skipped.
            if((dirtyFlags & 0xbL) != 0) {

                    if (user != null) {
                        // read user.favoriteValue
                        userFavoriteValue = user.getFavoriteValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(user.favoriteValue)
                    androidxDatabindingViewDataBindingSafeUnboxUserFavoriteValue = androidx.databinding.ViewDataBinding.safeUnbox(userFavoriteValue);
                    // The value unboxed just above is 0 when the user or its favoriteValue is
                    // null, so the text then reads 0.
                    userFavoriteValueJavaLangString = java.lang.String.valueOf(androidxDatabindingViewDataBindingSafeUnboxUserFavoriteValue);
            }
            // 0xd is 0x1|0x4|0x8 (user, loveCoin or full refresh); with dirtyFlags 0x4 this gives
            // 4, so only loveCoin is recomputed.
            if((dirtyFlags & 0xdL) != 0) {

                    // With a null user, userLoveCoin stays null and is passed to String.format as
                    // is.
                    if (user != null) {
                        // read user.loveCoin
                        userLoveCoin = user.getLoveCoin();
                    }


                    // read String.format(@string/float_format, user.loveCoin)
                    stringFormatUserLoveCoin = java.lang.String.format(loveCoin.getResources().getString(R.string.float_format), userLoveCoin);
            }
        }
        // Each write repeats the mask that computed its value, so a text is set only from a value
        // computed in this same pass.
        if ((dirtyFlags & 0xbL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.favoriteValue, userFavoriteValueJavaLangString);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.loveCoin, stringFormatUserLoveCoin);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): user.favoriteValue
        flag 2 (0x4L): user.loveCoin
        flag 3 (0x8L): null
    flag mapping end*/
}
