/*
 * Calls LibraryCore's jobs through the session and reads their onSuccess arguments as text,
 * checking recordings by trace id. Each test starts a new session with one account, two devices
 * and three cloud recordings: TR-1 and TR-2 on SN-LIB-1 on the first day, and TR-3 on SN-LIB-2 on
 * the next. The read, mark and delete test checks each change in the list call that follows it.
 * The SD card test sends the same jobs to the local agent after opening a P2P connection, and the
 * last test checks how a cloud error reaches Dart.
 */
package com.melvimex.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.cloud.CloudState;
import standin.device.LocalAgentStandIn;

/** LibraryCore's jobs from Dart, against the cloud stand-in's recordings and the local agent's SD cards. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCoreStartTest {
    /**
     * Day starts in seconds. 1_700_000_000 % 86400 is 80000, so DAY1 is 1_699_920_000 and DAY2 is
     * 1_700_006_400. The recordings sit 100, 200 and 300 seconds into their days.
     */
    private static final int DAY1 = 1_700_000_000 - 1_700_000_000 % 86400;
    private static final int DAY2 = DAY1 + 86400;
    private StartSession session;

    @Before
    public void start() throws Exception {
        session = new StartSession();
        CloudState.Account account = session.signIn("lib", "third-party-token-lib");
        session.cloud.state().addDevice(account, "SN-LIB-1", "1.0.0");
        session.cloud.state().addDevice(account, "SN-LIB-2", "1.0.0");
        session.recordings.addMp4("SN-LIB-1", "TR-1", DAY1 + 100, new byte[]{1});
        session.recordings.addMp4("SN-LIB-1", "TR-2", DAY1 + 200, new byte[]{2});
        session.recordings.addMp4("SN-LIB-2", "TR-3", DAY2 + 300, new byte[]{3});
    }

    @After
    public void stop() {
        session.close();
    }

    /** The job's answer: onSuccess's args, or a failure naming what came. */
    private List<Object> ok(String method, Object... args) {
        return session.ok("LibraryCore", method, args);
    }

    /**
     * Appends extra filter fields after both serial numbers. For example, filter(",\"marked\":1")
     * gives {"serialNumbers":["SN-LIB-1","SN-LIB-2"],"marked":1}, and filter("") gives only the
     * serial numbers.
     */
    private static String filter(String json) {
        return "{\"serialNumbers\":[\"SN-LIB-1\",\"SN-LIB-2\"]" + json + "}";
    }

    @Test
    public void statusEventsTimelineAndRecords() {
        // Both days hold recordings, so the status must name each day by its start timestamp.
        String status = String.valueOf(ok("getLibraryStatus", filter("")));
        assertTrue(status, status.contains("\"dateTimestamp\":" + DAY2) && status.contains("\"dateTimestamp\":" + DAY1));

        // Setting TR-1 as TR-2's videoEvent joins them into one event. The event is listed as
        // TR-2,TR-1, and TR-2 must also come first in the detail.
        session.recordings.get("TR-2").videoEvent = "TR-1";
        String events = String.valueOf(ok("getEventRecordByFilter", "{\"serialNumbers\":[\"SN-LIB-1\"]}"));
        assertTrue(events, events.contains("TR-2,TR-1"));
        String detail = String.valueOf(ok("getEventDetail", false, "TR-1"));
        int tr2 = detail.indexOf("\"traceId\":\"TR-2\"");
        assertTrue(detail, tr2 >= 0 && tr2 < detail.indexOf("\"traceId\":\"TR-1\""));

        // The range DAY1+150 to DAY2+400 leaves out TR-1 at DAY1+100. It takes TR-2 at DAY1+200
        // and TR-3 at DAY2+300.
        String timeline = String.valueOf(ok("getVideoTimeline", false, Arrays.asList("SN-LIB-1", "SN-LIB-2"), DAY1 + 150, DAY2 + 400));
        assertTrue(timeline, timeline.contains("\"traceId\":\"TR-2\"") && timeline.contains("\"traceId\":\"TR-3\"")
                && !timeline.contains("\"traceId\":\"TR-1\""));

        // A filter on SN-LIB-2 alone must return TR-3 and not SN-LIB-1's recordings.
        String videos = String.valueOf(ok("getVideosByFilter", "{\"serialNumbers\":[\"SN-LIB-2\"]}"));
        assertTrue(videos, videos.contains("\"traceId\":\"TR-3\"") && !videos.contains("\"traceId\":\"TR-1\""));
        String one = String.valueOf(ok("getLibraryByTraceId", "TR-3"));
        assertTrue(one, one.contains("SN-LIB-2"));
    }

    @Test
    public void readMarkedAndDeletedShowInTheNextList() {
        // After setReadStatus(0, TR-1), a filter with missing set to 1 must list TR-2 but not
        // TR-1.
        ok("setReadStatus", 0, "TR-1");
        String unread = String.valueOf(ok("getVideosByFilter", "{\"serialNumbers\":[\"SN-LIB-1\"],\"missing\":1}"));
        assertTrue(unread, unread.contains("TR-2") && !unread.contains("TR-1"));

        // setMarkStatus takes several trace ids as one comma-joined string, while deleteRecord
        // below takes a list.
        ok("setMarkStatus", 1, "TR-2,TR-3");
        String marked = String.valueOf(ok("getVideosByFilter", filter(",\"marked\":1")));
        assertTrue(marked, marked.contains("TR-2") && marked.contains("TR-3") && !marked.contains("TR-1"));

        ok("deleteRecord", Arrays.asList("TR-1", "TR-3"));
        String left = String.valueOf(ok("getVideosByFilter", filter("")));
        assertTrue(left, left.contains("TR-2") && !left.contains("TR-1") && !left.contains("TR-3"));
    }

    @Test
    public void searchOptionsAndActivityZones() {
        // Tags are set as a comma-joined string and must come back as an array of name objects in
        // the same order.
        session.recordings.get("TR-3").tags = "vehicle,pet";
        String options = String.valueOf(ok("queryVideoSearchOption", false, "SN-LIB-2"));
        assertTrue(options, options.contains("\"tags\":[{\"name\":\"vehicle\"},{\"name\":\"pet\"}]")
                && options.contains("\"serialNumber\":\"SN-LIB-2\"") && !options.contains("SN-LIB-1"));

        // The zones the app adds are the ones listed; another account's are not.
        session.awaitCallback(session.callSDK("DeviceActivityZoneCore", "addActivityZone",
                "{\"serialNumber\":\"SN-LIB-1\",\"zoneName\":\"door\",\"vertices\":\"0,0,1,1\"}"), "onSuccess");
        // The second account's device and zone are written straight into the cloud state. Only the
        // account's own zones may be listed, so street must stay out.
        CloudState state = session.cloud.state();
        CloudState.Device other = state.addDevice(state.addAccount("other", "third-party-token-other"), "SN-OTHER", "1.0.0");
        state.extras.of(other).zones.add(JSON.parseObject("{\"id\":1,\"serialNumber\":\"SN-OTHER\",\"zoneName\":\"street\"}"));
        String zones = String.valueOf(ok("queryUserActivityZone"));
        assertTrue(zones, zones.contains("door") && !zones.contains("street"));
    }

    @Test
    public void sdCardRecordsThroughAP2PConnection() throws Exception {
        LocalAgentStandIn agent = LocalAgentStandIn.shared();
        // SD-1 sits at 1_700_000_000, which is DAY1 + 80000, so the SD status below shows one
        // record on DAY1.
        agent.addSdRecord("SN-LIB-1", "SD-1", 1_700_000_000);
        // The SD card jobs need this connection, so it is opened before them and closed at the
        // end, and the agent reports each state.
        ok("openP2PConnection", "SN-LIB-1");
        assertTrue(agent.isOpen("SN-LIB-1"));

        // isFromSDCard in the filter sends the same list, status, event and detail jobs to the
        // agent's SD records.
        String sdFilter = "{\"serialNumbers\":[\"SN-LIB-1\"],\"isFromSDCard\":true}";
        String sd = String.valueOf(ok("getVideosByFilter", sdFilter));
        assertTrue(sd, sd.contains("SD-1"));
        String status = String.valueOf(ok("getLibraryStatus", sdFilter));
        assertTrue(status, status.contains("\"dateTimestamp\":" + DAY1) && status.contains("\"count\":1"));
        String events = String.valueOf(ok("getEventRecordByFilter", sdFilter));
        assertTrue(events, events.contains("\"traceIds\":\"SD-1\""));
        String detail = String.valueOf(ok("getEventDetail", true, "SD-1"));
        assertTrue(detail, detail.contains("SD-1") && detail.contains("\"total\":1"));

        ok("closeP2PConnection", "SN-LIB-1");
        assertFalse(agent.isOpen("SN-LIB-1"));
    }

    @Test
    public void unknownTraceIdReachesDartWithTheCloudsCode() {
        Map<String, Object> answer = session.awaitCallback(session.callSDK("LibraryCore", "getLibraryByTraceId", "TR-NONE"), "onSuccess", "onError");
        // The third argument is the text "null", not a null value.
        assertEquals(Arrays.asList(-2101, "library not found", "null"), StartSession.args(answer));
    }
}
