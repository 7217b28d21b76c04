package daltevex.com.myapplication;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.robolectric.RuntimeEnvironment;

import daltevex.com.myapplication.Utils.CacheUtils;

/**
 * Test helper: a small HTTP server on 127.0.0.1 that answers the app's calls with each test's own
 * answers and records what was sent; ComParams.URL points at it. Also pumps the main looper.
 */
public class TestServer {
    public static class Call {
        public final String path;
        public final Map<String, String> params;
        public final Map<String, String> headers = new HashMap<>();

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private final HttpServer server;
    private final Map<String, Function<Call, String>> answers = new HashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    public final Map<String, String> responseHeaders = new HashMap<>();

    public TestServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> params = new HashMap<>();
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            Call call = new Call(exchange.getRequestURI().getPath(), params);
            exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
            calls.add(call);
            Function<Call, String> answer = answers.get(call.path);
            byte[] out = (answer == null ? ok("{}") : answer.apply(call)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            responseHeaders.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        ComParams.URL = "http://127.0.0.1:" + server.getAddress().getPort();
        // the app keeps its state in statics, which outlive a test in Robolectric's class loader
        ComParams.ISLOGIN = false;
        ComParams.GUEST = false;
        ComParams.ANGLE = 270;
        ComParams.Prifiles = null;
        ComParams.Edited_Prifile = null;
        ComParams.PrifileList = null;
        ComParams.DISABLE_SLIDE = false;
        ComParams.HAS_SHOWMENU = false;
        daltevex.com.myapplication.Utils.ActivityController.activities.clear();
    }

    /** Stores the user that logged-in tests run as, where LoginActivity keeps it. */
    public static void storeUser() {
        CacheUtils user = new CacheUtils(RuntimeEnvironment.getApplication(), "UserInfo");
        user.putValue("phone", "13911112222");
        user.putValue("pass", "123456");
    }

    /** Runs action with ComParams.URL at a closed port, so the calls it makes fail as with no network. */
    public static void offline(Runnable action) {
        String url = ComParams.URL;
        ComParams.URL = "http://127.0.0.1:1";
        action.run();
        ComParams.URL = url;
    }

    public static String ok(String data) {
        return "{\"ret_code\":\"0\",\"data\":" + data + "}";
    }

    public static String fail(String msg) {
        return "{\"ret_code\":\"1\",\"err_msg\":\"" + msg + "\"}";
    }

    /** Answers path (a ComParams constant) with the given JSON text. */
    public TestServer answer(String path, String json) {
        return answer(path, call -> json);
    }

    public TestServer answer(String path, Function<Call, String> answer) {
        answers.put(path, answer);
        return this;
    }

    /** The last call to path, waiting for it up to 5 s; null if none came. */
    public Call last(String path) {
        pumpUntil(() -> count(path) > 0);
        Call found = null;
        for (Call call : calls) {
            if (call.path.equals(path)) {
                found = call;
            }
        }
        return found;
    }

    public int count(String path) {
        int n = 0;
        for (Call call : calls) {
            if (call.path.equals(path)) {
                n++;
            }
        }
        return n;
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the main looper in real time until the condition holds or 5 s pass. */
    public static boolean pumpUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }

    /** Runs the main looper in real time for ms milliseconds. */
    public static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
