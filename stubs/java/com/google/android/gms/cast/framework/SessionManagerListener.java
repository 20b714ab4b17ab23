/*
 * Stand-in for the Google Cast framework's SessionManagerListener, which needs Google Play services
 * (not here), cut down to the two events the stand-in CastPlayer follows: a session started, a session
 * ended.
 */
package com.google.android.gms.cast.framework;

public interface SessionManagerListener {
    void onSessionStarted(CastSession session);

    void onSessionEnded(CastSession session);
}
