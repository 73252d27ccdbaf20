package com.a4x.a4xlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.a4x.a4xlibrary.model.response.LibraryVideoRecordBean;
import com.a4x.player.LocalServerPortHelper;
import com.ai.addx.model.request.FilterEntry;
import com.ai.addxbase.SdkSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import standin.device.LocalAgentStandIn;

/** The P2P connection and the SD-card library through the local agent, as LibraryCoreKt calls them. */
@RunWith(RobolectricTestRunner.class)
public class LibraryLocalAgentTest {
    private SdkSession session;
    private LocalAgentStandIn agent;
    private final LibraryCore core = LibraryCore.Companion.getSInstance();

    @Before
    public void setUp() throws Exception {
        session = SdkSession.signedIn("sd", "third-party-token-sd");
        agent = LocalAgentStandIn.shared();
        // The native agent's port reaches the SD-card client through LocalServerPortHelper.
        core.fetchLocalPort();
        assertEquals(agent.port(), LocalServerPortHelper.Companion.getSInstance().getLocalPort());
        agent.addSdRecord("SN-SD-1", "SD-1", 1_700_000_000);
        agent.addSdRecord("SN-SD-2", "SD-2", 1_700_000_100);
    }

    @After
    public void tearDown() {
        session.close();
    }

    @Test
    public void openAndCloseP2PConnection() {
        SdkSession.Result<String> open = new SdkSession.Result<>();
        core.rtcConnectionOpen("SN-SD-1", open);
        session.await(open::done);
        assertTrue(open.success);
        assertTrue(agent.isOpen("SN-SD-1"));

        SdkSession.Result<String> close = new SdkSession.Result<>();
        core.rtcConnectionClose("SN-SD-1", close);
        session.await(close::done);
        assertTrue(close.success);
        assertFalse(agent.isOpen("SN-SD-1"));
    }

    @Test
    public void sdCardListThroughTheAgent() {
        SdkSession.Result<String> open = new SdkSession.Result<>();
        core.rtcConnectionOpen("SN-SD-2", open);
        session.await(open::done);

        FilterEntry filter = new FilterEntry();
        filter.setFromSDCard(true);
        filter.setSerialNumbers(Collections.singletonList("SN-SD-2"));
        SdkSession.Result<LibraryVideoRecordBean> list = new SdkSession.Result<>();
        core.getVideosByFilter(filter, list);
        session.await(list::done);
        assertEquals(0, (int) list.code);
        assertEquals("SD-2", list.data.getList().get(0).getTraceId());
        assertTrue(agent.received.contains("/library/newselectlibrary"));
    }
}
