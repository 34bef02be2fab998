/*
 * Turns lesson HTML fragments into full pages for a WebView. wrapInHtmlPage wraps the fragment in
 * a pre-wrap block, expands the placeholder markers into code and box markup, and adds style and
 * highlight.js script tags; loadHtml loads the result with the asset folder as base URL so
 * relative font and script paths resolve. configureWebView enables the JavaScript the highlighter
 * needs, and should run before a page loads. highlightCss picks the embedded theme on each wrap.
 */
package com.fennevan.learn.html;

import android.webkit.WebView;

public class HtmlRenderer {

    /**
     * Each theme styles the hljs-* classes and is embedded verbatim in a style tag once selected
     * through highlightCss.
     */
    public static String highlightCssLavender = ".hljs{display:block;overflow-x:auto;padding:0.5em;color:#000;background:#f8f8ff}" +
            ".hljs-comment,.hljs-quote{color:#408080;font-style:italic}.hljs-keyword,.hljs-selector-tag,.hljs-literal,.hljs-subst{color:#954121}" +
            ".hljs-number{color:#40a070}.hljs-string,.hljs-doctag{color:#219161}.hljs-selector-id,.hljs-selector-class,.hljs-section,.hljs-type{color:#19469d}" +
            ".hljs-params{color:#00f}.hljs-title{color:#458;font-weight:bold}.hljs-tag,.hljs-name,.hljs-attribute{color:#000080;font-weight:normal}" +
            ".hljs-variable,.hljs-template-variable{color:#008080}.hljs-regexp,.hljs-link{color:#b68}.hljs-symbol,.hljs-bullet{color:#990073}" +
            ".hljs-built_in,.hljs-builtin-name{color:#0086b3}.hljs-meta{color:#999;font-weight:bold}.hljs-deletion{background:#fdd}.hljs-addition{background:#dfd}" +
            ".hljs-emphasis{font-style:italic}.hljs-strong{font-weight:bold}";

    public static String highlightCssPlain = ".hljs{display:block;overflow-x:auto;padding:0.5em;background:white;color:black}.hljs-comment," +
            ".hljs-quote{color:#800}.hljs-keyword,.hljs-selector-tag,.hljs-section,.hljs-title,.hljs-name{color:#008}.hljs-variable," +
            ".hljs-template-variable{color:#660}.hljs-string,.hljs-selector-attr,.hljs-selector-pseudo,.hljs-regexp{color:#080}" +
            ".hljs-literal,.hljs-symbol,.hljs-bullet,.hljs-meta,.hljs-number,.hljs-link{color:#066}.hljs-title,.hljs-doctag,.hljs-type,.hljs-attr," +
            ".hljs-built_in,.hljs-builtin-name,.hljs-params{color:#606}.hljs-attribute,.hljs-subst{color:#000}.hljs-formula{background-color:#eee;" +
            "font-style:italic}.hljs-selector-id,.hljs-selector-class{color:#9b703f}.hljs-addition{background-color:#baeeba}.hljs-deletion{" +
            "background-color:#ffc8bd}.hljs-doctag,.hljs-strong{font-weight:bold}.hljs-emphasis{font-style:italic}";

    /**
     * Read on every wrapInHtmlPage call, so assigning highlightCssPlain changes pages rendered
     * afterwards, not ones already loaded.
     */
    public static String highlightCss = highlightCssLavender;

    public static String wrapInHtmlPage(String html) {

        // pre-wrap keeps the fragment's spaces and line breaks while still wrapping long lines.
        String formattedHtml = "<pre style=\"white-space: pre-wrap;\">\n" + html + "\n</pre>";

        // Expand the content's placeholder markers into code blocks and boxes
        formattedHtml = formattedHtml.replaceAll("PCSTART", "<pre><code class='c'>");
        // replaceAll treats each marker as a regular expression; these are plain letters, so they
        // match literally and every occurrence is replaced, including any in ordinary text.
        formattedHtml = formattedHtml.replaceAll("PCEND", "</code></pre>");
        formattedHtml = formattedHtml.replaceAll("BOXSTART", "<div class=\"boxed\">");
        formattedHtml = formattedHtml.replaceAll("BOXEND", "</div>");

        // The fonts/ paths are relative and resolve against the asset base URL set in loadHtml;
        // loaded with another base they fall back to the listed generic families.
        String cssStyles = "<style>" + highlightCss + "</style>" +
                "<style>" +
                "b {color: #0074c3; font-weight:550}" +
                "@font-face {" +
                "    font-family: philosopher;" +
                "    src: url('fonts/philosopher.ttf');" +
                "}" +
                "@font-face {" +
                "    font-family: caslon;" +
                "    src: url('fonts/adobe_caslon.ttf');" +
                "}" +
                "@font-face {" +
                "    font-family: sourcepro;" +
                "    src: url('fonts/SourceCodePro-Regular.ttf');" +
                "}" +
                "@font-face {" +
                "    font-family: anonpro;" +
                "    src: url('fonts/Anonymous_Pro.ttf');" +
                "}" +
                "@font-face {" +
                "    font-family: calibri;" +
                "    src: url('fonts/calibri.ttf');" +
                "} " +
                "pre {" +
                "    color: #323232;" +
                "    font-family: calibri, sans-serif;" +
                "    text-align:justify;" +
                "}" +
                "table {border-collapse: collapse; }" +

                "tr:nth-child(odd) {background: #cde6fa;border: 1px solid green;}" +
                "tr:nth-child(even) {background: #FFF;border: 1px solid green;}" +
                "td {border: 1px solid green; color: #000000;}" +
                "th {background: #0074C3; color:#ffffff !important;text-align:left;}" +
                "code {" +
                "    font-family: calibri, Verdana, sans-serif;" +
                "    border-left: 4px solid #3390CF;" +
                "}" +
                ".boxed { border: 1px solid green;background: rgba(200, 200, 201, 0.2);padding: 5px;border-radius: 0%;position : relative;display:inline-block;}" +
                "</style>";

        // initHighlightingOnLoad colours pre code blocks once the page loads, which is why PCSTART
        // expands to a pre/code pair.
        String headerSection = "<script type=\"text/javascript\" src=\"highlight.js\"></script>" +
                "<script>hljs.initHighlightingOnLoad();</script> ";

        final String html_template = "<html><head>" + cssStyles + headerSection + "</head><body style=\"font-family: calibri; color: #989898;font-size: 17px; font-weight:500\">"
                + formattedHtml + "</body></html>";

        return html_template;
    }

    public static void loadHtml(WebView webView, String html) {
        final String html_template = wrapInHtmlPage(html);
        // The base URL makes relative asset paths resolve; the empty last argument is the history
        // URL.
        webView.loadDataWithBaseURL("file:///android_asset/", html_template, "text/html", "utf-8", "");
    }

    /**
     * Loads the bundled faq.html directly, so it gets none of the wrapInHtmlPage styling.
     */
    public static void loadFaq(WebView webView, String html) {
        webView.loadUrl("file:///android_asset/faq.html");
    }

    /**
     * Zoom works through pinch gestures while the on-screen zoom buttons stay hidden.
     */
    public static void configureWebView(WebView webview) {
        if(!webview.getSettings().getJavaScriptEnabled())
            webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
    }
}
