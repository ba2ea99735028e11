/*
 * Stand-in for the beacon and auth service that BeaconPlugin and AuthenticationProvider talk to,
 * which can't be had here: a plain HTTP server on 127.0.0.1 (a free port), written from those
 * callers. Heartbeats: POST {beaconUrl}/heartbeat with "Authorization: Bearer <token>", "Realm",
 * "x-api-key", "app" and a BeaconRequestBody; 401 for an unknown or expired token, the code it
 * was told for a refused content id, else {"heartbeatInterval", "status"}. Auth: POST {authUrl}
 * with {"refreshToken"}; {"authorisationToken"} with a new token, 404 for an unknown refresh token.
 */
package com.telrorix.video.beacon.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class BeaconServer {

    /** A heartbeat request as it came in, with the HTTP code it was answered with. */
    public static class Heartbeat {
        public final String authorization;
        public final String realm;
        public final String apiKey;
        public final String app;
        public final JsonObject body;
        public final int code;

        Heartbeat(HttpExchange exchange, JsonObject body, int code) {
            this.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            this.realm = exchange.getRequestHeaders().getFirst("Realm");
            this.apiKey = exchange.getRequestHeaders().getFirst("x-api-key");
            this.app = exchange.getRequestHeaders().getFirst("app");
            this.body = body;
            this.code = code;
        }
    }

    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final Map<Integer, Integer> refusals = new ConcurrentHashMap<>();
    private final List<Heartbeat> heartbeats = new CopyOnWriteArrayList<>();
    private final AtomicInteger tokenRequests = new AtomicInteger();
    private volatile int intervalSeconds = 30;

    public BeaconServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/beacon/heartbeat", this::heartbeat);
        server.createContext("/auth", this::auth);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String beaconUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/beacon";
    }

    public String authUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/auth";
    }

    /** Signs a user in: the refresh token becomes known and a new token for it is returned. */
    public String signIn(String refreshToken) {
        refreshTokens.add(refreshToken);
        return newToken();
    }

    /** The token is answered with 401 from now on. */
    public void expire(String token) {
        tokens.remove(token);
    }

    /** Heartbeats for the content id are answered with the code (e.g. 403 or 409). */
    public void refuse(int contentId, int code) {
        refusals.put(contentId, code);
    }

    /** The interval the next replies give, in seconds. */
    public void setInterval(int seconds) {
        intervalSeconds = seconds;
    }

    public List<Heartbeat> heartbeats() {
        return new ArrayList<>(heartbeats);
    }

    /** How many token requests reached the auth service. */
    public int tokenRequests() {
        return tokenRequests.get();
    }

    private String newToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    private void heartbeat(HttpExchange exchange) throws IOException {
        JsonObject body = readJson(exchange);
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        int code = 200;
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
            code = 401;
        } else if (body.has("video") && refusals.containsKey(body.get("video").getAsInt())) {
            code = refusals.get(body.get("video").getAsInt());
        }
        heartbeats.add(new Heartbeat(exchange, body, code));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", code);
        if (code == 200) reply.addProperty("heartbeatInterval", intervalSeconds);
        send(exchange, code, reply);
    }

    private void auth(HttpExchange exchange) throws IOException {
        tokenRequests.incrementAndGet();
        JsonObject body = readJson(exchange);
        JsonObject reply = new JsonObject();
        if (body.has("refreshToken") && refreshTokens.contains(body.get("refreshToken").getAsString())) {
            reply.addProperty("authorisationToken", newToken());
            send(exchange, 200, reply);
        } else {
            reply.addProperty("status", 404);
            send(exchange, 404, reply);
        }
    }

    private static JsonObject readJson(HttpExchange exchange) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    private static void send(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
