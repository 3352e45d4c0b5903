// Stands in for the app's backend: the REST server at /webadmin/api/ and its pages at
// /webadmin/page/, on the JDK's HttpServer, bound to 127.0.0.1 at the port of the system
// property fotodust.server.port (default 8765; 0 takes any free port).
package com.cloud.fotodust.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** The app's AES key (AesAlgo/EncryptDecrypt) and the app key it sends before login (Config.Auth). */
    static final String AES_KEY = "YOUR_AES_KEY_16B";
    static final String APP_KEY = "YOUR_AUTH_KEY";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> APP_KEY_PATHS =
            Set.of("user/login", "user/register", "user/social-login", "user/forgotPassword", "settings");

    private static BackendServer running;

    private HttpServer http;
    private boolean down;
    private final Store store = new Store();
    private final Map<String, Endpoint> routes = new HashMap<>();

    interface Endpoint {
        Reply handle(Call call);
    }

    /** The decrypted request, with the caller's user (null on the app-key paths). */
    static class Call {
        final JsonObject req;
        final Store.User user;
        final String token;

        Call(JsonObject req, Store.User user, String token) {
            this.req = req;
            this.user = user;
            this.token = token;
        }

        boolean has(String key) {
            return req.has(key) && !req.get(key).isJsonNull();
        }

        /** A value as text; "" when absent. */
        String str(String key) {
            if (!has(key)) {
                return "";
            }
            JsonElement e = req.get(key);
            return e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
        }

        /** An id or number sent as an int or as numeric text; 0 when absent or not a number. */
        int num(String key) {
            return has(key) ? toInt(req.get(key)) : 0;
        }

        /** An array of ids (ints or numeric text). */
        java.util.List<Integer> ids(String key) {
            java.util.List<Integer> list = new java.util.ArrayList<>();
            if (has(key) && req.get(key).isJsonArray()) {
                for (JsonElement e : req.getAsJsonArray(key)) {
                    int id = toInt(e);
                    if (id != 0) {
                        list.add(id);
                    }
                }
            }
            return list;
        }

        static int toInt(JsonElement e) {
            try {
                return e.isJsonPrimitive() ? (int) Double.parseDouble(e.getAsString().trim()) : 0;
            } catch (NumberFormatException ex) {
                return 0;
            }
        }
    }

    static class Reply {
        final boolean status, islogout;
        final String msg;
        final JsonElement data;

        Reply(boolean status, boolean islogout, String msg, JsonElement data) {
            this.status = status;
            this.islogout = islogout;
            this.msg = msg;
            this.data = data;
        }

        static Reply ok(String msg, JsonElement data) {
            return new Reply(true, false, msg, data);
        }

        /** Success with data {key: value}. */
        static Reply ok(String msg, String key, JsonElement value) {
            JsonObject data = new JsonObject();
            data.add(key, value);
            return ok(msg, data);
        }

        static Reply ok(String msg) {
            return new Reply(true, false, msg, null);
        }

        static Reply fail(String msg) {
            return new Reply(false, false, msg, null);
        }
    }

    private BackendServer(int port) throws IOException {
        new UserApi(store).routes(routes);
        new MediaApi(store).routes(routes);
        new GroupApi(store).routes(routes);
        new CatalogueApi(store).routes(routes);
        listen(port);
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/webadmin/api/", this::api);
        http.createContext("/webadmin/page/", ex -> {
            String html = CatalogueApi.page(store, ex.getRequestURI().getPath().substring("/webadmin/page/".length()));
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? "Not found" : html);
        });
        http.start();
    }

    /** Starts the server once per JVM (later calls return the running one, listening again if it was stopped). */
    public static synchronized BackendServer start() {
        if (running != null && running.down) {
            try {
                running.listen(running.http.getAddress().getPort());
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not bind again", e);
            }
            running.down = false;
        }
        if (running == null) {
            try {
                running = new BackendServer(Integer.getInteger("fotodust.server.port", 8765));
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in could not bind", e);
            }
            System.out.println("[backend] listening on " + running.baseUrl());
        }
        return running;
    }

    /** Stops listening, as a server that is down; start() brings it back on the same port with its state. */
    public synchronized void stop() {
        http.stop(0);
        down = true;
    }

    /** The URL the app's Config.BASE_URL should hold: http://127.0.0.1:PORT/webadmin/api/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/webadmin/api/";
    }

    /** The server's state, for tests to check results in. */
    public Store store() {
        return store;
    }

    public static void main(String[] args) {
        start();
    }

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/webadmin/api/".length());
        Endpoint endpoint = routes.get(path);
        if (endpoint == null) {
            send(ex, 404, "application/json; charset=utf-8", "{\"status\":false,\"islogout\":false,\"msg\":\"Unknown API " + path + "\"}");
            return;
        }
        String auth = ex.getRequestHeaders().getFirst("Auth");
        JsonObject req = request(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Reply reply;
        try {
            reply = req == null ? Reply.fail("Bad request") : call(path, endpoint, auth == null ? "" : auth, req);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", "Server error: " + e);
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", reply.status);
        out.addProperty("islogout", reply.islogout);
        out.addProperty("msg", reply.msg);
        if (reply.data != null) {
            out.addProperty("data", aes(Cipher.ENCRYPT_MODE, GSON.toJson(reply.data)));
        }
        System.out.println("[backend] " + path + " -> " + reply.status + " " + reply.msg);
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out));
    }

    /** The app key on the pre-login paths, else a live access token: a revoked or unknown one answers islogout. */
    private Reply call(String path, Endpoint endpoint, String auth, JsonObject req) {
        synchronized (store) {
            if (APP_KEY_PATHS.contains(path)) {
                return auth.equals(APP_KEY) ? endpoint.handle(new Call(req, null, null)) : Reply.fail("Invalid app key");
            }
            Integer userId = store.tokens.get(auth);
            return userId == null
                    ? new Reply(false, true, "Your session has expired. Please log in again.", null)
                    : endpoint.handle(new Call(req, store.users.get(userId), auth));
        }
    }

    /** The JSON inside the body's "data", decrypted; {} for an empty body or no "data"; null if it can't be read. */
    private static JsonObject request(String body) {
        try {
            if (body.isBlank()) {
                return new JsonObject();
            }
            JsonObject outer = JsonParser.parseString(body).getAsJsonObject();
            if (!outer.has("data")) {
                return new JsonObject();
            }
            return JsonParser.parseString(aes(Cipher.DECRYPT_MODE, outer.get("data").getAsString())).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** AES/ECB/PKCS5 with the app's key, Base64 outside: the app's request and reply wrapping. */
    static String aes(int mode, String text) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(c.doFinal(Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("AES " + e, e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
