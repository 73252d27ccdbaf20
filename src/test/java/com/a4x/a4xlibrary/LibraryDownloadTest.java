package com.a4x.a4xlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.a4x.a4xlibrary.download.DownloadResultListener;
import com.a4x.a4xlibrary.download.FinishCallback;
import com.a4x.a4xlibrary.download.LibraryDownloadQueueController;
import com.a4x.a4xlibrary.model.response.RecordBean;
import com.ai.addxbase.SdkSession;
import com.belvovia.common.utils.GsonUtils;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.cloud.CloudState;
import standin.cloud.Recordings;

/** downloadSource and stopDownload as LibraryCoreKt calls them, against the stand-in's storage host. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDownloadTest {
    private SdkSession session;
    private Recordings recordings;
    private final LibraryCore core = LibraryCore.Companion.getSInstance();

    /** Records what a download reports. */
    private static final class Listener implements DownloadResultListener {
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        volatile Boolean success;

        @Override
        public void onProgress(int current, int total, float per) {
            progress.add((int) per);
        }

        @Override
        public void onFinish(boolean isAllTaskSuccess, List<String> filePaths, FinishCallback callback) {
            success = isAllTaskSuccess;
        }
    }

    private static IBinder binder;

    @Before
    public void setUp() throws Exception {
        // Android starts the download service that FileDownloader binds (its AAR declares it) once
        // per process; under Robolectric the tests create it once and hand its binder to the binding.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        if (binder == null) {
            binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get().onBind(intent);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
        session = SdkSession.signedIn("dl", "third-party-token-dl");
        CloudState state = session.cloud.state();
        state.addDevice(state.accountOf("third-party-token-dl"), "SN-DL", "1.0.0");
        recordings = Recordings.attach(session.cloud);
    }

    @After
    public void tearDown() {
        core.stopDownload();
        recordings.stop();
        session.close();
    }

    /** The records as Dart sends them: the stand-in's JSON through Gson. */
    private List<RecordBean> records(Recordings.Recording... list) {
        StringBuilder json = new StringBuilder("[");
        for (Recordings.Recording r : list) {
            json.append(json.length() == 1 ? "" : ",").append(r.toJson().toJSONString());
        }
        return GsonUtils.fromJson(json.append("]").toString(), new com.google.gson.reflect.TypeToken<List<RecordBean>>() {
        }.getType());
    }

    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void mp4M3u8AndImageReachTheirFiles() throws Exception {
        byte[] video = new byte[64 * 1024];
        Arrays.fill(video, (byte) 7);
        byte[] seg0 = "segment-zero".getBytes();
        byte[] seg1 = "segment-one".getBytes();
        List<RecordBean> beans = records(
                recordings.addMp4("SN-DL", "TR-MP4", 1_700_000_000, video),
                recordings.addM3u8("SN-DL", "TR-HLS", 1_700_000_100, Arrays.asList(seg0, seg1)),
                recordings.addImage("SN-DL", "TR-IMG", 1_700_000_200, png()));
        LibraryDownloadQueueController queue = LibraryDownloadQueueController.getInstance();
        List<File> files = Arrays.asList(new File(queue.getFileLocalPath(beans.get(0))),
                new File(queue.getFileLocalPath(beans.get(1))), new File(queue.getFileLocalPath(beans.get(2))));
        files.forEach(File::delete);

        Listener listener = new Listener();
        core.downloadSource(beans, false, listener);
        session.await(() -> listener.success != null);

        assertTrue(listener.success);
        assertTrue(listener.progress.toString(), listener.progress.contains(100));
        assertArrayEquals(video, Files.readAllBytes(files.get(0).toPath()));
        // The segments, fetched from the playlist and joined in its order, went through the media kit.
        assertEquals("segment-zerosegment-one", new String(Files.readAllBytes(files.get(1).toPath())));
        assertTrue(recordings.fetched.containsAll(Arrays.asList("/hls/TR-HLS/seg0.ts", "/hls/TR-HLS/seg1.ts")));
        Bitmap image = BitmapFactory.decodeFile(files.get(2).getPath());
        assertEquals(4, image.getWidth());
    }

    @Test
    public void stopDownloadStopsOneUnderWay() throws Exception {
        recordings.bytesPerSecond = 20 * 1024;
        byte[] video = new byte[200 * 1024];
        List<RecordBean> beans = records(recordings.addMp4("SN-DL", "TR-SLOW", 1_700_000_000, video));
        File file = new File(LibraryDownloadQueueController.getInstance().getFileLocalPath(beans.get(0)));
        file.delete();

        Listener listener = new Listener();
        core.downloadSource(beans, false, listener);
        session.await(() -> !listener.progress.isEmpty());
        core.stopDownload();
        long stoppedAt = System.currentTimeMillis();
        session.await(() -> System.currentTimeMillis() - stoppedAt > 1500);

        assertEquals(null, listener.success);
        assertFalse(file.exists() && file.length() == video.length);
    }
}
