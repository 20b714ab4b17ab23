/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer, which is not served here. It decodes nothing: it keeps
 * the source it is prepared with and, as a real player would, reports STATE_BUFFERING and then
 * STATE_READY to its listeners, each posted on the main looper with the play-when-ready it has then
 * (so a listener added right after prepare still hears both). A change of play-when-ready while READY
 * is reported again; stop reports STATE_IDLE; a released player reports nothing more. A null source
 * is kept but never gets ready. getMediaSource and isReleased are for tests.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean released;
    // Bumped by prepare and stop, so that reports still pending from before are dropped.
    private int generation;

    SimpleExoPlayer() {
    }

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

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        generation++;
        this.mediaSource = mediaSource;
        if (mediaSource != null) {
            report(STATE_BUFFERING);
            report(STATE_READY);
        }
    }

    public void stop() {
        generation++;
        if (playbackState != STATE_IDLE) {
            report(STATE_IDLE);
        }
    }

    public void release() {
        released = true;
        playbackState = STATE_IDLE;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public boolean isReleased() {
        return released;
    }

    private void report(final int state) {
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
