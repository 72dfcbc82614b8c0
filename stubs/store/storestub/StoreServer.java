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

/**
 * All state is static and shared by every request; start, reset and the request handler are
 * synchronized on the class, so requests run one at a time, and routes change the parsed seed data
 * in place.
 */
public class StoreServer {

    /**
     * Null until start succeeds; once set it stays, so the server is created once per JVM, and
     * reset only rewrites seed links while it is set.
     */
    private static String url;
    private static JsonObject data;
    /**
     * Per-list default fields, copied into every seeded entry and every new user that lacks them.
     */
    private static JsonObject defaults;
    /**
     * One counter for the ids of line items, coupon lines and shipping lines across all orders;
     * reset sets it back to 0 before orders are replayed.
     */
    private static int itemId;
    /**
     * Reply code for the current request; routes and order() may raise it to 201 while the handler
     * holds the class lock.
     */
    private static int status;

    static {
        // Loads the seed at class load so data() works before start; links then keep the seed's
        // fixed base address until start calls reset again.
        reset();
    }

    public static synchronized String start() {
        if (url == null) {
            try {
                // Port 0 lets the system pick a free loopback port, which is read back to build
                // the URL.
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                server.createContext("/", StoreServer::handle);
                server.start();
                url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("store.url", url);
            // Must follow the assignment of url, because reset reads it to point seed links at
            // this server.
            reset();
        }
        return url;
    }

    /**
     * Hands out the live object itself, so a caller's changes reach the server; a later reset
     * swaps in a new object and leaves the old one stale.
     */
    public static JsonObject data() {
        return data;
    }

    public static synchronized void reset() {
        // The "\A" delimiter makes next() return the whole resource as one string.
        String seed = new Scanner(StoreServer.class.getResourceAsStream("/storestub/seed.json"), "UTF-8").useDelimiter("\\A").next();
        // Every occurrence of the seed's fixed base address becomes the live URL, e.g. an image
        // path under it then loads from this server.
        data = new JsonParser().parse(url == null ? seed : seed.replace("https://shop.example/", url)).getAsJsonObject();
        // Taken out so it never appears in data() or replies; the seed must hold a defaults object
        // with an entry for each list filled below.
        defaults = data.remove("defaults").getAsJsonObject();
        for (String list : new String[]{"products", "coupons", "users"}) {
            for (JsonElement entry : array(data, list)) {
                fill(entry, defaults.getAsJsonObject(list));
            }
        }
        // Variations are keyed by product id, each key holding an array of that product's
        // variations.
        for (Map.Entry<String, JsonElement> product : data.getAsJsonObject("variations").entrySet()) {
            for (JsonElement variation : product.getValue().getAsJsonArray()) {
                fill(variation, defaults.getAsJsonObject("variations"));
            }
        }
        itemId = 0;
        // Seeded orders are replayed through order(), so ids, line ids and totals are recomputed;
        // seeded ids are dropped, giving 701, 702 and so on in seed order.
        JsonArray seeded = data.remove("orders").getAsJsonArray();
        data.add("orders", new JsonArray());
        for (JsonElement order : seeded) {
            // The seeded creation time replaces the current time order() wrote; seeded orders must
            // pass the same product and coupon checks as posted ones, or reset throws.
            order(order.getAsJsonObject()).add("date_created", order.getAsJsonObject().get("date_created"));
        }
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String response;
        try {
            // Set on every request, since the previous one may have left 201 behind.
            status = 200;
            response = route(exchange).toString();
        } catch (RuntimeException e) {
            // A Failure keeps its own code and JSON body; any other runtime exception becomes a
            // 500 whose message carries the exception text.
            Failure failure = e instanceof Failure ? (Failure) e : failure(500, "internal_error", String.valueOf(e));
            status = failure.status;
            response = failure.getMessage();
        }
        byte[] bytes = response.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        // The length is counted in UTF-8 bytes, not characters, so multi-byte text is sized right.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(bytes);
        }
    }

    private static JsonElement route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        // For "wp-json/wc/v3/products/42/variations" this gives parts[4] = "42"; the shipping-zone
        // route reads its id from parts[5].
        String[] parts = path.split("/");
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = scanner.hasNext() ? scanner.next() : "";
        String[] credentials = credentials(exchange);
        // Only WooCommerce routes need Basic credentials matching a seeded consumer key and
        // secret; this runs before route matching, so an unknown wc/v3 path without keys gets 401,
        // not 404.
        if (path.startsWith("wp-json/wc/v3/") && (credentials == null || !has(array(data, "api_keys"),
                key -> text(key, "consumer_key").equals(credentials[0]) && text(key, "consumer_secret").equals(credentials[1])))) {
            throw failure(401, "woocommerce_rest_cannot_view", "Sorry, you cannot list resources.");
        }
        // Each all-digit segment becomes "#", so "GET wp-json/wc/v3/orders/715" matches "GET
        // wp-json/wc/v3/orders/#"; the query string is not part of the path, and a trailing slash
        // matches nothing.
        switch (exchange.getRequestMethod() + " " + path.replaceAll("/\\d+(?=/|$)", "/#")) {
            case "POST app/data.php":
                // The app is chosen by the form field "data" in the body; without it the lookup
                // key is the text "null".
                JsonObject app = data.getAsJsonObject("apps").getAsJsonObject(String.valueOf(form(body).get("data")));
                if (app == null) {
                    throw failure(404, "unknown_app", "No app is registered with this package name.");
                }
                return app;
            case "GET wp-json/wc/v3/products":
                return products(query);
            case "GET wp-json/wc/v3/products/categories":
                // Counts are recomputed on each request and written into the stored categories: a
                // published product in category 9, a child of 5, counts toward both 9 and 5.
                for (JsonElement category : array(data, "categories")) {
                    Set<String> subtree = subtree(text(category, "id"));
                    category.getAsJsonObject().addProperty("count", select(array(data, "products"), product -> text(product, "status").equals("publish")
                            && has(array(product, "categories"), link -> subtree.contains(text(link, "id")))).size());
                }
                return page(select(array(data, "categories"), category -> true), query);
            case "GET wp-json/wc/v3/products/#/variations":
                // The product must exist; a product with no variations entry then gives an empty
                // array.
                if (find(array(data, "products"), parts[4]) == null) {
                    throw failure(404, "woocommerce_rest_product_invalid_id", "Invalid ID.");
                }
                return page(select(array(data.getAsJsonObject("variations"), parts[4]), variation -> true), query);
            case "GET wp-json/wc/v3/payment_gateways":
                // Gateways are returned whole, with no paging.
                return array(data, "payment_gateways");
            case "GET wp-json/wc/v3/coupons":
                return page(select(array(data, "coupons"), coupon -> true), query);
            case "GET wp-json/wc/v3/orders":
                List<JsonElement> orders = select(array(data, "orders"),
                        order -> !query.containsKey("customer") || text(order, "customer_id").equals(query.get("customer")));
                // Highest id first, so the newest order leads.
                orders.sort(Comparator.comparing(order -> -order.getAsJsonObject().get("id").getAsInt()));
                return page(orders, query);
            case "GET wp-json/wc/v3/orders/#":
                JsonObject order = find(array(data, "orders"), parts[4]);
                // An order of another customer is answered as if it did not exist.
                if (order == null || query.containsKey("customer") && !text(order, "customer_id").equals(query.get("customer"))) {
                    throw failure(404, "woocommerce_rest_shop_order_invalid_id", "Invalid ID.");
                }
                return order;
            case "POST wp-json/wc/v3/orders":
                return order(new JsonParser().parse(body).getAsJsonObject());
            case "GET wp-json/wc/v3/shipping/zones/#/methods":
                // The whole value stored under the zone id is returned as its list of methods.
                JsonElement zone = data.getAsJsonObject("shipping_zones").get(parts[5]);
                if (zone == null) {
                    throw failure(404, "woocommerce_rest_shipping_zone_invalid", "Resource does not exist.");
                }
                return zone;
            case "GET wp-json/wc/v3/customers/#":
                return customer(parts[4]);
            case "POST wp-json/wc/v3/customers/#":
                JsonObject sent = new JsonParser().parse(body).getAsJsonObject();
                JsonObject stored = find(array(data, "users"), parts[4]);
                // Called before stored is used so an unknown id ends in 404 instead of a null
                // dereference.
                customer(parts[4]);
                for (String field : new String[]{"first_name", "last_name", "email"}) {
                    if (sent.has(field)) {
                        stored.add(field, sent.get(field));
                    }
                }
                // Addresses are merged field by field, keeping stored fields the request leaves
                // out; other sent fields, such as a password, are ignored.
                for (String address : new String[]{"billing", "shipping"}) {
                    if (sent.has(address)) {
                        for (Map.Entry<String, JsonElement> field : sent.getAsJsonObject(address).entrySet()) {
                            stored.getAsJsonObject(address).add(field.getKey(), field.getValue());
                        }
                    }
                }
                return customer(parts[4]);
            case "GET wp-json/wp/v2/users/me":
                // WordPress routes take a user's username or email and password as Basic
                // credentials, not API keys.
                return wordPressUser(login(credentials));
            case "POST wp-json/wp/v2/users":
                if (credentials == null) {
                    throw failure(401, "rest_cannot_create_user", "Sorry, you are not allowed to create new users.");
                }
                // Wrong credentials already fail with 401 inside login; a known user who is not an
                // administrator gets 403.
                if (!text(login(credentials), "role").equals("administrator")) {
                    throw failure(403, "rest_cannot_create_user", "Sorry, you are not allowed to create new users.");
                }
                Map<String, String> fields = form(body);
                for (String field : new String[]{"username", "email", "password"}) {
                    // An empty value counts as missing, and the first missing field is the one
                    // reported.
                    if (fields.getOrDefault(field, "").isEmpty()) {
                        throw failure(400, "rest_missing_callback_param", "Missing parameter(s): " + field);
                    }
                }
                if (has(array(data, "users"), user -> text(user, "username").equalsIgnoreCase(fields.get("username")))) {
                    throw failure(400, "existing_user_login", "Sorry, that username already exists!");
                }
                if (has(array(data, "users"), user -> text(user, "email").equalsIgnoreCase(fields.get("email")))) {
                    throw failure(400, "existing_user_email", "Sorry, that email address is already used!");
                }
                JsonObject user = new JsonObject();
                // Highest existing user id plus one, or 1 when there are no users.
                user.addProperty("id", nextId(array(data, "users"), 0));
                for (String field : new String[]{"username", "password", "email", "first_name", "last_name"}) {
                    user.addProperty(field, fields.getOrDefault(field, ""));
                }
                // Runs after the fields are set, so defaults fill only what the form left out.
                fill(user, defaults.getAsJsonObject("users"));
                array(data, "users").add(user);
                status = 201;
                return wordPressUser(user);
            default:
                throw failure(404, "rest_no_route", "No route was found matching the URL and request method.");
        }
    }

    private static JsonArray products(Map<String, String> query) {
        // "3, 7,2" splits into "3", "7" and "2"; ids stay text and are compared with text ids.
        List<String> include = query.containsKey("include") ? Arrays.asList(query.get("include").split("\\s*,\\s*")) : null;
        Set<String> categories = query.containsKey("category") ? subtree(query.get("category")) : null;
        List<JsonElement> products = select(array(data, "products"),
                product -> (!query.containsKey("status") || query.get("status").equals("any") || text(product, "status").equals(query.get("status")))
                && (categories == null || has(array(product, "categories"), link -> categories.contains(text(link, "id"))))
                && (!query.containsKey("tag") || has(array(product, "tags"), tag -> text(tag, "id").equals(query.get("tag"))))
                && (!query.containsKey("search") || text(product, "name").toLowerCase().contains(query.get("search").toLowerCase()))
                && (include == null || include.contains(text(product, "id"))));
        // With include and orderby=include the products follow the include order, so include=7,3
        // gives 7 then 3; otherwise the highest id comes first.
        products.sort(Comparator.comparing(product -> include != null && "include".equals(query.get("orderby"))
                ? include.indexOf(text(product, "id")) : -product.getAsJsonObject().get("id").getAsInt()));
        return page(products, query);
    }

    private static JsonObject order(JsonObject request) {
        // Local time with no zone; coupon expiry below compares it as text, so seed dates must use
        // the same fixed-width layout.
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date());
        JsonObject order = new JsonObject();
        // The first order gets 701 unless an order above 700 already exists.
        int id = nextId(array(data, "orders"), 700);
        order.addProperty("id", id);
        order.addProperty("number", String.valueOf(id));
        // Thirteen hex characters from a random UUID, so keys differ between runs.
        order.addProperty("order_key", "wc_order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 13));
        // An explicit status wins; otherwise set_paid true gives processing and anything else
        // pending.
        order.addProperty("status", request.has("status") ? text(request, "status")
                : request.has("set_paid") && request.get("set_paid").getAsBoolean() ? "processing" : "pending");
        order.addProperty("currency", "IRT");
        order.addProperty("date_created", now);
        // These fields are copied as sent, unchecked.
        for (String field : new String[]{"customer_id", "customer_note", "payment_method", "payment_method_title", "billing", "shipping"}) {
            if (request.has(field)) {
                order.add(field, request.get(field));
            }
        }
        long itemsTotal = 0;
        long quantities = 0;
        long discount = 0;
        long shipping = 0;
        JsonArray lineItems = new JsonArray();
        JsonArray couponLines = new JsonArray();
        JsonArray shippingLines = new JsonArray();
        for (JsonElement item : array(request, "line_items")) {
            String productId = text(item, "product_id");
            // A missing or empty variation id becomes "0", which prices the product itself.
            String variationId = text(item, "variation_id").isEmpty() ? "0" : text(item, "variation_id");
            JsonObject product = find(array(data, "products"), productId);
            JsonObject variation = variationId.equals("0") ? product : find(array(data.getAsJsonObject("variations"), productId), variationId);
            // Throws before the order is stored, though lines already built have used up item ids.
            if (product == null || variation == null) {
                throw failure(400, "woocommerce_rest_invalid_product_id", "Product ID or variation ID provided is invalid.");
            }
            String name = text(product, "name");
            if (variation != product) {
                List<String> options = new ArrayList<>();
                for (JsonElement attribute : array(variation, "attributes")) {
                    options.add(text(attribute, "option"));
                }
                // A variation's option values are appended, e.g. "Shirt - Red, XL".
                name += " - " + String.join(", ", options);
            }
            int quantity = item.getAsJsonObject().get("quantity").getAsInt();
            // Prices must be whole numbers in text form; Long.parseLong rejects "12.5".
            long price = Long.parseLong(text(variation, "price"));
            // 3 × 150000 gives 450000; subtotal and total stay equal because discounts are not
            // spread over lines.
            long sum = price * quantity;
            JsonObject line = new JsonObject();
            line.addProperty("id", ++itemId);
            line.addProperty("name", name);
            line.addProperty("product_id", Integer.parseInt(productId));
            line.addProperty("variation_id", Integer.parseInt(variationId));
            line.addProperty("quantity", quantity);
            line.addProperty("sku", text(variation, "sku"));
            line.addProperty("price", price);
            line.addProperty("subtotal", String.valueOf(sum));
            line.addProperty("total", String.valueOf(sum));
            lineItems.add(line);
            itemsTotal += sum;
            quantities += quantity;
        }
        for (JsonElement sentCoupon : array(request, "coupon_lines")) {
            String code = text(sentCoupon, "code");
            JsonObject coupon = null;
            for (JsonElement known : array(data, "coupons")) {
                // Codes match case-insensitively, and the last matching coupon wins.
                if (text(known, "code").equalsIgnoreCase(code)) {
                    coupon = known.getAsJsonObject();
                }
            }
            if (coupon == null || !text(coupon, "date_expires").isEmpty() && text(coupon, "date_expires").compareTo(now) < 0) {
                throw failure(400, "woocommerce_rest_invalid_coupon", coupon == null ? "Coupon \"" + code + "\" does not exist!" : "This coupon has expired.");
            }
            double amount = Double.parseDouble(text(coupon, "amount"));
            String type = text(coupon, "discount_type");
            // Percent takes its share of the full items total, fixed_product multiplies by the
            // total quantity of all lines, and any other type takes the amount once; each is
            // capped at what is left, so 10% of 200000 gives 20000 and a later 500000 coupon gives
            // only 180000.
            long off = Math.min(itemsTotal - discount, (long) (type.equals("percent") ? itemsTotal * amount / 100
                    : type.equals("fixed_product") ? amount * quantities : amount));
            JsonObject line = new JsonObject();
            line.addProperty("id", ++itemId);
            line.addProperty("code", text(coupon, "code"));
            line.addProperty("discount", String.valueOf(off));
            couponLines.add(line);
            discount += off;
        }
        for (JsonElement sentShipping : array(request, "shipping_lines")) {
            JsonObject line = sentShipping.getAsJsonObject().deepCopy();
            line.addProperty("id", ++itemId);
            // The sent total is parsed as a decimal and cut to whole units, so "12000.75" adds
            // 12000.
            shipping += (long) Double.parseDouble(text(line, "total"));
            shippingLines.add(line);
        }
        order.addProperty("discount_total", String.valueOf(discount));
        order.addProperty("shipping_total", String.valueOf(shipping));
        // For example, 450000 items, 45000 discount and 30000 shipping give 435000.
        order.addProperty("total", String.valueOf(itemsTotal - discount + shipping));
        order.add("line_items", lineItems);
        order.add("shipping_lines", shippingLines);
        order.add("coupon_lines", couponLines);
        array(data, "orders").add(order);
        status = 201;
        return order;
    }

    private static JsonObject customer(String id) {
        JsonObject user = find(array(data, "users"), id);
        if (user == null) {
            throw failure(404, "woocommerce_rest_invalid_id", "Invalid resource ID.");
        }
        // A copy is returned without the password, so callers can change it without touching the
        // stored user.
        user = user.deepCopy();
        user.remove("password");
        return user;
    }

    private static JsonObject login(String[] credentials) {
        if (credentials == null) {
            throw failure(401, "rest_not_logged_in", "You are not currently logged in.");
        }
        for (JsonElement user : array(data, "users")) {
            // The first user whose username or email matches, ignoring case, decides the result;
            // the password must match exactly.
            if (text(user, "username").equalsIgnoreCase(credentials[0]) || text(user, "email").equalsIgnoreCase(credentials[0])) {
                if (!text(user, "password").equals(credentials[1])) {
                    throw failure(401, "incorrect_password", "The password you entered for the username " + credentials[0] + " is incorrect.");
                }
                return user.getAsJsonObject();
            }
        }
        throw failure(401, "invalid_username", "Unknown username. Check again or try your email address.");
    }

    private static JsonObject wordPressUser(JsonObject user) {
        JsonObject result = new JsonObject();
        // Falls back to the username when both names are empty.
        String name = (text(user, "first_name") + " " + text(user, "last_name")).trim();
        result.add("id", user.get("id"));
        result.add("username", user.get("username"));
        result.addProperty("name", name.isEmpty() ? text(user, "username") : name);
        result.add("first_name", user.get("first_name"));
        result.add("last_name", user.get("last_name"));
        result.add("email", user.get("email"));
        result.add("slug", user.get("username"));
        // url is set whenever a request is served, because the handler exists only after start.
        result.addProperty("link", url + "author/" + text(user, "username") + "/");
        return result;
    }

    private static String[] credentials(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        // Splits at the first colon only, so "key:a:b" gives the secret "a:b"; a value with no
        // colon counts as no credentials.
        return decoded.contains(":") ? decoded.split(":", 2) : null;
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] keyValue = pair.split("=", 2);
                // "a=1&b" gives a = "1" and b = ""; a repeated key keeps its last value.
                fields.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return fields;
    }

    private static Set<String> subtree(String id) {
        Set<String> ids = new HashSet<>(Arrays.asList(id));
        // Repeats passes over all categories until one adds nothing, so grandchildren are found
        // whatever order categories appear in; the starting id is always in the set.
        for (int size = 0; size != ids.size(); ) {
            size = ids.size();
            for (JsonElement category : array(data, "categories")) {
                if (ids.contains(text(category, "parent"))) {
                    ids.add(text(category, "id"));
                }
            }
        }
        return ids;
    }

    private static JsonArray page(List<JsonElement> entries, Map<String, String> query) {
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray result = new JsonArray();
        // Defaults are 10 per page and page 1; page 2 takes entries 10 to 19, and a page past the
        // end is empty.
        for (int i = (page - 1) * perPage; i < Math.min(entries.size(), page * perPage); i++) {
            result.add(entries.get(i));
        }
        return result;
    }

    /**
     * Returns a new list holding the same stored elements, so changing them changes data.
     */
    private static List<JsonElement> select(JsonArray entries, Predicate<JsonObject> filter) {
        List<JsonElement> selected = new ArrayList<>();
        for (JsonElement entry : entries) {
            if (filter.test(entry.getAsJsonObject())) {
                selected.add(entry);
            }
        }
        return selected;
    }

    private static boolean has(JsonArray entries, Predicate<JsonObject> filter) {
        return !select(entries, filter).isEmpty();
    }

    private static JsonObject find(JsonArray entries, String id) {
        // Ids are compared as text, so "7" matches a numeric 7.
        List<JsonElement> found = select(entries, entry -> text(entry, "id").equals(id));
        return found.isEmpty() ? null : found.get(0).getAsJsonObject();
    }

    private static int nextId(JsonArray entries, int id) {
        for (JsonElement entry : entries) {
            // The result is one above the larger of the floor and the highest id present.
            id = Math.max(id, entry.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    private static void fill(JsonElement entry, JsonObject defaultValues) {
        for (Map.Entry<String, JsonElement> field : defaultValues.entrySet()) {
            if (!entry.getAsJsonObject().has(field.getKey())) {
                // Deep copies keep entries from sharing one mutable default value.
                entry.getAsJsonObject().add(field.getKey(), field.getValue().deepCopy());
            }
        }
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        // A missing or non-array value gives a fresh array not attached to the object, so adding
        // to it is lost.
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    private static String text(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        // A missing or null field reads as "", which lets callers compare without null checks.
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Failure failure(int status, String code, String message) {
        JsonObject error = new JsonObject();
        JsonObject details = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        details.addProperty("status", status);
        error.add("data", details);
        // Returned, not thrown, so callers write throw failure(...); the body has code, message
        // and data.status.
        return new Failure(status, error.toString());
    }

    /**
     * Carries the HTTP status beside the JSON body held as its message.
     */
    private static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String body) {
            super(body);
            this.status = status;
        }
    }
}
