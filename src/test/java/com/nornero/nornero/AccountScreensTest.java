/*
 * Drives the account screens reached from MainActivity's options menu, plus deal details, through
 * Robolectric. Each test seeds Firestore documents with put, signs a user in, and opens the screen
 * through fromMenu or start. It then checks the screen and reads back what it wrote. Toasts and
 * started Intents are the main results checked, since the screens report success or failure that
 * way.
 */
package com.nornero.nornero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

public class AccountScreensTest extends AppTest {

    /** Serves picked images as content: Uris, as a real picker's provider does. */
    public static class PickerProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; a test must set the
         * file before the first Uri is opened.
         */
        static File file;

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every Uri maps to the same file, so the path part of the Uri is ignored.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Goes through the real menu path: MainActivity is set up, the item is clicked, and the Intent
     * it started is checked to be for type before that screen is started.
     */
    static <T extends Activity> T fromMenu(int item, Class<T> type) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(item);
        return next(type);
    }

    @Test
    public void identityPhotoIsPickedUploadedAndSaved() throws Exception {
        signIn("identity-user");
        IdentityActivity activity = fromMenu(R.id.action_identity, IdentityActivity.class);
        assertEquals(1, shown(activity, "Pick image"));
        click(activity, R.id.upload);
        // Uploading with no image picked must not leave a progress dialog on screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(activity, R.id.selfiebtn);
        // Robolectric does not grant the permission by default, so the first tap only requests it.
        assertEquals(android.Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        PickerProvider.file = ListingFlowTest.imageFile();
        Robolectric.setupContentProvider(PickerProvider.class, "picker");
        ImageView photo = activity.findViewById(R.id.aadharimg);
        Drawable before = photo.getDrawable();
        ListingFlowTest.pickImage(activity, R.id.selfiebtn, Uri.parse("content://picker/photo"));
        // A new drawable object shows that the picked image reached the ImageView.
        assertNotSame(before, photo.getDrawable());
        click(activity, R.id.upload);

        // Success is reported by this toast, and the screen then starts MainActivity.
        assertEquals("User Settings are updated", ShadowToast.getTextOfLatestToast());
        started(MainActivity.class);
        DocumentSnapshot identity = read("Identity", "identity-user");
        assertEquals("identity-user", identity.getString("userid"));
        assertNotNull(identity.get("timestamp"));
        // The stored image field is a file Uri here. Its name is the uid plus ".jpg", and its
        // bytes must equal the picked file, so the photo is saved unchanged.
        File stored = new File(Uri.parse(identity.getString("image")).getPath());
        assertEquals("identity-user.jpg", stored.getName());
        assertArrayEquals(Files.readAllBytes(PickerProvider.file.toPath()), Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void myDealsShowsOnlyTheUsersOwnCards() {
        // Three bookings cover the cases: the user as tenant, the user as owner, and neither.
        put("Bookings", "deals-booked", "name", "Kayak", "categories", "Sports", "userid", "deals-user", "listeduserid", "deals-owner");
        put("Bookings", "deals-listed", "name", "Ladder", "categories", "Tools", "userid", "deals-tenant", "listeduserid", "deals-user");
        put("Bookings", "deals-other", "name", "Piano", "categories", "Music", "userid", "x-tenant", "listeduserid", "x-owner");
        signIn("deals-user");
        MyDealsActivity activity = fromMenu(R.id.action_deals, MyDealsActivity.class);

        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.deal_view);
        assertEquals(View.VISIBLE, row(list, R.id.dealsproductname, "Kayak").findViewById(R.id.card).getVisibility());
        assertEquals(View.VISIBLE, row(list, R.id.dealsproductname, "Ladder").findViewById(R.id.card).getVisibility());
        // The unrelated booking still gets a row; only its card is hidden.
        assertEquals(View.INVISIBLE, row(list, R.id.dealsproductname, "Piano").findViewById(R.id.card).getVisibility());

        row(list, R.id.dealsproductname, "Kayak").performClick();
        // The row click passes the booking's document id as "doc_id".
        assertEquals("deals-booked", started(DealdetailsActivity.class).getStringExtra("doc_id"));

        // After one change and one delete the list must shrink by one and show the renamed booking
        // in place of the old name, so the screen has to follow live updates rather than a single
        // read.
        int count = list.getAdapter().getItemCount();
        put("Bookings", "deals-booked", "name", "Kayak XL", "categories", "Sports", "userid", "deals-user", "listeduserid", "deals-owner");
        FirebaseFirestore.getInstance().collection("Bookings").document("deals-listed").delete();
        idle();
        assertEquals(count - 1, list.getAdapter().getItemCount());
        assertNotNull(row(list, R.id.dealsproductname, "Kayak XL"));
        assertNull(row(list, R.id.dealsproductname, "Kayak"));
        assertNull(row(list, R.id.dealsproductname, "Ladder"));
    }

    static DealdetailsActivity dealDetails(String id) {
        return start(DealdetailsActivity.class, new Intent().putExtra("doc_id", id));
    }

    @Test
    public void dealDetailsShowBookingAndHideFeaturesFromBooker() {
        put("Listing", "deal-bike", "name", "Bike", "image", "file:///nowhere.png", "userid", "deal-owner");
        // The stored fee and total are shown as stored: 250 + 16 = 266.
        put("Bookings", "deal-bike", "name", "Bike", "categories", "Vehicles", "price", "250", "productid", "deal-bike",
                "userid", "deal-tenant", "listeduserid", "deal-owner", "servicefee", 16, "totalamount", 266);
        signIn("deal-tenant");
        DealdetailsActivity booker = dealDetails("deal-bike");
        assertEquals("Product Name : Bike", text(screen(booker), R.id.deal_name));
        assertEquals("Category : Vehicles", text(screen(booker), R.id.deal_cat));
        assertEquals("Product Price : 250/-", text(screen(booker), R.id.dealPro_price));
        assertEquals("Service Fee : Rs 16/-", text(screen(booker), R.id.deal_service));
        assertEquals("Total Amount : Rs 266/-", text(screen(booker), R.id.deal_total));
        // The signed-in user is the tenant, so the features block is hidden; for the owner below
        // it is visible.
        assertEquals(View.INVISIBLE, booker.findViewById(R.id.features).getVisibility());

        signIn("deal-owner");
        assertEquals(View.VISIBLE, dealDetails("deal-bike").findViewById(R.id.features).getVisibility());

        // No booking has this id, so the screen reports it with a toast.
        dealDetails("deal-returned");
        assertEquals("Error : booking not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tenantScanMatchesTheBookingId() {
        put("Listing", "scan-car", "name", "Car", "userid", "scan-owner");
        put("Bookings", "scan-car", "name", "Car", "productid", "scan-car", "userid", "scan-tenant",
                "listeduserid", "scan-owner", "servicefee", 8, "totalamount", 108);
        signIn("scan-owner");
        DealdetailsActivity activity = dealDetails("scan-car");

        // The owner scans the tenant's code; a match is the booking's document id.
        assertEquals("Tenant verification successful", scan(activity, Activity.RESULT_OK, "scan-car"));
        String other = scan(activity, Activity.RESULT_OK, "another-car");
        assertNotEquals("Tenant verification successful", other);
        assertNotEquals("Result Not Found", other);
        // A cancelled scan carries no contents and gives "Result Not Found".
        assertEquals("Result Not Found", scan(activity, Activity.RESULT_CANCELED, null));
    }

    /**
     * Resets toasts first so a toast from an earlier scan cannot be returned. The scanner activity
     * is never run; its result is fed back directly, with the contents under "SCAN_RESULT".
     */
    static String scan(DealdetailsActivity activity, int resultCode, String contents) {
        ShadowToast.reset();
        click(activity, R.id.scanQr);
        ShadowActivity.IntentForResult scanner = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(scanner.intent, resultCode, new Intent().putExtra("SCAN_RESULT", contents));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void addressIsPrefilledAndSaved() {
        put("Address", "address-user", "landmark", "Old church", "street", "Beach Road", "door", "7", "place", "Thrissur");
        signIn("address-user");
        AddressActivity activity = fromMenu(R.id.action_address, AddressActivity.class);
        assertEquals("Beach Road", text(screen(activity), R.id.uaddress_street));

        // An empty door field is rejected, and the stored "7" stays.
        type(activity, R.id.uaddress_door, "");
        click(activity, R.id.uthree_next);
        assertEquals("Error Occured...!", ShadowToast.getTextOfLatestToast());
        assertEquals("7", read("Address", "address-user").getString("door"));

        type(activity, R.id.uaddress_door, "9A");
        click(activity, R.id.uthree_next);
        assertEquals("User Address is updated.", ShadowToast.getTextOfLatestToast());
        started(MainActivity.class);
        // Only the edited field changes; place keeps its prefilled value.
        assertEquals("9A", read("Address", "address-user").getString("door"));
        assertEquals("Thrissur", read("Address", "address-user").getString("place"));
    }

    @Test
    public void privacyShowsItsText() {
        PrivacyActivity activity = fromMenu(R.id.action_privacy, PrivacyActivity.class);
        // The privacy text is the first child of the layout's root view.
        View content = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) ((android.view.ViewGroup) content).getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Privacy"));
    }
}
