/*
 * Shows the activity_privacy layout and does nothing else.
 */
package com.nornero.nornero;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
