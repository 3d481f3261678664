/*
 * Holds one listing's owner id, image URL, name, categories and price as public string fields,
 * with the document id coming from ListingProductsId. The getters and setters use other names than
 * the fields they read and write; for example, getProduct_name returns name.
 */
package com.nornero.nornero;

class ListingProducts extends ListingProductsId {

    public String userid;
    public String image, name, categories, price;


    /**
     * A public no-argument constructor lets reflection-based mappers such as Firestore's toObject
     * build an instance and then fill in its fields.
     */
    public ListingProducts() {
    }

    public ListingProducts(String userid, String image, String name, String categories, String price){

        this.userid = userid;
        this.image = image;
        this.name = name;
        this.categories = categories;
        this.price = price;
    }

    public String getUser_id() {
        return userid;
    }

    public void setUser_id(String user_id1) {
        this.userid = user_id1;
    }


    public String getImage_url() {
        return image;
    }

    public void setImage_url(String image_url) {
        this.image = image_url;
    }

    public String getProduct_name() {
        return name;
    }

    public void setProduct_name(String product_name) {
        this.name = product_name;
    }

    public String getproduct_categories() {
        return categories;
    }

    public void setproduct_categories(String product_categories) {
        this.categories = product_categories;
    }

    public String getproduct_price() {
        return price;
    }

    public void setproduct_price(String product_price) {
        this.price = product_price;
    }
}
