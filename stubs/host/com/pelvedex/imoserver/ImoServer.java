/*
 * Stand-in for the SDK's REST server, which is not part of this project. It answers each request
 * of the SDK's network classes from data.json beside it and from what it was sent, keeps what it
 * is told (impressions, user offers, confirmed offers, installs) in memory, and serves the images
 * that the data names. Run alone: ImoServer [port] (see the README).
 */
package com.pelvedex.imoserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImoServer {
    public static final String IMPRESSIONS = "impressions";
    public static final String USER_OFFERS = "userOffers";
    public static final String CONFIRMED_OFFERS = "confirmedOffers";
    public static final String INSTALLS = "installs";

    private static final Pattern APP_PATH = Pattern.compile("/api/apps/(\\d+)/(ads|impressions|offers|installs)(?:/(\\d+)/(\\w+))?");

    private final HttpServer mServer;
    private final JsonObject mData;
    private final Map<String, List<JsonObject>> mRecords = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> mAdRotation = new ConcurrentHashMap<>();

    public ImoServer(int port) throws IOException {
        try (InputStream in = ImoServer.class.getResourceAsStream("data.json")) {
            mData = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ImoServer server = new ImoServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("ImoServer on " + server.getBaseUrl());
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The URL that the manifest's server setting takes. */
    public String getBaseUrl() {
        return origin() + "/api/";
    }

    private String origin() {
        return "http://localhost:" + mServer.getAddress().getPort();
    }

    /** The data that the server answers from; a test may change it before the request. */
    public JsonObject getData() {
        return mData;
    }

    public List<JsonObject> records(String kind) {
        return mRecords.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/images/")) {
            try (InputStream in = ImoServer.class.getResourceAsStream(path.substring(1))) {
                if (in == null) {
                    send(exchange, 404, "image/png", new byte[0]);
                } else {
                    send(exchange, 200, "image/png", in.readAllBytes());
                }
            }
            return;
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        JsonObject reply;
        Matcher matcher = APP_PATH.matcher(path);
        if (path.equals("/api/apps/config")) {
            reply = config(body);
        } else if (path.equals("/api/charts")) {
            reply = charts(body);
        } else if (matcher.matches()) {
            int appId = Integer.parseInt(matcher.group(1));
            String kind = matcher.group(2);
            if (kind.equals("ads")) {
                reply = ad(appId, body);
            } else if (kind.equals(IMPRESSIONS)) {
                reply = impression(appId, body);
            } else if (kind.equals(INSTALLS)) {
                reply = install(appId, body);
            } else if (matcher.group(3) == null) {
                reply = offers(appId);
            } else if (matcher.group(4).equals("install")) {
                reply = takeOffer(appId, Integer.parseInt(matcher.group(3)));
            } else {
                reply = confirmOffer(appId, Integer.parseInt(matcher.group(3)), matcher.group(4), body);
            }
        } else {
            send(exchange, 404, "application/json", new byte[0]);
            return;
        }
        send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject config(JsonObject body) {
        for (JsonElement app : mData.getAsJsonArray("apps")) {
            JsonObject config = app.getAsJsonObject();
            if (config.get("packageName").getAsString().equals(body.get("packageName").getAsString())) {
                return ok("OK", config);
            }
        }
        return error(1, "Unknown app");
    }

    /** Ads of the asked type that advertise other apps, taken in turn. */
    private JsonObject ad(int appId, JsonObject body) {
        List<JsonObject> ads = new ArrayList<>();
        for (JsonElement element : mData.getAsJsonArray("ads")) {
            JsonObject ad = element.getAsJsonObject();
            if (ad.get("type").getAsInt() == body.get("type").getAsInt() && ad.get("appId").getAsInt() != appId) {
                ads.add(ad);
            }
        }
        if (ads.isEmpty()) {
            return error(2, "No ad");
        }
        int turn = mAdRotation.merge(appId, 1, Integer::sum) - 1;
        return ok("OK", withImage(ads.get(turn % ads.size()), "imageUrl"));
    }

    private JsonObject impression(int appId, JsonObject body) {
        if (find("ads", body.get("adId").getAsInt()) == null) {
            return error(3, "Unknown ad");
        }
        body.addProperty("appId", appId);
        List<JsonObject> impressions = records(IMPRESSIONS);
        impressions.add(body);
        return ok("OK", new JsonPrimitive(impressions.size()));
    }

    private JsonObject offers(int appId) {
        JsonArray offers = new JsonArray();
        for (JsonElement element : mData.getAsJsonArray("offers")) {
            JsonObject offer = element.getAsJsonObject();
            if (offer.get("appId").getAsInt() != appId) {
                offers.add(withImage(offer, "iconUrl"));
            }
        }
        return ok("OK", offers);
    }

    /** Hands out a user offer id for an install offer. */
    private JsonObject takeOffer(int appId, int offerId) {
        JsonObject offer = find("offers", offerId);
        if (offer == null || !offer.get("type").getAsString().equals("app_installs")) {
            return error(4, "Unknown offer");
        }
        List<JsonObject> userOffers = records(USER_OFFERS);
        JsonObject userOffer = new JsonObject();
        userOffer.addProperty("userOfferId", 1000 + userOffers.size() + 1);
        userOffer.addProperty("appId", appId);
        userOffer.addProperty("offerId", offerId);
        userOffers.add(userOffer);
        return ok("Install " + offer.get("title").getAsString() + " and open it to get " + offer.get("bonus").getAsString(), userOffer);
    }

    /** Confirms an offer once: an install by its user offer id, the others by offer id and type. */
    private JsonObject confirmOffer(int appId, int id, String type, JsonObject body) {
        JsonObject offer = null;
        if (type.equals("app_installs")) {
            for (JsonObject userOffer : records(USER_OFFERS)) {
                if (userOffer.get("userOfferId").getAsInt() == id && userOffer.get("appId").getAsInt() == appId) {
                    offer = find("offers", userOffer.get("offerId").getAsInt());
                }
            }
        } else {
            offer = find("offers", id);
            if (offer != null && !offer.get("type").getAsString().equals(type)) {
                offer = null;
            }
        }
        if (offer == null) {
            return error(4, "Unknown offer");
        }
        body.addProperty("appId", appId);
        body.addProperty("id", id);
        body.addProperty("type", type);
        List<JsonObject> confirmed = records(CONFIRMED_OFFERS);
        for (JsonObject done : confirmed) {
            if (done.get("appId").equals(body.get("appId")) && done.get("id").equals(body.get("id"))
                    && done.get("type").equals(body.get("type"))) {
                return error(5, "Offer already finished");
            }
        }
        confirmed.add(body);
        return ok("You got " + offer.get("bonus").getAsString(), null);
    }

    private JsonObject install(int appId, JsonObject body) {
        if (!body.has("sign2") || !body.has("packageBundle")) {
            return error(6, "Missing install data");
        }
        body.addProperty("appId", appId);
        records(INSTALLS).add(body);
        return ok("OK", null);
    }

    private JsonObject charts(JsonObject body) {
        JsonArray charts = new JsonArray();
        for (JsonElement element : mData.getAsJsonArray("charts")) {
            JsonObject chart = element.getAsJsonObject();
            if (chart.get("type").getAsInt() == body.get("type").getAsInt()) {
                JsonArray ads = new JsonArray();
                for (JsonElement adId : chart.getAsJsonArray("adIds")) {
                    ads.add(withImage(find("ads", adId.getAsInt()), "imageUrl"));
                }
                JsonObject result = new JsonObject();
                result.addProperty("name", chart.get("name").getAsString());
                result.add("ads", ads);
                charts.add(result);
            }
        }
        return ok("OK", charts);
    }

    private JsonObject find(String kind, int id) {
        for (JsonElement element : mData.getAsJsonArray(kind)) {
            if (element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A copy whose image path is a URL of this server. */
    private JsonObject withImage(JsonObject item, String key) {
        JsonObject copy = item.deepCopy();
        copy.addProperty(key, origin() + item.get(key).getAsString());
        return copy;
    }

    private static JsonObject ok(String message, JsonElement result) {
        JsonObject reply = error(0, message);
        if (result != null) {
            reply.add("result", result);
        }
        return reply;
    }

    private static JsonObject error(int error, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", error);
        reply.addProperty("message", message);
        return reply;
    }
}
