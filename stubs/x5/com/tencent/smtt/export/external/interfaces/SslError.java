// Stand-in for Tencent X5's SslError (com.tencent.smtt.export.external.interfaces), part of the X5
// stand-in (see sdk/WebView.java). The app's clients only cancel on it and read none of its details.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
