/*
 * Part of the ExoPlayer 2 stand-in (not served here): the state reporting shared by the stand-in
 * SimpleExoPlayer and CastPlayer. Each report is posted on the main looper and carries the
 * play-when-ready the player has when it runs; reports pending from before a bump of generation, or
 * after release, are dropped. A change of play-when-ready while READY is reported again.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    protected int playbackState = STATE_IDLE;
    protected boolean released;
    protected int generation;

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        // Only READY is reported again; ExoPlayer tells listeners of a change in any state.
        if (playbackState == STATE_READY) {
            report(STATE_READY);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    protected void report(final int state) {
        final int token = generation;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || token != generation) {
                    return;
                }
                playbackState = state;
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }
}
