/*
 * Shows one listing, chosen by the "doc_id" extra, and lets the signed-in user book it, return a
 * booking they hold, or open its details, rules and host feedback screens. onCreate wires every
 * click handler first and then starts independent Firestore reads. The Listing read fills the text
 * and image and then starts a Users read for the host, while a Bookings read keyed by the same id
 * sets the availability button. These callbacks finish in no fixed order, and listeduser,
 * listedusername, details, rules and price stay null until the reads fill them. The availability
 * button's text, colours and enabled state carry the status: "Book now", "Your Product", "You
 * Booked" or "Booked".
 */
package com.nornero.nornero;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

public class DetailsActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    /**
     * Uid of the signed-in user, compared with the listing owner and with the booking's "userid"
     * to pick the button label.
     */
    private String currentUser_id;
    private FirebaseAuth mAuth;
    private FirebaseFirestore firestore;
    private Button bookingprice;
    private TextView bookingname;
    private ImageView bookingimage;
    private Button availability;
    private TextView bookingcatogery;
    private LinearLayout host;
    private ProgressDialog mProgress;
    /**
     * Hidden view that holds the raw price string, which the booking handler parses as an integer.
     */
    private TextView invisibleprice;
    /**
     * Owner uid from the listing's "userid" field; both listing reads write it, and the host click
     * sends it as the feedback recipient.
     */
    String listeduser;
    private Button returnbtn;
   private LinearLayout bookingdetails;
    private LinearLayout bookingrules;
    String details;
    private TextView host_name;
    private ImageView host_image;
    String rules;

    String categories ;
    String price;
    String listedusername;
    private Button sendtobooking;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        mAuth = FirebaseAuth.getInstance();
        firestore = FirebaseFirestore.getInstance();
        // The activity expects a signed-in user, because getCurrentUser() returns null when nobody
        // is signed in.
        currentUser_id = mAuth.getCurrentUser().getUid();
        // One id serves as the key of both the Listing document and the Bookings document.
        final String documentid = getIntent().getStringExtra("doc_id");
        final String userid = getIntent().getStringExtra("user_id");
        mToolbar = findViewById(R.id.details_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(" ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bookingimage=findViewById(R.id.bookingimage);
         host_image=findViewById(R.id.host_image);
        host_name=findViewById(R.id.host_name);
        bookingname=findViewById(R.id.bookingname);
        bookingprice=findViewById(R.id.bookingprice);
        bookingdetails  =findViewById(R.id.description);
        bookingrules  =findViewById(R.id.bookingrules);
        bookingcatogery=findViewById(R.id.bookingcatogery);
        // Bound to the same view id as returnbtn below, so both fields point at one button.
        sendtobooking=findViewById(R.id.returnbtn);
        host=findViewById(R.id.host);
      availability=findViewById(R.id.availability);
   invisibleprice=findViewById(R.id.invisibleprice);
        returnbtn=findViewById(R.id.returnbtn);



           returnbtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // Returning deletes the booking stored under the listing id. That frees the
                   // listing for everyone and restores the "Book now" state. A failed delete only
                   // shows its error.
                   firestore.collection("Bookings").document(documentid).delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                       @Override
                       public void onComplete(@NonNull Task<Void> task) {
                           if (!task.isSuccessful()) {
                               Toast.makeText(DetailsActivity.this, "Error :" + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                               return;
                           }
                           mProgress = new ProgressDialog(DetailsActivity.this);
                           mProgress.setTitle("Returning product");
                           mProgress.setMessage("Please wait removing product data...");
                           mProgress.setCanceledOnTouchOutside(false);
                           mProgress.show();
                           // The button states are reset locally after the delete, without reading
                           // the booking again.
                           returnbtn.setEnabled(false);
                           returnbtn.setVisibility(View.INVISIBLE);
                           availability.setEnabled(true);
                           availability.setText("Book now");
                           mProgress.dismiss();
                           availability.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                           availability.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                       }
                   });

               }
           });


       bookingdetails.setOnClickListener(new View.OnClickListener() {
            @Override
           public void onClick(View v) {
                // Extras are read at click time, so they carry whatever the listing read has
                // stored by then, possibly null.
                Intent intent =new Intent(DetailsActivity.this,description.class);
                intent.putExtra("details",details);
                intent.putExtra("doc_id",documentid);
                intent.putExtra("user_id",userid);
                startActivity(intent);
            }
        });

       host.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // listedusername is set by the Users read, which starts only after the listing read
               // succeeds, so it is the last of these values to arrive.
               Intent intent =new Intent(DetailsActivity.this,FeedbackActivity.class);
               intent.putExtra("user_id",listeduser);
               intent.putExtra("user_name",listedusername);
               startActivity(intent);
           }
       });

       bookingrules.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent =new Intent(DetailsActivity.this,rulesActivity.class);
               intent.putExtra("rules",rules);
               intent.putExtra("doc_id",documentid);
               intent.putExtra("user_id",userid);
               startActivity(intent);
           }
       });

        // getString gives null for a missing field, and the views then show that null inside the
        // labels.
        firestore.collection("Listing").document(documentid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                if(task.isSuccessful()){

                    if(task.getResult().exists()){

                     String imageurl=task.getResult().getString("image");
                      String  name=task.getResult().getString("name");
                        price=task.getResult().getString("price");
                        categories=task.getResult().getString("categories");
                  details =task.getResult().getString("details");
                  rules =task.getResult().getString("rules");

                      listeduser =task.getResult().getString("userid");

                        // Calling equals on the current uid means a listing without "userid" just
                        // fails the match instead of throwing.
                        if (currentUser_id.equals(listeduser)){
                            availability.setText("Your Product");
                            availability.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                            availability.setTextColor(getResources().getColor(R.color.colorAccent));
                            availability.setEnabled(false);
                        }
                        bookingname.setText(name);
                        // For a price of "250" this shows "Rs 250/- per day".
                        bookingprice.setText("Rs "+price+"/- per day");
                        bookingcatogery.setText("Catogery : "+categories);
                        invisibleprice.setText(price);
                        Glide.with(DetailsActivity.this).load(imageurl).into(bookingimage);

                // Runs only when the listing document exists, since it needs the owner uid from
                // it.
                firestore.collection("Users").document(listeduser).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // A failed or missing user read leaves the host name and image unchanged,
                        // with no message shown.
                        if (task.isSuccessful() && task.getResult().exists()){
                            String hostname=task.getResult().getString("name");
                            listedusername=hostname;
                            String host_image_url=task.getResult().getString("image");
                            host_name.setText(hostname);

                            Glide.with(DetailsActivity.this).load(host_image_url).into(host_image);
                        }
                    }
                });

            }

                }else {
                    // Only a failed read reports an error; a successful read of a missing document
                    // shows nothing.
                    String errormessage=task.getException().getMessage();
                    Toast.makeText(DetailsActivity.this,"Error :"+errormessage , Toast.LENGTH_LONG).show();
                }
            }
        });


     availability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog appears before parsing, so every early return has to dismiss it.
                mProgress = new ProgressDialog(DetailsActivity.this);
                mProgress.setTitle("Booking product");
                mProgress.setMessage("Please wait encrypting product data...");
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.show();
               // The price text must be a plain integer. An empty value (listing not loaded) or a
               // non-numeric one only shows an error.
               int getprice;
               try {
                   getprice =Integer.valueOf(invisibleprice.getText().toString());
               } catch (NumberFormatException e) {
                   mProgress.dismiss();
                   Toast.makeText(DetailsActivity.this, "Error :" + e.getMessage(), Toast.LENGTH_LONG).show();
                   return;
               }
               // Integer division comes first, so the fee is 8 per full 100: a price of 250 gives
               // 250/100 = 2, fee 16, total 266, while any price under 100 gives a fee of 0.
               int servicefee = (getprice /100)*8;
               int totalamount = getprice+servicefee;

                String getname =bookingname.getText().toString();

               // Disabling the button blocks further taps while the booking screen opens.
               availability.setText(" ");
                availability.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                availability.setTextColor(getResources().getColor(R.color.normal_text));
                availability.setEnabled(false);

                // An empty name means the listing has not loaded, so no booking screen opens and
                // the button stays blank and disabled.
                if (!TextUtils.isEmpty(getname)){

                    Intent intent = new Intent(DetailsActivity.this,BookingActivity.class);

                    intent.putExtra("name",getname);
                    intent.putExtra("productid",documentid);
                    // price goes on as the original string, while totalamount and servicefee are
                    // int extras.
                    intent.putExtra("price",price);
                    intent.putExtra("userid", currentUser_id);
                    intent.putExtra("listeduserid", listeduser);
                    intent.putExtra("categories",categories);
                    intent.putExtra("totalamount",totalamount);
                    intent.putExtra("servicefee",servicefee);
                    startActivity(intent);
                    mProgress.dismiss();

                }
            }
        });

       // This read has no owner check of its own; the nested listing read below supplies it,
       // whether or not the booking read succeeded.
       firestore.collection("Bookings").document(documentid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
           @Override
           public void onComplete(@NonNull Task<DocumentSnapshot> task) {

               // The listing is read again here only to mark the owner's own product.
               firestore.collection("Listing").document(documentid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                   @Override
                   public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                       if (task.isSuccessful() && task.getResult().exists()){
                           listeduser=task.getResult().getString("userid");

                           if (currentUser_id.equals(listeduser)){

                               availability.setText("Your Product");
                               availability.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                               availability.setTextColor(getResources().getColor(R.color.colorAccent));
                               availability.setEnabled(false);
                           }


                       }
                   }
               });

               if (!task.isSuccessful()) {
                   Toast.makeText(DetailsActivity.this, "Error :" + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                   return;
               }
               // A booking document exists only while someone holds this listing.
               if (task.getResult().exists()) {

                String bookingproductid=task.getResult().getString("productid");
               // The booker sees "You Booked" and is the only user shown the return button.
               if (currentUser_id.equals(task.getResult().getString("userid"))){
                   availability.setText("You Booked");
                   availability.setBackgroundColor(getResources().getColor(R.color.red));
                   availability.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                   availability.setEnabled(false);
                   returnbtn.setVisibility(View.VISIBLE);
               }


               // This check runs after the one above, so when both hold the label ends as "Booked"
               // while the return button stays visible.
               if (documentid.equals(bookingproductid)){
                   availability.setText("Booked");
                   availability.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                   availability.setTextColor(getResources().getColor(R.color.normal_text));
                   availability.setEnabled(false);


               }




               }else{
                   // If an owner check runs before this branch, its "Your Product" label is
                   // replaced here; if it runs after, the owner label stays.
                   availability.setEnabled(true);
                   availability.setText("Book now");
                   availability.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                   availability.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                   availability.setEnabled(true);
               }
           }
       });


    }


}
