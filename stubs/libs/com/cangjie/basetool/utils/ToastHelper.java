// Stand-in for the helper library com.cangjie.basetool (not served by any registry): shows a short toast.
package com.cangjie.basetool.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
