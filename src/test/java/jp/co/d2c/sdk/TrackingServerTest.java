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

/**
 * The app as Android installs it (INTERNET granted, ART_SERVER_URL in its meta-data), with a
 * tracking server on 127.0.0.1 that keeps each request it receives.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TrackingServerTest {
    protected Application app;
    protected Bundle metaData = new Bundle();
    protected BlockingQueue<Uri> requests = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            requests.add(Uri.parse(exchange.getRequestURI().toString()));
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        metaData.putString("ART_SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort());
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    protected Uri take() throws InterruptedException {
        return requests.poll(5, TimeUnit.SECONDS);
    }
}
