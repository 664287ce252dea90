// Stand-in for PlayerBase's progress callback (com.kk.taurus.playerbase.player.OnTimerUpdateListener),
// which the registry doesn't serve: a cover implementing it gets the play position about once a second.
package com.kk.taurus.playerbase.player;

public interface OnTimerUpdateListener {
    void onTimerUpdate(int curr, int duration, int bufferPercentage);
}
