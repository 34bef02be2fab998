package com.fennevan.learn.purchase;

/**
 * POJO for SKU used in Purchase Categories
 */
public class PurchaseSku {
    public String sku;
    public String title;
    public String description;

    public String price;

    public boolean owned;


    /**
     * Text the SKU spinner shows for each entry.
     */
    @Override
    public String toString() {
        return title;
    }

}
