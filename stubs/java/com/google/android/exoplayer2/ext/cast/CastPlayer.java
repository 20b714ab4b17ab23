/*
 * Stand-in for ExoPlayer 2's Cast extension (CastPlayer), which is not served here. It follows the
 * CastContext's session manager: when a session starts or ends (only a test's
 * SessionManager.startSession/endCurrentSession does that here) it tells its session-availability
 * listener. loadItems keeps the items (getLoadedItems, for tests) and, when a session is connected,
 * queues them on its RemoteMediaClient as the real one does and then reports STATE_BUFFERING and
 * STATE_READY, posted on the main looper like the stand-in SimpleExoPlayer; a session ending reports
 * STATE_IDLE. A released CastPlayer hears and reports nothing more.
 */
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.BasePlayer;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;

public class CastPlayer extends BasePlayer {
    public interface SessionAvailabilityListener {
        void onCastSessionAvailable();

        void onCastSessionUnavailable();
    }

    private final SessionManager sessionManager;
    private final SessionManagerListener sessionManagerListener = new SessionManagerListener() {
        @Override
        public void onSessionStarted(CastSession session) {
            if (!released && sessionAvailabilityListener != null) {
                sessionAvailabilityListener.onCastSessionAvailable();
            }
        }

        @Override
        public void onSessionEnded(CastSession session) {
            if (released) {
                return;
            }
            generation++;
            if (playbackState != STATE_IDLE) {
                report(STATE_IDLE);
            }
            if (sessionAvailabilityListener != null) {
                sessionAvailabilityListener.onCastSessionUnavailable();
            }
        }
    };
    private SessionAvailabilityListener sessionAvailabilityListener;
    private MediaQueueItem[] loadedItems;

    public CastPlayer(CastContext castContext) {
        sessionManager = castContext.getSessionManager();
        sessionManager.addSessionManagerListener(sessionManagerListener);
    }

    public void setSessionAvailabilityListener(SessionAvailabilityListener listener) {
        this.sessionAvailabilityListener = listener;
    }

    // The repeat mode is passed on as it is: the app's only value, REPEAT_MODE_OFF, is also the Cast
    // framework's MediaStatus.REPEAT_MODE_REPEAT_OFF (0).
    public void loadItems(MediaQueueItem[] items, int startIndex, long positionMs, int repeatMode) {
        loadedItems = items;
        CastSession session = sessionManager.getCurrentCastSession();
        if (released || session == null || !session.isConnected()) {
            return;
        }
        // positionMs is dropped; the Cast extension passes it to queueLoad, so playback starts
        // there.
        session.getRemoteMediaClient().queueLoad(items, startIndex, repeatMode, null);
        generation++;
        report(STATE_BUFFERING);
        report(STATE_READY);
    }

    public MediaQueueItem[] getLoadedItems() {
        return loadedItems;
    }

    public void release() {
        released = true;
        playbackState = STATE_IDLE;
        sessionManager.removeSessionManagerListener(sessionManagerListener);
    }
}
