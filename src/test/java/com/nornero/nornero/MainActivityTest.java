/*
 * Robolectric test of the main screen: the toolbar title and the two bottom-navigation titles,
 * then an Explore row that follows its Listing document as it is seeded, rewritten and deleted,
 * and finally the switch to the Listing tab.
 */
package com.nornero.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void startShowsExploreRowsAndSwitchesToListing() {
        // Seeded before the activity starts, so the document is already stored when the screen
        // first loads its rows.
        put("Listing", "main-drill", "name", "Drill", "categories", "Tools", "price", "120", "userid", "owner-main");

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();

        assertEquals("Nornero", ((Toolbar) activity.findViewById(R.id.main_toolbar)).getTitle());
        BottomNavigationView nav = activity.findViewById(R.id.mainBottomNav);
        assertEquals("Explore", nav.getMenu().getItem(0).getTitle());
        assertEquals("Listing", nav.getMenu().getItem(1).getTitle());

        View row = row(activity.findViewById(R.id.item_list_view), R.id.listing_name, "Drill");
        assertNotNull(row);
        assertEquals("Tools", text(row, R.id.listing_category));
        assertEquals("Rs 120 /- per day", text(row, R.id.listing_price));

        RecyclerView list = activity.findViewById(R.id.item_list_view);
        int count = list.getAdapter().getItemCount();
        // Rewriting the same id is a change, not an addition: the row count must stay the same
        // while the price becomes "Rs 150 /- per day".
        put("Listing", "main-drill", "name", "Drill", "categories", "Tools", "price", "150", "userid", "owner-main");
        idle();
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals("Rs 150 /- per day", text(row(list, R.id.listing_name, "Drill"), R.id.listing_price));
        // The delete goes straight to the store, not through the app, and the row must still
        // vanish.
        FirebaseFirestore.getInstance().collection("Listing").document("main-drill").delete();
        idle();
        assertNull(row(list, R.id.listing_name, "Drill"));

        nav.setSelectedItemId(R.id.bottom_listing);
        idle();
        assertNotNull(activity.findViewById(R.id.listingfrag_btn));
    }
}
