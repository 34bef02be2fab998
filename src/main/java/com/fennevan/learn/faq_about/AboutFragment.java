/*
 * Builds the About tab: a fixed description and contact block, an app name label with the course
 * logo, a rate button, and like and share buttons from the Facebook share widgets, both aimed at
 * the course page. onCreateView inflates the layout, fills the text views, wires the rate button
 * and ends by calling setupFacebookButtons, which needs likeView and shareView already taken from
 * the inflated view. onAttach requires the host activity to implement AboutListener and keeps it
 * until onDetach clears it.
 */
package com.fennevan.learn.faq_about;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.fennevan.learn.common.CourseConfig;
import com.fennevan.learn.common.DialogHelper;
import com.fennevan.learn.expertc.R;

public class AboutFragment extends Fragment {

    private AboutListener listener;
    /**
     * Shown as plain text, so the paragraph breaks come from the literal newlines rather than any
     * markup.
     */
    public String aboutText
            = "We are a young & dynamic Startup in the Android World. Our team comprises of 3 members in total dealing with everything starting from design, development as well as branding, marketing and finance.\n\n"
            + "Our goal is to present the vast community of Android users with a variety of high quality and productive Apps.\n\n"
            + "Our first line of Product is the \"Expert Programmer Series\" where we plan to launch Apps for the most popular and used Fields in Technology & IT like : "
            + "Programming in C, C++, Python, Shell Scripting, Perl, C#, Php, Databases, Linux Commands and a lot more.\n\n\n"
            + "Our next line of Products will also focus on Utility based Apps that would be useful for users in their day-to-day life\n\n";

    public String contactInfo = "\nExample City, Example Country\n\n"
            + "www.codebooks.example\n"
            + "support@codebooks.example\n";

    public TextView aboutTextView;
    public LikeView likeView;
    public ShareButton shareView;
    public TextView appNameView;
    public TextView contactView;


    public AboutFragment() {

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        setHasOptionsMenu(true);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        aboutTextView = (TextView) view.findViewById(R.id.txtAboutText);
        // The text already ends in two newlines, so this adds a third, leaving extra space below
        // the last paragraph.
        aboutTextView.setText(aboutText+"\n");

        contactView = (TextView) view.findViewById(R.id.txtAboutAppCompanyName);
        contactView.setText(contactInfo);

        appNameView = (TextView) view.findViewById(R.id.txtAboutAppName);
        appNameView.setText("Expert C Programming 1.2.3");

        this.likeView = (LikeView) view.findViewById(R.id.btnAboutFbLike);
        this.shareView = (ShareButton) view.findViewById(R.id.btnAboutFbShare);

        Button button = (Button) view.findViewById(R.id.btnAboutRateApp);

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Passes the package name read from the host activity at click time, not a fixed
                // string.
                DialogHelper.openPlayStore(getContext(),getActivity().getPackageName());

            }
        });

        // Course key "C" picks the logo here and the page URL in setupFacebookButtons; the
        // drawable is placed left of the app name at its intrinsic size.
        Drawable appIcon =  getContext().getResources().getDrawable(CourseConfig.getLogoResId("C"));
        appNameView.setCompoundDrawablesWithIntrinsicBounds(appIcon, null, null, null);


        // Must run after likeView and shareView are assigned above, since it dereferences both
        // fields.
        setupFacebookButtons();


        return view;
    }


    /**
     * The like button gets the course page URL as a PAGE object and the share button gets a link
     * to the same URL, so both act on one address.
     */
    public void setupFacebookButtons() {

        this.likeView.setObjectIdAndType(CourseConfig.getPageUrl("C"), LikeView.ObjectType.PAGE);
        ShareLinkContent content =
                new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(CourseConfig.getPageUrl("C"))).build();

        shareView.setShareContent(content);


    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws unless the host implements AboutListener; FaqAboutActivity implements it, so the
        // pager's About page attaches there.
        if (context instanceof AboutListener) {
            listener = (AboutListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    public interface AboutListener {

    }

}
