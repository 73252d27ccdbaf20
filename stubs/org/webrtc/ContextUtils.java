// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import android.content.Context;

/** The application context, set by PeerConnectionFactory.initialize. */
public class ContextUtils {
    private static Context applicationContext;

    static void initialize(Context context) {
        // WebRTC keeps the context it is given; this stub keeps its application context instead.
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
