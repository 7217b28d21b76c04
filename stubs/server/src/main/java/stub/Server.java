// Stand-in for the app's server, which can't be had: listens on 127.0.0.1 (port from -Dport=,
// default 8080), reads every call as a form POST to a path of ComParams, hands it to Api and
// writes Api's answer as JSON {"ret_code", "err_msg", "data"} in UTF-8.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Server {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("port", "8080"));
        start(port);
        System.out.println("Stub server on http://127.0.0.1:" + port + " (set ComParams.URL to this)");
    }

    public static HttpServer start(int port) throws IOException {
        JSONObject seed;
        try (InputStream in = Server.class.getResourceAsStream("/seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        Api api = new Api(seed);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> handle(api, exchange));
        server.start();
        return server;
    }

    static void handle(Api api, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        while (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Api.Call call = new Api.Call(parseForm(body), exchange.getRequestHeaders().getFirst("Cookie"));
        JSONObject answer;
        int status = 200;
        try {
            answer = api.dispatch(path, call);
            if (answer == null) {
                status = 404;
                answer = Api.fail("接口不存在");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = Api.fail("服务器出错");
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " -> ret_code "
                + answer.getString("ret_code") + " " + answer.getString("err_msg"));
        if (call.setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", call.setCookie);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
