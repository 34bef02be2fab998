/*
 * Holds one course entry for the other-products list. id is the course's index in
 * CourseConfig.courseNames. language is the name used for CourseConfig logo and page lookups.
 * released chooses between the try-out and like row forms.
 */
package com.fennevan.learn.otherproducts;

public class ProductItem
{
    public int id;
    public String title;
    public String description;
    public int iconResId;
    public String packageName;
    public String language;
    public boolean released;


    public ProductItem(int id, String title, String description, int iconResId, String packageName, String language, boolean released)
    {
        this.id = id;
        this.title = title;
        this.description = description;
        this.iconResId = iconResId;
        this.packageName = packageName;
        this.language = language;
        this.released = released;
    }


}
