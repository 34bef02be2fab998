/*
 * Shows the FAQ page: onCreateView reads faq.html from the app assets into one string and hands
 * it, with a WebView prepared by HtmlRenderer.configureWebView, to HtmlRenderer.loadFaq. The read
 * runs on the main thread during view creation. onAttach requires the host to implement
 * FaqListener.
 */
package com.fennevan.learn.faq_about;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.fennevan.learn.expertc.R;
import com.fennevan.learn.html.HtmlRenderer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FaqFragment extends Fragment {

    public WebView webView;
    private FaqListener listener;

    public FaqFragment() {
        // Required empty public constructor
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

        View view = inflater.inflate(R.layout.fragment_faq,
                container, false);

        webView= (WebView) view.findViewById(R.id.webViewFaqText);

        // Done before the content is loaded, so the settings are in place when the page is
        // rendered.
        HtmlRenderer.configureWebView(this.webView);

        String html = loadFaqHtml();

        HtmlRenderer.loadFaq(this.webView,html);


        return view;
    }


        /**
         * Reads faq.html line by line and joins the lines with no separator, since readLine drops
         * line endings; any exception, such as a missing asset, is swallowed and the text read so
         * far is returned, an empty string if opening failed.
         */
        public String loadFaqHtml()
        {
            StringBuilder buf = new StringBuilder();
            InputStream html = null;

            try {
                html = getContext().getAssets().open("faq.html");

                BufferedReader in =
                        new BufferedReader(new InputStreamReader(html,"UTF-8"));
                String str;
                while ((str=in.readLine()) != null) {
                    buf.append(str);
                }
                in.close();
            } catch (Exception e) {
            }
            return buf.toString();
        }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FaqListener) {
            listener = (FaqListener) context;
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





    public interface FaqListener {

    }

}
