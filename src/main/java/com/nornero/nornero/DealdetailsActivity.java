/*
 * Shows one booking from the Bookings collection, named by the doc_id extra, and lets the user
 * scan a QR code to check it against that booking's id. After the booking is read, the screen
 * fills the text views and the QR image, then reads the product's Listing document for its image.
 * If the signed-in user is not the booking's userid, it also loads that user's Identity image into
 * the QR image view. If the user is the booking's userid, it hides the features layout instead.
 * The scan button starts the ZXing scanner, and onActivityResult compares the scanned text with
 * the stored document id.
 */
package com.nornero.nornero;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.json.JSONException;
import org.json.JSONObject;

public class DealdetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private android.support.v7.widget.Toolbar mToolbar;

    private FirebaseFirestore firestore;
    private FirebaseAuth mAuth;

    private ImageView deal_image,dealqrcode;
    private TextView deal_name,deal_cat,dealPro_price,deal_service,deal_total;
    private LinearLayout features;
    private Button scanQr;


    private IntentIntegrator qrScan;

    /**
     * Bookings document id from the intent, kept so that onActivityResult can compare scanned text
     * with it.
     */
    String qrDocid;
    String currentUser_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealdetails);

        mAuth=FirebaseAuth.getInstance();
        firestore=FirebaseFirestore.getInstance();

        // Requires a signed-in user; the uid decides below whether the features layout is hidden.
        currentUser_id= mAuth.getCurrentUser().getUid();

        final  String docId = getIntent().getStringExtra("doc_id");
        qrDocid=docId;

        qrScan = new IntentIntegrator(this);

        mToolbar=findViewById(R.id.Dealdetails_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(" ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        scanQr=findViewById(R.id.scanQr);
        features=findViewById(R.id.features);
        deal_image=findViewById(R.id.deal_image);
        dealqrcode=findViewById(R.id.dealqrcode);
        deal_name=findViewById(R.id.deal_name);
        deal_cat=findViewById(R.id.deal_cat);
        dealPro_price=findViewById(R.id.dealPro_price);
        deal_service=findViewById(R.id.deal_service);
        deal_total=findViewById(R.id.deal_total);

        scanQr.setOnClickListener(this);


        firestore.collection("Bookings").document(docId).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                // A failed read or a missing document stops here, so the reads below always work
                // on an existing snapshot.
                if (!task.isSuccessful() || !task.getResult().exists()) {
                    Toast.makeText(DealdetailsActivity.this, "Error : booking not found", Toast.LENGTH_LONG).show();
                    return;
                }
                String image_data = task.getResult().getString("QrCode");
                String name = task.getResult().getString("name");
                String price = task.getResult().getString("price");
                // BookingActivity stores these amounts as ints, which Firestore returns as Long.
                // If either field were absent, unboxing the null would throw.
                long servicefee = (Long) task.getResult().get("servicefee");
                long totalamount = (Long) task.getResult().get("totalamount");
                String categories = task.getResult().getString("categories");
                final String userid = task.getResult().getString("userid");
                String productid = task.getResult().getString("productid");

                deal_name.setText("Product Name : " + name);
                deal_cat.setText("Category : " + categories);
                dealPro_price.setText("Product Price : " + price + "/-");
                deal_service.setText("Service Fee : Rs " + servicefee + "/-");
                deal_total.setText("Total Amount : Rs " + totalamount + "/-");

                // Glide loads the stored download URL asynchronously; the Identity image loaded
                // below may later replace it in the same view.
                Glide.with(DealdetailsActivity.this).load(image_data).into(dealqrcode);

                // Second read chained on the first, since it needs the booking's productid; a
                // failure leaves the product image empty with no message.
                firestore.collection("Listing").document(productid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                        if (task.isSuccessful()) {
                            String image = task.getResult().getString("image");
                            Glide.with(DealdetailsActivity.this).load(image).into(deal_image);
                        }

                    }
                });


                // shows the holder's identity image if the current user is not the holder of the product

                if(currentUser_id.equals(userid)){

                    // INVISIBLE hides the layout but keeps its space in the screen.
                    features.setVisibility(View.INVISIBLE);

                }else {


                    // Identity documents are keyed by uid; when this read succeeds, the booking
                    // user's image replaces the QR code in dealqrcode.
                    firestore.collection("Identity").document(userid).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if(task.isSuccessful()) {

                                String image = task.getResult().getString("image");
                                Glide.with(DealdetailsActivity.this).load(image).into(dealqrcode);

                            }
                        }
                    });




                }


            }
        });



    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // parseActivityResult returns null for results that did not come from the scanner; those
        // go to the superclass in the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null)
        {
            // getContents() is null when the scan produced no text.
            if(result.getContents() == null)
            {
                Toast.makeText(this,"Result Not Found",Toast.LENGTH_LONG).show();
            }
            else
            {
                //if qr contains data
                try {
                    //converting the data to json
                    JSONObject obj = new JSONObject(result.getContents());

                }
                catch (JSONException e) {
                    e.printStackTrace();
                    //the contents are not json, so they are compared with the booking id

                    if(qrDocid.equals(result.getContents())){

                        Toast.makeText(DealdetailsActivity.this, "Tenant verification successful" , Toast.LENGTH_LONG).show();

                    }else{

                        Toast.makeText(DealdetailsActivity.this, "Fuck that shit" , Toast.LENGTH_LONG).show();
                    }


                }
            }
        }
        else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {

        // Starts the scanner; its result arrives later through onActivityResult.
        qrScan.initiateScan();

    }


}
