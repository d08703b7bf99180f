/*
 * readPushInfo collects the package name, the version code and the UMENG_CHANNEL manifest
 * meta-data into a PushInfo. fetchUpdateInfo and fetchPushInfo send that PushInfo as query
 * parameters of a blocking GET to the "update" or "push" path. request parses the whole body as
 * one JSON object. Both fetch methods read its url field, and fetchPushInfo also drops ids that
 * UpdatePrefs already holds.
 */
package com.renvozo.smoothplus.push;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.elrovio.utils.VersionUtils;
import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.prefs.UpdatePrefs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the update and push service (base url R.string.push_server_url) about this app. Runs off
 * the UI thread; a network or answer error gives null.
 */
public class PushHelper {
    private static final int TIMEOUT = 10000;

    public static PushInfo readPushInfo(Context context) {
        String channel = null;
        try {
            // Bundle.getString gives null for a missing key, and a failed package lookup leaves
            // channel null too; either way the request still goes out.
            channel = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new PushInfo(context.getPackageName(), VersionUtils.getVersionCode(context), channel);
    }

    public static UpdateBean fetchUpdateInfo(Context context, PushInfo info) {
        JSONObject json = request(context, "update", info);
        // Null means the request failed; a parsed answer without a url still yields an UpdateBean
        // whose url is null.
        return json == null ? null : new UpdateBean(url(json));
    }

    /**
     * Null when there is no push or its id was already shown.
     */
    public static AppPushBean fetchPushInfo(Context context, PushInfo info) {
        JSONObject json = request(context, "push", info);
        // optInt falls back to 0 for a non-numeric id, so such an answer is checked and returned
        // as push id 0.
        if (json == null || !json.has("id") || UpdatePrefs.containsPushId(context, json.optInt("id"))) {
            return null;
        }
        return new AppPushBean(json.optInt("id"), url(json));
    }

    /** The answer's url; null when it is missing or JSON null. */
    private static String url(JSONObject json) {
        return json.isNull("url") ? null : json.optString("url");
    }

    private static JSONObject request(Context context, String path, PushInfo info) {
        // The path segment is appended to the configured base, and the three PushInfo values
        // become query parameters encoded by Uri.Builder.
        String url = Uri.parse(context.getString(R.string.push_server_url)).buildUpon().appendPath(path)
                .appendQueryParameter("package", info.packageName)
                .appendQueryParameter("versionCode", String.valueOf(info.versionCode))
                .appendQueryParameter("channel", info.channel).build().toString();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // getResponseCode sends the GET; anything but 200 is treated like a failed request and
            // gives null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // The body must parse as a single JSON object; an array or a bare value raises
            // JSONException and gives null.
            return new JSONObject(body.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // Network and parse failures are only printed, so callers see the same null as for a
            // non-200 answer.
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
