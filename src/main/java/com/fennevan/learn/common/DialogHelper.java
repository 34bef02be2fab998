/*
 * Builds and shows alert dialogs from a shared title layout and content layout, which
 * fillResultDialog fills with HTML-formatted text, an icon, a style-dependent title background and
 * an optional share button. Each show method inflates fresh views, fills them, passes them to an
 * AlertDialog.Builder as custom title and body, and shows the dialog, returning early when the
 * owning Activity is finishing or destroyed. Button handlers route to openFeedback or
 * openPlayStore. Context parameters are cast to Activity, so callers must pass an Activity.
 */
package com.fennevan.learn.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareButton;
import com.fennevan.learn.expertc.R;
import com.fennevan.learn.feedback.FeedbackActivity;

public class DialogHelper {

    /**
     * titleView must contain txtResultTitle and imageCustomDialogTitle, and content must contain
     * txtResultMessage, or a NullPointerException follows. style must be non-null; values other
     * than warn, info, error and confirm leave the title background as the layout defines it.
     */
    public static void fillResultDialog(
            final View content,
            final View titleView,
            final String message,
            final String title,
            String warning,
            String positiveWarning,
            int titleIconRes, String style,
            boolean shareButton,
            String shareTitle,
            String shareMsg) {

        // The content view's context is cast to Activity, so views inflated from another kind of
        // context throw ClassCastException here; a finishing or destroyed Activity makes the whole
        // call a no-op.
        if (((Activity)content.getContext()).isFinishing() || ((Activity)content.getContext()).isDestroyed())
            return;

        TextView titleText = titleView.findViewById(R.id.txtResultTitle);
        // Title and message go through Html.fromHtml, so callers use tags such as <br /> and <b>
        // for layout; plain newlines render as ordinary whitespace.
        titleText.setText(Html.fromHtml(title));
        ((TextView)content.findViewById(R.id.txtResultMessage)).setText(Html.fromHtml(message));

        TextView wText = ((TextView)content.findViewById(R.id.txtResultWarning));
        // Layouts without a warning view skip this block. A non-null warning takes precedence over
        // positiveWarning, each with its own text colour; with neither, the view is collapsed by
        // zeroing its RelativeLayout height, which needs its parent to be a RelativeLayout or the
        // cast throws.
        if (wText != null) {
            if (warning != null) {
                wText.setText(Html.fromHtml(warning));
                wText.setTextColor(Color.parseColor("#FFFF6E6E"));
                wText.setVisibility(View.VISIBLE);
            } else if (positiveWarning != null) {
                wText.setText(Html.fromHtml(positiveWarning));
                wText.setTextColor(Color.parseColor("#ff009688"));
                wText.setVisibility(View.VISIBLE);
            } else {
                ((RelativeLayout.LayoutParams)wText.getLayoutParams()).height = 0;
                wText.setVisibility(View.VISIBLE);
                wText.setText("ASfasfaaa");
            }
        }

        ((ImageView)titleView.findViewById(R.id.imageCustomDialogTitle)).setImageResource(titleIconRes);

        ShareButton fshareButton = content.findViewById(R.id.btnDialogFbShare);

        // Compared with equals on style, so a null style throws NullPointerException.
        if (style.equals("warn")) {
            titleView.setBackgroundColor(Color.parseColor("#FFFF6E6E"));
        } else if (style.equals("info")) {
            titleView.setBackgroundColor(Color.parseColor("#FF009688"));
        } else if (style.equals("error")) {
            titleView.setBackgroundColor(Color.parseColor("#FFD50000"));
        } else if (style.equals("confirm")) {
            titleView.setBackgroundColor(Color.parseColor("#3B5998"));
        }

        System.out.println("Share text : " + shareMsg);
        // The shared link is the page CourseConfig returns for course C, tagged with the
        // configured hashtag, and shareMsg becomes the quoted text.
        if (shareButton) {
            ShareLinkContent sharecontent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(CourseConfig.getPageUrl("C")))
                .setShareHashtag(new ShareHashtag.Builder()
                .setHashtag(CourseConfig.shareHashtag)
                .build())
                .setQuote(shareMsg)
                .build();

            fshareButton.setVisibility(View.VISIBLE);
            fshareButton.setShareContent(sharecontent);
            fshareButton.setText("Share & challenge your friends !");
        } else {
            // With sharing off the button is collapsed through its RelativeLayout height rather
            // than a visibility change, and a layout with no button is tolerated.
            if (fshareButton!=null) {
                ((RelativeLayout.LayoutParams)fshareButton.getLayoutParams()).height = 0;
            }
        }
    }

    /**
     * One-button error dialog with the error icon and style and no share button; the Ok button has
     * a null listener, so tapping it only dismisses.
     */
    public static void showErrorDialog(Activity activity, final String message, final String title) {

        if (activity.isFinishing() || activity.isDestroyed())
            return;

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogContent = inflater.inflate(R.layout.custom_dialog_content, null);
        final View dialogTitle = inflater.inflate(R.layout.custom_dialog_title, null);

        fillResultDialog(dialogContent, dialogTitle, message, title, null, null, R.drawable.ic_error, "error", false, "", "");
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCustomTitle(dialogTitle)
                .setView(dialogContent)
                .setNegativeButton("Ok", null);
        builder1.show();
    }

    /**
     * Later dismisses, Send Feedback opens FeedbackActivity and Rate Now opens the store listing
     * for packageName. The context cast in the guard means a non-Activity context throws.
     */
    public static void showRatePrompt(Context context, final String packageName) {

        if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())
            return;

        LayoutInflater contentInflater = LayoutInflater.from(context);
        View contentLayout = contentInflater.inflate(R.layout.custom_dialog_content, null);
        LayoutInflater titleInflater = LayoutInflater.from(context);
        final View titleLayout = titleInflater.inflate(R.layout.custom_dialog_title, null);

        // The blank line comes from the <br /> tags, since the message passes through
        // Html.fromHtml; the trailing newline has no visible effect.
        final String message = "If you like our app, please take a moment to Rate it<br /><br />" +
                "Your rating means a lot to us\n";

        final String ratePromptTitle = "Please Rate our App";

        fillResultDialog(contentLayout, titleLayout, message, ratePromptTitle, null, null, R.mipmap.ic_feedback,
         "info", false, "", "");
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCustomTitle(titleLayout)
                .setView(contentLayout)
                .setNegativeButton("Later", null)
                .setNeutralButton("Send Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        System.out.println("Feedbackk button....");
                        openFeedback(context);
                    }
                })
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        System.out.println("Rating ok button....");
                        openPlayStore(context, packageName);
                    }
                });
        builder1.show();
    }

    /**
     * Uses the rate_share_like_dialog layout and skips fillResultDialog, so message, title text,
     * size and icon are set directly here. The like button and share button both point at the page
     * returned for course C.
     */
    public static void showLikeShareDialog(Context context) {

        if (((Activity)context).isFinishing() || ((Activity)context).isDestroyed())
            return;

        final LayoutInflater contentInflater = LayoutInflater.from(context);
        final View contentView = contentInflater.inflate(R.layout.rate_share_like_dialog, null);

        LayoutInflater titleInflater = LayoutInflater.from(context);
        final View titleLayout = titleInflater.inflate(R.layout.custom_dialog_title, null);

        String genericText = "If you like our app, please take a moment to Like and Share us in Facebook by clicking on the below buttons<br /><br />" +
                "And you can also rate our App by clicking on the Rate App button. Your liking, sharing and rating would mean a lot to us\n";
        ((TextView)contentView.findViewById(R.id.txtRateMsg)).setText(Html.fromHtml(genericText));
        TextView titleText = titleLayout.findViewById(R.id.txtResultTitle);

        LikeView fbLike = contentView.findViewById(R.id.btnFbLike);
        fbLike.setObjectIdAndType(CourseConfig.getPageUrl("C"), LikeView.ObjectType.PAGE);
        ShareLinkContent sharecontent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(CourseConfig.getPageUrl("C")))
                .build();
        ShareButton fshareButton = contentView.findViewById(R.id.btnFbShare);
        fshareButton.setShareContent(sharecontent);
        // Keeps the current typeface family but forces normal weight; setTextSize(float) takes
        // scaled sp units.
        titleText.setTypeface(titleText.getTypeface(), Typeface.NORMAL);
        titleText.setTextSize( 14);
        titleText.setText(Html.fromHtml("Please Like and Share us on Facebook"));

        ((ImageView)titleLayout.findViewById(R.id.imageCustomDialogTitle)).setImageResource(R.drawable.com_facebook_button_icon);

        // Checked again right before building and showing, so no dialog goes to an Activity that
        // finished during the setup above.
        if (((Activity)context).isFinishing() || ((Activity)context).isDestroyed())
            return;

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCustomTitle(titleLayout)
                .setView(contentView)
                .setNegativeButton("Later", null)
                .setNeutralButton("Send Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        System.out.println("Feedbackk button....");
                        openFeedback(context);
                    }
                })
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only logs; the dialog still dismisses, as AlertDialog buttons close it
                        // after their listener runs.
                        System.out.println("Rating ok button....");
                    }
                });
        builder1.show();
    }

    /**
     * Tries the market: scheme first; if no installed app resolves it, the
     * ActivityNotFoundException triggers the https store page instead. If neither resolves, the
     * second startActivity throws out of this method.
     */
    public static void openPlayStore(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Explicit intent, so FeedbackActivity must be declared in the manifest; callers here pass the
     * dialog's Activity.
     */
    public static void openFeedback(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    /**
     * Same layouts and error styling as showErrorDialog with a fixed message; the Activity state
     * is checked after the builder is prepared, just before show.
     */
    public static void showNoQuestionsDialog(Activity activity) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogContent = inflater.inflate(R.layout.custom_dialog_content, null);
        final View dialogTitle = inflater.inflate(R.layout.custom_dialog_title, null);

        // The \n breaks render as plain whitespace after Html.fromHtml, so this shows as one run
        // of text.
        final String message = "Sorry, somehow there are now Interview Questions\n" +
                "\n" +
                "Please notify Acme Support with this problem";

        final String title = "No Interview Questions Found";

        fillResultDialog(dialogContent, dialogTitle, message, title, null, null, R.drawable.ic_error, "error", false, "", "");

        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCustomTitle(dialogTitle)
                .setView(dialogContent)
                .setNegativeButton("Ok", null);

        if (activity.isFinishing() || activity.isDestroyed())
            return;

        builder1.show();
    }

    /**
     * Checks the Activity both before inflating and after filling, so neither the work nor the
     * show happens on a finished Activity.
     */
    public static void showLoginInfoDialog(Context context) {

        if (((Activity)context).isFinishing() || ((Activity)context).isDestroyed())
            return;

        LayoutInflater contentInflater = LayoutInflater.from(context);
        View contentLayout = contentInflater.inflate(R.layout.custom_dialog_content, null);
        LayoutInflater titleInflater = LayoutInflater.from(context);
        final View titleLayout = titleInflater.inflate(R.layout.custom_dialog_title, null);

        final String message =
        "<ol>" +
                "<li>" + " We use Facebook Login only to create an Online Account in our Server. " +
                "No other info from your facebook Account can be accessed by us other than your Name, Email & Country" + "</li>" +
                "<li>" + " We have a strict Privacy Policy and these info are stored in Secure Servers and would never be shared outside" + "</li>" +
                "</ol>" +
                "<b>By logging in you can - </b>" +
                "<ol>" +
                    "<li>" + " See your World & Country Rank among other C Programmers" +
                         " and See if your are in the World Top 50 Rank board" + "</li>" +
                    "<li>" + " Send your Strengths & Weakness Analysis Report to your Email" + "</li>" +
                    "<li>" + " Get First Time Test Results via Email" + "</li>" +
                    "<li>" + " Provide Feedback/Issues/Suggestions directly from the App" + "</li>" +

                "</ol>" +
                "<b><i>We have made Login optional now and you need to login only if you " +
                    "want to use the above features</b></i>";
        final String title = "Why Login is needed ?";

        fillResultDialog(contentLayout, titleLayout, message, title, null, null, R.mipmap.ic_info3,
                "info", false, "", "");

        if (((Activity)context).isFinishing() || ((Activity)context).isDestroyed())
            return;

        AlertDialog.Builder builder1 = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCustomTitle(titleLayout)
                .setView(contentLayout)
                .setNegativeButton("Ok", null);
        builder1.show();
    }
}
