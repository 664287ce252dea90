// Stand-in for Tencent X5's WebView (com.tencent.smtt.sdk). X5 renders with a core that it
// downloads to the device at run time, which can't be had here; without that core X5 runs on
// Android's own WebView, and so does this: a FrameLayout holding an android.webkit.WebView that
// takes every call, with the clients' calls handed back in X5's types.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

public class WebView extends FrameLayout {

    private final android.webkit.WebView systemWebView;
    private final WebSettings settings;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null, false);
    }

    public WebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        this(context, attrs, defStyleAttr, null, privateBrowsing);
    }

    public WebView(Context context, boolean privateBrowsing) {
        this(context, null, 0, null, privateBrowsing);
    }

    /**
     * Each entry of javaScriptInterfaces is offered to the page's scripts under its key. Android's
     * WebView has no private browsing mode, so privateBrowsing changes nothing.
     */
    public WebView(Context context, AttributeSet attrs, int defStyleAttr,
                   Map<String, Object> javaScriptInterfaces, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr);
        systemWebView = new android.webkit.WebView(context);
        addView(systemWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        settings = new WebSettings(systemWebView.getSettings());
        if (javaScriptInterfaces != null) {
            for (Map.Entry<String, Object> entry : javaScriptInterfaces.entrySet()) {
                systemWebView.addJavascriptInterface(entry.getValue(), entry.getKey());
            }
        }
    }

    public WebSettings getSettings() {
        return settings;
    }

    public WebViewClient getWebViewClient() {
        return webViewClient;
    }

    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        systemWebView.setWebViewClient(client == null ? new android.webkit.WebViewClient() : new SystemClient(client));
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    public void setWebChromeClient(WebChromeClient client) {
        webChromeClient = client;
        systemWebView.setWebChromeClient(client == null ? null : new SystemChromeClient(client));
    }

    public void loadUrl(String url) {
        systemWebView.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        systemWebView.loadUrl(url, additionalHttpHeaders);
    }

    public boolean canGoBack() {
        return systemWebView.canGoBack();
    }

    public void goBack() {
        systemWebView.goBack();
    }

    public void onResume() {
        systemWebView.onResume();
    }

    public void onPause() {
        systemWebView.onPause();
    }

    public void clearCache(boolean includeDiskFiles) {
        systemWebView.clearCache(includeDiskFiles);
    }

    public void destroy() {
        removeView(systemWebView);
        systemWebView.destroy();
    }

    private final class SystemClient extends android.webkit.WebViewClient {
        private final WebViewClient client;

        SystemClient(WebViewClient client) {
            this.client = client;
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            client.onPageFinished(WebView.this, url);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler,
                                       SslError error) {
            // The client gets an SslError with nothing to read, so the failure's details never
            // reach it, unlike X5, which passes them on.
            client.onReceivedSslError(WebView.this, handler::cancel,
                    new com.tencent.smtt.export.external.interfaces.SslError() {
                    });
        }

        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view,
                                                android.webkit.WebResourceRequest request) {
            return client.shouldOverrideUrlLoading(WebView.this, request::getUrl);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                         android.webkit.WebResourceRequest request) {
            // Only the URL string reaches the client; X5 also offers an overload that takes the
            // whole request, which this never calls.
            return client.shouldInterceptRequest(WebView.this, request.getUrl().toString());
        }
    }

    private final class SystemChromeClient extends android.webkit.WebChromeClient {
        private final WebChromeClient client;

        SystemChromeClient(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            client.onProgressChanged(WebView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            client.onReceivedTitle(WebView.this, title);
        }
    }
}
