/*
 * Uploads one file together with plain text fields as a multipart/form-data POST and returns the
 * server's reply as UTF-8 text. A FormFile holds the part's field name, file name, file and
 * content type. post writes each text field as its own part, then the file part, then the closing
 * boundary, and reads the answer through HttpUtils.readText.
 */
package com.braridex.member.utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 上传的文件，以 multipart/form-data 方式提交
 */
public class FormFile {

    /**
     * Separates the parts; it must not occur inside any field value or in the file's bytes, or the
     * body is split there.
     */
    private static final String BOUNDARY = "----MemberFormBoundary7MA4YWxkTrZu0gW";

    private String fileName;
    private File file;
    private String parameterName;
    private String contentType = "application/octet-stream";

    public FormFile(String fileName, File file, String parameterName, String contentType) {
        this.fileName = fileName;
        this.file = file;
        this.parameterName = parameterName;
        // A null content type keeps the octet-stream default.
        if (contentType != null) {
            this.contentType = contentType;
        }
    }

    /**
     * Posts params and the file as one multipart form and returns the answer's body.
     */
    public static String post(String url, Map<String, String> params, FormFile formFile) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
        }
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + formFile.parameterName
                + "\"; filename=\"" + formFile.fileName + "\"\r\nContent-Type: " + formFile.contentType
                + "\r\n\r\n").getBytes("UTF-8"));
        try {
            InputStream in = new FileInputStream(formFile.file);
            try {
                byte[] buf = new byte[4096];
                int n;
                // n is the count actually read, so the last short chunk is written without stale
                // bytes from the buffer.
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            // The closing boundary ends with two extra dashes and is written only after the whole
            // file is copied.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        } finally {
            out.close();
        }
        // A status of 400 or above makes getInputStream throw an IOException instead of returning
        // a body.
        return HttpUtils.readText(conn.getInputStream(), "UTF-8");
    }
}
