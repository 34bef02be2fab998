/*
 * Shows a remote Q&A site in a WebView under a toolbar with up navigation, using the shared
 * HtmlRenderer WebView setup.
 */
package com.fennevan.learn.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennevan.learn.expertc.R;
import com.fennevan.learn.html.HtmlRenderer;

public class ForumActivity extends AppCompatActivity {

    public WebView forumView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        forumView = (WebView) findViewById(R.id.webForum);

        // Settings are applied before the client and URL are set, so they take effect for the
        // first page load.
        HtmlRenderer.configureWebView(forumView);

        // keep link navigation inside the WebView
        forumView.setWebViewClient(new WebViewClient() {
        });

        forumView.loadUrl("https://qna.example/app/qna/qnasite");
    }
}
