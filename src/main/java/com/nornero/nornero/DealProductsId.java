package com.nornero.nornero;

import android.support.annotation.NonNull;

class DealProductsId {

    public String dealProductsId;
    public <T extends DealProductsId> T withId (@NonNull final String id){

        this.dealProductsId= id;
        return (T) this;

    }
}
