/*
 * Finishes a listing in two asynchronous steps. The cropped image chosen through the image button
 * is uploaded to Storage, and only when that succeeds is the Firestore document added, carrying
 * the download URL. productImageURI is the state the two buttons share; it is set only in
 * onActivityResult, so submit fails until a crop has come back. On success the screen opens
 * MainActivity and finishes, so back does not lead into the flow again.
 */
package com.nornero.nornero;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Last step of the listing flow. It takes the price, the rules and a product image, uploads the
 * image and adds one Listing document holding everything the earlier steps passed on.
 */
public class fourListingActivity extends AppCompatActivity {

    ProgressBar fourlisting_progress;
    EditText price_product, rules_product;
    ImageView product_image;
    ImageButton product_imagebtn;
    Button four_submit;
    /**
     * Null until the crop screen returns RESULT_OK; submit checks it together with the two text
     * fields.
     */
    private Uri productImageURI = null;
    private Toolbar mToolbar;
    private ProgressDialog mProgress;
    private FirebaseFirestore mFirestore;
    private StorageReference mStorageReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_listing);

        fourlisting_progress = findViewById(R.id.fourlisting_progress);
        // 80 marks this step's place in the flow; the previous step sets 60.
        fourlisting_progress.setProgress(80);
        price_product = findViewById(R.id.price_product);
        rules_product = findViewById(R.id.rules_product);
        product_image = findViewById(R.id.product_image);
        product_imagebtn = findViewById(R.id.product_imagebtn);
        four_submit = findViewById(R.id.four_submit);

        mFirestore = FirebaseFirestore.getInstance();
        mStorageReference = FirebaseStorage.getInstance().getReference();

        mToolbar = findViewById(R.id.fourlisting_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(" ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The five extras are read once and captured by the submit listener; any extra that the
        // earlier steps did not send arrives as null and is put into the map as null.
        final String userid = getIntent().getStringExtra("userid");
        final String categories = getIntent().getStringExtra("categories");
        final String rentingtime = getIntent().getStringExtra("rentingtime");
        final String name = getIntent().getStringExtra("name");
        final String details = getIntent().getStringExtra("details");

        product_imagebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As in IdentityActivity: ask for the permission first, then tap again to pick.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(fourListingActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(fourListingActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    // The crop library starts its own activity for a result; the cropped image
                    // comes back in onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(fourListingActivity.this);
                }
            }
        });

        four_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is shown before the inputs are checked, so every branch below,
                // including the validation failure, has to dismiss it. Touching outside does not
                // close it while the upload runs.
                mProgress = new ProgressDialog(fourListingActivity.this);
                mProgress.setTitle("Uploading ");
                mProgress.setMessage("Please wait while we are listing your product");
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.show();

                // Nothing parses the price here, so it is stored as the typed string, for example
                // "250" stays "250"; only emptiness is checked below.
                final String price = price_product.getText().toString();
                final String rules = rules_product.getText().toString();

                if (!TextUtils.isEmpty(price) && !TextUtils.isEmpty(rules) && productImageURI != null) {

                    // A random UUID names the object, as listing_images/<uuid>.jpg, so repeated
                    // listings by the same user get separate files instead of replacing one.
                    mStorageReference.child("listing_images").child(UUID.randomUUID() + ".jpg").putFile(productImageURI).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {
                            if (task.isSuccessful()) {

                                Map<String, Object> listingMap = new HashMap<>();
                                listingMap.put("userid", userid);
                                listingMap.put("name", name);
                                listingMap.put("details", details);
                                listingMap.put("categories", categories);
                                listingMap.put("rentingtime", rentingtime);
                                listingMap.put("price", price);
                                listingMap.put("rules", rules);
                                // The URL comes from this upload's own result, which is why the
                                // document is built inside the completion callback rather than
                                // before the upload starts.
                                listingMap.put("image", task.getResult().getDownloadUrl().toString());
                                // The server sets this time when the write is applied, not the
                                // device clock.
                                listingMap.put("timestamp", FieldValue.serverTimestamp());

                                // add lets Firestore generate the document id, so each successful
                                // submit creates a new listing even with identical inputs.
                                mFirestore.collection("Listing").add(listingMap).addOnCompleteListener(new OnCompleteListener<DocumentReference>() {
                                    @Override
                                    public void onComplete(@NonNull Task<DocumentReference> task) {
                                        if (task.isSuccessful()) {
                                            Toast.makeText(fourListingActivity.this, "Product is listed", Toast.LENGTH_LONG).show();
                                            startActivity(new Intent(fourListingActivity.this, MainActivity.class));
                                            finish();
                                        } else {
                                            Toast.makeText(fourListingActivity.this, "Error :" + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                        // Dismissed on both outcomes; on failure the screen stays
                                        // open with its inputs so the user can submit again.
                                        mProgress.dismiss();
                                    }
                                });

                            } else {
                                // Upload failed: no document is written, and the task's error
                                // message is shown.
                                Toast.makeText(fourListingActivity.this, "Error :" + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                                mProgress.dismiss();
                            }
                        }
                    });

                } else {
                    // Reached when the price or rules is empty or no image has been cropped yet;
                    // nothing is uploaded.
                    Toast.makeText(fourListingActivity.this, "Error Occured...!", Toast.LENGTH_LONG).show();
                    mProgress.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled crop leaves the previous image, if any, in place.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
            productImageURI = CropImage.getActivityResult(data).getUri();
            product_image.setImageURI(productImageURI);
        }
    }
}
