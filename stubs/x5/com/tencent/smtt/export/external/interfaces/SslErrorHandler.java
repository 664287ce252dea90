// Stand-in for Tencent X5's SslErrorHandler (com.tencent.smtt.export.external.interfaces), part of
// the X5 stand-in (see sdk/WebView.java): answers Android's own handler for the failed certificate.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    /** Gives up the load that hit the certificate error. */
    void cancel();
}
