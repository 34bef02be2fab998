/*
 * Shows the terms of use: onCreateView reads tos.html from the assets and loads it into a WebView
 * configured by HtmlRenderer, the same flow as the privacy page with a different file and layout.
 * onAttach requires the host to implement TermsListener and onDetach clears the stored reference.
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

public class TermsFragment extends Fragment {

    public WebView webView;
    private TermsListener listener;

    public TermsFragment() {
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

        View view = inflater.inflate(R.layout.fragment_terms_of_use,
                container, false);

        webView = (WebView) view.findViewById(R.id.webViewTosText);

        HtmlRenderer.configureWebView(this.webView);


        String html = loadTermsHtml();

        this.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "");

        return view;
    }



    /**
     * Reads tos.html line by line into one string without line endings; an exception stops the
     * read and returns the text gathered so far, or an empty string if opening failed.
     */
    public String loadTermsHtml() {
        StringBuilder buf = new StringBuilder();
        InputStream html = null;

        try {
            html = getContext().getAssets().open("tos.html");

            BufferedReader in = new BufferedReader(new InputStreamReader(html,
                    "UTF-8"));
            String str;
            while ((str = in.readLine()) != null) {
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
        if (context instanceof TermsListener) {
            listener = (TermsListener) context;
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


    public interface TermsListener {

    }

}
