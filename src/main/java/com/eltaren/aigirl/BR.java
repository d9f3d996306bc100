package com.eltaren.aigirl;

/** Ids of the bindable properties and layout variables, as the *BindingImpl classes and UserBean use them. */
public class BR {
    public static final int _all = 0;
    public static final int favoriteValue = 1;
    public static final int nickName = 2;
    public static final int girl = 5;
    public static final int user = 12;
    public static final int loveCoin = 14;
}
