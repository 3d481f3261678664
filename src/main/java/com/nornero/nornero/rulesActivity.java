/*
 * Shows the rules text. On the back image it builds a DetailsActivity Intent from the "doc_id" and
 * "user_id" extras it received, then finishes.
 */
package com.nornero.nornero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Displays the text passed in the "rules" extra. The back image returns to DetailsActivity.
 */
public class rulesActivity extends AppCompatActivity {
    TextView main_rules;
    ImageView back_rules;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        // Neither id is used on this screen; both are only carried back so the new details screen
        // opens for the same listing and owner.
        final String documentid = getIntent().getStringExtra("doc_id");

        Toolbar productToolbar = findViewById(R.id.rules_toolbar);
        setSupportActionBar(productToolbar);
        getSupportActionBar().setTitle(" ");

        main_rules = findViewById(R.id.main_rules);
        back_rules = findViewById(R.id.back_rules);

        String rules = getIntent().getStringExtra("rules");
        final String userid = getIntent().getStringExtra("user_id");

        main_rules.setText(rules);

        back_rules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new DetailsActivity is started rather than returning to an earlier one, and
                // finish removes this screen from the stack.
                Intent intent = new Intent(rulesActivity.this, DetailsActivity.class);
                intent.putExtra("doc_id",documentid);
                intent.putExtra("user_id",userid);
                startActivity(intent);
                finish();
            }
        });

    }
}
