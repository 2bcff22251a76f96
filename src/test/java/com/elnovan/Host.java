package com.elnovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elnovan.fragments.RecordingFragment;
import com.elnovan.utils.Globals;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests and the start command: starts the stand-ins with the project's own
 * script and runs the main looper while the app waits for its web service.
 */
public final class Host {
    public static final String WEB_SERVICE = "http://127.0.0.1:8089/";

    private Host() {
    }

    public static void startStandIns() {
        try {
            Process process = new ProcessBuilder("bash", new File("stubs/standins.sh").getAbsolutePath())
                    .inheritIO().start();
            if (process.waitFor() != 0) throw new IllegalStateException("stand-ins did not start");
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Each test is a new process: static state that the app and its libraries keep lives on in
     * Robolectric's class loader from one test to the next, so it starts again here (the web
     * service client, JobIntentService's enqueuer with the previous test's JobScheduler, the
     * camera facing, the video folder, the local broadcasts' receivers, the library's connectivity
     * listener, ButterKnife's click debounce, the data partition).
     */
    public static void freshProcess(Context app) {
        ElnoVanApp.restClient2 = null;
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.app.JobIntentService.class, "sClassWorkEnqueuer").clear();
        RecordingFragment.frontFacing = false;
        ReflectionHelpers.setStaticField(Globals.class, "mInstance", null);
        ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        com.elnovan.network_utils.ConnectivityReceiver.connectivityReceiverListener = null;
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        File data = new File(app.getFilesDir().getParentFile(), "device-data");
        data.mkdirs();
        ReflectionHelpers.setStaticField(android.os.Environment.class, "DIR_ANDROID_DATA", data);
    }

    /** Runs the main looper until the condition holds; the app's network callbacks arrive there. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** The activity that the given one starts within the timeout, created and resumed as Android does; else null. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(from).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) { // a system screen, such as the permission request
                intent = shadowOf(from).getNextStartedActivity();
            }
            if (intent != null) {
                try {
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                    return Robolectric.buildActivity(cls, intent).setup().get();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (System.currentTimeMillis() > end) return null;
            sleep();
        }
    }

    public static Activity next(Activity from) {
        return next(from, 0);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A web service that gives every request this status and body (an answer the stand-in never gives); its base URL. */
    public static String serve(int status, String body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** What the web-service stand-in has recorded (uploaded videos and bookmarks), as JSON text. */
    public static String recorded() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(WEB_SERVICE + "recorded").openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
