/*
 * Second step of the listing flow. With its progress bar at 40, it reads the product title and
 * details the user typed. Once both are non-empty, it opens threeListingActivity with them and
 * with the userid, categories and rentingtime extras received from the first step. The values are
 * passed on only as intent extras, and this activity finishes, so Back from the next screen does
 * not return here.
 */
package com.nornero.nornero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.util.HashMap;
import java.util.Map;

public class twoListingActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    EditText title_product,details_product;
    Button two_next;
    private FirebaseAuth mAuth;
    private FirebaseFirestore mFirestore;
    private StorageReference mStorageReference;
    ProgressBar twolisting_progress;
    String docid;
//Listing Activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_listing);

        twolisting_progress=findViewById(R.id.twolisting_progress);
        two_next = findViewById(R.id.two_next);
        // The value 40 marks this as the second step; threeListingActivity shows 60.
        twolisting_progress.setProgress(40);

        title_product =findViewById(R.id.title_product);
        details_product =findViewById(R.id.details_product);

        mAuth = FirebaseAuth.getInstance();
        mFirestore = FirebaseFirestore.getInstance();
        mStorageReference = FirebaseStorage.getInstance().getReference();

        mToolbar = findViewById(R.id.twolisting_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(" ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);





        //Get Data from Previous Activity
        final String userid = getIntent().getStringExtra("userid");
        final String categories = getIntent().getStringExtra("categories");
        final String rentingtime = getIntent().getStringExtra("rentingtime");





//On Next Button Click Listener
        two_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is read at click time, so the latest edits are what gets forwarded.
                final String name = title_product.getText().toString();
                final String details = details_product .getText().toString();


                // Both title and details must be non-empty; if either is blank, the click does
                // nothing and shows no message.
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(details)  ) {



                    final Map<String, Object> userMap = new HashMap<>();

                    userMap.put("name", name);
                    userMap.put("details", details);




                                Toast.makeText(twoListingActivity.this, "User Settings are updated", Toast.LENGTH_LONG).show();
                                // The next step reads these five keys by exactly these names with
                                // getStringExtra, so renaming one here would leave it null there.
                                Intent setupIntent = new Intent(twoListingActivity.this, threeListingActivity.class);

                                //Pass Data from two Listing Activity to Three Listing Activity
                                setupIntent.putExtra("userid",userid);

                                setupIntent.putExtra("categories",categories);
                                setupIntent.putExtra("rentingtime",rentingtime);

                                setupIntent.putExtra("name",name);
                                setupIntent.putExtra("details",details);


                                startActivity(setupIntent);
                                // Finishing removes this step from the back stack after the next
                                // screen is started.
                                finish();




                }




    }
         });




    }
}
