/*
 * The helper is a shared singleton, so setUp gives it a port provider of 25001 and tearDown clears
 * it, keeping that port out of other tests. Each test compares whole rewritten URLs.
 */
package com.a4x.devicesessionmanager;

import static org.junit.Assert.assertEquals;

import com.a4x.devicesessionmanager.models.ServiceName;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.EnumSet;

/** Which URLs go through the local proxy, and how they are written for it. */
public class URLRewriteHelperTest {
    private final URLRewriteHelper helper = URLRewriteHelper.INSTANCE;

    @Before
    public void setUp() {
        helper.setLocalServerPortProvider(() -> 25001);
    }

    @After
    public void tearDown() {
        helper.setLocalServerPortProvider(null);
    }

    @Test
    public void aCameraAssetHostGoesToTheProxyWithItsServiceName() {
        assertEquals("https://127.0.0.1:25001/camerastorage/a.mp4?camSn=SN1&X-ServiceName=cam",
                helper.rewriteURL("https://api-cam.example.test/camerastorage/a.mp4?camSn=SN1"));
        assertEquals("https://127.0.0.1:25001/videoFile/b.jpg?X-ServiceName=hub",
                helper.rewriteVirtualURL("http://x.api-hub.example.test:8443/videoFile/b.jpg"));
    }

    @Test
    public void anEncodedQueryValueKeepsItsEncoding() {
        // The %2B and %3D escapes reach the rewritten query exactly as given.
        assertEquals("https://127.0.0.1:25001/camerastorage/a.mp4?camSn=SN1&sig=a%2Bb%3D&X-ServiceName=cam",
                helper.rewriteURL("https://api-cam.example.test/camerastorage/a.mp4?camSn=SN1&sig=a%2Bb%3D"));
    }

    @Test
    public void aPlaylistOnAnyOtherHostGoesToTheProxyWithItsOrigin() {
        // A host that is not a service host is kept only as X-Origin-Host, with its scheme and
        // without a trailing slash.
        assertEquals("https://127.0.0.1:25001/hls/index.m3u8?t=1&X-Origin-Host=https://cdn.example.test",
                helper.rewriteURL("https://cdn.example.test/hls/index.m3u8?t=1"));
    }

    @Test
    public void otherMediaOnOtherHostsStaysAsItIs() {
        String url = "https://cdn.example.test/video/a.mp4?t=1";
        assertEquals(url, helper.rewriteURL(url));
        // rewriteURL hands such a URL back unchanged, while rewriteVirtualURL returns null for it.
        assertEquals(null, helper.rewriteVirtualURL(url));
    }

    @Test
    public void thePreferredServicesAreNamedAsTheConfigNamesThem() {
        // The set {CAMERA, HUB} is written as the single value the config gives that combination,
        // not as one name per service.
        assertEquals("https://127.0.0.1:25001/a.ts?X-Prefer-ServiceName=bch",
                helper.appendPreferServiceName("https://127.0.0.1:25001/a.ts", EnumSet.of(ServiceName.CAMERA, ServiceName.HUB)));
        // A set the config has no name for leaves the URL alone.
        assertEquals("https://127.0.0.1:25001/a.ts",
                helper.appendPreferServiceName("https://127.0.0.1:25001/a.ts", EnumSet.noneOf(ServiceName.class)));
    }
}
