/* Part of the stand-in for the networking library, see stubs/README.md. */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP POST of a JSON body. It runs on a background thread; the reply, or an ANError, reaches
 * the listener on the main thread.
 */
public class ANRequest {

    private final String url;
    private final JSONObject body;
    private final Map<String, String> headers;

    ANRequest(PostRequestBuilder builder) {
        url = builder.url;
        body = builder.body;
        headers = builder.headers;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        send(new Reply() {
            @Override
            public void deliver(String text) {
                JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    listener.onError(new ANError(e));
                    return;
                }
                listener.onResponse(json);
            }

            @Override
            public void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    public void getAsString(final StringRequestListener listener) {
        send(new Reply() {
            @Override
            public void deliver(String text) {
                listener.onResponse(text);
            }

            @Override
            public void fail(ANError error) {
                listener.onError(error);
            }
        });
    }

    private interface Reply {
        void deliver(String text);

        void fail(ANError error);
    }

    private void send(final Reply reply) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Each request gets a fresh thread here, where the library runs requests on its own
        // executor.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String text = post();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            reply.deliver(text);
                        }
                    });
                } catch (final ANError error) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            reply.fail(error);
                        }
                    });
                }
            }
        }).start();
    }

    private String post() throws ANError {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            OutputStream out = connection.getOutputStream();
            out.write((body == null ? "{}" : body.toString()).getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : read(in);
            connection.disconnect();
            if (status < 200 || status > 299) {
                // A non-2xx status becomes an ANError whose message holds the status and body,
                // whereas the library's ANError carries them as an error code and an error body.
                throw new ANError("HTTP " + status + " " + text);
            }
            return text;
        } catch (IOException e) {
            throw new ANError(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }

    public static class PostRequestBuilder {

        private final String url;
        private JSONObject body;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            body = jsonObject;
            return this;
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * The tag is ignored in this stub, unlike the library, which keeps it so requests can be
         * cancelled by tag through AndroidNetworking.cancel.
         */
        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        /**
         * The priority is ignored here too; the library uses it to order queued requests.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
