/*
 * Feeds pieces to the shared BLELogParser through feed, which records each JSON_PARSED record and
 * counts every other event. The parser joins pieces by their index and emits each complete
 * top-level JSON object. It drops a record broken by a missing piece and clears its buffer after
 * five quiet seconds on the main looper.
 */
package com.ai.addxbind.devicebind;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ai.addxbind.devicebind.matter.BLELogParserEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The device log read over BLE in numbered pieces, joined back into JSON records. */
@RunWith(RobolectricTestRunner.class)
public class BLELogParserTest {
    /**
     * Records in the order they were emitted; JUnit creates a fresh list for each test.
     */
    private final List<String> records = new ArrayList<>();
    /**
     * The number of events other than JSON_PARSED.
     */
    private int needMore;

    /**
     * Uses the parser's shared instance, so buffer state carries across feed calls.
     */
    private void feed(int index, String piece) {
        BLELogParser.Companion.getShared().handleBLELog(index, piece, (event, json) -> {
            if (event == BLELogParserEvent.JSON_PARSED) {
                records.add(json);
            } else {
                needMore++;
            }
            // The callback is a Kotlin function returning Unit, so the lambda must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    @Test
    public void piecesInOrderGiveWholeRecords() {
        // The braces are nested, so the first record only ends with the closing brace in piece 1.
        feed(0, "{\"a\":{\"b\":1}");
        feed(1, "}{\"c\"");
        feed(2, ":2}");
        assertEquals(List.of("{\"a\":{\"b\":1}}", "{\"c\":2}"), records);
        // The three pieces gave two records and two other events.
        assertEquals(2, needMore);
    }

    @Test
    public void aLostPieceDropsTheBrokenRecordOnly() {
        feed(0, "{\"x\":1}{\"lost\":");
        // piece 1 never comes; piece 2 starts inside the lost record
        feed(2, "tail\"}{\"y\":2}");
        // The record {"x":1} was complete before the gap and survives. The lost record's tail is
        // discarded, and {"y":2} after it is kept.
        assertEquals(List.of("{\"x\":1}", "{\"y\":2}"), records);
    }

    @Test
    public void fiveQuietSecondsClearTheBuffer() {
        feed(0, "{\"z\":");
        // Six seconds of looper time pass with no piece, more than the five-second limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        feed(1, "1}{\"w\":3}");
        // the half record is gone, and an empty buffer restarts at index 0, so piece 1 is a gap
        assertEquals(List.of("{\"w\":3}"), records);
    }
}
