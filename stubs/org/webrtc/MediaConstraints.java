// Stand-in for WebRTC (org.webrtc, not served for the JVM by any registry): see README, "Stand-ins".
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

/** Key/value constraints; the stand-in reads OfferToReceiveAudio/Video when it writes an offer. */
public class MediaConstraints {
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * WebRTC's class also has an optional list; this one has none.
     */
    public final List<KeyValuePair> mandatory = new ArrayList<>();

    boolean isTrue(String key) {
        for (KeyValuePair pair : mandatory) {
            if (pair.key.equals(key)) {
                return "true".equals(pair.value);
            }
        }
        return false;
    }
}
