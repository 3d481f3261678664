/*
 * Lets the signed-in user pick and crop an image, preview it, upload it to Firebase Storage and
 * save its download URL in that user's Firestore "Identity" document. onCreate reads the user id,
 * shows any image already saved for that user, and wires two buttons: one opens the cropper,
 * asking first for storage read permission on Android M and later if it is not yet granted, and
 * the other starts the upload. The cropper's result arrives in onActivityResult, which stores the
 * cropped URI in productImageURI. The upload handler reads that field, so nothing is uploaded
 * until a crop has succeeded. After a successful Firestore write the activity opens MainActivity
 * and finishes.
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.HashMap;
import java.util.Map;

public class IdentityActivity extends AppCompatActivity {

    ImageButton selfiebtn;
    ImageView aadharimg;
    Button upload;
    /**
     * Stays null until a crop returns RESULT_OK; a cancelled or failed crop keeps whatever URI an
     * earlier crop left here.
     */
    private Uri productImageURI = null;
    private FirebaseAuth mAuth;
    private String user_id;
    private StorageReference mStorageReference;
    private FirebaseFirestore mFirestore;
    private ProgressDialog mProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        selfiebtn = findViewById(R.id.selfiebtn);
        aadharimg = findViewById(R.id.aadharimg);
        upload = findViewById(R.id.upload);
        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user: getCurrentUser() returns null when nobody is signed in, and
        // this call would then throw before the layout is usable.
        user_id = mAuth.getCurrentUser().getUid();

        mStorageReference = FirebaseStorage.getInstance().getReference();
        mFirestore = FirebaseFirestore.getInstance();


        Toolbar mToolBar = findViewById(R.id.identity_toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle("Account Identity");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The Identity document is keyed by the user id, so this reads the same document the
        // upload handler writes. If no document exists, the preview keeps its layout default; only
        // a failed read shows a toast.
        mFirestore.collection("Identity").document(user_id).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult().exists()) {
                                String image = task.getResult().getString("image");

                                RequestOptions placeholderRequest = new RequestOptions();
                                // defaultavatar is drawn in aadharimg while Glide fetches the
                                // saved URL.
                                placeholderRequest.placeholder(R.drawable.defaultavatar);

                                Glide.with(IdentityActivity.this).setDefaultRequestOptions(placeholderRequest).load(image).into(aadharimg);
                            }
                        } else {
                            String error = task.getException().getMessage();
                            Toast.makeText(IdentityActivity.this, "Error :" + error, Toast.LENGTH_LONG).show();
                        }
                    }
                });

        selfiebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runtime permission checks only exist from API 23; older devices grant storage
                // access at install time, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (ContextCompat.checkSelfPermission(IdentityActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                        // This only asks for the permission; the picker is not opened on this tap,
                        // so the user taps again once access is granted.
                        ActivityCompat.requestPermissions(IdentityActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

                    } else {

                        BringImagePicker();

                    }

                } else {

                    BringImagePicker();

                }

            }
        });



        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on every tap and touching outside cannot dismiss it. Each
                // upload and write outcome below dismisses it, as does a tap with no image picked.
                mProgress = new ProgressDialog(IdentityActivity.this);
                mProgress.setTitle("Uploading ");
                mProgress.setMessage("Please wait while we are uploading data");
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.show();

                // With no cropped image the dialog just shown is dismissed and nothing is uploaded
                // or written.
                if(productImageURI != null) {

                    // The object name is fixed per user, identity_images/<uid>.jpg, so each new
                    // upload replaces the user's previous image instead of adding one.
                    final StorageReference filepath = mStorageReference.child("identity_images").child(user_id + ".jpg");

                    final UploadTask uploadTask = filepath.putFile(productImageURI);

                    uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {

                            if (task.isSuccessful()) {

                                // The download URL comes from the finished upload's snapshot, so
                                // it is only read on success.
                                Uri downloadUri = task.getResult().getDownloadUrl();

                                // serverTimestamp is a marker that Firestore replaces with the
                                // server's clock when the write is applied, not the device time.
                                final FieldValue timestamp = FieldValue.serverTimestamp();

                                final Map<String, Object> identityMap = new HashMap<>();

                                identityMap.put("userid", user_id);
                                identityMap.put("timestamp", timestamp);
                                identityMap.put("image", downloadUri.toString());

                                // set() without merge options replaces the whole document with
                                // just these three fields: userid, timestamp and image.
                                mFirestore.collection("Identity").document(user_id)
                                        .set(identityMap)
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {

                                                    Toast.makeText(IdentityActivity.this, "User Settings are updated", Toast.LENGTH_LONG).show();
                                                    Intent moveTo = new Intent(IdentityActivity.this, MainActivity.class);
                                                    startActivity(moveTo);
                                                    finish();

                                                    mProgress.dismiss();

                                                } else {

                                                    String error = task.getException().getMessage();
                                                    Toast.makeText(IdentityActivity.this, "Error :" + error, Toast.LENGTH_LONG).show();

                                                    mProgress.dismiss();
                                                }
                                            }
                                        });

                            } else {

                                String error = task.getException().getMessage();
                                Toast.makeText(IdentityActivity.this, "Error :" + error, Toast.LENGTH_LONG).show();

                                mProgress.dismiss();
                            }
                        }
                    });

                } else {

                    mProgress.dismiss();
                }
            }
        });
    }


    /**
     * CropImage starts its own activity with guidelines drawn over the crop area; the result comes
     * back through onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void BringImagePicker() {
        CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .start(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Results for any other request code are passed to super only and otherwise ignored.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {

                productImageURI = result.getUri();

                // The preview shows the local cropped file at once, before anything is uploaded.
                aadharimg.setImageURI(productImageURI);

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {

                Exception error = result.getError();
                Toast.makeText(IdentityActivity.this, "Error :" + error, Toast.LENGTH_LONG).show();

            }

        }
    }
}
