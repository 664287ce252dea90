// Stand-in for Tencent X5's WebResourceResponse (com.tencent.smtt.export.external.interfaces), part
// of the X5 stand-in (see sdk/WebView.java): a response that a client hands in instead of the
// network's, given to Android's WebView as it is.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
