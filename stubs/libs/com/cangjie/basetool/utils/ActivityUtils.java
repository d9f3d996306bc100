// Stand-in for the helper library com.cangjie.basetool (not served by any registry): puts a fragment into an activity's frame.
package com.cangjie.basetool.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class ActivityUtils {

    public static void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int frameId) {
        fragmentManager.beginTransaction().add(frameId, fragment).commit();
    }
}
