/*
 * Base class that carries a Firestore document id and makes equality depend on that id alone.
 */
package com.nornero.nornero;

import android.support.annotation.NonNull;

import java.util.Objects;

class ListingProductsId {

    public String listingProductsId;

    /**
     * Sets the id and returns this cast to the caller's type, so it chains directly after
     * toObject(...) in one expression.
     */
    public <T extends ListingProductsId> T withId(@NonNull final String id){
        this.listingProductsId = id;
        return (T) this;
    }

    /** Two objects stand for the same listing when their document ids match. */
    @Override
    public boolean equals(Object other) {
        return other instanceof ListingProductsId && Objects.equals(listingProductsId, ((ListingProductsId) other).listingProductsId);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and two null ids are also equal.
        return Objects.hashCode(listingProductsId);
    }

}
