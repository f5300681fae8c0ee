package app.quotes.util;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {

    /**
     * One client for every post, so its connection pool and threads are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Posts body and returns the response's body, or "" when the call fails. The system property
     * quotes.api, when set, replaces url.
     */
    public static String post(String url, RequestBody body) {
        Request request = new Request.Builder()
                .url(System.getProperty("quotes.api", url))
                .post(body)
                .build();
        // try-with-resources closes the response, releasing its connection.
        try (Response response = client.newCall(request).execute()) {
            // An error status still returns its body; only an IOException gives "".
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
