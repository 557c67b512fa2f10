// Stand-in for the anywheresoftware.b4a runtime (no registry serves it), written from the app's calls.
package anywheresoftware.b4a.http;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An HTTP client: each request runs in the background and ends with eventName_responsesuccess(response, taskId) or
 * eventName_responseerror(response, reason, statusCode, taskId).
 */
public class HttpClientWrapper {
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    public boolean Execute(final BA ba, final HttpUriRequestWrapper request, final int taskId) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(60000);
                if (request.data != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    if (request.contentType != null) {
                        connection.setRequestProperty("Content-Type", request.contentType);
                    }
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(request.data);
                    }
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                HttpResponse response = new HttpResponse(in == null ? new byte[0] : in.readAllBytes());
                if (in != null) {
                    in.close();
                }
                if (status / 100 == 2) {
                    ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_responsesuccess", false,
                            new Object[]{response, taskId});
                } else {
                    String reason = response.GetString().length() > 0 ? response.GetString()
                            : status + " " + connection.getResponseMessage();
                    ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_responseerror", false,
                            new Object[]{response, reason, status, taskId});
                }
            } catch (IOException e) {
                ba.raiseEventFromDifferentThread(this, null, 0, eventName + "_responseerror", false,
                        new Object[]{null, e.toString(), -1, taskId});
            }
        }).start();
        // This stub always gives true. B4A's HttpClient returns false when a request with the same
        // task id is already running.
        return true;
    }

    public static class HttpUriRequestWrapper {
        String url;
        byte[] data;
        String contentType;

        public void InitializeGet(String url) {
            this.url = url;
            data = null;
        }

        public void InitializePost2(String url, byte[] data) {
            this.url = url;
            this.data = data;
        }

        public void SetContentType(String contentType) {
            this.contentType = contentType;
        }
    }

    /** The body of an answer. */
    public static class HttpResponse {
        private final byte[] body;

        HttpResponse(byte[] body) {
            this.body = body;
        }

        public byte[] GetBytes() {
            return body;
        }

        public String GetString() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }
}
