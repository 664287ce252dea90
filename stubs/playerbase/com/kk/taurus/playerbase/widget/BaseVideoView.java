// Stand-in for PlayerBase's video view (com.kk.taurus.playerbase.widget.BaseVideoView), which the
// registry doesn't serve: plays a DataSource through Android's MediaPlayer on a SurfaceView, lays the
// ReceiverGroup's covers over it by level, sends them the player's events and hands their requests
// to the OnVideoViewEventHandler.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseVideoView extends FrameLayout {

    private static final long TIMER_INTERVAL_MS = 1000;

    private final SurfaceView renderView;
    private final FrameLayout coverContainer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            dispatchTimerUpdate();
            handler.postDelayed(this, TIMER_INTERVAL_MS);
        }
    };

    private MediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private DataSource dataSource;
    private ReceiverGroup receiverGroup;
    private OnVideoViewEventHandler eventHandler;
    private int state = IPlayer.STATE_IDLE;
    private boolean looping;
    private boolean startWhenPrepared;
    private int startPosition;
    private int bufferPercentage;
    private int videoWidth;
    private int videoHeight;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Renders on a SurfaceView, where PlayerBase's BaseVideoView defaults to a TextureView.
        renderView = new SurfaceView(context);
        renderView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (player != null) player.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (player != null) player.setDisplay(null);
            }
        });
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        coverContainer = new FrameLayout(context);
        addView(coverContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setReceiverGroup(ReceiverGroup group) {
        detachCovers(false);
        receiverGroup = group;
        if (group == null) return;
        List<BaseCover> covers = group.getReceivers();
        Collections.sort(covers, new Comparator<BaseCover>() {
            @Override
            public int compare(BaseCover a, BaseCover b) {
                return Integer.compare(a.getCoverLevel(), b.getCoverLevel());
            }
        });
        for (final BaseCover cover : covers) {
            cover.bindReceiverEventListener((eventCode, bundle) -> onCoverEvent(cover, eventCode, bundle));
            coverContainer.addView(cover.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public ReceiverGroup getReceiverGroup() {
        return receiverGroup;
    }

    public void setEventHandler(OnVideoViewEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) player.setLooping(looping);
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        startWhenPrepared = false;
        startPosition = 0;
        open();
    }

    public void start() {
        start(0);
    }

    public void start(int msc) {
        if (dataSource == null) return;
        if (state == IPlayer.STATE_PREPARED || state == IPlayer.STATE_PAUSED || state == IPlayer.STATE_PLAYBACK_COMPLETE) {
            if (msc > 0) player.seekTo(msc);
            startPlayer(OnPlayerEventListener.PLAYER_EVENT_ON_START);
        } else {
            startWhenPrepared = true;
            startPosition = msc;
            if (state != IPlayer.STATE_INITIALIZED) open();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (state != IPlayer.STATE_STARTED) return;
        player.pause();
        handler.removeCallbacks(timer);
        setState(IPlayer.STATE_PAUSED);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
    }

    public void resume() {
        if (state == IPlayer.STATE_PAUSED) {
            startPlayer(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME);
        } else if (state == IPlayer.STATE_INITIALIZED) {
            startWhenPrepared = true;
        }
    }

    public void seekTo(int msc) {
        if (!isInPlaybackState()) return;
        player.seekTo(msc);
        Bundle bundle = new Bundle();
        bundle.putInt(EventKey.INT_DATA, msc);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
    }

    public void stop() {
        startWhenPrepared = false;
        if (player == null || state == IPlayer.STATE_STOPPED) return;
        handler.removeCallbacks(timer);
        if (isInPlaybackState()) player.stop(); else player.reset();
        setState(IPlayer.STATE_STOPPED);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
    }

    /** Plays the current source again from the start, from msc milliseconds on. */
    public void rePlay(int msc) {
        if (dataSource == null) return;
        open();
        startWhenPrepared = true;
        startPosition = msc;
    }

    /** Releases the player and takes the covers off; the view plays nothing after this. */
    public void stopPlayback() {
        releasePlayer();
        setState(IPlayer.STATE_END);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY, null);
        detachCovers(true);
        receiverGroup = null;
    }

    public int getState() {
        return state;
    }

    public boolean isInPlaybackState() {
        return state == IPlayer.STATE_PREPARED || state == IPlayer.STATE_STARTED
                || state == IPlayer.STATE_PAUSED || state == IPlayer.STATE_PLAYBACK_COMPLETE;
    }

    public boolean isPlaying() {
        return state == IPlayer.STATE_STARTED;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isInPlaybackState() ? player.getDuration() : 0;
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    private void open() {
        releasePlayer();
        bufferPercentage = 0;
        player = new MediaPlayer();
        player.setLooping(looping);
        if (surfaceHolder != null) player.setDisplay(surfaceHolder);
        player.setOnPreparedListener(mp -> onPrepared());
        player.setOnCompletionListener(mp -> onCompletion());
        player.setOnErrorListener((mp, what, extra) -> {
            onError(what, extra);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            onInfo(what);
            return false;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        player.setOnSeekCompleteListener(mp -> dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null));
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            videoWidth = width;
            videoHeight = height;
            fitRenderView();
        });
        setState(IPlayer.STATE_INITIALIZED);
        Bundle bundle = new Bundle();
        bundle.putSerializable(EventKey.SERIALIZABLE_DATA, dataSource);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, bundle);
        try {
            player.setDataSource(getContext(), Uri.parse(dataSource.getData()));
            player.prepareAsync();
        } catch (Exception e) {
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void onPrepared() {
        setState(IPlayer.STATE_PREPARED);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, null);
        dispatchTimerUpdate();
        if (startPosition > 0) player.seekTo(startPosition);
        startPosition = 0;
        if (startWhenPrepared) startPlayer(OnPlayerEventListener.PLAYER_EVENT_ON_START);
    }

    private void startPlayer(int eventCode) {
        startWhenPrepared = false;
        player.start();
        setState(IPlayer.STATE_STARTED);
        dispatchPlayerEvent(eventCode, null);
        handler.removeCallbacks(timer);
        handler.post(timer);
    }

    private void onCompletion() {
        handler.removeCallbacks(timer);
        dispatchTimerUpdate();
        setState(IPlayer.STATE_PLAYBACK_COMPLETE);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
    }

    private void onError(int what, int extra) {
        handler.removeCallbacks(timer);
        startWhenPrepared = false;
        setState(IPlayer.STATE_ERROR);
        Bundle bundle = new Bundle();
        bundle.putInt(EventKey.INT_ARG1, what);
        bundle.putInt(EventKey.INT_ARG2, extra);
        for (BaseCover cover : covers()) cover.onErrorEvent(OnErrorEventListener.ERROR_EVENT_COMMON, bundle);
    }

    private void onInfo(int what) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, null);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
        }
    }

    private void releasePlayer() {
        handler.removeCallbacks(timer);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        Bundle bundle = new Bundle();
        bundle.putInt(EventKey.INT_DATA, newState);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE, bundle);
    }

    private void dispatchTimerUpdate() {
        if (!isInPlaybackState()) return;
        int current = player.getCurrentPosition();
        int duration = player.getDuration();
        Bundle bundle = new Bundle();
        bundle.putInt(EventKey.INT_ARG1, current);
        bundle.putInt(EventKey.INT_ARG2, duration);
        bundle.putInt(EventKey.INT_ARG3, bufferPercentage);
        for (BaseCover cover : covers()) {
            if (cover instanceof OnTimerUpdateListener) {
                ((OnTimerUpdateListener) cover).onTimerUpdate(current, duration, bufferPercentage);
            }
        }
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
    }

    private void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        for (BaseCover cover : covers()) cover.onPlayerEvent(eventCode, bundle);
    }

    private void onCoverEvent(BaseCover sender, int eventCode, Bundle bundle) {
        for (BaseCover cover : covers()) {
            if (cover != sender) cover.onReceiverEvent(eventCode, bundle);
        }
        if (eventHandler != null) eventHandler.onAssistHandle(this, eventCode, bundle);
    }

    private List<BaseCover> covers() {
        return receiverGroup == null ? new ArrayList<>() : receiverGroup.getReceivers();
    }

    private void detachCovers(boolean unbind) {
        for (BaseCover cover : covers()) {
            cover.bindReceiverEventListener(null);
            if (unbind) cover.onReceiverUnBind();
        }
        coverContainer.removeAllViews();
    }

    private void fitRenderView() {
        if (videoWidth <= 0 || videoHeight <= 0 || getWidth() <= 0 || getHeight() <= 0) return;
        float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
        renderView.setLayoutParams(new LayoutParams(Math.round(videoWidth * scale), Math.round(videoHeight * scale), Gravity.CENTER));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitRenderView);
    }
}
