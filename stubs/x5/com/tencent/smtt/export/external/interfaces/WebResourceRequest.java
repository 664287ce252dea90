// Stand-in for Tencent X5's WebResourceRequest (com.tencent.smtt.export.external.interfaces), part
// of the X5 stand-in (see sdk/WebView.java): the request a page is about to navigate to.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
