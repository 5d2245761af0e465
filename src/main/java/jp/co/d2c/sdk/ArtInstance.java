/*
 * Builds tracking reports from the launched context and sends them to the server URL found in
 * manifest meta-data. appDidLaunch must run first, because query() and send() both use the stored
 * context. Each report is sent as a GET on its own background thread, so the caller never waits
 * for it.
 */
package jp.co.d2c.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.net.URL;
import java.util.Map;

import jp.co.d2c.sdk.plugin.Unity;

/**
 * Reports to the tracking server at the manifest's ART_SERVER_URL.
 */
public class ArtInstance {
    private Context context;

    public void appDidLaunch(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void sendConversion(String rurl) {
        Uri.Builder query = query();
        if (ARTUtil.isNotEmpty(rurl)) {
            query.appendQueryParameter("rurl", rurl);
        }
        send("/conversion", query);
    }

    public void trackEvent(String cvPointID, String unique, Map<String, String> parameters) {
        Uri.Builder query = query().appendQueryParameter("cvpoint", cvPointID);
        if (ARTUtil.isNotEmpty(unique)) {
            query.appendQueryParameter("unique", unique);
        }
        // Map entries come after the fixed parameters, and the builder encodes each value, so
        // "sword & shield" arrives unchanged.
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            query.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        send("/event", query);
    }

    private Uri.Builder query() {
        return new Uri.Builder().appendQueryParameter("package", context.getPackageName())
                .appendQueryParameter("platform", Unity.isUnity(context));
    }

    private void send(String path, Uri.Builder query) {
        String server = ARTUtil.getMetaData(context, "ART_SERVER_URL");
        if (!ARTUtil.isNotEmpty(server)) {
            Log.w("ART", "ART_SERVER_URL is not set");
            return;
        }
        final String url = server + path + query.build();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Opening the stream sends the request. The body is never read, and any
                    // failure is only printed.
                    new URL(url).openStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
