package com.nornero.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsExploreRowsAndSwitchesToListing() {
        Map<String, Object> listing = new HashMap<>();
        listing.put("name", "Drill");
        listing.put("categories", "Tools");
        listing.put("price", "120");
        listing.put("userid", "owner-main");
        FirebaseFirestore.getInstance().collection("Listing").document("main-drill").set(listing);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar toolbar = activity.findViewById(R.id.main_toolbar);
        assertEquals("Nornero", toolbar.getTitle());
        BottomNavigationView nav = activity.findViewById(R.id.mainBottomNav);
        assertEquals("Explore", nav.getMenu().getItem(0).getTitle());
        assertEquals("Listing", nav.getMenu().getItem(1).getTitle());

        RecyclerView list = activity.findViewById(R.id.item_list_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        TextView price = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.listing_name);
            if ("Drill".equals(name.getText().toString())) {
                price = list.getChildAt(i).findViewById(R.id.listing_price);
            }
        }
        assertNotNull(price);
        assertEquals("Rs 120 /- per day", price.getText().toString());

        nav.setSelectedItemId(R.id.bottom_listing);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(R.id.listingfrag_btn));
    }
}
