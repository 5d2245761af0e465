package jp.SYROVIO.android.unity;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import jp.co.d2c.sdk.TrackingServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part, as Unity would, against stubs/ArtServer.java.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void play() throws Exception {
        // Echoes Android log output, Adjust's included, to the console.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = TrackingServerTest.install(app);
        metaData.putString("ADJUST_APP_TOKEN", "abcdefghijkl");
        // Port 8080 is where ArtServer listens.
        metaData.putString("ART_SERVER_URL", "http://127.0.0.1:8080");
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;

        UnityAdManager.appDidLaunch(app);
        UnityAdManager.sendConversion("game://top");
        UnityAdManager.sendLtv(3, "abc123", "order-1", "{\"_price\":\"120\",\"item\":\"sword\"}");
        UnityAdManager.sendLtv(5, "def456", "order-2", "{\"_price\":\"480\",\"pack\":\"gems\"}");
        // Sends run on background threads, so the test waits before it ends.
        Thread.sleep(3000);
    }
}
