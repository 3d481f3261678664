/*
 * Lists every document in the Firestore "Bookings" collection as DealProducts in a RecyclerView.
 * The adapter is given deals_list itself, so the snapshot listener changes that list and then
 * calls notifyDataSetChanged. Each change is applied by type: added documents are appended,
 * removed ones are dropped, and modified ones replace the entry at the matching index. Matching
 * removed and modified items relies on equals and comparing document ids, so each object must get
 * its id through withId before it is compared.
 */
package com.nornero.nornero;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class MyDealsActivity extends AppCompatActivity {

    private RecyclerView deal_view;
    private DealRecyclerAdapter dealRecyclerAdapter;
    private List<DealProducts> deals_list;

    private Query mQuery;

    private Toolbar mToolbar;
    private FirebaseFirestore mFirestore;
    private FirebaseFirestore firebaseFirestore;

    private FirebaseAuth firebaseAuth;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_deals);

        mToolbar = findViewById(R.id.deal_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("My Deals");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        deals_list = new ArrayList<>();
        deal_view = findViewById(R.id.deal_view);
        firebaseAuth =FirebaseAuth.getInstance();

        // The adapter shares this list, which is why changing deals_list and notifying is enough
        // to refresh the screen.
        dealRecyclerAdapter = new DealRecyclerAdapter(deals_list);
        deal_view.setLayoutManager(new LinearLayoutManager(this));
        deal_view.setAdapter(dealRecyclerAdapter);

        firebaseFirestore = FirebaseFirestore.getInstance();

        //RecyclerView Firebase List

        firebaseFirestore.collection("Bookings").addSnapshotListener(this, new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {
                // Listener errors are dropped; the list keeps what it already had.
                if (e != null) {
                    return;
                }

                for (DocumentChange doc: documentSnapshots.getDocumentChanges()){

                    if (doc.getType() == DocumentChange.Type.ADDED){

                        String dealsListId = doc.getDocument().getId();

                        DealProducts dealProducts = doc.getDocument().toObject(DealProducts.class).withId(dealsListId);

                        deals_list.add(dealProducts);

                        // Redraws the whole list after each single change rather than only the
                        // affected row.
                        dealRecyclerAdapter.notifyDataSetChanged();

                    }


                    if (doc.getType() == DocumentChange.Type.REMOVED){

                        String dealsListId = doc.getDocument().getId();

                        DealProducts dealProducts = doc.getDocument().toObject(DealProducts.class).withId(dealsListId);

                        // List.remove uses equals, which compares document ids.
                        deals_list.remove(dealProducts);

                        dealRecyclerAdapter.notifyDataSetChanged();

                    }

                    if (doc.getType() == DocumentChange.Type.MODIFIED){

                        String dealsListId = doc.getDocument().getId();

                        DealProducts dealProducts = doc.getDocument().toObject(DealProducts.class).withId(dealsListId);

                        // indexOf uses the same id-based equals as remove; an id not in the list
                        // gives -1, which set rejects with an exception.
                        deals_list.set(deals_list.indexOf(dealProducts), dealProducts);

                        dealRecyclerAdapter.notifyDataSetChanged();

                    }
                }

            }
        });
    }
}
