/*
 * Covers DetailsActivity and the screens it opens: booking, description, rules and host feedback.
 * The tests seed a Listing document whose id is also used as the booking id. They switch the
 * signed-in user to act as owner, stranger or tenant. Then they check the availability button, the
 * Bookings document written or deleted, and the Intents each screen starts.
 */
package com.nornero.nornero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DetailsActivityTest extends AppTest {

    /**
     * Every listing gets the same category, details and rules, so tests differ only by id, owner
     * and price. The price is a string, as fourListingActivity stores it.
     */
    static void listing(String id, String owner, String price) {
        put("Listing", id, "name", "Tent " + id, "categories", "Camping", "price", price, "userid", owner,
                "details", "Sleeps four", "rules", "Dry it before return");
    }

    /**
     * Passes both the listing id and its owner, the two extras the details screen is opened with.
     */
    static DetailsActivity details(String id, String owner) {
        return start(DetailsActivity.class, new Intent().putExtra("doc_id", id).putExtra("user_id", owner));
    }

    static Button availability(DetailsActivity activity) {
        return activity.findViewById(R.id.availability);
    }

    @Test
    public void viewShowsListingAndHost() {
        listing("view-tent", "host-view", "300");
        put("Users", "host-view", "name", "Anu", "image", "file:///nowhere.png");
        signIn("viewer");
        DetailsActivity activity = details("view-tent", "host-view");

        assertEquals("Tent view-tent", text(screen(activity), R.id.bookingname));
        assertEquals("Rs 300/- per day", text(screen(activity), R.id.bookingprice));
        assertEquals("Catogery : Camping", text(screen(activity), R.id.bookingcatogery));
        assertEquals("Anu", text(screen(activity), R.id.host_name));
    }

    @Test
    public void availabilityFollowsOwnerAndBooking() {
        listing("state-tent", "owner-state", "300");
        signIn("owner-state");
        // On the owner's own listing the button reads "Your Product" and is disabled.
        Button owner = availability(details("state-tent", "owner-state"));
        assertEquals("Your Product", owner.getText().toString());
        assertFalse(owner.isEnabled());

        signIn("stranger-state");
        Button free = availability(details("state-tent", "owner-state"));
        assertEquals("Book now", free.getText().toString());
        assertTrue(free.isEnabled());

        // A Bookings document with the listing's id marks the listing as booked. Here a third user
        // holds it, so the viewer gets "Booked" without a return button.
        put("Bookings", "state-tent", "productid", "state-tent", "userid", "booker-state");
        DetailsActivity other = details("state-tent", "owner-state");
        assertEquals("Booked", availability(other).getText().toString());
        assertFalse(availability(other).isEnabled());
        assertFalse(other.findViewById(R.id.returnbtn).isShown());

        // The tenant who booked also sees "Booked", but with the return button shown.
        signIn("booker-state");
        DetailsActivity mine = details("state-tent", "owner-state");
        assertEquals("Booked", availability(mine).getText().toString());
        assertFalse(availability(mine).isEnabled());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.returnbtn).getVisibility());
    }

    @Test
    public void bookWritesBookingWithQrAndOpensIdentity() {
        listing("book-tent", "owner-book", "250");
        signIn("tenant-book");
        click(details("book-tent", "owner-book"), R.id.availability);

        BookingActivity booking = next(BookingActivity.class);
        // Price 250 gives a fee of 16 and a total of 266, while price 99 below gives a fee of 0
        // and a total of 99.
        assertEquals("Service fee : Rs 16/- ", text(screen(booking), R.id.servicefeetext));
        assertEquals("Total amount : Rs 266/- ", text(screen(booking), R.id.totalamounttext));
        click(booking, R.id.qrbtn);
        // Generating the QR fills the image with a bitmap and reveals the identity button.
        assertTrue(((ImageView) booking.findViewById(R.id.qrcode)).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.VISIBLE, booking.findViewById(R.id.setIdentity).getVisibility());
        click(booking, R.id.setIdentity);
        started(IdentityActivity.class);

        // The booking document reuses the listing's id, the same key the availability test seeds
        // to mark a listing booked.
        DocumentSnapshot saved = read("Bookings", "book-tent");
        assertEquals("Tent book-tent", saved.getString("name"));
        assertEquals("book-tent", saved.getString("productid"));
        assertEquals("tenant-book", saved.getString("userid"));
        assertEquals("owner-book", saved.getString("listeduserid"));
        assertEquals("250", saved.getString("price"));
        assertEquals("Camping", saved.getString("categories"));
        // Firestore returns whole numbers as Long, hence 266L and 16L.
        assertEquals(266L, saved.get("totalamount"));
        assertEquals(16L, saved.get("servicefee"));
        assertEquals("booked", saved.getString("type"));
        assertNotNull(saved.get("timestamp"));
        // The QR image file is named after the booking id and must not be empty.
        File qr = new File(Uri.parse(saved.getString("QrCode")).getPath());
        assertEquals("book-tent.jpg", qr.getName());
        assertTrue(qr.length() > 0);
    }

    @Test
    public void feeUnderHundredIsZero() {
        listing("cheap-tent", "owner-cheap", "99");
        signIn("tenant-cheap");
        click(details("cheap-tent", "owner-cheap"), R.id.availability);
        Intent booking = started(BookingActivity.class);
        // Fee and total travel to BookingActivity as int extras; -1 is the default, so a missing
        // extra fails the check.
        assertEquals(0, booking.getIntExtra("servicefee", -1));
        assertEquals(99, booking.getIntExtra("totalamount", -1));

        // No Listing document exists for this id, so booking starts nothing and leaves no dialog
        // showing.
        click(details("deleted-tent", "owner-cheap"), R.id.availability);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void returnDeletesBookingAndFreesListing() {
        listing("return-tent", "owner-return", "300");
        put("Bookings", "return-tent", "productid", "return-tent", "userid", "tenant-return");
        signIn("tenant-return");
        DetailsActivity activity = details("return-tent", "owner-return");
        click(activity, R.id.returnbtn);

        // Returning deletes the booking, and the same screen switches back to "Book now" without
        // being reopened.
        assertFalse(read("Bookings", "return-tent").exists());
        assertEquals("Book now", availability(activity).getText().toString());
        signIn("someone-else");
        // A fresh screen for another user also finds the listing free.
        assertTrue(availability(details("return-tent", "owner-return")).isEnabled());
    }

    @Test
    public void descriptionAndRulesShowTextAndGoBack() {
        listing("text-tent", "owner-text", "300");
        signIn("reader-text");
        DetailsActivity activity = details("text-tent", "owner-text");

        click(activity, R.id.description);
        description shown = next(description.class);
        assertEquals("Sleeps four", text(screen(shown), R.id.main_description));
        click(shown, R.id.back_descp);
        // Back finishes this screen and opens DetailsActivity again for the same listing id.
        assertTrue(shown.isFinishing());
        assertEquals("text-tent", started(DetailsActivity.class).getStringExtra("doc_id"));

        click(activity, R.id.bookingrules);
        rulesActivity rules = next(rulesActivity.class);
        assertEquals("Dry it before return", text(screen(rules), R.id.main_rules));
        click(rules, R.id.back_rules);
        assertTrue(rules.isFinishing());
        Intent back = started(DetailsActivity.class);
        assertEquals("text-tent", back.getStringExtra("doc_id"));
        // The rules screen also carries the owner back as "user_id".
        assertEquals("owner-text", back.getStringExtra("user_id"));
    }

    @Test
    public void hostFeedbackIsSentToTheOwner() {
        listing("feedback-tent", "owner-feedback", "300");
        put("Users", "owner-feedback", "name", "Ravi");
        signIn("guest-feedback");
        click(details("feedback-tent", "owner-feedback"), R.id.host);

        FeedbackActivity feedback = next(FeedbackActivity.class);
        assertEquals("Ravi", feedback.getIntent().getStringExtra("user_name"));
        final List<DocumentSnapshot> sent = new ArrayList<>();
        // Listening on the owner's Feedback subcollection captures each document as it is added;
        // tying the listener to the feedback activity stops it with that screen.
        FirebaseFirestore.getInstance().collection("Users/owner-feedback/Feedback").addSnapshotListener(feedback,
                new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshot, FirebaseFirestoreException e) {
                        for (DocumentChange change : snapshot.getDocumentChanges()) {
                            sent.add(change.getDocument());
                        }
                    }
                });
        // The first tap has an empty message; the count of one below shows that this tap sent
        // nothing.
        click(feedback, R.id.noti_btn);
        type(feedback, R.id.notimessage_view, "Great tent");
        click(feedback, R.id.noti_btn);

        assertEquals(1, sent.size());
        assertEquals("Great tent", sent.get(0).getString("message"));
        assertEquals("guest-feedback", sent.get(0).getString("from"));
        assertEquals("Feedback Sent.", ShadowToast.getTextOfLatestToast());
        // After sending, the message box is cleared.
        assertEquals("", text(screen(feedback), R.id.notimessage_view));
    }
}
