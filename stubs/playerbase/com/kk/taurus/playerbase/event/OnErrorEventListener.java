// Stand-in for PlayerBase's error event codes (com.kk.taurus.playerbase.event.OnErrorEventListener),
// which the registry doesn't serve. The bundle's INT_ARG1/INT_ARG2 carry MediaPlayer's what/extra.
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnErrorEventListener {
    int ERROR_EVENT_COMMON = -88011;

    void onErrorEvent(int eventCode, Bundle bundle);
}
