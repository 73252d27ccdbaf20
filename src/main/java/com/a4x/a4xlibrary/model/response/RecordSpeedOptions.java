package com.a4x.a4xlibrary.model.response;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility responsible for providing the available playback speed options
 * based on the recording frame rate.
 */
final class RecordSpeedOptions {

    private RecordSpeedOptions() {
    }

    /**
     * Build the list of playback speeds offered for the current recording.
     *
     * @param framerate     Frame rate of the recording.
     * @param isImageRecord {@code true} when the record is an image (no speed adjustments).
     */
    public static List<Pair<String, Float>> build(int framerate, boolean isImageRecord) {
        // 1x is always first, so the list is never empty. Slower options follow in decreasing
        // speed.
        List<Pair<String, Float>> speeds = new ArrayList<>();
        speeds.add(new Pair<>("1x", 1f));

        if (!isImageRecord) {
            // Example: 30 fps gives 1x only; 60 fps adds ½x and ¼x; 120 fps adds ⅛x as well.
            if (framerate >= 60) {
                speeds.add(new Pair<>("½x", 0.5f));
                speeds.add(new Pair<>("¼x", 0.25f));
            }
            if (framerate >= 120) {
                speeds.add(new Pair<>("⅛x", 0.125f));
            }
        }

        return speeds;
    }
}
