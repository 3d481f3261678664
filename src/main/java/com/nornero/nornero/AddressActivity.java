/*
 * Lets the signed-in user enter an address made of a landmark, a street, a door and a place chosen
 * from a spinner. The address is stored as one Firestore document in the Address collection, keyed
 * by the user's uid. onCreate wires the views and fills the spinner from the place string array.
 * It then registers the save handler and reads the same document to prefill the form if the
 * document already exists. Saving overwrites the document with the four fields; on success it
 * opens MainActivity and closes this screen, and on failure it shows the exception message in a
 * toast.
 */
package com.nornero.nornero;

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
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.HashMap;
import java.util.Map;

public class AddressActivity extends AppCompatActivity {

    Spinner addressspin;
    EditText address_landmark,address_street,address_door;


    private android.support.v7.widget.Toolbar mToolbar;

    private StorageReference mStorageReference;
    private FirebaseAuth mAuth;
    private FirebaseFirestore mFirestore;
    private String user_id;

    ProgressBar uthreelisting_progress;
    Button three_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);


        addressspin = findViewById(R.id.uaddressspin);
        uthreelisting_progress=findViewById(R.id.uthreelisting_progress);
        three_next=findViewById(R.id.uthree_next);

        mAuth=FirebaseAuth.getInstance();
        mFirestore= FirebaseFirestore.getInstance();
        // Requires a signed-in user, since getCurrentUser() is dereferenced directly. The uid is
        // the document id for both the prefill read and the save.
        user_id=mAuth.getCurrentUser().getUid();
        mStorageReference= FirebaseStorage.getInstance().getReference();


        mToolbar= findViewById(R.id.uthreelisting_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(" ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        address_landmark=findViewById(R.id.uaddress_landmark);
        address_street=findViewById(R.id.uaddress_street);
        address_door=findViewById(R.id.uaddress_door);

        // The prefill callback reuses this adapter to turn the stored place string back into a
        // spinner position, so stored values only map back if they appear in the place array.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.place));
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        addressspin.setAdapter(adapter);


        three_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                final String landmark = address_landmark.getText().toString();
                final String street = address_street.getText().toString();
                final String door = address_door.getText().toString();
                final String place = addressspin.getSelectedItem().toString();

                // All four values must be non-empty before anything is written; TextUtils.isEmpty
                // treats both null and an empty string as empty.
                if(!TextUtils.isEmpty(landmark)&&!TextUtils.isEmpty(street)&&!TextUtils.isEmpty(door)&&!TextUtils.isEmpty(place)) {

                    Map<String, Object> addressMap = new HashMap<>();

                    addressMap.put("landmark", landmark);
                    addressMap.put("street", street);
                    addressMap.put("door", door);
                    addressMap.put("place", place);
                    // set() without merge options replaces the whole document, so any other field
                    // stored in this user's Address document is dropped on save.
                    mFirestore.collection("Address").document(user_id).set(addressMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(task.isSuccessful()){


                                Toast.makeText(AddressActivity.this, "User Address is updated.", Toast.LENGTH_LONG).show();
                                Intent mainIntent = new Intent(AddressActivity.this, MainActivity.class);
                                startActivity(mainIntent);
                                // finish() takes this form off the back stack, so pressing Back
                                // from MainActivity does not come back to it.
                                finish();

                            }else {

                                String error=task.getException().getMessage();
                                Toast.makeText(AddressActivity.this, "Error :"+error  , Toast.LENGTH_LONG).show();
                            }

                        }
                    });


                }else {

                    Toast.makeText(AddressActivity.this, "Error Occured...!", Toast.LENGTH_LONG).show();
                    uthreelisting_progress.setVisibility(View.INVISIBLE);

                }
            }
        });


        try {
            // The read is asynchronous: the fields are filled only when it completes, and only if
            // the document exists, so a first-time user sees an empty form.
            mFirestore.collection("Address").document(user_id).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if(task.isSuccessful()){

                        if(task.getResult().exists()){

                            String landmark_data=task.getResult().getString("landmark");
                            String street_data=task.getResult().getString("street");
                            String door_data=task.getResult().getString("door");
                            String place_data=task.getResult().getString("place");

                            address_landmark.setText(landmark_data);
                            address_street.setText(street_data);
                            address_door.setText(door_data);
                            // getPosition finds the stored place in the adapter's list by
                            // equality; for example, a stored place at index 2 of the array
                            // selects the third spinner entry.
                            addressspin.setSelection(adapter.getPosition(place_data));

                        }

                    }else {

                        String error=task.getException().getMessage();
                        Toast.makeText(AddressActivity.this, "Error :"+error  , Toast.LENGTH_LONG).show();
                    }
                }
            });
        }catch (Exception e){}
    }
}
