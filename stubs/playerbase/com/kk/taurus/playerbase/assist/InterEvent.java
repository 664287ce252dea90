// Stand-in for PlayerBase's request codes (com.kk.taurus.playerbase.assist.InterEvent), which the
// registry doesn't serve: the codes a cover sends to ask the video view for an action.
package com.kk.taurus.playerbase.assist;

public interface InterEvent {
    int CODE_REQUEST_PAUSE = -66001;
    int CODE_REQUEST_RESUME = -66003;
    int CODE_REQUEST_SEEK = -66005;
    int CODE_REQUEST_RETRY = -66011;
    int CODE_REQUEST_REPLAY = -66013;
}
