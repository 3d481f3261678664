/*
 * Binds a list of ListingProducts to rows built from R.layout.listing, filling in the name,
 * category, price text and image, and opens DetailsActivity with the listing's document id and
 * owner id when a row is tapped. The list is held by reference, so whoever changes it must notify
 * the adapter. onCreateViewHolder stores the context and the Firestore instance, so both are set
 * before any bind. Each bind also fetches the owner's "Users" document into userName and
 * userimage, fields shared by all rows that hold whichever fetch finished last.
 */
package com.nornero.nornero;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import java.util.List;

class ItemRecyclerAdapter extends RecyclerView.Adapter<ItemRecyclerAdapter.ViewHolder> {


    /**
     * The caller's list instance, not a copy; positions passed to onBindViewHolder index straight
     * into it.
     */
    private List<ListingProducts> listing_list;
    public Context context;
    private FirebaseFirestore firebaseFirestore;

    String userName ,userimage;

    String user_id;


    public ItemRecyclerAdapter(List<ListingProducts> listing_list) {
        this.listing_list = listing_list;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listing, parent, false);
        // Kept for Picasso in the ViewHolder and for starting DetailsActivity in the click
        // handler.
        context = parent.getContext();

        firebaseFirestore = FirebaseFirestore.getInstance();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final String docid = listing_list.get(position).listingProductsId;


        holder.setProduct_name(listing_list.get(position).getProduct_name());

        holder.setproduct_categories(listing_list.get(position).getproduct_categories());

        holder.setproduct_price(listing_list.get(position).getproduct_price());

        holder.setImage_url(listing_list.get(position).getImage_url());

        // A single field shared by every row; each bind overwrites it with the owner of the row
        // being bound.
        user_id = listing_list.get(position).getUser_id();
        // The field is overwritten on every bind, so the click handler keeps this item's owner
        final String itemUserId = user_id;

        // Look up the listing owner's profile
        firebaseFirestore.collection("Users").document(user_id).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {

                        if (task.isSuccessful()) {

                            if (task.getResult().exists()) {

                                // Written to adapter-wide fields rather than to the holder, and
                                // the fetch completes after the bind has returned.
                                userName = task.getResult().getString("name");
                                userimage = task.getResult().getString("image");

                            }

                        }

                    }
                });


        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // docid is the Firestore id attached by withId, which DetailsActivity receives as
                // "doc_id".
                Intent pullDetails = new Intent(context, DetailsActivity.class);
                pullDetails.putExtra("doc_id",docid);
                pullDetails.putExtra("user_id", itemUserId);
                context.startActivity(pullDetails);
            }
        });

    }

    @Override
    public int getItemCount() {

        return listing_list.size();
    }

    /**
     * Each setter looks up its view with findViewById on every call instead of caching it when the
     * holder is built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View mView;

        private TextView product_nameView;
        private TextView product_categoryView;
        private TextView product_priceView;

        private TextView blogUserName;

        public ViewHolder(View itemView) {

            super(itemView);

            mView = itemView;

        }

        public void setProduct_name(String product_name) {

            product_nameView = mView.findViewById(R.id.listing_name);

            product_nameView.setText(product_name);
        }

        public void setproduct_categories(String product_categories) {

            product_categoryView = mView.findViewById(R.id.listing_category);

            product_categoryView.setText(product_categories);
        }

        public void setproduct_price(String product_price){

            product_priceView = mView.findViewById(R.id.listing_price);

            // The raw price string is wrapped in fixed text, so "500" is shown as "Rs 500 /- per
            // day".
            product_priceView.setText("Rs "+product_price+" /- per day");
        }

        public void setImage_url(String downloadUri) {
            ImageView post_image = mView.findViewById(R.id.listing_productimage);

            // Uses the adapter's context captured in onCreateViewHolder; the loading drawable
            // stays until Picasso has the image.
            Picasso.with(context).load(downloadUri).placeholder(R.drawable.loading).into(post_image);

        }


    }

}
