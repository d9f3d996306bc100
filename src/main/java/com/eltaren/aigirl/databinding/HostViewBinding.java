/*
 * Gives typed access to the views of the host_view layout and holds the UserBean those views
 * display. The static inflate methods inflate that layout through DataBindingUtil, and bind
 * attaches to a view that is already inflated. Either way the library returns the concrete
 * subclass, which fills the final view fields once through the protected constructor. Callers then
 * pass a user to setUser, and the subclass rebinds the favorite-value and love-coin texts from it.
 * getUser only returns the last user set, which may be null.
 */
package com.eltaren.aigirl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.viewpager.widget.ViewPager;

import com.eltaren.aigirl.R;
import com.eltaren.aigirl.service.data.entity.UserBean;

public abstract class HostViewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView actionBg;
    @NonNull
    public final RelativeLayout actions;
    @NonNull
    public final LinearLayout favoriteDomain;
    /**
     * The subclass writes user.favoriteValue here as a decimal string on each rebind in which the
     * user, that property or the full-refresh flag is dirty.
     */
    @NonNull
    public final TextView favoriteValue;
    @NonNull
    public final ImageView getAllCoinShark;
    @NonNull
    public final ImageView getAllCoins;
    @NonNull
    public final ImageView growingStar;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final ImageView imageView6;
    @NonNull
    public final ImageView imageView8;
    @NonNull
    public final ImageView imageView9;
    @NonNull
    public final LinearLayout indicator;
    @NonNull
    public final RelativeLayout lock;
    /**
     * The subclass writes user.loveCoin here, formatted with the float_format string resource, on
     * rebinds in which the user, loveCoin or the full-refresh flag is dirty.
     */
    @NonNull
    public final TextView loveCoin;
    @NonNull
    public final LinearLayout loveCoinDomain;
    @NonNull
    public final RelativeLayout mainLayout;
    @NonNull
    public final ImageView meetTimeButton;
    @NonNull
    public final LinearLayout noticeLayout;
    @NonNull
    public final TextView payInfoText;
    @NonNull
    public final ImageView textButton;
    @NonNull
    public final LinearLayout textDomain;
    @NonNull
    public final TextView textTimes;
    @NonNull
    public final TextView textView;
    @NonNull
    public final TextView textView10;
    @NonNull
    public final TextView textView12;
    @NonNull
    public final TextView textView2;
    @NonNull
    public final TextView textView9;
    @NonNull
    public final RelativeLayout unlock;
    @NonNull
    public final ImageView unlockBtn;
    @NonNull
    public final LinearLayout unlockHeart;
    @NonNull
    public final ImageView unlockIcon;
    @NonNull
    public final ViewPager videoViewPager;
    @NonNull
    public final ImageView voiceButton;
    @NonNull
    public final RelativeLayout voiceDomain;
    @NonNull
    public final ImageView voiceImg;
    @NonNull
    public final TextView voiceTimes;
    @NonNull
    public final LinearLayout xiangyuDomain;
    @NonNull
    public final ImageView yuyinInfo;
    @Bindable
    protected UserBean mUser;

    /**
     * Each view argument arrives already located in the inflated tree and cast by the subclass,
     * and the fields are final, so these view references stay fixed for the life of the binding.
     * _localFieldCount is the number of observed objects the binding tracks; the subclass passes
     * 1, for the user.
     */
    protected HostViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView actionBg, RelativeLayout actions, LinearLayout favoriteDomain, TextView favoriteValue
            , ImageView getAllCoinShark, ImageView getAllCoins, ImageView growingStar, ImageView imageView
            , ImageView imageView6, ImageView imageView8, ImageView imageView9, LinearLayout indicator
            , RelativeLayout lock, TextView loveCoin, LinearLayout loveCoinDomain, RelativeLayout mainLayout
            , ImageView meetTimeButton, LinearLayout noticeLayout, TextView payInfoText, ImageView textButton
            , LinearLayout textDomain, TextView textTimes, TextView textView, TextView textView10
            , TextView textView12, TextView textView2, TextView textView9, RelativeLayout unlock
            , ImageView unlockBtn, LinearLayout unlockHeart, ImageView unlockIcon, ViewPager videoViewPager
            , ImageView voiceButton, RelativeLayout voiceDomain, ImageView voiceImg, TextView voiceTimes
            , LinearLayout xiangyuDomain, ImageView yuyinInfo
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.actionBg = actionBg;
        this.actions = actions;
        this.favoriteDomain = favoriteDomain;
        this.favoriteValue = favoriteValue;
        this.getAllCoinShark = getAllCoinShark;
        this.getAllCoins = getAllCoins;
        this.growingStar = growingStar;
        this.imageView = imageView;
        this.imageView6 = imageView6;
        this.imageView8 = imageView8;
        this.imageView9 = imageView9;
        this.indicator = indicator;
        this.lock = lock;
        this.loveCoin = loveCoin;
        this.loveCoinDomain = loveCoinDomain;
        this.mainLayout = mainLayout;
        this.meetTimeButton = meetTimeButton;
        this.noticeLayout = noticeLayout;
        this.payInfoText = payInfoText;
        this.textButton = textButton;
        this.textDomain = textDomain;
        this.textTimes = textTimes;
        this.textView = textView;
        this.textView10 = textView10;
        this.textView12 = textView12;
        this.textView2 = textView2;
        this.textView9 = textView9;
        this.unlock = unlock;
        this.unlockBtn = unlockBtn;
        this.unlockHeart = unlockHeart;
        this.unlockIcon = unlockIcon;
        this.videoViewPager = videoViewPager;
        this.voiceButton = voiceButton;
        this.voiceDomain = voiceDomain;
        this.voiceImg = voiceImg;
        this.voiceTimes = voiceTimes;
        this.xiangyuDomain = xiangyuDomain;
        this.yuyinInfo = yuyinInfo;
    }

    /**
     * The subclass also moves change listening to the new user and schedules a rebind; null is
     * accepted, and the next rebind then shows 0 for the favorite value.
     */
    public abstract void setUser(@Nullable UserBean user);

    @Nullable
    public UserBean getUser() {
        return mUser;
    }

    /**
     * Uses the library's default binding component; when attachToRoot is false, LayoutInflater
     * uses root only to build layout parameters for the new view.
     */
    @NonNull
    public static HostViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates R.layout.host_view; DataBindingUtil chooses the binding type mapped to that layout,
     * and the cast relies on that type being this class.
     */
    @NonNull
    public static HostViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (HostViewBinding) DataBindingUtil.<HostViewBinding>inflate(inflater, R.layout.host_view, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the new root is not attached and gets no parent layout
     * parameters.
     */
    @NonNull
    public static HostViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HostViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (HostViewBinding) DataBindingUtil.<HostViewBinding>inflate(inflater, R.layout.host_view, null, false, component);
    }

    /**
     * Binds a view that was already inflated from host_view instead of inflating a new one, using
     * the default component.
     */
    public static HostViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Delegates to ViewDataBinding's static bind, passing the host_view layout id so the library
     * can select the matching implementation.
     */
    public static HostViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (HostViewBinding)bind(component, view, R.layout.host_view);
    }
}
