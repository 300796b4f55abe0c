// Replacement in stubs/ of the obfuscated HTTP request library a.a.a, written for this project.
package a.a.a.x;

import a.a.a.p;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replacement of the obfuscated HTTP request library: a request queue. Requests run on the
 * queue's threads over HttpURLConnection; every listener call is posted to the main looper.
 * b() starts the queue, a() stops it (results still outstanding are dropped), c() counts the
 * unfinished requests and d() the ones not started yet.
 */
public class g {
    private final int threads;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicInteger unfinished = new AtomicInteger();
    private final AtomicInteger unstarted = new AtomicInteger();
    private ExecutorService executor;
    private volatile boolean stopped;

    public g(int threads) {
        this.threads = threads;
    }

    public void b() {
        stopped = false;
        executor = Executors.newFixedThreadPool(threads, runnable -> {
            Thread thread = new Thread(runnable, "request-queue");
            thread.setDaemon(true);
            return thread;
        });
    }

    public void a() {
        stopped = true;
        executor.shutdownNow();
    }

    public int c() {
        return unfinished.get();
    }

    public int d() {
        return unstarted.get();
    }

    public <T> void a(final int what, final e<T> request, final c<T> listener) {
        unfinished.incrementAndGet();
        unstarted.incrementAndGet();
        executor.execute(() -> {
            unstarted.decrementAndGet();
            post(() -> listener.a(what));
            String body = null;
            boolean ok = false;
            try {
                HttpURLConnection connection = open(request);
                ok = connection.getResponseCode() / 100 == 2;
                body = read(ok ? connection.getInputStream() : connection.getErrorStream());
            } catch (Exception ex) {
                body = null;
            }
            final j<T> response = new j<>(body == null ? null : request.parse(body));
            final boolean success = ok;
            unfinished.decrementAndGet();
            post(() -> {
                if (success) {
                    listener.b(what, response);
                } else {
                    listener.a(what, response);
                }
                listener.b(what);
            });
        });
    }

    private void post(Runnable runnable) {
        main.post(() -> {
            if (!stopped) {
                runnable.run();
            }
        });
    }

    private static HttpURLConnection open(e<?> request) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : request.params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        boolean post = request.method == p.POST;
        String url = post || form.length() == 0 ? request.url : request.url + "?" + form;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        connection.setRequestMethod(request.method.name());
        if (post) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
