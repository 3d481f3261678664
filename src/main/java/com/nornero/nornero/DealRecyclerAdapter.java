/*
 * Binds a list of DealProducts into cards that show a name and a category; tapping an item opens
 * DealdetailsActivity with that item's document id. A card is visible only when the signed-in user
 * is the item's userid or its listeduserid. For other rows the card is made invisible but still
 * takes up its space. The context and the current uid are set in onCreateViewHolder and read while
 * binding.
 */
package com.nornero.nornero;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

class DealRecyclerAdapter extends RecyclerView.Adapter<DealRecyclerAdapter.ViewHolder> {

    public Context context;

    /**
     * The list is kept by reference, so changes made to it elsewhere show up only after the
     * adapter is notified.
     */
    private List<DealProducts> deals_list;

    String user_id, dealname, dealcat, currentUser_id;

    private FirebaseAuth mAuth;
    private FirebaseFirestore firebaseFirestore;


    public DealRecyclerAdapter(List<DealProducts> deals_list){

        this.deals_list = deals_list;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deals_single_layout,parent, false);

        context= parent.getContext();

        firebaseFirestore= FirebaseFirestore.getInstance();
        mAuth=FirebaseAuth.getInstance();
        // Requires a signed-in user; the uid is re-read each time a holder is created, which
        // always happens before that holder is bound.
        currentUser_id=mAuth.getCurrentUser().getUid();

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {


        final String docid=deals_list.get(position).dealProductsId;

        holder.setProduct_name(deals_list.get(position).getName());
        holder.setproduct_categories(deals_list.get(position).getCategories());

        final String userid = deals_list.get(position).getUserid();
        final String listeduserid = deals_list.get(position).getListeduserid();

        // For example, with current uid U, a row with userid U and listeduserid V shows its card,
        // while a row with userid V and listeduserid W hides it. Both branches set visibility
        // because recycled holders would otherwise keep the previous row's state.
        if(currentUser_id.equals(userid)||currentUser_id.equals(listeduserid)) {

            holder.card.setVisibility(View.VISIBLE);

        }else {

            holder.card.setVisibility(View.INVISIBLE);
        }

        // A fresh listener is attached on every bind, so a recycled view opens the document id of
        // the row it now shows.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent productsIntent = new Intent(context,DealdetailsActivity.class);
                productsIntent.putExtra("doc_id",docid);
                context.startActivity(productsIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return deals_list.size();
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{

        private View mView;
        private TextView product_nameView,product_categoryView;
        private CardView card;
        public ViewHolder(View itemView) {
            super(itemView);

            mView=itemView;

            card=mView.findViewById(R.id.card);


        }

        public void setProduct_name(String name){



            // The TextView is looked up each time this is called rather than once in the
            // constructor.
            product_nameView=mView.findViewById(R.id.dealsproductname);
            product_nameView.setText(name);




        }
        public void setproduct_categories(String categories){

            product_categoryView=mView.findViewById(R.id.dealsCategories);
            product_categoryView.setText(categories);


        }
    }
}
