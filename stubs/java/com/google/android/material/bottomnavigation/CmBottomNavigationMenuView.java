/*
 * Stand-in for CmBottomNavigationMenuView, a BottomNavigationMenuView subclass the app's bottom
 * bars are built on; it is not part of any served material artifact.
 */
package com.google.android.material.bottomnavigation;

import android.content.Context;

import androidx.annotation.NonNull;

public class CmBottomNavigationMenuView extends BottomNavigationMenuView {
    public CmBottomNavigationMenuView(@NonNull Context context) {
        super(context);
    }
}
