/*
 * Stand-in for the Google Cast framework's CastContext, which needs Google Play services (not here).
 * There is no Cast device either, so the state is NO_DEVICES_AVAILABLE unless a test has connected a
 * session through getSessionManager().startSession(), then CONNECTED. There is one shared instance
 * per application (a new application, as in each Robolectric test, gets a fresh one with no session).
 */
package com.google.android.gms.cast.framework;

import android.content.Context;

public class CastContext {
    private static CastContext sharedInstance;

    private final Context applicationContext;
    private final SessionManager sessionManager = new SessionManager();

    private CastContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * No main-thread check, unlike the Cast framework, which throws off the main thread.
     */
    public static CastContext getSharedInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (sharedInstance == null || sharedInstance.applicationContext != applicationContext) {
            sharedInstance = new CastContext(applicationContext);
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public int getCastState() {
        CastSession session = sessionManager.getCurrentCastSession();
        return session != null && session.isConnected() ? CastState.CONNECTED : CastState.NO_DEVICES_AVAILABLE;
    }
}
