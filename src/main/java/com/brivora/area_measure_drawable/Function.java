/*
 * Clears the checked state of a drawer menu so no item stays highlighted.
 */
package com.brivora.area_measure_drawable;

import android.view.Menu;

import com.google.android.material.navigation.NavigationView;

/**
 * Drawer helpers shared by the screens.
 */
public class Function {

    public static void uncheckAllMenuItems(NavigationView navigationView) {
        Menu menu = navigationView.getMenu();
        // getItem reaches top-level items only; items inside a submenu keep their state.
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setChecked(false);
        }
    }
}
