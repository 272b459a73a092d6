package com.bramerix.tourscool.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend: the hosts of unnamed/ApiUrls, which the JVM system property
 * "tours.api.base" points here. Plain JDK HTTP on a free loopback port. Every answer is the
 * {code, msg, data} envelope of http/ResponseModel: code "0" success, "1" a refused request (msg
 * says why), "700" a call that needs a login and has none. Data lives in memory, seeded from the
 * data file stubs/server/seed.json and the top-level keys of any stubs/server/seed-*.json; tokens are issued at login and read from the "token"
 * header. Prices are answered in the currency the "currency" header asks for (Currencies). The
 * endpoints are registered by the classes beside this one.
 */
public final class StandInServer {
    public static final String OK = "0";
    public static final String REFUSED = "1";
    public static final String NOT_LOGGED_IN = "700";
    private static final String SEED = "stubs/server/seed.json";
    private static final String SEED_PARTS = "stubs/server";

    private static StandInServer running;

    final JSONObject data = new JSONObject();
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    /**
     * Starts the server on the first call (the data files are read from the working directory, the
     * project root); a later call puts the data back as seeded and ends the sessions, so each test
     * starts from the seed. Answers the base URL, "http://127.0.0.1:port/".
     */
    public static synchronized String start() throws IOException {
        if (running == null) {
            running = new StandInServer();
        } else {
            synchronized (running) {
                running.seed();
                running.sessions.clear();
            }
        }
        return running.base();
    }

    /** The base URL the server answers on, "http://127.0.0.1:port/"; the mobile site's pages are on it too. */
    String base() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    private StandInServer() throws IOException {
        seed();
        HomeEndpoints.register(this);
        DestinationEndpoints.register(this);
        ScenicEndpoints.register(this);
        GuideEndpoints.register(this);
        AccountEndpoints.register(this);
        VoiceEndpoints.register(this);
        TourEndpoints.register(this);
        MyAccountEndpoints.register(this);
        WebEndpoints.register(this);
        BookingEndpoints.register(this);
        AuthEndpoints.register(this);
        DetailEndpoints.register(this);
        OrderEndpoints.register(this);
        PaymentEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::answer);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
    }

    private void seed() throws IOException {
        data.clear();
        data.putAll(JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)));
        try (DirectoryStream<Path> parts = Files.newDirectoryStream(Paths.get(SEED_PARTS), "seed-*.json")) {
            for (Path part : parts) {
                data.putAll(JSON.parseObject(new String(Files.readAllBytes(part), StandardCharsets.UTF_8)));
            }
        }
    }

    /** Answers one request, computed from it and the stored data. */
    interface Handler {
        Object answer(Request request);
    }

    /** A refused request: its code and message go into the envelope. */
    static final class Failure extends RuntimeException {
        final String code;

        Failure(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Thrown by a handler whose path another area's endpoint shares, for a request that is not
     * its own (another kind of record): the next route registered for the path answers it.
     */
    static final class Pass extends RuntimeException {
        Pass() {
            super(null, null, false, false);
        }
    }

    /**
     * Registers an endpoint. The path has no leading "/"; a segment "{name}" takes any value,
     * handed on in Request.args. A login route answers "700" unless the "token" header names a
     * session; the session's user is in Request.user (on any route whose request names one).
     */
    void on(String method, String path, boolean login, Handler handler) {
        routes.add(new Route(method, path.split("/"), login, handler));
    }

    /** Starts a session for the user and answers its token. */
    String logIn(JSONObject user) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, user);
        return token;
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject envelope = new JSONObject(true);
        try {
            Request request = new Request(exchange);
            String[] path = request.path.split("/");
            Object result = null;
            boolean answered = false;
            String token = exchange.getRequestHeaders().getFirst("token");
            request.user = token == null ? null : sessions.get(token);
            for (Route route : routes) {
                request.args.clear();
                if (!route.matches(request.method, path, request.args)) {
                    continue;
                }
                if (route.login && request.user == null) {
                    throw new Failure(NOT_LOGGED_IN, "please log in");
                }
                try {
                    synchronized (this) {
                        result = route.handler.answer(request);
                    }
                    answered = true;
                    break;
                } catch (Pass pass) {
                    // left to the next route registered for the path
                }
            }
            if (!answered) {
                status = 404;
                throw new Failure("404", "no such path: " + request.method + " " + request.path);
            }
            if (result instanceof byte[]) {
                send(exchange, status, "application/octet-stream", (byte[]) result);
                return;
            }
            envelope.put("code", OK);
            envelope.put("msg", "ok");
            envelope.put("data", Currencies.convert(data, result, request.currency));
        } catch (Failure failure) {
            envelope.put("code", failure.code);
            envelope.put("msg", failure.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            envelope.put("code", "500");
            envelope.put("msg", String.valueOf(e));
        }
        send(exchange, status, "application/json; charset=utf-8", envelope.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body as it is: an envelope, or a file's bytes that a handler answered. */
    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * A request: its query and form fields in params, a JSON body in json (else null), the raw body
     * in bytes, the currency its prices are asked in.
     */
    static final class Request {
        final String method;
        final String path;
        final Map<String, String> params = new HashMap<>();
        final List<String> args = new ArrayList<>();
        final String body;
        final byte[] bytes;
        final String currency;
        final JSONObject json;
        JSONObject user;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            decode(exchange.getRequestURI().getRawQuery(), params);
            currency = exchange.getRequestHeaders().getFirst("currency");
            bytes = readAll(exchange.getRequestBody());
            body = new String(bytes, StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                decode(body, params);
            }
            Object parsed = type.startsWith("application/json") && !body.isEmpty() ? JSON.parse(body) : null;
            json = parsed instanceof JSONObject ? (JSONObject) parsed : null;
        }

        /** A query or form field, else a field of the JSON body, else null. */
        String param(String name) {
            String value = params.get(name);
            return value != null || json == null ? value : json.getString(name);
        }

        int number(String name, int fallback) {
            String value = param(name);
            try {
                return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                throw new Failure(REFUSED, name + " is not a number: " + value);
            }
        }

        private static void decode(String text, Map<String, String> into) throws UnsupportedEncodingException {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int split = pair.indexOf('=');
                String key = split < 0 ? pair : pair.substring(0, split);
                String value = split < 0 ? "" : pair.substring(split + 1);
                into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
    }

    /**
     * One page of items, as the paged models hold it: a PaginationBean under "pagination" and the
     * page's items under listKey (page and page_size from the request, page_size 10 by default).
     */
    static JSONObject page(List<?> items, Request request, String listKey) {
        int size = Math.max(1, request.number("page_size", 10));
        int page = Math.max(1, request.number("page", 1));
        int pages = Math.max(1, (items.size() + size - 1) / size);
        JSONObject pagination = new JSONObject(true);
        pagination.put("page", page);
        pagination.put("page_size", size);
        pagination.put("total_page", pages);
        pagination.put("total_record", items.size());
        pagination.put("more", page < pages);
        int from = Math.min((page - 1) * size, items.size());
        JSONObject answer = new JSONObject(true);
        answer.put("pagination", pagination);
        answer.put(listKey, new JSONArray(new ArrayList<Object>(items.subList(from, Math.min(from + size, items.size())))));
        return answer;
    }

    /** The stored objects of a top-level array of the data. */
    List<JSONObject> list(String name) {
        List<JSONObject> items = new ArrayList<>();
        for (Object item : data.getJSONArray(name)) {
            items.add((JSONObject) item);
        }
        return items;
    }

    /**
     * The first record of the list whose key holds the value; none: refused with the message, or
     * null if the message is null.
     */
    static JSONObject find(List<?> records, String key, String value, String refusal) {
        for (Object record : records) {
            if (String.valueOf(((JSONObject) record).get(key)).equals(value)) {
                return (JSONObject) record;
            }
        }
        if (refusal != null) {
            throw new Failure(REFUSED, refusal);
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static final class Route {
        final String method;
        final String[] path;
        final boolean login;
        final Handler handler;

        Route(String method, String[] path, boolean login, Handler handler) {
            this.method = method;
            this.path = path;
            this.login = login;
            this.handler = handler;
        }

        boolean matches(String requestMethod, String[] requestPath, List<String> args) {
            if (!method.equals(requestMethod) || path.length != requestPath.length) {
                return false;
            }
            List<String> values = new ArrayList<>();
            for (int i = 0; i < path.length; i++) {
                if (path[i].startsWith("{")) {
                    values.add(requestPath[i]);
                } else if (!path[i].equals(requestPath[i])) {
                    return false;
                }
            }
            args.addAll(values);
            return true;
        }
    }
}
