/*
 * Stand-in for the Google Cast framework's CastSession, which needs Google Play services (not here):
 * made only by SessionManager.startSession(), connected until the session ends, with one
 * RemoteMediaClient that keeps what is queued on it.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

public class CastSession {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();
    private boolean connected = true;

    CastSession() {
    }

    public boolean isConnected() {
        return connected;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    void disconnect() {
        connected = false;
    }
}
