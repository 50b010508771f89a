// Stand-in for the TVBus P2P engine (com.tvbus.engine.TVCore), which no registry serves; written from its callers
// (player.PlayerManager, com.i18n.langs.BrSi). The real engine turns a channel address into a local http stream;
// this one takes the http address it is given (the backend stand-in's HLS playlist), fetches it to check that the
// stream is served, and then reports it through the listener the way TvEventListener reads it:
// onInited {"tvcore":0}, onStart/onPrepared {"http":url}, onInfo {"buffer","hls_last_conn","download_rate"} once a
// second (the rate measured by fetching the playlist again), onStop {"errno":n} (0 on stop(), negative when the
// stream is refused or unreachable), onQuit on quit().
package com.tvbus.engine;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TVCore {
    private static TVCore instance;

    private final ScheduledExecutorService engine = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "tvcore");
        t.setDaemon(true);
        return t;
    });
    private volatile TVListener listener;
    private final CountDownLatch quit = new CountDownLatch(1);
    private ScheduledFuture<?> info;

    public static synchronized TVCore getInstance() {
        if (instance == null) {
            instance = new TVCore();
        }
        return instance;
    }

    public void setTVListener(TVListener listener) {
        this.listener = listener;
    }

    /** Engine options such as "doh_url"; this engine resolves nothing and signs in nowhere, so these are accepted. */
    public void setOption(String key, String value) {
    }

    public void setAuthUrl(String authUrl) {
    }

    public void setUsername(String username) {
    }

    public void setPassword(String password) {
    }

    public void setRunningMode(int runningMode) {
    }

    public void init(Context context) {
    }

    /** The engine's main loop (BrSi runs it on its own thread): reports inited, then runs until quit(). */
    public void run() {
        engine.execute(() -> emit(0, "{\"tvcore\":0}"));
        try {
            quit.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        engine.execute(() -> emit(5, "{\"tvcore\":0}"));
    }

    public void quit() {
        engine.execute(this::cancelInfo); // a quit engine ends its stream, without onStop
        quit.countDown();
    }

    public void start(String url) {
        engine.execute(() -> {
            cancelInfo();
            emit(1, "{\"http\":\"" + url + "\"}");
            long[] sample;
            try {
                sample = fetch(url);
            } catch (IOException e) {
                emit(4, "{\"errno\":" + errno(e) + "}");
                return;
            }
            emit(2, "{\"http\":\"" + url + "\"}");
            emitInfo(sample);
            info = engine.scheduleWithFixedDelay(() -> {
                try {
                    emitInfo(fetch(url));
                } catch (IOException e) {
                    cancelInfo();
                    emit(4, "{\"errno\":" + errno(e) + "}");
                }
            }, 1, 1, TimeUnit.SECONDS);
        });
    }

    public void stop() {
        engine.execute(() -> {
            if (cancelInfo()) {
                emit(4, "{\"errno\":0}");
            }
        });
    }

    private boolean cancelInfo() {
        if (info == null) return false;
        info.cancel(false);
        info = null;
        return true;
    }

    private void emitInfo(long[] sample) {
        // bytes per second of the last fetch; buffer is the playlist's size, one connection to the source
        long rate = sample[1] <= 0 ? sample[0] : sample[0] * 1000L / sample[1];
        emit(3, "{\"buffer\":" + sample[0] + ",\"hls_last_conn\":1,\"download_rate\":" + rate + "}");
    }

    /** Fetches url; returns {bytes, milliseconds}. A status other than 200 is an IOException carrying it. */
    private static long[] fetch(String url) throws IOException {
        long begin = System.nanoTime();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new StatusException(status);
            }
            long bytes = 0;
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) bytes += n;
            }
            return new long[]{bytes, TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin)};
        } finally {
            connection.disconnect();
        }
    }

    /** -13 (access refused) for 401/403, -2 (no such stream) for 404, -5 (I/O error) otherwise. */
    private static int errno(IOException e) {
        if (e instanceof StatusException) {
            int status = ((StatusException) e).status;
            if (status == 401 || status == 403) return -13;
            if (status == 404) return -2;
        }
        return -5;
    }

    private void emit(int kind, String json) {
        TVListener l = listener;
        if (l == null) return;
        switch (kind) {
            case 0: l.onInited(json); break;
            case 1: l.onStart(json); break;
            case 2: l.onPrepared(json); break;
            case 3: l.onInfo(json); break;
            case 4: l.onStop(json); break;
            default: l.onQuit(json); break;
        }
    }

    private static final class StatusException extends IOException {
        final int status;

        StatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
