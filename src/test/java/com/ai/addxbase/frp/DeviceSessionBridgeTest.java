/*
 * setUp signs in through SdkSession and registers an FRP camera on the server. It starts a
 * CameraStandIn holding a video file, records the camera as the DDPS endpoint, and adds a remote
 * recording. It then gives DeviceSessionBridge the device list, fetches DDPS nodes and begins a
 * session, and tearDown undoes this in reverse. Each test rewrites a cloud URL with
 * rewriteVideoUrl and fetches the local URL over HTTPS, then checks the bytes and what the camera
 * received.
 */
package com.ai.addxbase.frp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.a4x.a4xlibrary.LibraryCore;
import com.a4x.a4xlibrary.model.response.LibraryVideoRecordBean;
import com.a4x.localserver.A4xLocalHttpServer;
import com.a4x.localserver.tls.LocalServerTrustHelper;
import com.ai.addx.model.DeviceBean;
import com.ai.addx.model.request.FilterEntry;
import com.ai.addx.model.request.FrpHeartbeatRequest;
import com.ai.addx.model.response.BaseResponse;
import com.ai.addxbase.SdkSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okhttp3.Request;
import okhttp3.Response;
import standin.cloud.CloudState;
import standin.cloud.Recordings;
import standin.device.CameraStandIn;

/**
 * Device sessions as the SDK's start sets them up: a library video of an FRP camera is rewritten to
 * the local proxy, which fetches it from the camera the DDPS node names; heartbeats go the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSessionBridgeTest {
    private static final String SN = "SNFRP00001";
    private static final String HUB = "SNHUB00001";

    private SdkSession session;
    private Recordings recordings;
    private CameraStandIn camera;
    /**
     * Filled in setUp with varying bytes, then compared byte for byte with what the proxy returns.
     */
    private final byte[] video = new byte[32 * 1024];

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i % 251);
        }
        // The token signs in the account that addDevice looks up on the next lines.
        session = SdkSession.signedIn("frp", "third-party-token-frp");
        CloudState state = session.cloud.state();
        state.addDevice(state.accountOf("third-party-token-frp"), SN, "1.0.0");
        recordings = Recordings.attach(session.cloud);
        camera = CameraStandIn.start();
        camera.putFile("/camerastorage/TR-FRP.mp4", video);
        // The camera's URL is what the DDPS node lookup returns for SN.
        recordings.ddpsEndpoints.put(SN, camera.url());
        // The recording's URL names the camera through camSn and sets cxs=1. rewriteVideoUrl reads
        // these query fields, as the hub test below also shows.
        recordings.addRemote(SN, "TR-FRP", 1_700_000_000, "https://api-cam.cloud.test/camerastorage/TR-FRP.mp4?camSn=" + SN + "&cxs=1");
        DeviceBean bean = new DeviceBean();
        bean.serialNumber = SN;
        // The bean carries only what this test gives the bridge: serial, online flag, DDPS support
        // and an empty model.
        bean.online = 1;
        DeviceBean.DeviceSupport support = new DeviceBean.DeviceSupport();
        support.setSupportDdps(1);
        bean.setDeviceSupport(support);
        bean.setDeviceModel(new DeviceBean.DeviceModel());
        List<DeviceBean> devices = Collections.singletonList(bean);
        DeviceSessionBridge.INSTANCE.updateDevices(devices);
        // getDdpsNodes is a suspend function. runBlocking calls it from the Java test thread with
        // the continuation as its last argument and waits for it to finish.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> DeviceSessionBridge.INSTANCE.getDdpsNodes(devices, cont));
        // Begun only after the nodes are known; endSession in tearDown ends it.
        DeviceSessionBridge.INSTANCE.beginSession();
    }

    @After
    public void tearDown() {
        // Ended before the camera and the server it depends on are stopped.
        DeviceSessionBridge.INSTANCE.endSession();
        camera.stop();
        recordings.stop();
        session.close();
    }

    private static Response get(String url) throws Exception {
        // The client comes from LocalServerTrustHelper, so its TLS trust covers the local server
        // on 127.0.0.1.
        return LocalServerTrustHelper.INSTANCE.createTrustedOkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
    }

    @Test
    public void libraryVideoIsServedThroughTheProxyFromTheCamera() throws Exception {
        FilterEntry filter = new FilterEntry();
        filter.setSerialNumbers(Collections.singletonList(SN));
        SdkSession.Result<LibraryVideoRecordBean> list = new SdkSession.Result<>();
        // Lists SN's library videos from the server, delivered through the Result.
        LibraryCore.Companion.getSInstance().getVideosByFilter(filter, list);
        session.await(list::done);
        // The first record is the one added with addRemote; its URL is rewritten to the local
        // proxy.
        String url = DeviceSessionBridge.rewriteVideoUrl(list.data.getList().get(0).getVideoUrl());
        // Only the address, port and path up to the query are checked, because the query after the
        // question mark may carry more fields.
        String local = "https://127.0.0.1:" + A4xLocalHttpServer.Companion.getInstance().getRunningPort() + "/camerastorage/TR-FRP.mp4?";
        assertTrue(url, url.startsWith(local));

        try (Response response = get(url)) {
            assertEquals(200, response.code());
            // The whole body must equal the video, so the proxy passes the bytes through
            // unchanged.
            assertArrayEquals(video, response.body().bytes());
        }
        // The camera saw a request for the same path, which shows the proxy fetched the file from
        // the camera.
        assertTrue(camera.received.toString(), camera.received.get(0).startsWith("GET /camerastorage/TR-FRP.mp4"));
    }

    @Test
    public void heartbeatThroughTheProxyReachesTheCamera() {
        SdkSession.Result<BaseResponse> beat = new SdkSession.Result<>();
        // The heartbeat takes the same DDPS route as the videos; ok needs both the success
        // callback and code 0.
        LibraryCore.Companion.getSInstance().heartbeat(SN, new FrpHeartbeatRequest(), beat);
        session.await(beat::done);
        assertTrue(beat.toString(), beat.ok());
        // Exactly one heartbeat arrived, and it was for SN.
        assertEquals(Collections.singletonList(SN), camera.heartbeats);
    }

    @Test
    public void aResourceTheHubLacksFallsBackToTheCamera() throws Exception {
        // A second CameraStandIn acts as the hub and is stopped in the finally block even if an
        // assertion fails.
        CameraStandIn hub = CameraStandIn.start();
        try {
            CloudState state = session.cloud.state();
            state.addDevice(state.accountOf("third-party-token-frp"), HUB, "1.0.0");
            recordings.ddpsEndpoints.put(HUB, hub.url());
            // The file is put on the camera only, so the hub must miss it.
            camera.putFile("/videoFile/TR-HUB.mp4", video);
            DeviceBean bean = new DeviceBean();
            bean.serialNumber = HUB;
            bean.online = 1;
            bean.modelCategory = 4;
            List<DeviceBean> hubs = Collections.singletonList(bean);
            DeviceSessionBridge.INSTANCE.updateDevices(hubs);
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> DeviceSessionBridge.INSTANCE.getDdpsNodes(hubs, cont));

            // Both the hub and the camera may serve it (bxs and cxs): the hub is asked first.
            String url = DeviceSessionBridge.rewriteVideoUrl(
                    "https://api-hub.cloud.test/videoFile/TR-HUB.mp4?hubSn=" + HUB + "&camSn=" + SN + "&bxs=1&cxs=1");
            try (Response response = get(url)) {
                assertEquals(200, response.code());
                assertArrayEquals(video, response.body().bytes());
            }
            // The hub got the first request and lacked the file, and the camera then got one too.
            // The 200 with the full video shows the camera's answer was the one returned.
            assertTrue(hub.received.toString(), hub.received.get(0).startsWith("GET /videoFile/TR-HUB.mp4"));
            assertTrue(camera.received.toString(), camera.received.get(0).startsWith("GET /videoFile/TR-HUB.mp4"));
        } finally {
            hub.stop();
        }
    }

    @Test
    public void aResourceUnderADottedDirectoryIsServedFromTheCamera() throws Exception {
        // The directory name v1.2 contains dots, and the file must still come through unchanged.
        camera.putFile("/camerastorage/v1.2/TR-FRP.mp4", video);
        String url = DeviceSessionBridge.rewriteVideoUrl("https://api-cam.cloud.test/camerastorage/v1.2/TR-FRP.mp4?camSn=" + SN + "&cxs=1");
        try (Response response = get(url)) {
            assertEquals(200, response.code());
            assertArrayEquals(video, response.body().bytes());
        }
    }

    @Test
    public void aResourceWithAnEmptySerialNumberIsNotForwarded() throws Exception {
        // camSn is present but empty.
        String url = DeviceSessionBridge.rewriteVideoUrl("https://api-cam.cloud.test/camerastorage/TR-FRP.mp4?camSn=&cxs=1");
        try (Response response = get(url)) {
            // The proxy answers 404 itself instead of forwarding.
            assertEquals(404, response.code());
        }
        // The camera saw no request at all.
        assertTrue(camera.received.isEmpty());
    }
}
