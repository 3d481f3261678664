/*
 * Keeps an on-screen list of every Listing document, updated live with no filter. onCreateView
 * builds the adapter over listing_list and registers one snapshot listener. Each event's document
 * changes are applied to that list and the adapter then redraws, until onDestroyView removes the
 * listener. The first event reports every existing document as ADDED, so the list fills from empty
 * without a separate read.
 */
package com.nornero.nornero;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.List;

public class ExploreFragment extends Fragment {
    private TextView mCurrentSortByView;
    private TextView mCurrentSearchView;
    private RecyclerView item_list_view;
    private FirebaseAuth firebaseAuth;
    private FirebaseFirestore firebaseFirestore;
    private ItemRecyclerAdapter itemRecyclerAdapter;
    /**
     * Shared by the adapter and the listener; the adapter only shows changes after a notify call.
     */
    private List<ListingProducts> listing_list;
    private FirebaseFirestore mFirestore;
    private Toolbar mtoolbar;

    private DocumentSnapshot lastVisible;
   private FrameLayout filter_bar_container;
    private Query mQuery;
    private ListenerRegistration listingRegistration;
    private static final int LIMIT = 50;

    public ExploreFragment() {
        // Required empty public constructor
    }

    @Override
     public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_explore, container, false);

        // A new list on every view creation means a recreated view starts empty and the new
        // listener's first event refills it.
        listing_list = new ArrayList<>();
        item_list_view= view.findViewById(R.id.item_list_view);

        firebaseAuth =FirebaseAuth.getInstance();
       itemRecyclerAdapter = new ItemRecyclerAdapter(listing_list);
       item_list_view.setLayoutManager(new LinearLayoutManager(container.getContext()));
       item_list_view.setAdapter(itemRecyclerAdapter);

           firebaseFirestore = FirebaseFirestore.getInstance();
           // Binding the listener to the activity makes Firestore detach it when that activity
           // stops; onDestroyView detaches it when this view goes.
           listingRegistration = firebaseFirestore.collection("Listing").addSnapshotListener(getActivity(), new EventListener<QuerySnapshot>() {
               @Override
               public void onEvent(QuerySnapshot documentSnapshots, FirebaseFirestoreException e) {

                  // Errors are dropped, so the list keeps whatever it last showed.
                  if (e != null) {
                      return;
                  }


                  // Changes are applied in the order Firestore reports them, one at a time.
                  for (DocumentChange doc : documentSnapshots.getDocumentChanges()){


                      if (doc.getType() == DocumentChange.Type.ADDED){
                         String listing_id = doc.getDocument().getId();
                         // withId attaches the document id, which the remove and indexOf matches
                         // below rely on.
                         ListingProducts listingProducts = doc.getDocument().toObject(ListingProducts.class).withId(listing_id);


                          listing_list.add(listingProducts);
                          // notifyDataSetChanged redraws the whole list for each single change.
                          itemRecyclerAdapter.notifyDataSetChanged();

                      }
                      if (doc.getType() == DocumentChange.Type.REMOVED){
                          String listing_id = doc.getDocument().getId();
                          ListingProducts listingProducts = doc.getDocument().toObject(ListingProducts.class).withId(listing_id);


                          // List.remove uses equals, so this removes the element with the same
                          // document id.
                          listing_list.remove(listingProducts);
                          itemRecyclerAdapter.notifyDataSetChanged();

                      }
                      if (doc.getType() == DocumentChange.Type.MODIFIED){
                          String listing_id = doc.getDocument().getId();
                          ListingProducts listingProducts = doc.getDocument().toObject(ListingProducts.class).withId(listing_id);


                          // indexOf uses the same id match as remove, so the updated listing takes
                          // the old entry's position and the order is kept.
                          listing_list.set(listing_list.indexOf(listingProducts), listingProducts);
                          itemRecyclerAdapter.notifyDataSetChanged();

                      }



                  }

               }
           });

        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so each view holds exactly one listener.
        listingRegistration.remove();
    }

}
