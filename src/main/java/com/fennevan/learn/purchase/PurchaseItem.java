package com.fennevan.learn.purchase;

import java.util.ArrayList;

/**
 * POJO for Purchase Categories
 */
public class PurchaseItem {
    public String name;
    public String description;

    public String type;

    /** SKU - product id **/
    public String sku;

    /** If the SKU has options, then sub items are populated. Otherwise Sku is populated **/
    public ArrayList<PurchaseSku> options = new ArrayList<>();

    /**
     * Text the category spinner shows for each entry. An empty options list, never null, means the
     * category's own sku is bought.
     */
    @Override
    public String toString(){
        return name;
    }
}
