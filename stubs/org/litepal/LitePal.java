package org.litepal;

import android.content.Context;

/** Stand-in for LitePal 1.x LitePal (not served): keeps the application context the DataSupport models open their SQLite database with. */
public class LitePal {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("LitePal.initialize(context) was not called");
        }
        return sContext;
    }
}
