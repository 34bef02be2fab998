/*
 * Binds ProductItem entries to rows of the other-products list. The logo and the like button's
 * page come from CourseConfig by language. A released course gets a "Try Out Now" action that
 * calls OtherProductsActivity.onProductClicked. An unreleased one shows a like button and extra
 * HTML text. Each bind slides the row in, with the direction taken by comparing its position with
 * lastPosition.
 */
package com.fennevan.learn.otherproducts;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.widget.LikeView;
import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.expertc.R;

import java.util.List;

public class ProductAdapter extends BaseAdapter
{
    /**
     * Position bound last. getView compares the next position against it to choose the slide
     * direction.
     */
    public int lastPosition;
    /**
     * Added to item.id to form each row's view id.
     */
    int idOffset = 0;
    private static LayoutInflater inflater = null;
    public Context context;
    private List<ProductItem> products;

    public ProductAdapter(Context context, List<ProductItem> products)
    {
        this.context = context;
        this.products = products;
    }

    public int getCount()
    {
        return products.size();
    }

    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Every bind sets the text, click listener, like-button visibility and animation again,
     * because convertView may be a recycled row from the other state.
     */
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.custom_product_row, null);
        }
        final ProductItem item = products.get(position);
        ImageView productLogo = (ImageView)convertView.findViewById(R.id.imgProduct);
        TextView productName = (TextView)convertView.findViewById(R.id.txtProdName);
        TextView productDesc = (TextView)convertView.findViewById(R.id.txtProdDesc);
        TextView productComingSoon = (TextView)convertView.findViewById(R.id.txtComingSoon);
        LikeView fbLikeView = (LikeView)convertView.findViewById(R.id.btnFbLike);
        String pageUrl = (CourseConfig.getPageUrl(item.language));
        Log.d("acmeapps_expertc", "Other products : Name : " + item.language + ", url : " + pageUrl);
        fbLikeView.setObjectIdAndType(pageUrl, LikeView.ObjectType.PAGE);

        productLogo.setImageResource(CourseConfig.getLogoResId(item.language));
        // The view id is idOffset plus item.id, the course's index in CourseConfig.courseNames,
        // and the tag is the one-based position. For example, the first row after skipping "C" at
        // index 0 gets tag 1 and id 1.
        convertView.setId(this.idOffset + item.id);
        convertView.setTag(position + 1);
        final String title = item.title;
        productName.setText(title);
        if(item.released) {
            productComingSoon.setText("Try Out Now");
            // The listener captures position, which indexes OtherProductsActivity.products, so
            // context must be that activity.
            productComingSoon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((OtherProductsActivity)context).onProductClicked(position, title);
                }
            });
            productDesc.setText(item.description);
            fbLikeView.setVisibility(View.GONE);
        }
        else {
            productComingSoon.setText("Coming soon");
            // A recycled row of a released course must not keep that course's click.
            productComingSoon.setOnClickListener(null);
            fbLikeView.setVisibility(View.VISIBLE);
            // Html.fromHtml treats the "\n" as plain whitespace, so only the br tags break lines
            // here.
            productDesc.setText(Html.fromHtml(item.description + "\n<br /><br /><font color='#4682B4'><b>Please click on the Like button if you want this App to be released first. </font><br /><br /><i>The App with most number of likes will be released first</i></b><br/>"));
        }
        // Slide the row in from below when scrolling down, from above when scrolling up
        convertView.setTranslationY(this.lastPosition <= position ? 500 : -500);
        // Animates back to translationY 1 over 900 ms with deceleration. setListener(null) clears
        // any listener left on this recycled view by an earlier animation.
        convertView.animate().setInterpolator(new DecelerateInterpolator(1.0F)).translationY(1).setDuration(900).setListener(null);

        // Saved after the direction is chosen. For example, binding 4 after 3 starts the row 500
        // px below, and binding 2 after that starts it 500 px above.
        lastPosition = position;
        return convertView;
    }
}
