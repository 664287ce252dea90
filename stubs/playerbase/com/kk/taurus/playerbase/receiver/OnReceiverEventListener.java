// Stand-in for PlayerBase's receiver event callback (com.kk.taurus.playerbase.receiver.OnReceiverEventListener),
// which the registry doesn't serve: how a cover's events reach the video view.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface OnReceiverEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
