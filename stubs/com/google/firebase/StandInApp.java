/*
 * Part of the Firebase stand-ins (not a real Firebase class): the app's Context for the stand-ins
 * whose getInstance() takes none. It is the current Application
 * (android.app.ActivityThread.currentApplication()), read on each use.
 */
package com.google.firebase;

import android.content.Context;

public final class StandInApp {

    private StandInApp() {
    }

    public static Context context() {
        Context app;
        try {
            app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
        if (app == null) throw new IllegalStateException("no application");
        return app;
    }
}
