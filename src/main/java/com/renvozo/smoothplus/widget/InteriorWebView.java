/*
 * Installs, at construction, a client that loads every navigated url into the same view. Returning
 * true tells WebView that the app has already handled the url.
 */
package com.renvozo.smoothplus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that opens the links of its pages in itself rather than in a browser.
 */
public class InteriorWebView extends WebView {

    /**
     * Only the two-argument constructor, the one layout inflation uses, is declared.
     */
    public InteriorWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new InteriorClient());
    }

    private static class InteriorClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
