/*
 * Hosts one fragment at a time in main_container and sends toolbar menu choices to separate
 * screens. Both the bottom navigation and the first launch go through replaceFragment. Each tab
 * tap builds a new fragment instance, so a tab's fragment state is not kept when the user switches
 * away and back.
 */
package com.nornero.nornero;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Launcher screen. The bottom navigation switches between ExploreFragment (shown first) and
 * ListingFragment; the toolbar menu opens the account screens.
 */
public class MainActivity extends AppCompatActivity {

    private Toolbar mainToolbar;
    private BottomNavigationView mainBottomNav;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mainToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mainToolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        mainBottomNav = findViewById(R.id.mainBottomNav);
        BottomNavigationViewHelper.disableShiftMode(mainBottomNav);
        mainBottomNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Only the listing item is matched; every other bottom item, whatever its id,
                // falls back to ExploreFragment. Returning true marks the tapped item as selected.
                if (item.getItemId() == R.id.bottom_listing) {
                    replaceFragment(new ListingFragment());
                } else {
                    replaceFragment(new ExploreFragment());
                }
                return true;
            }
        });

        // On a recreation the fragment manager restores the fragment that was showing, so adding
        // ExploreFragment again here would replace the user's current tab.
        if (savedInstanceState == null) {
            replaceFragment(new ExploreFragment());
        }
    }

    private void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> screen;
        switch (item.getItemId()) {
            case R.id.action_deals: screen = MyDealsActivity.class; break;
            case R.id.action_address: screen = AddressActivity.class; break;
            case R.id.action_identity: screen = IdentityActivity.class; break;
            case R.id.action_privacy: screen = PrivacyActivity.class; break;
            // Items this switch does not map, such as the home button, go to the default handling
            // and are reported as not consumed unless the superclass handles them.
            default: return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(MainActivity.this, screen));
        return true;
    }
}
