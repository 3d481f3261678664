package com.nornero.nornero;

import android.support.annotation.NonNull;

class ListingProductsId {

    public String listingProductsId;

    /**
     * Stores the document id and returns this typed as the subclass, so it chains straight after
     * toObject.
     */
    public <T extends ListingProductsId> T withId(@NonNull final String id){
        this.listingProductsId = id;
        return (T) this;
    }

}
