/*
 * Checks Art's reports against the local tracking server, and checks ARTUtil's manifest reads.
 * Each received request is taken from the queue and inspected by path and query parameter. A test
 * that expects no request polls with a short timeout instead.
 */
package jp.co.d2c.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ArtTest extends TrackingServerTest {

    @Test
    public void sendConversionReachesServer() throws Exception {
        Art.appDidLaunch(app);
        Art.sendConversion("game://top");
        Uri request = take();
        assertEquals("/conversion", request.getPath());
        assertEquals(app.getPackageName(), request.getQueryParameter("package"));
        // Under Robolectric the platform parameter is expected to read unity.
        assertEquals("unity", request.getQueryParameter("platform"));
        assertEquals("game://top", request.getQueryParameter("rurl"));

        // The no-argument form must leave rurl out altogether, not send it empty.
        Art.sendConversion();
        assertNull(take().getQueryParameter("rurl"));
    }

    @Test
    public void trackEventSendsEveryParameter() throws Exception {
        Map<String, String> parameters = new HashMap<>();
        // The ampersand and the spaces check that values are encoded and decode back unchanged.
        parameters.put("item", "sword & shield");
        parameters.put("level", "3");
        Art.appDidLaunch(app);
        Art.trackEvent("7", "order-1", parameters);
        Uri request = take();
        assertEquals("/event", request.getPath());
        assertEquals("7", request.getQueryParameter("cvpoint"));
        assertEquals("order-1", request.getQueryParameter("unique"));
        assertEquals("sword & shield", request.getQueryParameter("item"));
        assertEquals("3", request.getQueryParameter("level"));
    }

    @Test
    public void nothingSentWithoutServerUrl() throws Exception {
        // Without a server URL, send logs a warning and starts no thread, so one second with no
        // request is enough.
        metaData.remove("ART_SERVER_URL");
        Art.appDidLaunch(app);
        Art.sendConversion();
        assertNull(requests.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void settingsFromManifest() {
        // install gave the app an empty meta-data Bundle, so no token is set yet.
        assertNull(ARTUtil.getAppToken(app));
        metaData.putString("ADJUST_APP_TOKEN", "abcdefghijkl");
        assertEquals("abcdefghijkl", ARTUtil.getAppToken(app));

        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(ARTUtil.isProduction(app));
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(ARTUtil.isProduction(app));
    }
}
