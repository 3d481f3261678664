/*
 * Shows a booking summary passed in through intent extras, turns the product id into a QR code and
 * records the booking in Firebase. The QR button encodes the product id as a 500x500 QR bitmap and
 * displays it. It also compresses the bitmap to JPEG bytes held in the data field and reveals the
 * second button. That button uploads the bytes to Storage as Qr_Codes/<productid>.jpg. It then
 * writes a Bookings document keyed by the product id, holding the summary, the image's download
 * URL and a server timestamp, and opens IdentityActivity on success. The data field links the two
 * buttons: nothing is uploaded until a QR code has been generated.
 */
package com.nornero.nornero;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class BookingActivity extends AppCompatActivity {

    private FirebaseAuth mAuth;
    private StorageReference mStorageReference;
    private FirebaseFirestore firestore;
    /**
     * JPEG bytes of the last generated QR code; null until the QR button succeeds, and the second
     * button checks this before uploading.
     */
    private byte[] data = null;
    private ProgressDialog mProgress;
    Uri downloadUrl;

    Button qrbtn,setIdentity;
    ImageView qrcode;
    TextView productidtext,productnametext,productcatogerytext,productpricetext,servicefeetext,totalamounttext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);


        Toolbar toolbar=findViewById(R.id.booking_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Booking Encryption");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mAuth=FirebaseAuth.getInstance();
        mStorageReference= FirebaseStorage.getInstance().getReference();
        firestore=FirebaseFirestore.getInstance();

        final String productid = getIntent().getStringExtra("productid");
        final String listeduserid = getIntent().getStringExtra("listeduserid");
        final String userid = getIntent().getStringExtra("userid");
        final String name = getIntent().getStringExtra("name");
        final String categories = getIntent().getStringExtra("categories");
        final String price = getIntent().getStringExtra("price");
        // Amounts are read as ints from the extras bundle, where a missing key yields 0;
        // getExtras() is dereferenced directly, so the intent must carry extras.
        final int totalamount = getIntent().getExtras().getInt("totalamount");
        final int servicefee = getIntent().getExtras().getInt("servicefee");


        qrbtn=findViewById(R.id.qrbtn);
        setIdentity=findViewById(R.id.setIdentity);
        qrcode=findViewById(R.id.qrcode);
        productidtext=findViewById(R.id.productidtext);
        productnametext=findViewById(R.id.productnametext);
        productcatogerytext=findViewById(R.id.productcatogerytext);
        productpricetext=findViewById(R.id.productpricetext);
        servicefeetext=findViewById(R.id.servicefeetext);
        totalamounttext=findViewById(R.id.totalamounttext);

        productidtext.setText("Product Id : " + productid);
        productnametext.setText("Product Name : " + name);
        productcatogerytext.setText("Product Catogery : " + categories);
        productpricetext.setText("Product Price : Rs " + price + "/- ");
        servicefeetext.setText("Service fee : Rs " + servicefee + "/- ");
        totalamounttext.setText("Total amount : Rs " + totalamount + "/- ");


        qrbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                MultiFormatWriter writer = new MultiFormatWriter();
                try {
                    // Only the product id is encoded, so scanning this code yields exactly that id
                    // string; it is also the Bookings document id used below, which
                    // DealdetailsActivity compares a scan against.
                    BitMatrix matrix =writer.encode(productid, BarcodeFormat.QR_CODE,500,500);
                    BarcodeEncoder encoder =new BarcodeEncoder();
                    Bitmap bitmap =encoder.createBitmap(matrix);
                    qrcode.setImageBitmap(bitmap);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Quality 100 gives the least JPEG compression loss, which keeps the black and
                    // white modules as sharp as the format allows.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    data = baos.toByteArray();

                    // The upload button appears only after a successful encode; tapping the QR
                    // button again regenerates the bitmap and replaces data.
                    setIdentity.setVisibility(View.VISIBLE);

                } catch (WriterException e) {
                    e.printStackTrace();
                }


            }
        });


        setIdentity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(data!=null){

                    // A new dialog is built on every tap; each success and failure branch below
                    // dismisses it.
                    mProgress = new ProgressDialog(BookingActivity.this);
                    mProgress.setTitle("Uploading ");
                    mProgress.setMessage("Please wait while we are uploading data");
                    mProgress.setCanceledOnTouchOutside(false);
                    mProgress.show();

                    // The file name is the product id, so booking the same product again
                    // overwrites its earlier QR image in Storage.
                    mStorageReference.child("Qr_Codes").child(productid + ".jpg").putBytes(data).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            if (task.isSuccessful()) {

                                // This local shadows the downloadUrl field. The URL is stored in
                                // the booking as QrCode, and DealdetailsActivity later loads it
                                // with Glide.
                                Uri downloadUrl = task.getResult().getDownloadUrl();

                                // serverTimestamp() is a placeholder that Firestore fills with the
                                // server's time when the write is applied, so the device clock
                                // plays no part.
                                final FieldValue timestamp= FieldValue.serverTimestamp();
                                Map<String, Object> bookingMap = new HashMap<>();

                                bookingMap.put("name", name);
                                bookingMap.put("productid", productid);
                                bookingMap.put("userid", userid);
                                bookingMap.put("listeduserid", listeduserid);
                                bookingMap.put("timestamp",timestamp);
                                bookingMap.put("price",price);
                                bookingMap.put("QrCode", downloadUrl.toString());
                                bookingMap.put("categories",categories);
                                // The amounts go in as ints, and Firestore hands whole numbers
                                // back as Long, which is why DealdetailsActivity casts these
                                // fields to Long.
                                bookingMap.put("totalamount",totalamount);
                                bookingMap.put("servicefee",servicefee);
                                bookingMap.put("type","booked");

                                // The booking is written under the product id, so a product has at
                                // most one booking document and a new booking replaces the old
                                // one.
                                firestore.collection("Bookings").document(productid).set(bookingMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {


                                            Intent identityIntent = new Intent(BookingActivity.this, IdentityActivity.class);
                                            startActivity(identityIntent);
                                            // finish() is not called, so this screen stays on the
                                            // back stack beneath IdentityActivity.
                                            mProgress.dismiss();



                                        } else {


                                            String error = task.getException().getMessage();
                                            Toast.makeText(BookingActivity.this, "Error :" + error, Toast.LENGTH_LONG).show();

                                            mProgress.dismiss();
                                        }

                                    }
                                });

                            } else {

                                String error = task.getException().getMessage();
                                Toast.makeText(BookingActivity.this, "Error :" + error, Toast.LENGTH_LONG).show();

                                mProgress.dismiss();
                            }
                        }
                    });

                }


            }
        });




    }
}
