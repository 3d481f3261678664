/*
 * Base type that carries a Firestore document id next to the model data and makes objects equal by
 * that id alone.
 */
package com.nornero.nornero;

import android.support.annotation.NonNull;

import java.util.Objects;

class DealProductsId {

    public String dealProductsId;
    /**
     * Stores the id and returns this same instance, cast to the caller's expected subclass so
     * calls can be chained; the cast is unchecked.
     */
    public <T extends DealProductsId> T withId (@NonNull final String id){

        this.dealProductsId= id;
        return (T) this;

    }

    /** Two objects stand for the same booking when their document ids match. */
    @Override
    public boolean equals(Object other) {
        return other instanceof DealProductsId && Objects.equals(dealProductsId, ((DealProductsId) other).dealProductsId);
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares, which keeps the two consistent; a null id
        // hashes to 0.
        return Objects.hashCode(dealProductsId);
    }
}
