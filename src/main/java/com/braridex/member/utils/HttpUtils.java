/*
 * Sends form-encoded POST requests and reads whole response bodies as text. sendPostMessage builds
 * the url-encoded body, posts it and returns the answer only for status 200. readText, also used
 * by FormFile, drains a stream into memory and decodes it.
 */
package com.braridex.member.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单方式的 POST 请求
 */
public class HttpUtils {

    /**
     * Posts params form-encoded in encoding and returns the answer's body; null when the
     * server does not answer 200.
     */
    public static String sendPostMessage(String url, Map<String, String> params, String encoding) throws IOException {
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The ampersand goes only between pairs, in the map's iteration order: {a="1 2",
                // b=null} becomes a=1+2&b=.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), encoding)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), encoding));
            }
        }
        byte[] data = form.toString().getBytes(encoding);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + encoding);
        OutputStream out = conn.getOutputStream();
        out.write(data);
        out.close();
        // Any other status, including other 2xx codes, returns null without reading the body.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
        }
        return readText(conn.getInputStream(), encoding);
    }

    /**
     * Reads to end of stream, then closes it. Decoding happens once at the end, so a multi-byte
     * character split across two reads stays intact.
     */
    static String readText(InputStream in, String encoding) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), encoding);
    }
}
