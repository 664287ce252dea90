// Stand-in for PlayerBase's cover base (com.kk.taurus.playerbase.receiver.BaseCover, with what it
// takes from BaseReceiver), which the registry doesn't serve: a view laid over the video that gets
// the player's events and sends requests back to the video view.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.assist.InterEvent;

public abstract class BaseCover {

    public static final int COVER_LEVEL_LOW = 0;
    public static final int COVER_LEVEL_MEDIUM = 1 << 5;
    public static final int COVER_LEVEL_HIGH = 1 << 6;

    private final Context context;
    private View coverView;
    private IReceiverGroup group;
    private String key;
    private OnReceiverEventListener receiverEventListener;

    public BaseCover(Context context) {
        this.context = context;
    }

    /** Created on first use, after the subclass is constructed. */
    protected abstract View onCreateCoverView(Context context);

    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    public abstract void onReceiverEvent(int eventCode, Bundle bundle);

    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return null;
    }

    public void onReceiverBind() {
    }

    public void onReceiverUnBind() {
    }

    public void onCoverAttachedToWindow() {
    }

    public void onCoverDetachedToWindow() {
    }

    public int getCoverLevel() {
        return levelLow(0);
    }

    protected final int levelLow(int priority) {
        return COVER_LEVEL_LOW + priority;
    }

    protected final int levelMedium(int priority) {
        return COVER_LEVEL_MEDIUM + priority;
    }

    protected final int levelHigh(int priority) {
        return COVER_LEVEL_HIGH + priority;
    }

    public final View getView() {
        if (coverView == null) {
            coverView = onCreateCoverView(context);
            coverView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    onCoverAttachedToWindow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    onCoverDetachedToWindow();
                }
            });
        }
        return coverView;
    }

    public final void setCoverVisibility(int visibility) {
        getView().setVisibility(visibility);
    }

    public final Context getContext() {
        return context;
    }

    public final String getKey() {
        return key;
    }

    public final GroupValue getGroupValue() {
        return group.getGroupValue();
    }

    final void bindGroup(IReceiverGroup group, String key) {
        this.group = group;
        this.key = key;
        // Builds the cover view here if no earlier getView call has, so a cover has its view by
        // the time it is bound; PlayerBase's BaseCover makes the view in its own constructor
        // instead, before the subclass's fields are set.
        getView();
    }

    public final void bindReceiverEventListener(OnReceiverEventListener listener) {
        receiverEventListener = listener;
    }

    protected final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (receiverEventListener != null) receiverEventListener.onReceiverEvent(eventCode, bundle);
    }

    protected final void requestPause(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_PAUSE, bundle);
    }

    protected final void requestResume(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RESUME, bundle);
    }

    protected final void requestSeek(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_SEEK, bundle);
    }

    protected final void requestRetry(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RETRY, bundle);
    }

    protected final void requestReplay(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_REPLAY, bundle);
    }
}
