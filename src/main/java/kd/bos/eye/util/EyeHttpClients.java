/*
 * Blocking HTTP GET helper built on HttpURLConnection, with per-call connect and read timeouts and
 * caller-given headers, that returns the body decoded as UTF-8.
 */
package kd.bos.eye.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class EyeHttpClients {
    private EyeHttpClients() {}

    /**
     * GETs url with the headers and answers the body; an answer other than 2xx throws.
     */
    public static String get(String url, Map<String, String> headers, int connectMs, int readMs) throws IOException {
        // openConnection does not connect yet; the timeouts and headers must be set before
        // getInputStream, which is the call that sends the request.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(connectMs);
            conn.setReadTimeout(readMs);
            // A null map throws NullPointerException here; an empty map sends no extra headers.
            headers.forEach(conn::setRequestProperty);
            try (InputStream in = conn.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // disconnect runs in finally, so the connection is released on success, on a non-2xx
            // answer and on a timeout alike.
            conn.disconnect();
        }
    }
}
