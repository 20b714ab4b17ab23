/*
 * Stand-in for the Google Cast framework's SessionManager, which needs Google Play services (not
 * here). No Cast device is here, so there is no current session until a test calls startSession(),
 * which connects a new CastSession, makes it current and tells the listeners (the CastPlayers) at
 * once; endCurrentSession() disconnects it and tells them too. The app calls neither.
 */
package com.google.android.gms.cast.framework;

import java.util.ArrayList;
import java.util.List;

public class SessionManager {
    private final List<SessionManagerListener> listeners = new ArrayList<>();
    private CastSession currentSession;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener listener) {
        listeners.add(listener);
    }

    public void removeSessionManagerListener(SessionManagerListener listener) {
        listeners.remove(listener);
    }

    public CastSession startSession() {
        endCurrentSession();
        currentSession = new CastSession();
        for (SessionManagerListener listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(currentSession);
        }
        return currentSession;
    }

    /**
     * Takes no stopCasting flag, unlike the framework's endCurrentSession(boolean).
     */
    public void endCurrentSession() {
        if (currentSession == null) {
            return;
        }
        CastSession endedSession = currentSession;
        currentSession = null;
        endedSession.disconnect();
        for (SessionManagerListener listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(endedSession);
        }
    }
}
