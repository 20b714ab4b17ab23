/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer, which is not served here. It decodes nothing: it keeps
 * the source it is prepared with and, as a real player would, reports STATE_BUFFERING and then
 * STATE_READY to its listeners, each posted on the main looper with the play-when-ready it has then
 * (so a listener added right after prepare still hears both). A change of play-when-ready while READY
 * is reported again; stop reports STATE_IDLE; a released player reports nothing more. A null source
 * is kept but never gets ready. getMediaSource and isReleased are for tests.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer extends BasePlayer {
    private MediaSource mediaSource;

    SimpleExoPlayer() {
    }

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (released) {
            return;
        }
        generation++;
        this.mediaSource = mediaSource;
        if (mediaSource != null) {
            // State stays put until the posts run; ExoPlayer reads BUFFERING right after prepare.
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
}
