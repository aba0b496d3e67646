/*
 * Stand-in for the store's REST server (ImpulsoApplication.ENDPOINT, ".../api/v3"), which can't be
 * had here. It serves the routes of the app's Service/* interfaces on 127.0.0.1 and does the real
 * work over the seed data file /store/seed.json (catalogue, coupons, shipping methods, settings):
 * filtering and paging products, stock checks, coupons, users, addresses, orders and payments.
 * It also serves the seed images and a small page standing in for the partner's web checkout.
 */
package com.tellenia.p12.s1252.storeserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StoreServer {

    private static final String BASE = "/api/v3";

    private final Gson mGson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).disableHtmlEscaping().create();
    private final JsonObject mSeed;
    private final String mStoreId;
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private String mEndpoint;

    // What the app sent, guarded by "this" (every request is handled under that lock).
    private final List<JsonObject> mUsers = new ArrayList<>();
    private final List<JsonObject> mAddresses = new ArrayList<>();
    private final List<JsonObject> mOrders = new ArrayList<>();
    private final List<JsonObject> mPayments = new ArrayList<>();
    private final List<JsonObject> mConsultations = new ArrayList<>();
    private final List<JsonObject> mPushMetrics = new ArrayList<>();
    private long mNextUserId = 1;
    private long mNextAddressId = 1;
    private long mNextOrderId = 1001;
    private long mNextPaymentId = 1;

    private StoreServer() {
        InputStream in = StoreServer.class.getResourceAsStream("/store/seed.json");
        if (in == null) {
            throw new IllegalStateException("/store/seed.json not on the class path");
        }
        mSeed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        mStoreId = mSeed.get("store_id").getAsString();
    }

    /** Starts a new server on 127.0.0.1 with an ephemeral port. */
    public static StoreServer start() {
        StoreServer server = new StoreServer();
        try {
            server.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "store-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.mServer.setExecutor(server.mExecutor);
        server.mServer.createContext(BASE, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.handle(exchange);
            }
        });
        server.mServer.start();
        server.mEndpoint = "http://127.0.0.1:" + server.mServer.getAddress().getPort() + BASE;
        return server;
    }

    /** The endpoint to give the app: http://127.0.0.1:port/api/v3 */
    public String endpoint() {
        return mEndpoint;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    // Read-only snapshots of what the server recorded. Whole numbers come back as Long, others as
    // Double; JSON objects as Map, arrays as List.

    /** Bodies of POST /consultation that were accepted. */
    public synchronized List<Map<String, Object>> consultations() {
        return snapshot(mConsultations);
    }

    /** Bodies of POST /metrics/push_notifications. */
    public synchronized List<Map<String, Object>> pushMetrics() {
        return snapshot(mPushMetrics);
    }

    /** Bodies of POST /payments, each with the "payment_id" and "status" given to it. */
    public synchronized List<Map<String, Object>> payments() {
        return snapshot(mPayments);
    }

    /** Orders of POST /checkout: order_id, user_id (if sent), items, then partner_code and update_order fields. */
    public synchronized List<Map<String, Object>> orders() {
        return snapshot(mOrders);
    }

    /** Users: user_id, device_token, fcm_refresh_token, device_type, name, email, phone, personal_id, registered. */
    public synchronized List<Map<String, Object>> users() {
        return snapshot(mUsers);
    }

    /** Addresses created through POST /address, with their id and user_id. */
    public synchronized List<Map<String, Object>> addresses() {
        return snapshot(mAddresses);
    }

    // ---- HTTP plumbing ----

    /** An answer other than 200, thrown from the routes. */
    private static class Status extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int mCode;

        Status(int code, String message) {
            super(message);
            mCode = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            List<String> seg = new ArrayList<>();
            for (String s : ex.getRequestURI().getPath().substring(BASE.length()).split("/")) {
                if (!s.isEmpty()) {
                    seg.add(s);
                }
            }
            String method = ex.getRequestMethod();
            // Images (Picasso) and the web checkout (WebView) are loaded without the app's headers.
            if ("GET".equals(method) && seg.size() == 2 && seg.get(0).equals("images")) {
                serveImage(ex, seg.get(1));
                return;
            }
            if ("GET".equals(method) && seg.size() == 2 && seg.get(0).equals("webcheckout")) {
                send(ex, 200, "text/html; charset=utf-8", webCheckoutPage(seg.get(1)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!mStoreId.equals(ex.getRequestHeaders().getFirst("store-id"))) {
                throw new Status(400, "missing or wrong store-id header");
            }
            JsonElement body = null;
            if ("POST".equals(method) || "PUT".equals(method)) {
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                body = text.trim().isEmpty() ? null : new JsonParser().parse(text);
            }
            JsonElement answer = route(method, seg, parseQuery(ex.getRequestURI().getRawQuery()), body);
            send(ex, 200, "application/json; charset=utf-8",
                    answer == null ? null : mGson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (Status s) {
            sendError(ex, s.mCode, s.getMessage());
        } catch (JsonParseException | NumberFormatException | IllegalStateException | ClassCastException e) {
            sendError(ex, 400, "bad request: " + e);
        } catch (RuntimeException e) {
            sendError(ex, 500, e.toString());
        } finally {
            ex.close();
        }
    }

    private void sendError(HttpExchange ex, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        send(ex, code, "application/json; charset=utf-8", mGson.toJson(error).getBytes(StandardCharsets.UTF_8));
    }

    /** A null body is answered with no body at all (Content-Length 0). */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private void serveImage(HttpExchange ex, String name) throws IOException {
        InputStream in = name.matches("[A-Za-z0-9_-]+\\.png")
                ? StoreServer.class.getResourceAsStream("/store/images/" + name) : null;
        if (in == null) {
            sendError(ex, 404, "no image " + name);
            return;
        }
        send(ex, 200, "image/png", readAll(in));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (!query.containsKey(key)) {
                    query.put(key, value);
                }
            }
        }
        return query;
    }

    // ---- routes ----

    private synchronized JsonElement route(String method, List<String> seg, Map<String, String> q, JsonElement body) {
        String path = method + " " + String.join("/", seg);
        int n = seg.size();
        String first = n > 0 ? seg.get(0) : "";
        if (method.equals("GET") && n == 2 && first.equals("app_settings")) {
            if (!seg.get(1).equals(mStoreId)) {
                throw new Status(404, "no settings for " + seg.get(1));
            }
            return mSeed.get("settings");
        } else if (path.equals("GET categories")) {
            JsonArray out = new JsonArray();
            for (JsonElement c : mSeed.getAsJsonArray("categories")) {
                if (!"true".equals(q.get("root")) || !c.getAsJsonObject().has("parent_id")) {
                    out.add(categoryJson(c.getAsJsonObject()));
                }
            }
            return out;
        } else if (method.equals("GET") && n == 3 && first.equals("categories") && seg.get(2).equals("subcategories")) {
            long id = pathId(seg.get(1));
            find("categories", id);
            JsonArray out = new JsonArray();
            for (JsonObject c : children(id)) {
                out.add(categoryJson(c));
            }
            return out;
        } else if (path.equals("GET products")) {
            return products(q);
        } else if (method.equals("GET") && n == 2 && first.equals("products")) {
            return productJson(find("products", pathId(seg.get(1))));
        } else if (method.equals("GET") && n == 3 && first.equals("products") && seg.get(2).equals("variants")) {
            JsonObject product = find("products", pathId(seg.get(1)));
            JsonArray out = new JsonArray();
            for (JsonElement v : product.getAsJsonArray("variants")) {
                out.add(variantJson(product, v.getAsJsonObject()));
            }
            return out;
        } else if (path.equals("GET promotions")) {
            JsonArray out = new JsonArray();
            for (JsonElement p : mSeed.getAsJsonArray("promotions")) {
                JsonObject promotion = copy(p.getAsJsonObject(), "id", "title", "view_type", "value");
                promotion.addProperty("image", imageUrl(p.getAsJsonObject().get("image").getAsString()));
                out.add(promotion);
            }
            return out;
        } else if (path.equals("GET coupons")) {
            for (JsonElement c : mSeed.getAsJsonArray("coupons")) {
                if (c.getAsJsonObject().get("code").getAsString().equals(q.get("code"))) {
                    return copy(c.getAsJsonObject(), "id", "coupon_type", "value");
                }
            }
            return null; // unknown code: empty body, read by the app as a null coupon
        } else if (path.equals("POST cart/validate")) {
            return validateCart(object(body));
        } else if (path.equals("POST checkout")) {
            return checkout(object(body));
        } else if (method.equals("GET") && n == 3 && first.equals("checkout")) {
            order(seg.get(1)).addProperty("partner_code", seg.get(2));
            return new JsonObject();
        } else if (method.equals("PUT") && n == 3 && first.equals("checkout") && seg.get(2).equals("update_order")) {
            JsonObject order = order(seg.get(1));
            for (Map.Entry<String, JsonElement> e : object(body).entrySet()) {
                if (!e.getKey().equals("order_id")) {
                    order.add(e.getKey(), e.getValue());
                }
            }
            return new JsonObject();
        } else if (path.equals("POST consultation")) {
            JsonObject form = object(body);
            for (String key : new String[]{"name", "email", "phone", "message", "product_id"}) {
                JsonElement value = form.get(key);
                if (value == null || value.isJsonNull() || value.getAsString().trim().isEmpty()) {
                    throw new Status(400, "missing " + key);
                }
            }
            mConsultations.add(form);
            return new JsonObject();
        } else if (path.equals("POST user")) {
            return userJson(userByToken(object(body)));
        } else if (path.equals("PUT user")) {
            JsonObject sent = object(body);
            JsonObject user = user(sent.get("user_id"));
            for (String key : new String[]{"name", "email", "phone", "personal_id", "registered"}) {
                if (sent.has(key)) {
                    user.add(key, sent.get(key));
                }
            }
            return userJson(user);
        } else if (path.equals("POST user/fcm_refresh_token")) {
            JsonObject sent = object(body);
            JsonObject user = userByToken(sent);
            user.add("fcm_refresh_token", sent.get("fcm_refresh_token"));
            user.add("device_type", sent.get("device_type"));
            return userJson(user);
        } else if (path.equals("POST address")) {
            JsonObject sent = object(body);
            JsonObject user = user(sent.get("user_id"));
            JsonObject address = copy(sent, "street", "number", "cp", "city", "state", "neighborhood", "info");
            address.addProperty("id", mNextAddressId++);
            address.add("user_id", user.get("user_id"));
            mAddresses.add(address);
            return address;
        } else if (path.equals("GET address")) {
            JsonArray out = new JsonArray();
            for (JsonObject address : mAddresses) {
                if (address.get("user_id").getAsString().equals(q.get("user_id"))) {
                    out.add(address);
                }
            }
            return out;
        } else if (path.equals("GET shipping_methods")) {
            return mSeed.get("shipping_methods");
        } else if (path.equals("POST metrics/push_notifications")) {
            mPushMetrics.add(object(body));
            return null; // the app's callback type is Void
        } else if (path.equals("POST payments")) {
            JsonObject sent = object(body);
            user(sent.get("user_id"));
            JsonObject payment = new JsonObject();
            payment.addProperty("id", mNextPaymentId++);
            payment.addProperty("status", "pending");
            payment.addProperty("status_detail", "pending_waiting_payment");
            sent.add("payment_id", payment.get("id"));
            sent.add("status", payment.get("status"));
            mPayments.add(sent);
            return payment;
        }
        throw new Status(404, "no route " + path);
    }

    // ---- catalogue ----

    private JsonObject products(Map<String, String> q) {
        Set<Long> categories = null;
        if (q.containsKey("category")) {
            categories = new HashSet<>();
            addWithDescendants(Long.parseLong(q.get("category")), categories);
        }
        String text = q.containsKey("query") ? q.get("query").toLowerCase(Locale.ROOT) : null;
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : mSeed.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if ((categories == null || categories.contains(p.get("category_id").getAsLong()))
                    && (!"true".equals(q.get("offer")) || p.get("promotional_price").getAsDouble() > 0)
                    && (!"true".equals(q.get("featured")) || p.get("featured").getAsBoolean())
                    && (!"true".equals(q.get("most_viewed")) || p.get("most_viewed").getAsBoolean())
                    && (text == null || p.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text))) {
                matches.add(p);
            }
        }
        // offset is a page number starting at 1, limit the page size.
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : matches.size();
        int page = q.containsKey("offset") ? Integer.parseInt(q.get("offset")) : 1;
        int from = Math.min(matches.size(), Math.max(0, (page - 1) * limit));
        int to = Math.min(matches.size(), from + Math.max(0, limit));
        JsonArray list = new JsonArray();
        for (JsonObject p : matches.subList(from, to)) {
            list.add(productJson(p));
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("total", matches.size());
        JsonObject wrapper = new JsonObject();
        wrapper.add("products", list);
        wrapper.add("meta", meta);
        return wrapper;
    }

    /** A category's products include those of its subcategories ("view all" of a parent). */
    private void addWithDescendants(long id, Set<Long> ids) {
        ids.add(id);
        for (JsonObject child : children(id)) {
            addWithDescendants(child.get("id").getAsLong(), ids);
        }
    }

    private List<JsonObject> children(long id) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : mSeed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("parent_id") && c.get("parent_id").getAsLong() == id) {
                out.add(c);
            }
        }
        return out;
    }

    private JsonObject categoryJson(JsonObject c) {
        JsonObject out = copy(c, "id", "name");
        JsonArray images = new JsonArray();
        images.add(imageJson(c.get("image").getAsString()));
        out.add("images", images);
        out.addProperty("has_subcategories", !children(c.get("id").getAsLong()).isEmpty());
        return out;
    }

    private JsonObject productJson(JsonObject p) {
        JsonObject out = copy(p, "id", "partner_id", "name", "description", "price", "promotional_price",
                "variant_attributes");
        JsonArray pictures = new JsonArray();
        for (JsonElement name : p.getAsJsonArray("pictures")) {
            pictures.add(imageJson(name.getAsString()));
        }
        out.add("product_pictures", pictures);
        int stock = 0;
        for (JsonElement v : p.getAsJsonArray("variants")) {
            stock += v.getAsJsonObject().get("stock").getAsInt();
        }
        out.addProperty("stock", stock);
        return out;
    }

    /** Prices and sizes a variant doesn't give are the product's. */
    private static JsonObject variantJson(JsonObject product, JsonObject v) {
        JsonObject out = new JsonObject();
        out.add("id", v.get("id"));
        for (String key : new String[]{"price", "promotional_price", "width", "height", "depth", "weight"}) {
            out.add(key, v.has(key) ? v.get(key) : product.get(key));
        }
        out.add("stock", v.get("stock"));
        out.add("attributes_values", v.get("attributes_values"));
        return out;
    }

    private JsonObject imageJson(String name) {
        JsonObject image = new JsonObject();
        image.addProperty("thumb", imageUrl(name));
        image.addProperty("large", imageUrl(name));
        return image;
    }

    private String imageUrl(String name) {
        return mEndpoint + "/images/" + name;
    }

    /** The variant with this id as served (product's prices filled in), or null. */
    private JsonObject variant(long id) {
        for (JsonElement p : mSeed.getAsJsonArray("products")) {
            for (JsonElement v : p.getAsJsonObject().getAsJsonArray("variants")) {
                if (v.getAsJsonObject().get("id").getAsLong() == id) {
                    JsonObject served = variantJson(p.getAsJsonObject(), v.getAsJsonObject());
                    served.add("product_name", p.getAsJsonObject().get("name"));
                    return served;
                }
            }
        }
        return null;
    }

    // ---- cart, checkout and orders ----

    /** Body keys are camelCase here (a plain Gson in the app). */
    private JsonObject validateCart(JsonObject body) {
        JsonArray carts = new JsonArray();
        for (JsonElement e : body.getAsJsonArray("variants")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject variant = variant(item.get("variantId").getAsLong());
            int quantity = item.get("quantity").getAsInt();
            int available = variant == null ? 0 : Math.min(quantity, variant.get("stock").getAsInt());
            carts.add(orderItem(item.get("variantId"), available,
                    variant == null ? item.get("price") : variant.get("price"),
                    variant == null ? item.get("promotionalPrice") : variant.get("promotional_price")));
        }
        JsonObject out = new JsonObject();
        out.add("carts", carts);
        return out;
    }

    private JsonObject checkout(JsonObject body) {
        JsonArray items = body.getAsJsonArray("items");
        if (items == null || items.size() == 0) {
            // No order to create: neither a checkout page nor stocks.
            return new JsonObject();
        }
        boolean inStock = true;
        JsonArray stocks = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            JsonObject variant = variant(item.get("variant_id").getAsLong());
            int available = variant == null ? 0 : variant.get("stock").getAsInt();
            int quantity = item.get("quantity").getAsInt();
            inStock &= quantity > 0 && quantity <= available;
            stocks.add(orderItem(item.get("variant_id"), available,
                    variant == null ? item.get("price") : variant.get("price"),
                    variant == null ? item.get("promotional_price") : variant.get("promotional_price")));
        }
        JsonObject out = new JsonObject();
        if (!inStock) {
            out.add("stocks", stocks);
            return out;
        }
        String orderId = String.valueOf(mNextOrderId++);
        JsonObject order = new JsonObject();
        order.addProperty("order_id", orderId);
        if (body.has("user_id")) {
            order.add("user_id", body.get("user_id"));
        }
        order.add("items", items);
        mOrders.add(order);
        JsonArray cookies = new JsonArray();
        cookies.add(new JsonPrimitive("cart=" + orderId + "; path=/"));
        out.addProperty("url", mEndpoint + "/webcheckout/" + orderId);
        out.add("cookies", cookies);
        out.addProperty("order_id", orderId);
        return out;
    }

    private static JsonObject orderItem(JsonElement variantId, int quantity, JsonElement price, JsonElement promotionalPrice) {
        JsonObject item = new JsonObject();
        item.add("variant_id", variantId);
        item.addProperty("quantity", quantity);
        item.add("price", price);
        item.add("promotional_price", promotionalPrice);
        return item;
    }

    private JsonObject order(String orderId) {
        for (JsonObject order : mOrders) {
            if (order.get("order_id").getAsString().equals(orderId)) {
                return order;
            }
        }
        throw new Status(404, "no order " + orderId);
    }

    private synchronized String webCheckoutPage(String orderId) {
        JsonObject order = order(orderId);
        StringBuilder rows = new StringBuilder();
        double total = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject variant = variant(item.get("variant_id").getAsLong());
            int quantity = item.get("quantity").getAsInt();
            double promo = variant.get("promotional_price").getAsDouble();
            total += quantity * (promo > 0 ? promo : variant.get("price").getAsDouble());
            rows.append("<li>").append(variant.get("product_name").getAsString()).append(" x ").append(quantity).append("</li>");
        }
        return "<!DOCTYPE html><html lang=\"es\"><head><meta charset=\"utf-8\"><title>Pago del pedido "
                + orderId + "</title></head><body><h1>Pedido " + orderId + "</h1><ul>" + rows + "</ul><p>Total: $"
                + String.format(Locale.ROOT, "%.0f", total) + "</p><p>Página de pago de la tienda asociada.</p></body></html>";
    }

    // ---- users ----

    /** The user of this device token, or a new one; a request without a token always gets a new user. */
    private JsonObject userByToken(JsonObject body) {
        JsonElement token = body.get("device_token");
        if (token != null && !token.isJsonNull()) {
            for (JsonObject user : mUsers) {
                if (token.equals(user.get("device_token"))) {
                    return user;
                }
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("user_id", mNextUserId++);
        user.add("device_token", token);
        user.addProperty("registered", false);
        mUsers.add(user);
        return user;
    }

    private JsonObject user(JsonElement userId) {
        if (userId != null && !userId.isJsonNull()) {
            for (JsonObject user : mUsers) {
                if (user.get("user_id").getAsLong() == userId.getAsLong()) {
                    return user;
                }
            }
        }
        throw new Status(404, "no user " + userId);
    }

    /** Never an "id" key: that name is the app's local row id. */
    private static JsonObject userJson(JsonObject user) {
        return copy(user, "user_id", "name", "email", "phone", "personal_id", "registered");
    }

    // ---- helpers ----

    private JsonObject find(String list, long id) {
        for (JsonElement e : mSeed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Status(404, "no " + list + " " + id);
    }

    private static long pathId(String segment) {
        try {
            return Long.parseLong(segment);
        } catch (NumberFormatException e) {
            throw new Status(404, "no id " + segment);
        }
    }

    private static JsonObject object(JsonElement body) {
        if (body == null || !body.isJsonObject()) {
            throw new Status(400, "a JSON object body is needed");
        }
        return body.getAsJsonObject();
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (from.has(key)) {
                out.add(key, from.get(key));
            }
        }
        return out;
    }

    private static List<Map<String, Object>> snapshot(List<JsonObject> records) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject record : records) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) toJava(record);
            out.add(map);
        }
        return out;
    }

    private static Object toJava(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        } else if (e.isJsonObject()) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue()));
            }
            return map;
        } else if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(toJava(item));
            }
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        } else if (p.isNumber()) {
            BigDecimal number = p.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException notWhole) {
                return number.doubleValue();
            }
        }
        return p.getAsString();
    }
}
