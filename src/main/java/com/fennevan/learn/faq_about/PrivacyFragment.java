/*
 * Shows the privacy policy: onCreateView reads privacy.html from the assets into a string and
 * loads it into a WebView configured by HtmlRenderer. onAttach requires the host to implement
 * PrivacyListener, and onDetach drops the reference.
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

public class PrivacyFragment extends Fragment {

	public WebView webView;
    private PrivacyListener listener;
    
	public PrivacyFragment() {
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

		View view = inflater.inflate(R.layout.fragment_privacy,
				container, false);

		webView = (WebView) view.findViewById(R.id.webViewPrivacyText);
        HtmlRenderer.configureWebView(this.webView);

		String html = loadPrivacyHtml();

		this.webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "");

		return view;
	}

	/**
	 * Builds one string from privacy.html without line endings, as readLine strips them; on any
	 * exception the text read so far is returned, empty if the asset could not be opened.
	 */
	public String loadPrivacyHtml() {
		StringBuilder buf = new StringBuilder();
		InputStream html = null;

		try {
			html = getContext().getAssets().open("privacy.html");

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
        if (context instanceof PrivacyListener) {
            listener = (PrivacyListener) context;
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



	public interface PrivacyListener {

	}

}
