/*
 * Stand-in for the servers the app reaches, on this machine: the account server that checks a channel
 * login (gameparam=othersdkloginvalid) and the c3733 core's update server. The address comes from the
 * app's settings (channel_config.json's accountserver; the manifest's C3733_UPDATE_URL uses the same port).
 */
package stubserver;

import com.c3733.sdk.core.SdkCore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.json.JSONObject;

public class StubServer {
    /** The core that the update server holds a jar for. */
    public static final int CORE_VERSION = 1;
    /** The newest core that the update server offers; a jar it doesn't hold answers 404. */
    public static volatile int offeredVersion = CORE_VERSION;
    private static HttpServer server;

    /** Starts on the host and port of the given URL; a server already running is kept. */
    public static synchronized void start(String accountServerUrl) throws IOException {
        if (server != null) {
            return;
        }
        URI uri = URI.create(accountServerUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(uri.getPath(), StubServer::checkLogin);
        server.createContext("/c3733/update", StubServer::coreUpdate);
        server.createContext("/c3733/core.jar", StubServer::coreJar);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Valid when the channel gave an account and a session; answers a new token for the game. */
    private static void checkLogin(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JSONObject answer = new JSONObject();
        try {
            if ("othersdkloginvalid".equals(params.get("gameparam"))
                    && !params.getOrDefault("username", "").isEmpty() && !params.getOrDefault("sessionid", "").isEmpty()) {
                answer.put("code", "0").put("token", UUID.randomUUID().toString()).put("accountid", params.get("username"));
            } else {
                answer.put("code", "1").put("msg", "login check failed");
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        send(exchange, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void coreUpdate(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        send(exchange, ("{\"version\":" + offeredVersion + ",\"url\":\"http://" + host + "/c3733/core.jar?version="
                + offeredVersion + "\"}")
                .getBytes(StandardCharsets.UTF_8));
    }

    /** A jar holding the core class. */
    private static void coreJar(HttpExchange exchange) throws IOException {
        if (!("version=" + CORE_VERSION).equals(exchange.getRequestURI().getRawQuery())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String name = SdkCore.class.getName().replace('.', '/') + ".class";
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (JarOutputStream out = new JarOutputStream(jar);
             InputStream in = SdkCore.class.getClassLoader().getResourceAsStream(name)) {
            out.putNextEntry(new JarEntry(name));
            in.transferTo(out);
        }
        send(exchange, jar.toByteArray());
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
