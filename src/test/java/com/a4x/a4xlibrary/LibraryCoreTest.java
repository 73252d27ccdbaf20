package com.a4x.a4xlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.a4x.a4xlibrary.model.response.DeleteRecordBean;
import com.a4x.a4xlibrary.model.response.LibraryEventDatabean;
import com.a4x.a4xlibrary.model.response.LibraryEventDetailBean;
import com.a4x.a4xlibrary.model.response.LibraryStatusListBean;
import com.a4x.a4xlibrary.model.response.LibraryStatusResponse;
import com.a4x.a4xlibrary.model.response.LibraryVideoRecordBean;
import com.a4x.a4xlibrary.model.response.RecordBean;
import com.ai.addx.model.ZoneBean;
import com.ai.addx.model.request.FilterEntry;
import com.ai.addx.model.response.TagBean;
import com.ai.addxbase.SdkSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.cloud.CloudState;
import standin.cloud.Recordings;

/** The library calls as SDKPlugin's LibraryCoreKt makes them, against the cloud stand-in's recordings. */
@RunWith(RobolectricTestRunner.class)
public class LibraryCoreTest {
    private static final int DAY1 = 1_700_000_000 - 1_700_000_000 % 86400;
    private static final int DAY2 = DAY1 + 86400;

    private SdkSession session;
    private Recordings recordings;
    private final LibraryCore core = LibraryCore.Companion.getSInstance();

    @Before
    public void setUp() throws Exception {
        session = SdkSession.signedIn("lib", "third-party-token-lib");
        CloudState state = session.cloud.state();
        CloudState.Account account = state.accountOf("third-party-token-lib");
        state.addDevice(account, "SN-LIB-1", "1.0.0");
        state.addDevice(account, "SN-LIB-2", "1.0.0");
        recordings = Recordings.attach(session.cloud);
        recordings.addMp4("SN-LIB-1", "TR-1", DAY1 + 100, new byte[]{1});
        recordings.addMp4("SN-LIB-1", "TR-2", DAY1 + 200, new byte[]{2});
        recordings.addMp4("SN-LIB-2", "TR-3", DAY2 + 300, new byte[]{3});
    }

    @After
    public void tearDown() {
        recordings.stop();
        session.close();
    }

    private <T> SdkSession.Result<T> await(SdkSession.Result<T> result) {
        session.await(result::done);
        return result;
    }

    private FilterEntry filter(String... serialNumbers) {
        FilterEntry f = new FilterEntry();
        f.setSerialNumbers(Arrays.asList(serialNumbers));
        return f;
    }

    private List<String> traceIds(List<? extends RecordBean> list) {
        return list.stream().map(RecordBean::getTraceId).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void libraryStatusCountsRecordsPerDay() {
        SdkSession.Result<LibraryStatusResponse> r = new SdkSession.Result<>();
        core.getLibraryStatus(filter("SN-LIB-1", "SN-LIB-2"), r);
        List<LibraryStatusListBean> days = await(r).data.getData().getList();
        assertEquals(2, days.size());
        assertEquals(DAY2, (int) days.get(0).getDateTimestamp());
        assertEquals(1, (int) days.get(0).getCount());
        assertEquals(2, (int) days.get(1).getCount());
    }

    @Test
    public void eventsByFilterGroupRecordsOfOneDevice() {
        recordings.get("TR-2").videoEvent = "TR-1";
        SdkSession.Result<LibraryEventDatabean> r = new SdkSession.Result<>();
        core.getEventRecordByFilter(filter("SN-LIB-1"), r);
        LibraryEventDatabean events = await(r).data;
        assertEquals(1, events.getEventCount());
        assertEquals(2, events.getLibraryCount());
        assertEquals("TR-2,TR-1", events.getList().get(0).getTraceIds());
    }

    @Test
    public void eventDetailListsTheRecordsOfOneEvent() {
        recordings.get("TR-2").videoEvent = "TR-1";
        SdkSession.Result<LibraryEventDetailBean> r = new SdkSession.Result<>();
        core.getEventDetail(false, "TR-1", r);
        assertTrue(await(r).toString(), r.ok());
        assertEquals(Arrays.asList("TR-2", "TR-1"), traceIds(r.data.getList()));
    }

    @Test
    public void videoTimelineKeepsTheWindowInTimeOrder() {
        SdkSession.Result<LibraryEventDetailBean> r = new SdkSession.Result<>();
        core.getVideoTimeline(false, Arrays.asList("SN-LIB-1", "SN-LIB-2"), DAY1 + 150, DAY2 + 400, r);
        assertTrue(await(r).toString(), r.ok());
        assertEquals(Arrays.asList("TR-2", "TR-3"), traceIds(r.data.getList()));
    }

    @Test
    public void videosByFilterOfOneDevice() {
        SdkSession.Result<LibraryVideoRecordBean> r = new SdkSession.Result<>();
        core.getVideosByFilter(filter("SN-LIB-2"), r);
        assertEquals(1, await(r).data.getTotal());
        assertEquals("TR-3", r.data.getList().get(0).getTraceId());
    }

    @Test
    public void recordByTraceIdAndAnUnknownOne() {
        SdkSession.Result<RecordBean> known = new SdkSession.Result<>();
        core.getLibraryByTraceId("TR-3", known);
        assertTrue(await(known).toString(), known.ok());
        assertEquals("SN-LIB-2", known.data.getSerialNumber());

        // Every result reaches onSuccess; the unknown id comes back with the cloud's code and no record.
        SdkSession.Result<RecordBean> unknown = new SdkSession.Result<>();
        core.getLibraryByTraceId("TR-NONE", unknown);
        assertTrue(await(unknown).success);
        assertTrue(unknown.code != 0);
        assertNull(unknown.data);
    }

    @Test
    public void searchOptionsOfOneDevice() {
        recordings.get("TR-3").tags = "vehicle,pet";
        SdkSession.Result<TagBean> r = new SdkSession.Result<>();
        core.queryVideoSearchOption(false, "SN-LIB-2", r);
        assertTrue(await(r).toString(), r.ok());
        assertNotNull(r.data);
    }

    @Test
    public void userActivityZonesOfTheAccountsDevices() {
        recordings.addZone("SN-LIB-1", "door", "0,0,1,1");
        recordings.addZone("SN-OTHER", "street", "0,0,1,1");
        SdkSession.Result<List<ZoneBean>> r = new SdkSession.Result<>();
        core.queryUserActivityZone(r);
        assertEquals(1, await(r).data.size());
        assertEquals("SN-LIB-1", r.data.get(0).getSerialNumber());
    }

    @Test
    public void setReadIsSeenInTheNextList() {
        SdkSession.Result<String> read = new SdkSession.Result<>();
        core.setReadStatus(0, "TR-1", read);
        assertTrue(await(read).toString(), read.ok());
        FilterEntry unread = filter("SN-LIB-1");
        unread.setMissing(1);
        SdkSession.Result<LibraryVideoRecordBean> list = new SdkSession.Result<>();
        core.getVideosByFilter(unread, list);
        assertEquals(Collections.singletonList("TR-2"), traceIds(await(list).data.getList()));
    }

    @Test
    public void setMarkedIsSeenInTheNextList() {
        SdkSession.Result<String> mark = new SdkSession.Result<>();
        core.setMarkStatus(1, "TR-2,TR-3", mark);
        assertTrue(await(mark).toString(), mark.ok());
        FilterEntry marked = filter("SN-LIB-1", "SN-LIB-2");
        marked.setMarked(1);
        SdkSession.Result<LibraryVideoRecordBean> list = new SdkSession.Result<>();
        core.getVideosByFilter(marked, list);
        assertEquals(Arrays.asList("TR-3", "TR-2"), traceIds(await(list).data.getList()));
    }

    @Test
    public void deletedRecordsLeaveTheNextList() {
        SdkSession.Result<DeleteRecordBean> delete = new SdkSession.Result<>();
        core.deleteRecord(Arrays.asList("TR-1", "TR-3"), delete);
        assertTrue(await(delete).toString(), delete.ok());
        assertEquals(2, delete.data.getRemoved());
        SdkSession.Result<LibraryVideoRecordBean> list = new SdkSession.Result<>();
        core.getVideosByFilter(filter("SN-LIB-1", "SN-LIB-2"), list);
        assertEquals(Collections.singletonList("TR-2"), traceIds(await(list).data.getList()));
    }
}
