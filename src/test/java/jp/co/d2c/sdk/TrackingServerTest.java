/*
 * Gives each Robolectric test an app with INTERNET granted, fresh meta-data that points at a local
 * HTTP server, and a queue of the requests that server received. startServer runs before each test
 * and stopServer after it, so each test gets its own server and port.
 */
package jp.co.d2c.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app, and a tracking server on 127.0.0.1 that keeps the requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class TrackingServerTest {
    protected Application app;
    protected Bundle metaData;
    /**
     * The server's thread fills this queue, and the test thread drains it through take().
     */
    protected BlockingQueue<Uri> requests = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when ART_SERVER_URL is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            requests.add(Uri.parse(exchange.getRequestURI().toString()));
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        metaData = install(app);
        metaData.putString("ART_SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Grants INTERNET, as Android does at install, and returns the app's meta-data. */
    public static Bundle install(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Replacing the package's meta-data with a new Bundle clears earlier tests' values, and
        // later puts on it are what ARTUtil.getMetaData reads.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = new Bundle();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected Uri take() throws InterruptedException {
        // Returns null if no request arrives within 5 seconds.
        return requests.poll(5, TimeUnit.SECONDS);
    }
}
