// Stand-in for the libtvcar catch-up engine (io.binstream.libtvcar.Libtvcar, a gomobile binding), which no registry
// serves; written from its callers (player.TvCarAuth, androidx.profileinstaller.PlayerMessageTask, app.core.IpLookupTask,
// app.core.PlayerReleaser). The real engine turns a playback address into a local HLS stream; this one takes the http
// address it is given (the backend stand-in's HLS playlist), fetches it to check that it is served and answers the
// way LibEventListener reads it: onInited {"errno":0} from init(), onPrepared {"errno":0,"url":url} from start(url)
// (onInited {"errno":n} with n < 0 when the stream is refused or unreachable: the listener shows the playback
// error), then onInfo {"download_rate"} once a second. release() stops the stream without onQuit (the app calls it
// on every live switch, and onQuit stops the player).
package io.binstream.libtvcar;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class Libtvcar {
    private static final ScheduledExecutorService engine = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "libtvcar");
        t.setDaemon(true);
        return t;
    });
    private static volatile Listener listener;
    private static volatile CountDownLatch running = new CountDownLatch(1);
    private static ScheduledFuture<?> info;

    public static void setListener(Listener l) {
        listener = l;
    }

    public static long init() {
        engine.execute(() -> {
            Listener l = listener;
            if (l != null) l.onInited("{\"errno\":0}");
        });
        return 0;
    }

    /** The engine loop (the app runs it on a worker): returns when release() ends the session. */
    public static void run() {
        try {
            running.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void start(String url) {
        engine.execute(() -> {
            cancelInfo();
            Listener l = listener;
            if (l == null) return;
            try {
                fetch(url);
            } catch (IOException e) {
                l.onInited("{\"errno\":" + errno(e) + "}");
                return;
            }
            l.onStart("{\"errno\":0}");
            l.onPrepared("{\"errno\":0,\"url\":\"" + url + "\"}");
            info = engine.scheduleWithFixedDelay(() -> {
                try {
                    long[] sample = fetch(url);
                    long rate = sample[1] <= 0 ? sample[0] : sample[0] * 1000L / sample[1];
                    l.onInfo("{\"download_rate\":" + rate + "}");
                } catch (IOException e) {
                    cancelInfo();
                    l.onStop("{\"errno\":" + errno(e) + "}");
                }
            }, 1, 1, TimeUnit.SECONDS);
        });
    }

    public static void release() {
        engine.execute(Libtvcar::cancelInfo);
        CountDownLatch old = running;
        running = new CountDownLatch(1);
        old.countDown();
    }

    private static void cancelInfo() {
        if (info != null) {
            info.cancel(false);
            info = null;
        }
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
                throw new IOException("HTTP " + status);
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
        String m = String.valueOf(e.getMessage());
        if (m.equals("HTTP 401") || m.equals("HTTP 403")) return -13;
        if (m.equals("HTTP 404")) return -2;
        return -5;
    }
}
