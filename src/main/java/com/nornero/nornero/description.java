/*
 * Shows the description text passed in the "details" extra. Its back button reopens
 * DetailsActivity with the same "doc_id" and "user_id" it was given and then finishes. The caller
 * must supply all three extras; a missing one reaches the screen or the next intent as null.
 */
package com.nornero.nornero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class description extends AppCompatActivity {
    TextView main_description;
    ImageView back_descp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);

        // Declared final so the click listener below can capture it.
        final String documentid = getIntent().getStringExtra("doc_id");

        Toolbar productToolbar = findViewById(R.id.description_toolbar);
        setSupportActionBar(productToolbar);
        // A single space gives the toolbar a blank title.
        getSupportActionBar().setTitle(" ");

        main_description = findViewById(R.id.main_description);
        back_descp = findViewById(R.id.back_descp);

        String description = getIntent().getStringExtra("details");
        final String userid = getIntent().getStringExtra("user_id");

        main_description.setText(description);

        back_descp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(description.this, DetailsActivity.class);
                intent.putExtra("doc_id",documentid);
                intent.putExtra("user_id",userid);
                startActivity(intent);
                // Finishing removes this screen, so going back from the new DetailsActivity does
                // not return here.
                finish();
            }
        });

    }
}
