/*
 * Third step of a listing flow. With its progress bar at 60, it loads the signed-in user's saved
 * address from the Firestore "Address" collection into three text fields and a place spinner. On
 * Next it writes the edited address back to the same user document. The listing values received as
 * intent extras (userid, categories, rentingtime, name, details) are not stored here; they are
 * only carried forward to fourListingActivity after the write succeeds. The read and the write
 * both run asynchronously, so the fields may fill in after the screen appears, and each click
 * sends whatever the fields hold at that moment.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.StorageReference;

import java.util.HashMap;
import java.util.Map;

public class threeListingActivity extends AppCompatActivity {
    ProgressBar threelisting_progress;
    Button three_next;
    EditText address_landmark,address_street,address_door;
    /**
     * Firebase Auth uid of the signed-in user, used as the document id for both the address read
     * and the write; it is separate from the "userid" extra, which is only forwarded.
     */
    private  String user_id;
    /**
     * A new dialog is created on each Next click and dismissed in every branch of that click's
     * outcome.
     */
    private ProgressDialog mProgress;
    private Toolbar mToolbar;
    private FirebaseAuth mAuth;
    private FirebaseFirestore mFirestore;
    private StorageReference mStorageReference;
    Spinner addressspin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_listing);
        mAuth = FirebaseAuth.getInstance();
        mFirestore = FirebaseFirestore.getInstance();
        // Requires a signed-in user when the activity is created, since the uid is read directly
        // from getCurrentUser().
        user_id = mAuth.getCurrentUser().getUid();


        addressspin =findViewById(R.id.addressspin);
        threelisting_progress = findViewById(R.id.threelisting_progress);
        three_next = findViewById(R.id.three_next);
        // The fixed value 60 marks this as the step after twoListingActivity, which sets 40.
        threelisting_progress.setProgress(60);
        mToolbar = findViewById(R.id.threelisting_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(" ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        address_landmark =findViewById(R.id.address_landmark);
        address_street =findViewById(R.id.address_street);
        address_door =findViewById(R.id.address_door);

        // Extras from the previous step are declared final so the anonymous Firestore callback
        // below can forward them unchanged.
        final String userid = getIntent().getStringExtra("userid");
        final String categories = getIntent().getStringExtra("categories");
        final String rentingtime = getIntent().getStringExtra("rentingtime");
        final String name = getIntent().getStringExtra("name");
        final String details = getIntent().getStringExtra("details");



        // Spinner choices come from the "place" string array resource; the same adapter is used
        // later to map a stored place string back to its position.
        ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,getResources().getStringArray(R.array.place));

        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        addressspin.setAdapter(adapter);

        //Next Button Click Listener

        three_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is shown before validation, so both the empty-input branch and the
                // Firestore callback have to dismiss it.
                mProgress = new ProgressDialog(threeListingActivity.this);
                mProgress.setTitle("Uploading ");
                mProgress.setMessage("Updating address data...");
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.show();

                String landmark = address_landmark.getText().toString();
                String street = address_street.getText().toString();
                String door = address_door .getText().toString();
                String place = addressspin.getSelectedItem().toString();


                // All four values must be non-empty; for example, a blank door number skips the
                // write and shows the generic error toast instead.
                if (!TextUtils.isEmpty(landmark) && !TextUtils.isEmpty(street) && !TextUtils.isEmpty(door) && !TextUtils.isEmpty(place) ) {




                    final Map<String, Object> userMap = new HashMap<>();

                    userMap.put("landmark", landmark);
                    userMap.put("street", street);
                    userMap.put("door", door);
                    userMap.put("place", place);

                    // set() replaces the whole document keyed by the auth uid, so after success
                    // the saved address holds exactly these four fields.
                    mFirestore.collection("Address").document(user_id).set(userMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {

                            // On success a toast appears, the five extras go to the fourth step
                            // and this activity finishes; the dialog is dismissed last.
                            if (task.isSuccessful()) {

                                Toast.makeText(threeListingActivity.this, "User Settings are updated", Toast.LENGTH_LONG).show();
                                Intent setupIntent = new Intent(threeListingActivity.this, fourListingActivity.class);
                                setupIntent.putExtra("userid",userid);
                                setupIntent.putExtra("categories",categories);
                                setupIntent.putExtra("rentingtime",rentingtime);

                                setupIntent.putExtra("name",name);
                                setupIntent.putExtra("details",details);

                                startActivity(setupIntent);
                                finish();
                                mProgress.dismiss();


                            } else {

                                // The Firestore failure message is shown, and the user stays on
                                // this screen with their input intact so they can retry.
                                String error = task.getException().getMessage();
                                Toast.makeText(threeListingActivity.this, "Error :" + error, Toast.LENGTH_LONG).show();
                                mProgress.dismiss();

                            }
                        }
                    });



                    } else{
                        Toast.makeText(threeListingActivity.this, "Error Occured...!", Toast.LENGTH_LONG).show();
                        mProgress.dismiss();

                    }

            }
        });














        // Prefills the form from an earlier saved address; if no document exists, the fields stay
        // as laid out and no message is shown.
        try {
            mFirestore.collection("Address").document(user_id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull final Task<DocumentSnapshot> task) {



                    if(task.isSuccessful()){

                        if(task.getResult().exists()){

                            String landmark = task.getResult().getString("landmark");
                            String street = task.getResult().getString("street");
                            String door= task.getResult().getString("door");
                            // adapter.getPosition matches the stored place string against the
                            // array entries by equality, so the spinner returns to the entry that
                            // was saved.
                            addressspin.setSelection(adapter.getPosition(task.getResult().getString("place")));



                            address_landmark.setText(landmark);
                            address_street.setText(street);
                            address_door.setText(door);



                        }

                    } else{

                        // A failed read only reports the message; the form stays usable for a
                        // fresh entry.
                        String error = task.getException().getMessage();
                        Toast.makeText(threeListingActivity.this, "Error :" + error, Toast.LENGTH_LONG).show();

                    }


                }
            });
        }catch (Exception e){




        }
    }
}
