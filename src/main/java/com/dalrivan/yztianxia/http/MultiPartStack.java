/*
 * For a MultiPartRequest, this stack opens the connection itself and merges request and additional
 * headers. It writes the text and file parts, separated by a boundary made fresh for each request,
 * and then wraps the status, the body stream and the first value of each response header into an
 * Apache HttpResponse. Every such request is sent as POST whatever method it was built with. Any
 * other request is left to HurlStack.
 */
package com.dalrivan.yztianxia.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Volley stack that sends requests implementing MultiPartRequest as a multipart/form-data POST:
 * one text part per string upload, one file part per file upload (named by its form field). Any
 * other request goes through the plain HurlStack.
 */
public class MultiPartStack extends HurlStack {

    /**
     * Encodes part headers and text values; file bytes are copied raw.
     */
    private static final String CHARSET = "UTF-8";
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";

    public MultiPartStack() {
        super();
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        if (!(request instanceof MultiPartRequest)) {
            return super.performRequest(request, additionalHeaders);
        }
        MultiPartRequest multiPart = (MultiPartRequest) request;
        // A random UUID, 36 characters, used as the part separator and named in the Content-Type
        // header below.
        String boundary = UUID.randomUUID().toString();

        Map<String, String> headers = new HashMap<String, String>();
        // additionalHeaders are added second, so on a clash of names their value wins.
        headers.putAll(request.getHeaders());
        if (additionalHeaders != null) {
            headers.putAll(additionalHeaders);
        }

        HttpURLConnection connection = createConnection(new URL(request.getUrl()));
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        // setRequestProperty replaces any Content-Type added above, so the header always names
        // this request's boundary.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        DataOutputStream out = new DataOutputStream(connection.getOutputStream());
        try {
            writeBody(out, boundary, multiPart.getStringUploads(), multiPart.getFileUploads());
            out.flush();
        } finally {
            // The stream is closed even when writing a part throws.
            out.close();
        }

        int responseCode = connection.getResponseCode();
        // HttpURLConnection returns -1 when the reply is not valid HTTP.
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
                new ProtocolVersion("HTTP", 1, 1), responseCode, connection.getResponseMessage()));
        response.setEntity(entityFromConnection(connection, responseCode));
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The null key holds the status line and is skipped; a repeated header keeps only its
            // first value.
            if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
            }
        }
        return response;
    }

    private void writeBody(DataOutputStream out, String boundary, Map<String, String> texts,
            Map<String, File> files) throws IOException {
        if (texts != null) {
            for (Map.Entry<String, String> entry : texts.entrySet()) {
                // A null text value is sent as an empty part rather than the text "null".
                String value = entry.getValue() == null ? "" : entry.getValue();
                StringBuilder part = new StringBuilder();
                part.append(PREFIX).append(boundary).append(LINE_END);
                part.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                        .append("\"").append(LINE_END);
                part.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
                part.append(LINE_END);
                part.append(value).append(LINE_END);
                out.write(part.toString().getBytes(CHARSET));
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                File file = entry.getValue();
                // A null file is skipped, so its field is simply absent from the body.
                if (file == null) {
                    continue;
                }
                StringBuilder part = new StringBuilder();
                part.append(PREFIX).append(boundary).append(LINE_END);
                part.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
                        .append("\"; filename=\"").append(file.getName()).append("\"")
                        .append(LINE_END);
                part.append("Content-Type: ").append(contentTypeOf(file)).append(LINE_END);
                part.append(LINE_END);
                out.write(part.toString().getBytes(CHARSET));
                InputStream in = new FileInputStream(file);
                try {
                    // The file is copied in chunks of up to 4096 bytes.
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                // CRLF ends the file data before the next boundary line.
                out.write(LINE_END.getBytes(CHARSET));
            }
        }
        // The closing delimiter, e.g. "--abc--\r\n" for boundary "abc"; it is written even when
        // both maps are empty, giving a body with only this line.
        out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes(CHARSET));
    }

    private static String contentTypeOf(File file) {
        // Lower-casing makes "PHOTO.JPG" give image/jpeg; any other extension, such as .gif, falls
        // back to application/octet-stream.
        String name = file.getName().toLowerCase();
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".png")) {
            return "image/png";
        }
        return "application/octet-stream";
    }

    private static BasicHttpEntity entityFromConnection(HttpURLConnection connection,
            int responseCode) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream in;
        // getInputStream throws for error statuses such as 404, so the body is then read from the
        // error stream, which may be null.
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
        }
        entity.setContent(in);
        // getContentLength is -1 when the server sends no length.
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }
}
