package com.nornero.nornero;

/**
 * One Bookings document as MyDealsActivity lists it. Firestore fills the public fields directly.
 */
class DealProducts extends DealProductsId {

    public String name, categories, userid, listeduserid;

    /**
     * Needed by Firestore's toObject, which constructs the object before setting fields.
     */
    public DealProducts() {
    }

    public String getName() {
        return name;
    }

    public String getCategories() {
        return categories;
    }

    public String getUserid() {
        return userid;
    }

    public String getListeduserid() {
        return listeduserid;
    }
}
