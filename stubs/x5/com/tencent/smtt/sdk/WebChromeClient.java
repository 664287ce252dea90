// Stand-in for Tencent X5's WebChromeClient (com.tencent.smtt.sdk), part of the X5 stand-in (see
// WebView.java): hears the page's load progress and title.
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
