/*
 * Fragment whose layout holds one button that opens oneListingActivity.
 */
package com.nornero.nornero;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class ListingFragment extends Fragment {

    Button listingfrag_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_listing, container, false);
        listingfrag_btn = view.findViewById(R.id.listingfrag_btn);

        listingfrag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity() is the hosting activity, used as the Context for the launch
                // intent.
                Intent intent = new Intent(getActivity(), oneListingActivity.class);
                startActivity(intent);

            }
        });
        return view;
    }

}
