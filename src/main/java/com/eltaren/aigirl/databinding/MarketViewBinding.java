/*
 * Gives typed access to the views of the market_view layout, among them a RoundImageView icon and
 * a buy button, and holds the UserBean they display. The inflate and bind methods work like those
 * of the host layout binding, using R.layout.market_view to obtain the concrete subclass through
 * DataBindingUtil. That subclass fills the final view fields through the protected constructor.
 * After setUser, it writes the user's nickname, favorite value and love coins into three of the
 * text views.
 */
package com.eltaren.aigirl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.eltaren.aigirl.views.market.RoundImageView;

public abstract class MarketViewBinding extends ViewDataBinding {
    @NonNull
    public final TextView favoriteValue;
    @NonNull
    public final RoundImageView ivIcon;
    @NonNull
    public final TextView loveCoin;
    @NonNull
    public final Button rlBuy;
    @NonNull
    public final RelativeLayout rlContainer;
    @NonNull
    public final TextView textView10;
    /**
     * Receives user.nickName on rebinds, and null when no user is set.
     */
    @NonNull
    public final TextView textView8;
    @NonNull
    public final TextView textView9;
    /**
     * Last user passed to setUser, null until then; the subclass reports changes to it under id
     * 12.
     */
    @Bindable
    protected UserBean mUser;

    /**
     * The views arrive already located and cast by the subclass; _localFieldCount counts observed
     * objects and is 1, for the user.
     */
    protected MarketViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , TextView favoriteValue, RoundImageView ivIcon, TextView loveCoin, Button rlBuy
            , RelativeLayout rlContainer, TextView textView10, TextView textView8, TextView textView9
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.favoriteValue = favoriteValue;
        this.ivIcon = ivIcon;
        this.loveCoin = loveCoin;
        this.rlBuy = rlBuy;
        this.rlContainer = rlContainer;
        this.textView10 = textView10;
        this.textView8 = textView8;
        this.textView9 = textView9;
    }

    /**
     * The subclass also moves change listening to the new user and schedules a rebind.
     */
    public abstract void setUser(@Nullable UserBean user);

    @Nullable
    public UserBean getUser() {
        return mUser;
    }

    @NonNull
    public static MarketViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static MarketViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // DataBindingUtil returns the binding type mapped to market_view, and the cast relies on
        // that type being this class.
        return (MarketViewBinding) DataBindingUtil.<MarketViewBinding>inflate(inflater, R.layout.market_view, root, attachToRoot, component);
    }

    @NonNull
    public static MarketViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent, so the view is not attached and gets no parent layout parameters.
     */
    @NonNull
    public static MarketViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return (MarketViewBinding) DataBindingUtil.<MarketViewBinding>inflate(inflater, R.layout.market_view, null, false, component);
    }

    public static MarketViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds a view already inflated from market_view instead of inflating a new one.
     */
    public static MarketViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        return (MarketViewBinding)bind(component, view, R.layout.market_view);
    }
}
