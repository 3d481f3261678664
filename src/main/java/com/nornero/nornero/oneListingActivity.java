/*
 * Collects two spinner choices and hands them forward as Intent extras under "userid",
 * "categories" and "rentingtime", the keys fourListingActivity reads at the end of the flow. The
 * step finishes itself when moving on, so back from the next screen does not return here.
 */
package com.nornero.nornero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;

/**
 * First step of the listing flow. It takes the category and the renting time and passes them, with
 * the signed-in user's uid, on to twoListingActivity; this step writes nothing to Firestore.
 */
public class oneListingActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    ProgressBar onelisting_progress;
    Spinner categoriesspin, rentingspin;
    Button one_next;
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_listing);

        onelisting_progress = findViewById(R.id.onelisting_progress);
        // 20 marks this step's place in the flow; the next step sets 40.
        onelisting_progress.setProgress(20);
        categoriesspin = findViewById(R.id.categoriesspin);
        rentingspin = findViewById(R.id.rentingspin);
        one_next = findViewById(R.id.one_next);

        mAuth = FirebaseAuth.getInstance();

        mToolbar = findViewById(R.id.onelisting_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(" ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both spinners show the entries of their string arrays in resource order; if the user
        // touches nothing, the first entry of each is what gets sent.
        categoriesspin.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.categories)));
        rentingspin.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.rentingtime)));

        one_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent setupIntent = new Intent(oneListingActivity.this, twoListingActivity.class);
                // Expects a signed-in user: the uid is taken from the current auth user at tap
                // time, not when the screen opened.
                setupIntent.putExtra("userid", mAuth.getCurrentUser().getUid());
                // The selected entry's text is passed, not its position, so the category that is
                // later stored is the display string.
                setupIntent.putExtra("categories", categoriesspin.getSelectedItem().toString());
                setupIntent.putExtra("rentingtime", rentingspin.getSelectedItem().toString());
                startActivity(setupIntent);
                finish();
            }
        });
    }
}
