// Stand-in for the real shop's server, which can't be had here: the WooCommerce REST v3 API
// (wp-json/wc/v3), the WordPress users API (wp-json/wp/v2) and the app's config endpoint (app/data.php),
// working on the data of seed.json.
package storestub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

public class StoreServer {

    private static String url;
    private static JsonObject data, defaults;
    private static int itemId, status;

    static {
        reset();
    }

    public static synchronized String start() {
        if (url == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", StoreServer::handle);
                server.start();
                url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("store.url", url);
            reset();
        }
        return url;
    }

    public static void main(String[] args) {
        System.out.println(start());
    }

    public static JsonObject data() {
        return data;
    }

    public static synchronized void reset() {
        String seed = new Scanner(StoreServer.class.getResourceAsStream("/storestub/seed.json"), "UTF-8").useDelimiter("\\A").next();
        data = new JsonParser().parse(url == null ? seed : seed.replace("https://shop.example/", url)).getAsJsonObject();
        defaults = data.remove("defaults").getAsJsonObject();
        for (String k : new String[]{"products", "coupons", "users"}) {
            for (JsonElement e : arr(data, k)) fill(e, defaults.getAsJsonObject(k));
        }
        for (Map.Entry<String, JsonElement> v : data.getAsJsonObject("variations").entrySet()) {
            for (JsonElement e : v.getValue().getAsJsonArray()) fill(e, defaults.getAsJsonObject("variations"));
        }
        itemId = 0;
        JsonArray seeded = data.remove("orders").getAsJsonArray();
        data.add("orders", new JsonArray());
        for (JsonElement e : seeded) order(e.getAsJsonObject()).add("date_created", e.getAsJsonObject().get("date_created"));
    }

    private static synchronized void handle(HttpExchange x) throws IOException {
        String out;
        try {
            status = 200;
            out = route(x).toString();
        } catch (RuntimeException e) {
            Err f = e instanceof Err ? (Err) e : err(500, "internal_error", String.valueOf(e));
            status = f.status;
            out = f.getMessage();
        }
        byte[] b = out.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        x.sendResponseHeaders(status, b.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(b);
        }
    }

    private static JsonElement route(HttpExchange x) throws IOException {
        String p = x.getRequestURI().getPath().substring(1);
        String[] s = p.split("/");
        Map<String, String> q = form(x.getRequestURI().getRawQuery());
        Scanner sc = new Scanner(x.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = sc.hasNext() ? sc.next() : "";
        String[] a = auth(x);
        if (p.startsWith("wp-json/wc/v3/") && (a == null || !has(arr(data, "api_keys"), k -> str(k, "consumer_key").equals(a[0]) && str(k, "consumer_secret").equals(a[1])))) {
            throw err(401, "woocommerce_rest_cannot_view", "Sorry, you cannot list resources.");
        }
        switch (x.getRequestMethod() + " " + p.replaceAll("/\\d+(?=/|$)", "/#")) {
            case "POST app/data.php":
                JsonObject app = data.getAsJsonObject("apps").getAsJsonObject(String.valueOf(form(body).get("data")));
                if (app == null) throw err(404, "unknown_app", "No app is registered with this package name.");
                return app;
            case "GET wp-json/wc/v3/products":
                return products(q);
            case "GET wp-json/wc/v3/products/categories":
                for (JsonElement c : arr(data, "categories")) {
                    Set<String> t = tree(str(c, "id"));
                    c.getAsJsonObject().addProperty("count", list(arr(data, "products"), o -> str(o, "status").equals("publish") && has(arr(o, "categories"), r -> t.contains(str(r, "id")))).size());
                }
                return page(list(arr(data, "categories"), o -> true), q);
            case "GET wp-json/wc/v3/products/#/variations":
                if (find(arr(data, "products"), s[4]) == null) throw err(404, "woocommerce_rest_product_invalid_id", "Invalid ID.");
                return page(list(arr(data.getAsJsonObject("variations"), s[4]), o -> true), q);
            case "GET wp-json/wc/v3/payment_gateways":
                return arr(data, "payment_gateways");
            case "GET wp-json/wc/v3/coupons":
                return page(list(arr(data, "coupons"), o -> true), q);
            case "GET wp-json/wc/v3/orders":
                List<JsonElement> orders = list(arr(data, "orders"), o -> !q.containsKey("customer") || str(o, "customer_id").equals(q.get("customer")));
                orders.sort(Comparator.comparing(o -> -o.getAsJsonObject().get("id").getAsInt()));
                return page(orders, q);
            case "GET wp-json/wc/v3/orders/#":
                JsonObject order = find(arr(data, "orders"), s[4]);
                if (order == null || q.containsKey("customer") && !str(order, "customer_id").equals(q.get("customer"))) {
                    throw err(404, "woocommerce_rest_shop_order_invalid_id", "Invalid ID.");
                }
                return order;
            case "POST wp-json/wc/v3/orders":
                return order(new JsonParser().parse(body).getAsJsonObject());
            case "GET wp-json/wc/v3/shipping/zones/#/methods":
                JsonElement zone = data.getAsJsonObject("shipping_zones").get(s[5]);
                if (zone == null) throw err(404, "woocommerce_rest_shipping_zone_invalid", "Resource does not exist.");
                return zone;
            case "GET wp-json/wc/v3/customers/#":
                return customer(s[4]);
            case "POST wp-json/wc/v3/customers/#":
                JsonObject sent = new JsonParser().parse(body).getAsJsonObject(), user = find(arr(data, "users"), s[4]);
                customer(s[4]);
                for (String k : new String[]{"first_name", "last_name", "email"}) if (sent.has(k)) user.add(k, sent.get(k));
                for (String k : new String[]{"billing", "shipping"}) {
                    if (sent.has(k)) for (Map.Entry<String, JsonElement> e : sent.getAsJsonObject(k).entrySet()) user.getAsJsonObject(k).add(e.getKey(), e.getValue());
                }
                return customer(s[4]);
            case "GET wp-json/wp/v2/users/me":
                return wpUser(login(a));
            case "POST wp-json/wp/v2/users":
                if (a == null) throw err(401, "rest_cannot_create_user", "Sorry, you are not allowed to create new users.");
                if (!str(login(a), "role").equals("administrator")) throw err(403, "rest_cannot_create_user", "Sorry, you are not allowed to create new users.");
                Map<String, String> f = form(body);
                for (String k : new String[]{"username", "email", "password"}) {
                    if (f.getOrDefault(k, "").isEmpty()) throw err(400, "rest_missing_callback_param", "Missing parameter(s): " + k);
                }
                if (has(arr(data, "users"), u -> str(u, "username").equalsIgnoreCase(f.get("username")))) throw err(400, "existing_user_login", "Sorry, that username already exists!");
                if (has(arr(data, "users"), u -> str(u, "email").equalsIgnoreCase(f.get("email")))) throw err(400, "existing_user_email", "Sorry, that email address is already used!");
                JsonObject u = new JsonObject();
                u.addProperty("id", next(arr(data, "users"), 0));
                for (String k : new String[]{"username", "password", "email", "first_name", "last_name"}) u.addProperty(k, f.getOrDefault(k, ""));
                fill(u, defaults.getAsJsonObject("users"));
                arr(data, "users").add(u);
                status = 201;
                return wpUser(u);
            default:
                throw err(404, "rest_no_route", "No route was found matching the URL and request method.");
        }
    }

    private static JsonArray products(Map<String, String> q) {
        List<String> include = q.containsKey("include") ? Arrays.asList(q.get("include").split("\\s*,\\s*")) : null;
        Set<String> cats = q.containsKey("category") ? tree(q.get("category")) : null;
        List<JsonElement> l = list(arr(data, "products"), o -> (!q.containsKey("status") || q.get("status").equals("any") || str(o, "status").equals(q.get("status")))
                && (cats == null || has(arr(o, "categories"), c -> cats.contains(str(c, "id"))))
                && (!q.containsKey("tag") || has(arr(o, "tags"), t -> str(t, "id").equals(q.get("tag"))))
                && (!q.containsKey("search") || str(o, "name").toLowerCase().contains(q.get("search").toLowerCase()))
                && (include == null || include.contains(str(o, "id"))));
        l.sort(Comparator.comparing(o -> include != null && "include".equals(q.get("orderby")) ? include.indexOf(str(o, "id")) : -o.getAsJsonObject().get("id").getAsInt()));
        return page(l, q);
    }

    private static JsonObject order(JsonObject r) {
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        JsonObject o = new JsonObject();
        int id = next(arr(data, "orders"), 700);
        o.addProperty("id", id);
        o.addProperty("number", String.valueOf(id));
        o.addProperty("order_key", "wc_order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 13));
        o.addProperty("status", r.has("status") ? str(r, "status") : r.has("set_paid") && r.get("set_paid").getAsBoolean() ? "processing" : "pending");
        o.addProperty("currency", "IRT");
        o.addProperty("date_created", now);
        for (String k : new String[]{"customer_id", "customer_note", "payment_method", "payment_method_title", "billing", "shipping"}) {
            if (r.has(k)) o.add(k, r.get(k));
        }
        long items = 0, quantities = 0, discount = 0, shipping = 0;
        JsonArray lines = new JsonArray(), coupons = new JsonArray(), shippings = new JsonArray();
        for (JsonElement e : arr(r, "line_items")) {
            String pid = str(e, "product_id"), vid = str(e, "variation_id").isEmpty() ? "0" : str(e, "variation_id");
            JsonObject p = find(arr(data, "products"), pid);
            JsonObject v = vid.equals("0") ? p : find(arr(data.getAsJsonObject("variations"), pid), vid);
            if (p == null || v == null) throw err(400, "woocommerce_rest_invalid_product_id", "Product ID or variation ID provided is invalid.");
            String name = str(p, "name");
            if (v != p) {
                List<String> options = new ArrayList<>();
                for (JsonElement at : arr(v, "attributes")) options.add(str(at, "option"));
                name += " - " + String.join(", ", options);
            }
            int quantity = e.getAsJsonObject().get("quantity").getAsInt();
            long price = Long.parseLong(str(v, "price")), sum = price * quantity;
            JsonObject l = new JsonObject();
            l.addProperty("id", ++itemId);
            l.addProperty("name", name);
            l.addProperty("product_id", Integer.parseInt(pid));
            l.addProperty("variation_id", Integer.parseInt(vid));
            l.addProperty("quantity", quantity);
            l.addProperty("sku", str(v, "sku"));
            l.addProperty("price", price);
            l.addProperty("subtotal", String.valueOf(sum));
            l.addProperty("total", String.valueOf(sum));
            lines.add(l);
            items += sum;
            quantities += quantity;
        }
        for (JsonElement e : arr(r, "coupon_lines")) {
            String code = str(e, "code");
            JsonObject c = null;
            for (JsonElement k : arr(data, "coupons")) if (str(k, "code").equalsIgnoreCase(code)) c = k.getAsJsonObject();
            if (c == null || !str(c, "date_expires").isEmpty() && str(c, "date_expires").compareTo(now) < 0) {
                throw err(400, "woocommerce_rest_invalid_coupon", c == null ? "Coupon \"" + code + "\" does not exist!" : "This coupon has expired.");
            }
            double amount = Double.parseDouble(str(c, "amount"));
            String type = str(c, "discount_type");
            long d = Math.min(items - discount, (long) (type.equals("percent") ? items * amount / 100 : type.equals("fixed_product") ? amount * quantities : amount));
            JsonObject l = new JsonObject();
            l.addProperty("id", ++itemId);
            l.addProperty("code", str(c, "code"));
            l.addProperty("discount", String.valueOf(d));
            coupons.add(l);
            discount += d;
        }
        for (JsonElement e : arr(r, "shipping_lines")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            l.addProperty("id", ++itemId);
            shipping += (long) Double.parseDouble(str(l, "total"));
            shippings.add(l);
        }
        o.addProperty("discount_total", String.valueOf(discount));
        o.addProperty("shipping_total", String.valueOf(shipping));
        o.addProperty("total", String.valueOf(items - discount + shipping));
        o.add("line_items", lines);
        o.add("shipping_lines", shippings);
        o.add("coupon_lines", coupons);
        arr(data, "orders").add(o);
        status = 201;
        return o;
    }

    private static JsonObject customer(String id) {
        JsonObject u = find(arr(data, "users"), id);
        if (u == null) throw err(404, "woocommerce_rest_invalid_id", "Invalid resource ID.");
        u = u.deepCopy();
        u.remove("password");
        return u;
    }

    private static JsonObject login(String[] a) {
        if (a == null) throw err(401, "rest_not_logged_in", "You are not currently logged in.");
        for (JsonElement e : arr(data, "users")) {
            if (str(e, "username").equalsIgnoreCase(a[0]) || str(e, "email").equalsIgnoreCase(a[0])) {
                if (!str(e, "password").equals(a[1])) throw err(401, "incorrect_password", "The password you entered for the username " + a[0] + " is incorrect.");
                return e.getAsJsonObject();
            }
        }
        throw err(401, "invalid_username", "Unknown username. Check again or try your email address.");
    }

    private static JsonObject wpUser(JsonObject u) {
        JsonObject w = new JsonObject();
        String name = (str(u, "first_name") + " " + str(u, "last_name")).trim();
        w.add("id", u.get("id"));
        w.add("username", u.get("username"));
        w.addProperty("name", name.isEmpty() ? str(u, "username") : name);
        w.add("first_name", u.get("first_name"));
        w.add("last_name", u.get("last_name"));
        w.add("email", u.get("email"));
        w.add("slug", u.get("username"));
        w.addProperty("link", url + "author/" + str(u, "username") + "/");
        return w;
    }

    private static String[] auth(HttpExchange x) {
        String h = x.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Basic ")) return null;
        String s = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
        return s.contains(":") ? s.split(":", 2) : null;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s != null && !s.isEmpty()) {
            for (String kv : s.split("&")) {
                String[] p = kv.split("=", 2);
                m.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
        }
        return m;
    }

    private static Set<String> tree(String id) {
        Set<String> s = new HashSet<>(Arrays.asList(id));
        for (int n = 0; n != s.size(); ) {
            n = s.size();
            for (JsonElement c : arr(data, "categories")) if (s.contains(str(c, "parent"))) s.add(str(c, "id"));
        }
        return s;
    }

    private static JsonArray page(List<JsonElement> l, Map<String, String> q) {
        int n = Integer.parseInt(q.getOrDefault("per_page", "10")), p = Integer.parseInt(q.getOrDefault("page", "1"));
        JsonArray r = new JsonArray();
        for (int i = (p - 1) * n; i < Math.min(l.size(), p * n); i++) r.add(l.get(i));
        return r;
    }

    private static List<JsonElement> list(JsonArray a, Predicate<JsonObject> f) {
        List<JsonElement> l = new ArrayList<>();
        for (JsonElement e : a) if (f.test(e.getAsJsonObject())) l.add(e);
        return l;
    }

    private static boolean has(JsonArray a, Predicate<JsonObject> f) {
        return !list(a, f).isEmpty();
    }

    private static JsonObject find(JsonArray a, String id) {
        List<JsonElement> l = list(a, o -> str(o, "id").equals(id));
        return l.isEmpty() ? null : l.get(0).getAsJsonObject();
    }

    private static int next(JsonArray a, int id) {
        for (JsonElement e : a) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        return id + 1;
    }

    private static void fill(JsonElement e, JsonObject d) {
        for (Map.Entry<String, JsonElement> f : d.entrySet()) {
            if (!e.getAsJsonObject().has(f.getKey())) e.getAsJsonObject().add(f.getKey(), f.getValue().deepCopy());
        }
    }

    private static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static String str(JsonElement o, String k) {
        JsonElement e = o.getAsJsonObject().get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Err err(int status, String code, String message) {
        JsonObject e = new JsonObject(), d = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("message", message);
        d.addProperty("status", status);
        e.add("data", d);
        return new Err(status, e.toString());
    }

    private static class Err extends RuntimeException {
        final int status;

        Err(int status, String body) {
            super(body);
            this.status = status;
        }
    }
}
