/*
 * Stand-in for the app's server (the fantasy "service_station/global/*.php" API that API_calls names).
 * The real server can't be had, so this small program answers each endpoint at its path from an in-memory
 * State seeded from stubs/server/seed.json. Started in-process by the tests, or on its own by
 * `java ... com.dordenex.footballfantasy.server.FantasyServer [port]`. It listens on 127.0.0.1 only.
 */
package com.dordenex.footballfantasy.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FantasyServer {

    /** One endpoint: answers a request from the state. */
    public interface Endpoint {
        Map<String, Object> handle(Request request);
    }

    /** The form fields of one call and the account whose access_token it carries (null when none). */
    public static class Request {
        public final Map<String, String> fields;
        public final State.Account caller;

        Request(Map<String, String> fields, State.Account caller) {
            this.fields = fields;
            this.caller = caller;
        }

        public String get(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int otherwise) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    public static final String PREFIX = "/service_station/global/";

    public final State state;
    /** Endpoints that answer with this HTTP status instead (0: the connection is closed unanswered); set by tests. */
    public final Map<String, Integer> faults = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer http;

    public FantasyServer(State state) {
        this.state = state;
        AccountApi.register(this);
        TeamApi.register(this);
        InboxApi.register(this);
        StatsApi.register(this);
        MyTeamApi.register(this);
        LeagueApi.register(this);
        PitchApi.register(this);
        StoreApi.register(this);
        GroupApi.register(this);
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Starts listening on 127.0.0.1:port (0 = a free port) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Endpoint endpoint = path.startsWith(PREFIX) ? endpoints.get(path.substring(PREFIX.length())) : null;
        Integer fault = path.startsWith(PREFIX) ? faults.get(path.substring(PREFIX.length())) : null;
        byte[] body;
        int status = 200;
        if (fault != null && fault == 0) {
            exchange.close();
            return;
        } else if (fault != null) {
            status = fault;
            body = gson.toJson(fail("server_error")).getBytes(StandardCharsets.UTF_8);
        } else if (endpoint == null) {
            status = 404;
            body = gson.toJson(fail("unknown_endpoint")).getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> fields = parseForm(readAll(exchange.getRequestBody()));
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                fields.putAll(parseForm(query));
            }
            Map<String, Object> answer;
            synchronized (state) {
                State.Account caller = state.byToken(fields.get("access_token"));
                answer = endpoint.handle(new Request(fields, caller));
            }
            body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return fields;
    }

    /** {"success":true} plus the given key/value pairs. */
    public static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            answer.put((String) keyValues[i], keyValues[i + 1]);
        }
        return answer;
    }

    /** {"success":false,"errors":[keys]}: the app reads errors[0]. */
    public static Map<String, Object> fail(String... errorKeys) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", false);
        answer.put("errors", Arrays.asList(errorKeys));
        return answer;
    }

    /** Runs the stand-in on its own: FantasyServer [port] (default 8089). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        FantasyServer server = new FantasyServer(State.load());
        System.out.println("stand-in server on http://127.0.0.1:" + server.start(port) + "/");
    }
}
