// Stand-in for PlayerBase's video-view event handler
// (com.kk.taurus.playerbase.assist.OnVideoViewEventHandler), which the registry doesn't serve: turns
// the covers' requests into calls on the video view.
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.widget.BaseVideoView;

public class OnVideoViewEventHandler {

    public void onAssistHandle(BaseVideoView assist, int eventCode, Bundle bundle) {
        if (assist == null) return;
        int position = bundle == null ? 0 : bundle.getInt(EventKey.INT_DATA);
        switch (eventCode) {
            case InterEvent.CODE_REQUEST_PAUSE: assist.pause(); break;
            case InterEvent.CODE_REQUEST_RESUME: assist.resume(); break;
            case InterEvent.CODE_REQUEST_SEEK: assist.seekTo(position); break;
            case InterEvent.CODE_REQUEST_RETRY: assist.rePlay(position); break;
            case InterEvent.CODE_REQUEST_REPLAY: assist.rePlay(0); break;
        }
    }
}
