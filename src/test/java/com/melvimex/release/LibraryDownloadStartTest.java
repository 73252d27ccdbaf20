/*
 * Feeds LibraryCore's downloadSource the JSON record list that Dart sends, then checks the files
 * written, the callbacks sent and the paths the recordings host served. records builds that JSON
 * and uses the download queue's own path rule to find and clear each target file beforehand,
 * keeping the files in record order. The tests cover three media kinds in one batch, a batch whose
 * first record fails, and a stop while a download is under way. stop calls stopDownload before
 * closing the session, so no download keeps running into the next test.
 */
package com.melvimex.release;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.a4x.a4xlibrary.download.LibraryDownloadQueueController;
import com.a4x.a4xlibrary.model.response.RecordBean;
import com.belvovia.common.utils.GsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.cloud.Recordings;

/** LibraryCore's downloadSource and stopDownload from Dart, against the cloud stand-in's storage host. */
@RunWith(RobolectricTestRunner.class)
public class LibraryDownloadStartTest {
    private StartSession session;

    @Before
    public void start() throws Exception {
        session = new StartSession();
        session.cloud.state().addDevice(session.signIn("dl", "third-party-token-dl"), "SN-DL", "1.0.0");
    }

    @After
    public void stop() {
        session.callSDK("LibraryCore", "stopDownload");
        session.close();
    }

    /** The records as Dart sends them (a JSON list), and the files they download to. */
    private static String records(List<File> files, Recordings.Recording... list) {
        // Before the first record the builder holds only the opening bracket. A length of 1 is how
        // the loop knows to skip the comma.
        StringBuilder json = new StringBuilder("[");
        for (Recordings.Recording r : list) {
            json.append(json.length() == 1 ? "" : ",").append(r.toJson().toJSONString());
        }
        String records = json.append("]").toString();
        // Parsed with Gson into RecordBean, so each path comes from the same type that the
        // download queue takes.
        List<RecordBean> beans = GsonUtils.fromJson(records, new com.google.gson.reflect.TypeToken<List<RecordBean>>() {
        }.getType());
        for (RecordBean bean : beans) {
            File file = new File(LibraryDownloadQueueController.getInstance().getFileLocalPath(bean));
            // Deleting first means a file left from an earlier run cannot make an assertion pass.
            // files.get(i) belongs to the i-th record.
            file.delete();
            files.add(file);
        }
        return records;
    }

    private static byte[] png() {
        // A 4 by 4 red bitmap saved as PNG. The tests check that the downloaded file decodes back
        // to width 4.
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
        List<File> files = new ArrayList<>();
        String records = records(files,
                session.recordings.addMp4("SN-DL", "TR-MP4", 1_700_000_000, video),
                session.recordings.addM3u8("SN-DL", "TR-HLS", 1_700_000_100,
                        Arrays.asList("segment-zero".getBytes(), "segment-one".getBytes())),
                session.recordings.addImage("SN-DL", "TR-IMG", 1_700_000_200, png()));

        String id = session.callSDK("LibraryCore", "downloadSource", records, false);
        assertEquals(Arrays.asList(true, "[\"\"]"), StartSession.args(session.awaitCallback(id, "onFinish")));

        // Only the last onProgress counts, since the loop keeps overwriting last. With three
        // records it must be [3, 3, 100.0].
        List<Object> last = null;
        for (Map<String, Object> callback : session.callbacks(id)) {
            last = "onProgress".equals(callback.get("method")) ? StartSession.args(callback) : last;
        }
        assertEquals(Arrays.asList(3, 3, 100.0), last);
        // The MP4 must arrive byte for byte: 64 KiB, every byte set to 7.
        assertArrayEquals(video, Files.readAllBytes(files.get(0).toPath()));
        // The segments, fetched from the playlist and joined in its order, went through the media kit.
        assertEquals("segment-zerosegment-one", new String(Files.readAllBytes(files.get(1).toPath())));
        // Both segments must have been requested from the host, not only the playlist.
        assertTrue(session.recordings.fetched.containsAll(Arrays.asList("/hls/TR-HLS/seg0.ts", "/hls/TR-HLS/seg1.ts")));
        // The image must decode, so the PNG was saved whole.
        assertEquals(4, BitmapFactory.decodeFile(files.get(2).getPath()).getWidth());
    }

    @Test
    public void aFailedFirstRecordStillEndsTheBatchAsFailed() throws Exception {
        List<File> files = new ArrayList<>();
        // TR-GONE points at a URL on the storage host whose fetch this test expects to fail.
        String records = records(files,
                session.recordings.addRemote("SN-DL", "TR-GONE", 1_700_000_000, session.recordings.storageUrl() + "/video/gone.mp4"),
                session.recordings.addImage("SN-DL", "TR-IMG", 1_700_000_200, png()));

        String id = session.callSDK("LibraryCore", "downloadSource", records, false);
        // One failed record makes the batch finish with false, yet the image after it must still
        // be downloaded.
        assertEquals(false, StartSession.args(session.awaitCallback(id, "onFinish")).get(0));
        assertEquals(4, BitmapFactory.decodeFile(files.get(1).getPath()).getWidth());
    }

    @Test
    public void stopDownloadStopsOneUnderWay() throws Exception {
        // Two seconds' worth at the host's rate: stopped after its first progress, it never finishes.
        session.recordings.bytesPerSecond = 20 * 1024;
        // 40 KiB at 20 KiB per second takes two seconds. The 3000 ms wait below is a second longer
        // than a full download would need.
        byte[] video = new byte[40 * 1024];
        List<File> files = new ArrayList<>();
        String records = records(files, session.recordings.addMp4("SN-DL", "TR-SLOW", 1_700_000_000, video));

        String id = session.callSDK("LibraryCore", "downloadSource", records, false);
        // The test stops only after the first progress, so the download is known to be under way.
        session.awaitCallback(id, "onProgress");
        session.callSDK("LibraryCore", "stopDownload");
        long stoppedAt = System.currentTimeMillis();
        session.await(() -> System.currentTimeMillis() - stoppedAt > 3000);

        assertTrue(session.callbacks(id).stream().noneMatch(c -> "onFinish".equals(c.get("method"))));
        // A partial file may exist, but it must not reach the full 40 KiB length.
        assertFalse(files.get(0).exists() && files.get(0).length() == video.length);
    }
}
