/*
 * Robolectric tests of the four-screen listing flow. The first goes from the main screen's Listing
 * tab through category and renting time, title and details, address, then price, rules and a
 * picked image. It checks the toast, the new Explore row, the extras passed to DetailsActivity and
 * the stored Listing document. The second starts steps two to four on their own, each with one
 * value left empty, and checks that none moves on.
 */
package com.nornero.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.Spinner;

import com.google.firebase.firestore.DocumentSnapshot;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ListingFlowTest extends AppTest {

    /** Picks an image through the picker that the image button opens. */
    static void pickImage(Activity activity, int button, Uri image) {
        // Granted first so the click can lead straight to the picker, which the next lines expect
        // as the next activity started for result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(activity, button);
        // No real picker runs: the intent is taken from the shadow and answered by hand with
        // RESULT_OK and the image Uri, which reaches the activity's onActivityResult.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));
    }

    /** A small real PNG file, as a picker would hand back. */
    static File imageFile() throws Exception {
        File file = File.createTempFile("picked", ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // A 4x4 bitmap saved as PNG gives real image bytes; the quality of 100 is ignored
            // because PNG is lossless.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void fourStepsListAProductThatExploreShows() throws Exception {
        signIn("lister-flow");
        // Seeded with a place only, so the checks after step three show that saving the address
        // keeps the place while adding the street.
        put("Address", "lister-flow", "place", "Kozhikode");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.mainBottomNav)).setSelectedItemId(R.id.bottom_listing);
        idle();
        click(main, R.id.listingfrag_btn);

        oneListingActivity one = next(oneListingActivity.class);
        ((Spinner) one.findViewById(R.id.categoriesspin)).setSelection(3);
        ((Spinner) one.findViewById(R.id.rentingspin)).setSelection(1);
        // Spinner positions 3 and 1 are what the stored listing later reads as "Tools" and "1
        // week".
        click(one, R.id.one_next);

        twoListingActivity two = next(twoListingActivity.class);
        type(two, R.id.title_product, "Cordless drill");
        type(two, R.id.details_product, "18V with two batteries");
        click(two, R.id.two_next);

        threeListingActivity three = next(threeListingActivity.class);
        type(three, R.id.address_landmark, "Near the market");
        type(three, R.id.address_street, "MG Road");
        type(three, R.id.address_door, "12B");
        click(three, R.id.three_next);
        // The Address document is keyed by the signed-in user's id.
        assertEquals("MG Road", read("Address", "lister-flow").getString("street"));
        assertEquals("Kozhikode", read("Address", "lister-flow").getString("place"));

        fourListingActivity four = next(fourListingActivity.class);
        type(four, R.id.price_product, "250");
        type(four, R.id.rules_product, "Return it charged");
        File image = imageFile();
        assertEquals(1, shown(four, "Pick image"));
        pickImage(four, R.id.product_imagebtn, Uri.fromFile(image));
        click(four, R.id.four_submit);
        assertEquals("Product is listed", ShadowToast.getTextOfLatestToast());
        assertTrue(four.isFinishing());

        MainActivity back = next(MainActivity.class);
        View row = row(back.findViewById(R.id.item_list_view), R.id.listing_name, "Cordless drill");
        assertEquals("Tools", text(row, R.id.listing_category));
        // The typed price "250" appears as "Rs 250 /- per day".
        assertEquals("Rs 250 /- per day", text(row, R.id.listing_price));
        row.performClick();
        // The click starts DetailsActivity with the owner in user_id and the document id in
        // doc_id, which is used below to read the listing.
        Intent details = started(DetailsActivity.class);
        assertEquals("lister-flow", details.getStringExtra("user_id"));

        DocumentSnapshot listing = read("Listing", details.getStringExtra("doc_id"));
        assertEquals("lister-flow", listing.getString("userid"));
        assertEquals("Cordless drill", listing.getString("name"));
        assertEquals("18V with two batteries", listing.getString("details"));
        assertEquals("Tools", listing.getString("categories"));
        assertEquals("1 week", listing.getString("rentingtime"));
        // The price is kept as the typed text, not as a number.
        assertEquals("250", listing.getString("price"));
        assertEquals("Return it charged", listing.getString("rules"));
        assertNotNull(listing.get("timestamp"));
        // The image field holds a Uri string whose path is read as a local file, and an equal
        // length ties that file to the picked one.
        File stored = new File(Uri.parse(listing.getString("image")).getPath());
        assertEquals(image.length(), stored.length());
    }

    @Test
    public void eachStepRefusesMissingValues() {
        signIn("lister-rules");
        // Started directly with an empty Intent, so nothing from earlier steps is carried in; here
        // the title is left empty.
        twoListingActivity two = start(twoListingActivity.class, new Intent());
        type(two, R.id.details_product, "no title");
        click(two, R.id.two_next);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(two.isFinishing());

        threeListingActivity three = start(threeListingActivity.class, new Intent());
        type(three, R.id.address_landmark, "Temple");
        type(three, R.id.address_door, "4");
        // With the street left empty, step three shows the error toast and writes no Address
        // document.
        click(three, R.id.three_next);
        assertEquals("Error Occured...!", ShadowToast.getTextOfLatestToast());
        assertFalse(read("Address", "lister-rules").exists());

        fourListingActivity four = start(fourListingActivity.class, new Intent());
        type(four, R.id.price_product, "90");
        type(four, R.id.rules_product, "Handle with care");
        // Price and rules are filled but no image was picked, so submitting is refused.
        click(four, R.id.four_submit);
        assertEquals("Error Occured...!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
