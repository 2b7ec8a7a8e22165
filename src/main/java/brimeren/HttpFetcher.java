/*
 * Fetches a URL's body as text with a plain HTTP GET; PlaylistParser uses it to download a variant
 * playlist. fetchText opens the connection, reads the whole body through readResponse and
 * disconnects afterwards.
 */
package brimeren;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpFetcher {
    private String readResponse(HttpURLConnection connection) throws IOException {
        InputStream is = connection.getInputStream();
        try {
            // Collects 10 KB chunks as raw bytes and decodes once at the end, so a UTF-8 character
            // split across two chunks is still decoded whole.
            byte[] buffer = new byte[10 * 1024];
            StringBuffer sb = new StringBuffer();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int count;
            while ((count = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            sb.append(bytes.toString("UTF-8"));

            String result = sb.toString();
            return result;
        } finally {
            is.close();
        }
    }

    private HttpURLConnection openGetConnection(@NonNull String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
        connection.setRequestMethod("GET");
        // Only the connect timeout is set; reads use the connection's default.
        connection.setConnectTimeout(5000);
        return connection;
    }

    /**
     * Returns an empty string, never null, for an empty URL or when opening, connecting or reading
     * throws; disconnect runs even if reading fails.
     */
    String fetchText(String url) {
        String text = "";

        if (!TextUtils.isEmpty(url)) {
            try {
                HttpURLConnection connection = openGetConnection(url);
                try {
                    connection.connect();
                    text = readResponse(connection);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
            }
        }

        return text;
    }
}
