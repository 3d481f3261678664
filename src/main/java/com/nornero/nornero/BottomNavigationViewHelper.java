/*
 * Turns off the shifting animation of a support-library BottomNavigationView. It clears the menu
 * view's private mShiftingMode field through reflection, then turns shifting mode off on each item
 * view.
 */
package com.nornero.nornero;

import android.annotation.SuppressLint;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;

import java.lang.reflect.Field;

public class BottomNavigationViewHelper {

    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView view){

        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);

        try {

            // The field is looked up by name on the menu view's class; if it is not found,
            // NoSuchFieldException is logged and the view is left unchanged.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");

            shiftingMode.setAccessible(true);

            shiftingMode.setBoolean(menuView,false);
            // Access is switched back off right after the single write.
            shiftingMode.setAccessible(false);

            // Items are only reset when there are fewer than six. For each one, setChecked
            // re-applies the menu item's own checked state to the view after shifting is turned
            // off.
            if (menuView.getChildCount() < 6) {
                for (int i = 0; i <menuView.getChildCount() ; i++) {

                    BottomNavigationItemView item=(BottomNavigationItemView) menuView.getChildAt(i);
                    item.setShiftingMode(false);
                    item.setChecked(item.getItemData().isChecked());

                }
            }

        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }

    }

}
