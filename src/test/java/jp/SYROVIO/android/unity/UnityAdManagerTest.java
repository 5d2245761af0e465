/*
 * Drives UnityAdManager against the local tracking server. Each test checks the query that reaches
 * the server and the packages that Adjust logs as queued. Every test starts from a launched
 * manager with an ad token and a debuggable app. Adjust's work is seen only through Robolectric's
 * captured log.
 */
package jp.SYROVIO.android.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.adjust.sdk.Adjust;

import java.util.Currency;
import java.util.Locale;
import java.util.stream.Collectors;

import jp.co.d2c.sdk.Art;
import jp.co.d2c.sdk.TrackingServerTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class UnityAdManagerTest extends TrackingServerTest {

    @Before
    public void launch() {
        metaData.putString("ADJUST_APP_TOKEN", "abcdefghijkl");
        // Marks the app debuggable, so ARTUtil.isProduction returns false.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        UnityAdManager.appDidLaunch(app);
    }

    @Test
    public void sendConversionSetsUpAdjust() throws Exception {
        UnityAdManager.sendConversion("game://top");
        assertEquals("game://top", take().getQueryParameter("rurl"));
        assertTrue(Adjust.isEnabled());
        assertSame(app, Art.getDefaultInstance().getContext());
    }

    @Test
    public void sendLtvTracksRevenueAndEvent() throws Exception {
        UnityAdManager.sendLtv(7, "abc123", "order-1", "{\"_price\":\"120\",\"item\":\"sword\"}");
        Uri request = take();
        assertEquals("7", request.getQueryParameter("cvpoint"));
        assertEquals("120", request.getQueryParameter("_price"));
        assertEquals("sword", request.getQueryParameter("item"));
        String currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        UnityAdManager.sendLtv(8, "def456", "order-2", "");
        // The second sale is a marker: once its event package is logged, the first sale's packages
        // should be logged too.
        String queued = queued("(event'def456')");
        // The _price of 120 is expected as a revenue event in the default locale's currency, with
        // no plain event for token abc123.
        assertTrue(queued.contains("(event(120.00000 " + currency + ", 'abc123'))"));
        assertFalse(queued.contains("(event'abc123')"));
    }

    @Test
    public void sendLtvWithoutParameters() throws Exception {
        UnityAdManager.sendLtv(7, "abc123", "order-1", "");
        // The four names match package, platform, cvpoint and unique in ArtInstance.trackEvent, so
        // the empty parameter string added none.
        assertEquals(4, take().getQueryParameterNames().size());
        String queued = queued("(event'abc123')");
        assertTrue(queued.contains("(event'abc123')"));
        assertFalse(queued.contains("(event("));
    }

    /** Adjust's "Added package" log lines, once the last one is among them. */
    private static String queued(String last) throws InterruptedException {
        String queued = "";
        // Polls at most 50 times, 100 ms apart, for about 5 seconds in all. It returns what it has
        // even if last never appears, which leaves the caller's assertions to fail.
        for (int i = 0; i < 50 && !queued.contains(last); i++) {
            Thread.sleep(100);
            queued = ShadowLog.getLogs().stream().map(item -> item.msg)
                    .filter(msg -> msg.startsWith("Added package")).collect(Collectors.joining("\n"));
        }
        return queued;
    }
}
