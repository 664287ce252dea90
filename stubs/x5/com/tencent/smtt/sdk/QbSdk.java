// Stand-in for Tencent X5's QbSdk (com.tencent.smtt.sdk). The X5 core is downloaded to a device at
// run time and can't be had here, so initialisation finds none: the callback hears that the views
// run on the system WebView (isX5 = false), which is what X5 falls back to without its core.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            // Both callbacks run at once on the calling thread, before this returns, while X5
            // answers later.
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
