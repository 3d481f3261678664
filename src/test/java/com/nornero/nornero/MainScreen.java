/*
 * Starts MainActivity under Robolectric, runs the work waiting on the main looper, and prints the
 * toolbar title, each bottom-navigation title, the Explore adapter's row count and the name,
 * category and price of each laid-out row.
 */
package com.nornero.nornero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here, and prints what the main screen shows. Run it with
 * the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreen {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs pending main-looper tasks, such as listener events posted there, before anything is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Toolbar: " + ((Toolbar) activity.findViewById(R.id.main_toolbar)).getTitle());
        BottomNavigationView nav = activity.findViewById(R.id.mainBottomNav);
        for (int i = 0; i < nav.getMenu().size(); i++) {
            System.out.println("Bottom navigation: " + nav.getMenu().getItem(i).getTitle());
        }
        RecyclerView list = activity.findViewById(R.id.item_list_view);
        // RecyclerView creates row views only when laid out: measure(0, 0) passes UNSPECIFIED
        // specs, and a 480 by 4000 layout creates just the rows that fit, so fewer rows than the
        // adapter count may print.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        System.out.println("Explore rows: " + list.getAdapter().getItemCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + text(row, R.id.listing_name) + " | " + text(row, R.id.listing_category)
                    + " | " + text(row, R.id.listing_price));
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
