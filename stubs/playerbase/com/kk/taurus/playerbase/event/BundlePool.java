// Stand-in for PlayerBase's event bundle source (com.kk.taurus.playerbase.event.BundlePool), which
// the registry doesn't serve: hands out a fresh Bundle for an event.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public final class BundlePool {

    private BundlePool() {
    }

    /**
     * Always a new Bundle, where PlayerBase hands out pooled, reused bundles.
     */
    public static Bundle obtain() {
        return new Bundle();
    }
}
