/*
 * Sends form posts to the gateway. buildQuery makes an urlencoded body, and the two doPost
 * overloads write either that body or a multipart one. Both share open for connection setup and
 * read for collecting the reply, and each post opens its own connection and disconnects it in a
 * finally block.
 */
package com.pelrilia.zmxy.zmopenapi.common.service.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;

/**
 * Builds query strings and posts forms over HttpURLConnection.
 */
public class WebUtils {

    /**
     * Multipart headers and part bodies are separated by CRLF.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Joins the params as k=v&amp;k=v with each value URL-encoded in charset; a param whose value
     * is null or empty is left out.
     */
    public static String buildQuery(Map<String, String> params, String charset) throws IOException {
        StringBuilder query = new StringBuilder();
        // Keys go in unencoded and order follows the map's iteration; e.g. {a="x y", b=""} gives
        // a=x+y.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (StringUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if (query.length() > 0) {
                query.append("&");
            }
            query.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), charset));
        }
        return query.toString();
    }

    /**
     * Posts the params as application/x-www-form-urlencoded and returns the reply read in charset.
     */
    public static String doPost(String url, Map<String, String> params, String charset, int connectTimeout,
            int readTimeout) throws IOException {
        HttpURLConnection conn = open(url, "application/x-www-form-urlencoded;charset=" + charset, connectTimeout, readTimeout);
        try {
            OutputStream out = conn.getOutputStream();
            // The body is encoded in the same charset named in the Content-Type header.
            out.write(buildQuery(params, charset).getBytes(charset));
            // Closing the stream finishes the request body before the reply is read.
            out.close();
            return read(conn, charset);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Posts the params and the files as multipart/form-data: a part for each text param, its value
     * as given, and one for each file, with its file name.
     */
    public static String doPost(String url, Map<String, String> params, Map<String, File> fileParams, String charset,
            int connectTimeout, int readTimeout) throws IOException {
        // A random UUID serves as the boundary, so it is unlikely to occur inside any part.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = open(url, "multipart/form-data;charset=" + charset + ";boundary=" + boundary,
                connectTimeout, readTimeout);
        try {
            OutputStream out = conn.getOutputStream();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String head = "--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"" + LINE_END + "Content-Type: text/plain;charset=" + charset + LINE_END + LINE_END;
                // Unlike buildQuery, every text param gets a part: values are written raw, not
                // URL-encoded, and empty ones are not skipped.
                out.write((head + entry.getValue() + LINE_END).getBytes(charset));
            }
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                String head = "--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END;
                out.write(head.getBytes(charset));
                // File bytes are streamed from disk straight into the request.
                Files.copy(entry.getValue().toPath(), out);
                out.write(LINE_END.getBytes(charset));
            }
            // The closing delimiter carries a trailing -- to end the multipart body.
            out.write(("--" + boundary + "--" + LINE_END).getBytes(charset));
            out.close();
            return read(conn, charset);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url, String contentType, int connectTimeout, int readTimeout)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        // getOutputStream requires doOutput to be set.
        conn.setDoOutput(true);
        // Timeouts are in milliseconds; zero means no timeout.
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestProperty("Content-Type", contentType);
        return conn;
    }

    private static String read(HttpURLConnection conn, String charset) throws IOException {
        // HttpURLConnection throws an IOException here when the status is an error such as 4xx or
        // 5xx, so such replies are not returned as text.
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // Decoding the whole body at once keeps multi-byte characters intact when they are
            // split across 4096-byte reads.
            return new String(body.toByteArray(), charset);
        } finally {
            in.close();
        }
    }
}
