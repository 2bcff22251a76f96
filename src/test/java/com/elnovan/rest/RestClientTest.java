/*
 * Drives RestClient's login call against an in-process HttpServer on a loopback port and checks
 * how the client treats a 400, a steady 503, a single 500 and a cacheable answer. startServer
 * builds a fresh server for each test. Its handler bumps a per-kind counter in the shared received
 * map, and the test reads that map back through received(kind) to count every request that reached
 * the server, retries included. url(kind) builds a base URL so that each RestClient reaches
 * exactly one server behaviour. Analytics reports are observed as Robolectric log entries under
 * the tag "FA".
 */
package com.elnovan.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elnovan.utils.AppSharedPreference;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The web service client against a local server that counts the requests it receives. Each
 * base URL's first segment says how the server answers: /bad/ 400, /down/ 503 always, /flaky/ 500
 * once and then 200, /cached/ 200 with a max-age.
 */
@RunWith(RobolectricTestRunner.class)
public class RestClientTest {
    private HttpServer server;
    /**
     * Keyed by the first path segment of each request. A concurrent map is used because the
     * handler runs on the server's threads while the test thread reads the counts.
     */
    private final Map<String, AtomicInteger> received = new ConcurrentHashMap<>();
    private Context app;

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, and url() reads the chosen port back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A path such as "/flaky/Users.svc/..." splits into ["", "flaky", ...], so index 1 is
            // the kind.
            String kind = exchange.getRequestURI().getPath().split("/")[1];
            int count = received.computeIfAbsent(kind, k -> new AtomicInteger()).incrementAndGet();
            // For flaky, the first request (count 1) gets 500 and the second (count 2) gets 200.
            // Any kind not named here gets 200.
            int status = kind.equals("bad") ? 400 : kind.equals("down") ? 503 : kind.equals("flaky") && count == 1 ? 500 : 200;
            // The body echoes the kind and the attempt number, so the test can tell which
            // attempt's answer came back.
            byte[] body = ("{\"kind\":\"" + kind + "\",\"count\":" + count + "}").getBytes(StandardCharsets.UTF_8);
            if (kind.equals("cached")) exchange.getResponseHeaders().add("Cache-Control", "max-age=60");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test's startServer binds a new port
        // without waiting.
        server.stop(0);
    }

    @Test
    public void failuresAreReportedOrRetriedAndAnswersCached() throws IOException {
        AppSharedPreference.setPreference(app, "PrefVC_FirstName", "Ada");
        AppSharedPreference.setPreference(app, "PrefVC_LastName", "Lovelace");
        AppSharedPreference.setPreference(app, "PrefVC_InstituteName", "Riverside Institute");

        // A 400 is returned at once and reported to analytics with the user, institute and request.
        ShadowLog.clear();
        Response<ResponseBody> bad = login("bad");
        assertEquals(400, bad.code());
        assertEquals(1, received("bad"));
        // Each log message under "FA" is one reported analytics event.
        List<String> events = ShadowLog.getLogsForTag("FA").stream().map(item -> item.msg).collect(Collectors.toList());
        assertEquals(1, events.size());
        String event = events.get(0);
        assertTrue(event, event.startsWith("Logging event: api_failed {"));
        assertTrue(event, event.contains("name=Ada Lovelace"));
        assertTrue(event, event.contains("institute_name=Riverside Institute"));
        assertTrue(event, event.contains("api_request=" + url("bad") + "Users.svc/UsersRest/Authenticate2?culture=en-us"));

        // Other failures are sent again up to three times; the last answer is returned, unreported.
        assertEquals(503, login("down").code());
        // Four requests means the first attempt plus three retries.
        assertEquals(4, received("down"));

        // A retry that succeeds passes its answer through.
        Response<ResponseBody> flaky = login("flaky");
        assertEquals(200, flaky.code());
        assertEquals("{\"kind\":\"flaky\",\"count\":2}", flaky.body().string());
        assertEquals(2, received("flaky"));
        // The count is still one event, so neither the 503 nor the 500 was reported.
        assertEquals(1, ShadowLog.getLogsForTag("FA").size());

        // The client caches what the server allows: the second request is answered from the cache.
        RestClient client = new RestClient(app, url("cached"), true);
        // The first call reaches the server (count 1). The second returns the same body without a
        // new request, because the answer carried max-age=60.
        assertEquals("{\"kind\":\"cached\",\"count\":1}", login(client).body().string());
        assertEquals("{\"kind\":\"cached\",\"count\":1}", login(client).body().string());
        assertEquals(1, received("cached"));
        // The response cache lives in an "http" directory under the app's cache directory.
        assertTrue(new File(app.getCacheDir(), "http").isDirectory());
    }

    private Response<ResponseBody> login(String kind) throws IOException {
        // Builds a new client for every call, so answers cached for one kind never serve another.
        return login(new RestClient(app, url(kind), true));
    }

    private static Response<ResponseBody> login(RestClient client) throws IOException {
        return client.getRestService()
                .userLogin("1234", "YOUR_API_KEY", "ada@riverside.example", "secret1", "en-us").execute();
    }

    private String url(String kind) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + kind + "/";
    }

    private int received(String kind) {
        AtomicInteger count = received.get(kind);
        // Gives 0 for a kind the server has never been asked for.
        return count == null ? 0 : count.get();
    }
}
