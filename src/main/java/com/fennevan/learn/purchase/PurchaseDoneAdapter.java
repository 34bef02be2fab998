/*
 * Shows one list row for each purchased SkuDetails, with a 1-based number, title, description and
 * price. Rows are reused when the list passes back a convertView. Each row that is drawn slides in
 * vertically: from below when the list moves down, and from above when it moves up, judged against
 * the last position drawn.
 */
package com.fennevan.learn.purchase;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennevan.learn.error.SkuDetails;
import com.fennevan.learn.content.ChapterStore;
import com.fennevan.learn.expertc.R;

import java.util.ArrayList;

/**
 * Adapter for the list of finished purchases.
 *
 */
public class PurchaseDoneAdapter extends BaseAdapter {
    public Activity activity;

    public PurchaseDoneAdapter(Activity activity,  ArrayList<SkuDetails> purchases) {
        this.activity = activity;
        // Keeps a reference to the caller's list, not a copy. The inflater and the ChapterStore
        // are fetched once, here.
        this.purchases = purchases;

        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentManager = ChapterStore.getInstance();
    }

    public com.fennevan.learn.content.ChapterStore contentManager;

    ArrayList<SkuDetails> purchases;
    private static LayoutInflater inflater = null;

    public int lastPosition;
    int startPosition = 0;

    @Override
    public int getCount() {

       return purchases.size();

    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself, not the SkuDetails, so callers that need the record must read
        // purchases directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Renders a purchased item row and animates it into place.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;

        // Inflates a row only when the list has no recycled row to reuse.
        if(convertView==null)
            vi = inflater.inflate(com.fennevan.learn.expertc.R.layout.purchase_done_list_row, null);

        android.widget.TextView number = (android.widget.TextView) vi.findViewById(R.id.txtPurchaseNo);
        android.widget.TextView title = (android.widget.TextView) vi.findViewById(R.id.txtCountryName);
        android.widget.TextView desc = (android.widget.TextView) vi.findViewById(R.id.txtPurchaseDesc);
        android.widget.TextView price = (android.widget.TextView) vi.findViewById(R.id.txtPurchasePrice);

        SkuDetails sku = purchases.get(position);


        // Numbers are 1-based, so position 0 shows "1.".
        number.setText((position + 1) + ".");
        title.setText(""+ sku.getTitle());
        price.setText(sku.getPrice());
        desc.setText(sku.getDescription());

        // For example, with lastPosition 3, position 4 starts 500 px below its place, while
        // position 2 starts 500 px above it. Both then ease to 1 over 900 ms.
        vi.setTranslationY(lastPosition <= position ? 500 : -500);
        vi.animate()
                .setInterpolator(new DecelerateInterpolator(1.0f))
                .translationY(1)
                .setDuration(900)
                .setListener(null);

        // Keep track of the last position we looped
        lastPosition = position;

        return vi;
    }
}
