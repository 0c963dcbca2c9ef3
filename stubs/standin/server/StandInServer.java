/*
 * Stand-in for the app's API server (BuildConfig.API_URL), which can't be had: a small working
 * server on 127.0.0.1 built on the JDK's com.sun.net.httpserver and Gson. It keeps real state in
 * memory (users with passwords and SMS codes, ads, jobs, job seekers, uploaded files, favourites,
 * reports, purchases, subscriptions) and computes every answer from it; categories, options,
 * places, nationalities, packages and the seed users and ads come from data.json beside it.
 * It answers the API client calls (POST {base}/NAME, form-urlencoded), the multipart uploads
 * (served back at /files/<fid>), the analytics post, geocoding for its own places and the payment
 * page PayToPromote reads (unpaid unless a test calls markPaid). No user has a subscription unless a
 * test calls subscribe. "SMS" codes go to its log.
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class StandInServer {

    private static final long JOBS = 100571L, SEEKERS = 3030L, ALL_JOBS = 1005710L, ALL_SEEKERS = 4040L;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Detail rows of a regular ad: label, option list, then the form keys it is read from ("x[]" = indexed keys x[0], x[3]=, ...). */
    private static final String[][] DETAILS = {
            {"Make", "@make", "vehicle_make", "make", "device_make"},
            {"Model", "@model", "vehicle_make_model", "vehicle_model", "model", "device_make_model", "device_model"},
            {"Year", "years", "year", "years", "year_model"},
            {"Kilometres", "", "km", "kilometres", "kilometers", "mileage"},
            {"Body Type", "body_types", "body_type", "body_types", "body_types_suv"},
            {"Number of Doors", "number_of_doors", "number_of_doors", "doors"},
            {"Color", "colors", "color", "colors"},
            {"Fuel Type", "fuel_types", "fuel_type", "fuel_types"},
            {"Transmission", "transmissions", "transmission", "transmissions"},
            {"Engine Size(Liters)", "", "engine_size"},
            {"Service History", "service_histories", "service_history", "service_histories"},
            {"Condition", "conditions", "condition", "conditions"},
            {"Car Features", "car_features", "car_features[]"},
            {"Apartment Type", "apartment_types", "apartment_type", "apartment_types"},
            {"Villa Type", "villa_types", "villa_type", "villa_types"},
            {"Property bathrooms", "property_bathrooms", "property_bathroom", "property_bathrooms"},
            {"Property furnish", "property_furnishes", "property_furnish", "property_furnishes"},
            {"Property bedrooms", "property_bedrooms", "property_bedroom", "property_bedrooms"},
            {"Deposit", "deposits", "deposit", "deposits"},
            {"Commission", "commissions", "commission", "commissions"},
            {"A/C", "aclist", "aclist", "ac", "a_c"},
            {"Kitchen", "kitchens", "kitchen", "kitchens"},
            {"Parking", "parkings", "parking", "parkings"},
            {"Property features", "property_features", "property_features[]"}};

    static final class User {
        String uid, name, mail, pass, phone, birthday, gender, nat, fid, code;
        long created;
        boolean verified, subscribed;
        final List<Long> favs = new ArrayList<>();
    }

    static final class Node {
        long nid, cat, sub, posted, updated;
        String kind, state = "published";
        User owner;
        boolean sold, sticky;
        int views;
        final List<String> pics = new ArrayList<>();
        final Map<String, String> f = new LinkedHashMap<>();
    }

    static final class Upload {
        byte[] data;
        String type;
        int w, h;
    }

    static final class Purchase {
        String id;
        Node node;
        JsonObject pack;
        boolean paid;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JsonObject data;
    private final Random random = new Random();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Long, Node> nodes = new LinkedHashMap<>();
    private final Map<String, Upload> files = new HashMap<>();
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();
    private final List<String[]> reports = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, Map<String, String>> lists = new HashMap<>();
    private final Map<Long, JsonObject> cats = new LinkedHashMap<>();
    private final Map<Long, Long> topOf = new HashMap<>(), parentOf = new HashMap<>();
    private final Map<Long, String> subName = new HashMap<>();
    private final Map<Long, List<Long>> kids = new HashMap<>();
    private final JsonObject places = new JsonObject();
    private long nextNid = 5001, nextUid = 101, nextFid = 9001, nextPurchase = 1;

    private StandInServer(int port) throws Exception {
        data = JsonParser.parseReader(new InputStreamReader(StandInServer.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        loadStatic();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        seed();
    }

    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public String apiUrl() {
        return host() + "/api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API: " + server.apiUrl());
        Thread.currentThread().join();
    }

    /** Test hook: the payment of this purchase went through (publishes or pins its ad). */
    public synchronized void markPaid(String purchaseId) {
        Purchase p = purchases.get(purchaseId);
        if (p == null || p.paid) return;
        p.paid = true;
        if ("publish".equals(str(p.pack, "transaction_type"))) {
            p.node.state = "published";
            p.node.updated = now();
        } else {
            p.node.sticky = true;
        }
    }

    /** Test hook: this user's subscription is paid (pay-to-publish ads are published without a package). */
    public synchronized void subscribe(String userName) {
        for (User u : users.values()) if (u.name.equals(userName)) u.subscribed = true;
    }

    /** Test hook: id of the newest purchase not paid yet, or null. */
    public synchronized String pendingPurchase() {
        String id = null;
        for (Purchase p : purchases.values()) if (!p.paid) id = p.id;
        return id;
    }

    /** Test hook: the last SMS code sent to this phone number, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---------------------------------------------------------------- HTTP

    private String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                Upload u;
                synchronized (this) {
                    u = files.get(path.substring(7));
                }
                if (u == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, u.type, u.data);
            } else if (path.startsWith("/pay/")) {
                send(ex, 200, "text/html; charset=utf-8", payPage(path.substring(5)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                JsonElement out;
                synchronized (this) {
                    out = api(path.substring(5), ex.getRequestURI().getRawQuery(), type == null ? "" : type, body);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json", GSON.toJson(fail("Server error: " + e)).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private JsonElement api(String name, String query, String type, byte[] body) {
        if (name.equals("geocode/json")) return geocode(form(query));
        if (name.equals("analytics")) return new JsonObject();
        if (type.startsWith("multipart/")) return upload(type, body);
        Map<String, String> p = form(query);
        p.putAll(form(new String(body, StandardCharsets.UTF_8)));
        switch (name) {
            case "getCategories": return categories();
            case "getSubCategories": return subCategories(lng(p.get("category_id")));
            case "getJobCategories": return roleCounts("jobs", "job");
            case "getJobSeekerStats": return roleCounts("jobseeker", "seeker");
            case "checkUserPermission": return permission(p);
            case "getAdOptions": return adOptions(p);
            case "getNationalities": return ok().add("nationalities", data.get("nationalities")).o;
            case "register": return register(p);
            case "login": return login(p);
            case "forgotPassword": return forgotPassword(p);
            case "sendVerifySms": return verifySms(p);
            case "updateProfile": return updateProfile(p);
            case "getAllAds": return allAds(users.get(p.getOrDefault("user_id", "")));
            case "getFeaturedAds": return featured(p);
            case "getJobAds": return jobAds(p);
            case "getAdDetails": return detail(p.get("id"), "1".equals(p.get("unpublished")));
            case "getJobDetails":
            case "getJobSeekerDetails": return detail(p.get("id"), false);
            case "createAd": return create(p, "ad");
            case "createJob": return create(p, "job");
            case "createJobseeker": return create(p, "seeker");
            case "updateAd":
            case "updateJob":
            case "updateJobSeeker": return update(p);
            case "deleteImage": return deleteImage(p);
            case "updateFavorite": return favorite(p);
            case "reportAd": return report(p);
            case "refreshAd":
            case "closeAd":
            case "deleteAd":
            case "deleteJob":
            case "deleteJobSeeker": return action(name, p);
            case "getFavoriteAds": return favorites(p);
            case "getProfileCurrentAds": return profile(p, n -> n.state.equals("published") && !n.sold);
            case "getProfileHistoryAds": return profile(p, n -> n.sold);
            case "getProfileUnpublishedAds": return profile(p, n -> !n.state.equals("published"));
            case "paymentPackages": return packages(p);
            case "buyPackage": return buyPackage(p);
            case "searchAds": return searchAds(p);
            case "searchJobs": return searchJobs(p, "job");
            case "searchJobSeeker": return searchJobs(p, "seeker");
            default: return fail("Unknown call: " + name);
        }
    }

    // ---------------------------------------------------------------- static data

    private void loadStatic() {
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject pl = e.getAsJsonObject();
            places.addProperty(str(pl, "id"), str(pl, "name"));
        }
        data.getAsJsonObject("jobseeker").add("location", places);
        data.getAsJsonObject("jobseeker").add("nationality", data.get("nationalities"));
        for (String k : data.getAsJsonObject("options").keySet()) lists.put(k, map(data.getAsJsonObject("options").getAsJsonObject(k)));
        for (String g : new String[]{"jobs", "jobseeker"})
            for (String k : data.getAsJsonObject(g).keySet())
                if (!k.equals("job_role_position")) lists.putIfAbsent(k, map(data.getAsJsonObject(g).getAsJsonObject(k)));
        Map<String, String> pos = new HashMap<>();
        JsonObject jrp = data.getAsJsonObject("jobs").getAsJsonObject("job_role_position");
        for (String r : jrp.keySet()) pos.putAll(map(jrp.getAsJsonObject(r)));
        lists.put("position", pos);
        lists.put("places", map(places));
        lists.put("nationalities", map(data.getAsJsonObject("nationalities")));
        for (String k : new String[]{"car_features", "apartment_types"}) {
            Map<String, String> m = new LinkedHashMap<>();
            for (JsonElement e : data.getAsJsonArray(k)) m.put(str(e.getAsJsonObject(), "id"), str(e.getAsJsonObject(), "name"));
            lists.put(k, m);
        }
        lists.put("rental_period", map(data.getAsJsonObject("rental_period")));
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            long id = c.get("category_id").getAsLong();
            cats.put(id, c);
            subName.put(id, str(c, "category_name"));
            kids.put(id, new ArrayList<>());
            JsonObject si = c.getAsJsonObject("search_items");
            if (si != null && si.has("cl_location")) si.getAsJsonObject("cl_location").add("#options", places);
            if (c.has("sub_categories")) {
                tree(id, id, c.getAsJsonArray("sub_categories"));
            } else if (si != null && si.has("cl_category")) {
                JsonObject o = si.getAsJsonObject("cl_category").getAsJsonObject("#options");
                for (String k : o.keySet()) {
                    topOf.put(Long.parseLong(k), id);
                    subName.put(Long.parseLong(k), o.get(k).getAsString());
                    kids.get(id).add(Long.parseLong(k));
                }
            }
        }
        cats.put(SEEKERS, new JsonObject());
        subName.put(JOBS, "Jobs");
        subName.put(SEEKERS, "Job Seekers");
        for (String g : new String[]{"jobs", "jobseeker"}) {
            JsonObject roles = data.getAsJsonObject(g).getAsJsonObject("job_role");
            for (String k : roles.keySet()) subName.putIfAbsent(Long.parseLong(k), roles.get(k).getAsString());
        }
    }

    private void tree(long top, long parent, JsonArray nodes) {
        kids.computeIfAbsent(parent, k -> new ArrayList<>());
        for (JsonElement e : nodes) {
            JsonObject n = e.getAsJsonObject();
            long id = Long.parseLong(str(n, "category_id"));
            topOf.put(id, top);
            if (parent != top) parentOf.put(id, parent);
            subName.put(id, str(n, "category_name"));
            kids.get(parent).add(id);
            kids.put(id, new ArrayList<>());
            if (n.has("sub_categories")) tree(top, id, n.getAsJsonArray("sub_categories"));
        }
    }

    private void seed() {
        for (JsonElement e : data.getAsJsonArray("users")) {
            Map<String, String> u = map(e.getAsJsonObject());
            User user = newUser(u);
            user.verified = true;
        }
        // An item with "repeat": n stands for n numbered copies (price +10, an hour older each), for paging.
        for (JsonElement e : data.getAsJsonArray("items")) for (int i = 0, k = (int) lng(str(e.getAsJsonObject(), "repeat")); i < Math.max(1, k); i++) {
            JsonObject o = e.getAsJsonObject();
            Map<String, String> p = map(o);
            if (k > 0) { p.put("title", p.get("title") + " " + (i + 1)); p.put("price", String.valueOf(lng(p.get("price")) + 10 * i)); }
            for (User u : users.values()) if (u.name.equals(p.get("user"))) p.put("user_id", u.uid);
            long nid = lng(str(create(p, str(o, "kind")).getAsJsonObject(), "nid"));
            Node n = nodes.get(nid);
            n.state = "published";
            n.posted = n.updated = now() - (o.get("age_hours").getAsLong() + i) * 3600;
            n.sticky = "1".equals(p.get("sticky"));
            n.views = random.nextInt(200);
        }
    }

    private JsonObject categories() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) list.add(e);
        JsonArray ql = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("places")) {
            JsonObject pl = e.getAsJsonObject();
            ql.add(obj("id", str(pl, "id"), "name", str(pl, "name"), "address", str(pl, "name") + ", Qatar",
                    "latitude", str(pl, "lat"), "longitude", str(pl, "lng")));
        }
        Res r = ok().add("categories", list);
        for (String k : new String[]{"jobs", "jobseeker", "car_features", "apartment_types", "rental_period", "pay_to_publish"}) r.add(k, data.get(k));
        return r.add("ql_locations", ql).o;
    }

    private JsonObject subCategories(long id) {
        JsonArray out = new JsonArray();
        for (long k : kids.getOrDefault(id, Collections.emptyList())) {
            long count = nodes.values().stream().filter(n -> n.kind.equals("ad") && live(n) && within(n, k)).count();
            out.add(obj("id", k, "name", subName.get(k), "count", count, "children", kids.getOrDefault(k, Collections.emptyList()).size(),
                    "category_id", topOf.getOrDefault(k, id)));
        }
        return ok().add("sub_categories", out).o;
    }

    private JsonObject roleCounts(String group, String kind) {
        JsonArray out = new JsonArray();
        JsonObject roles = data.getAsJsonObject(group).getAsJsonObject("job_role");
        for (String k : roles.keySet()) {
            long count = nodes.values().stream().filter(n -> n.kind.equals(kind) && live(n) && n.sub == Long.parseLong(k)).count();
            out.add(obj("id", Long.parseLong(k), "name", roles.get(k).getAsString(), "count", count, "children", 0,
                    "category_id", kind.equals("job") ? JOBS : SEEKERS));
        }
        return ok().add("sub_categories", out).o;
    }

    private JsonObject permission(Map<String, String> p) {
        if (!users.containsKey(p.getOrDefault("user_id", ""))) return fail("Please log in to post an ad.");
        boolean subscribed = users.get(p.get("user_id")).subscribed;
        return ok().add("subscription", subscribed).add("subcategories", subscribed ? data.getAsJsonObject("pay_to_publish").keySet() : new JsonArray()).o;
    }

    private JsonObject adOptions(Map<String, String> p) {
        if (!p.containsKey("index")) {
            JsonObject o = new JsonObject();
            o.add("location_list", places);
            for (Map.Entry<String, Map<String, String>> e : lists.entrySet())
                if (!e.getKey().equals("places") && !e.getKey().equals("position")) o.add(e.getKey(), GSON.toJsonTree(e.getValue()));
            return ok().add("options", o).o;
        }
        int mode = (int) lng(p.get("index"));
        JsonObject c = cats.get(lng(p.get("category_id")));
        long sub = lng(p.get("subcategory_id"));
        String make = p.getOrDefault("make_id", "");
        JsonObject found = new JsonObject();
        if (c != null) {
            String[] keys = mode == 0 || mode == 1 ? new String[]{"vehicle_makes", "vehicle_models", "makes", "models"}
                    : new String[]{"device_makes", "device_models", "makes", "models"};
            JsonObject src = c.has(keys[mode % 2]) ? c.getAsJsonObject(keys[mode % 2]) : c.getAsJsonObject(keys[2 + mode % 2]);
            if (src != null) for (String s : src.keySet()) {
                if (sub > 0 && !s.equals(String.valueOf(sub))) continue;
                JsonObject o = src.getAsJsonObject(s);
                if (mode % 2 == 1) o = o.has(make) ? o.getAsJsonObject(make) : null;
                if (o != null) for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("options").entrySet()) found.add(e.getKey(), e.getValue());
            }
        }
        if (mode == 2) return ok().add("optoins", obj("device_makes", found)).o;
        return ok().add("options", found).o;
    }

    // ---------------------------------------------------------------- users

    private User newUser(Map<String, String> p) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.name = p.get("username");
        u.pass = p.get("password");
        u.created = now();
        users.put(u.uid, u);
        profileFields(u, p);
        return u;
    }

    private void profileFields(User u, Map<String, String> p) {
        if (!p.getOrDefault("password", "").isEmpty()) u.pass = p.get("password");
        if (p.containsKey("email")) u.mail = p.get("email");
        if (p.containsKey("phone")) u.phone = p.get("phone");
        if (p.containsKey("birthday")) u.birthday = p.get("birthday");
        if (p.containsKey("gender")) u.gender = p.get("gender");
        if (p.containsKey("nationality")) u.nat = p.get("nationality");
        if (!p.getOrDefault("picture_fid", "").isEmpty()) u.fid = p.get("picture_fid");
    }

    private JsonObject userJson(User u) {
        String nat = u.nat == null ? "" : u.nat;
        return obj("uid", u.uid, "name", u.name, "mail", s(u.mail), "email", s(u.mail), "status", "1", "init", s(u.mail),
                "gender", s(u.gender), "phone", s(u.phone), "age", age(u.birthday), "birthday", s(u.birthday),
                "picture", u.fid == null ? "" : fileUrl(u.fid), "nationality_id", nat,
                "nationality_name", lists.get("nationalities").getOrDefault(nat, ""), "created", String.valueOf(u.created),
                "user_verified", u.verified ? "Yes" : "No", "roles", obj("2", "authenticated user"));
    }

    private static String age(String birthday) {
        try {
            return String.valueOf(java.time.Period.between(java.time.LocalDate.parse(birthday), java.time.LocalDate.now()).getYears());
        } catch (Exception e) {
            return "";
        }
    }

    private void sendSms(User u) {
        u.code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(s(u.phone), u.code);
        System.out.println("SMS code for " + u.phone + ": " + u.code);
    }

    private User byMail(String mail) {
        for (User u : users.values()) if (mail != null && mail.equalsIgnoreCase(u.mail)) return u;
        return null;
    }

    private JsonObject register(Map<String, String> p) {
        String name = p.getOrDefault("username", "").trim(), mail = p.getOrDefault("email", "").trim();
        if (name.isEmpty() || p.getOrDefault("password", "").isEmpty()) return fail("Username and password are required.");
        if (mail.isEmpty() || !mail.contains("@")) return fail("A valid e-mail address is required.");
        for (User u : users.values()) if (u.name.equalsIgnoreCase(name)) return fail("The username " + name + " is already taken.");
        if (byMail(mail) != null) return fail("The e-mail address " + mail + " is already registered.");
        User u = newUser(p);
        if (!s(u.phone).isEmpty()) sendSms(u);
        return ok().add("user", userJson(u)).add("message", "Registration successful").o;
    }

    /** The user whose name or e-mail this is, ignoring case; null if none. */
    private User byNameOrMail(String who) {
        for (User u : users.values()) if (u.name.equalsIgnoreCase(who) || who.equalsIgnoreCase(u.mail)) return u;
        return null;
    }

    private JsonObject login(Map<String, String> p) {
        User u = byNameOrMail(p.getOrDefault("username", "").trim());
        if (u == null || !u.pass.equals(p.get("password"))) return fail("Sorry, unrecognized username or password.");
        return ok().add("user", userJson(u)).o;
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        String who = s(p.get("email")).trim();
        if (byNameOrMail(who) == null) return fail("Sorry, " + who + " is not recognized as a user name or an e-mail address.");
        return ok().add("message", "Further instructions have been sent to your e-mail address.").o;
    }

    private JsonObject verifySms(Map<String, String> p) {
        String code = p.getOrDefault("code", "").trim();
        for (User u : users.values())
            if (!code.isEmpty() && code.equals(u.code)) {
                u.code = null;
                u.verified = true;
                return ok().add("message", "Your phone number has been verified.").o;
            }
        return fail("The verification code is not valid.");
    }

    private JsonObject updateProfile(Map<String, String> p) {
        User u = users.get(p.getOrDefault("user_id", ""));
        if (u == null) return fail("Please log in again.");
        String mail = p.get("email");
        if (mail != null && !mail.isEmpty() && byMail(mail) != null && byMail(mail) != u) return fail("The e-mail address " + mail + " is already registered.");
        String oldPhone = s(u.phone);
        profileFields(u, p);
        if (p.containsKey("phone") && !oldPhone.equals(u.phone)) {
            u.verified = false;
            sendSms(u);
        }
        return ok().add("user", userJson(u)).add("message", "Your profile has been updated.").o;
    }

    // ---------------------------------------------------------------- items

    private JsonObject create(Map<String, String> p, String kind) {
        User u = users.get(p.getOrDefault("user_id", ""));
        if (u == null) return fail("Please log in to post an ad.");
        Node n = new Node();
        n.kind = kind;
        n.owner = u;
        if (!fill(n, p)) return fail("Please choose a category.");
        if (v(n, "title", "job_title", "profile_title").isEmpty()) return fail("Please enter a title.");
        n.nid = nextNid++;
        n.posted = n.updated = now();
        if (kind.equals("ad") && payToPublish(n.sub) && !(u.subscribed && "1".equals(p.get("bypass_payment")))) n.state = "draft";
        nodes.put(n.nid, n);
        return ok().add("nid", String.valueOf(n.nid)).add("message", n.state.equals("draft")
                ? "Your ad has been saved as a draft. It will be published once the payment is done." : "Your ad has been published.").o;
    }

    private JsonObject update(Map<String, String> p) {
        Node n = owned(p);
        if (n == null) return fail("You can only edit your own ads.");
        if (!fill(n, p)) return fail("Please choose a category.");
        n.updated = now();
        return ok().add("nid", String.valueOf(n.nid)).add("message", "Your ad has been updated.").o;
    }

    /** Takes the posted form into the item: category, pictures and every other field. */
    private boolean fill(Node n, Map<String, String> p) {
        String subKey = n.kind.equals("job") ? "job_role" : n.kind.equals("seeker") ? "job_category" : "subcategoryId";
        String sub = first(p, subKey, "subcategory_id", "sub_category_id", "cl_category");
        if (!sub.isEmpty()) {
            long id = lng(sub), cat = n.kind.equals("job") ? JOBS : n.kind.equals("seeker") ? SEEKERS : topOf.getOrDefault(id, 0L);
            if (cat == 0 || !subName.containsKey(id)) return false;
            n.cat = cat;
            n.sub = id;
        } else if (n.sub == 0) {
            return false;
        }
        List<String> pics = new ArrayList<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = e.getKey();
            if ((k.matches("images\\[\\d+]\\[fid]") || k.equals("company_logo[fid]") || k.equals("photo[fid]")) && !e.getValue().isEmpty()) pics.add(e.getValue());
        }
        if (!pics.isEmpty()) {
            n.pics.clear();
            n.pics.addAll(pics);
        }
        Set<String> indexed = new LinkedHashSet<>();
        for (String k : p.keySet()) if (k.indexOf('[') > 0) indexed.add(k.substring(0, k.indexOf('[') + 1));
        n.f.keySet().removeIf(k -> k.indexOf('[') > 0 && indexed.contains(k.substring(0, k.indexOf('[') + 1)));
        for (Map.Entry<String, String> e : p.entrySet())
            if (!e.getKey().matches("images\\[.*|user_id|nid|bypass_payment|device_type|with_details|user|kind|age_hours|sticky"))
                n.f.put(e.getKey(), e.getValue());
        return true;
    }

    private Node owned(Map<String, String> p) {
        Node n = nodes.get(lng(p.get("nid")));
        return n != null && n.owner.uid.equals(p.get("user_id")) ? n : null;
    }

    private JsonObject deleteImage(Map<String, String> p) {
        Node n = owned(p);
        if (n == null || !n.pics.remove(p.get("fid"))) return fail("Image not found.");
        return ok().add("message", "The image has been removed.").o;
    }

    private JsonObject action(String name, Map<String, String> p) {
        Node n = owned(p);
        if (n == null) return fail("You can only change your own ads.");
        if (name.equals("refreshAd")) {
            if (!n.state.equals("published") || n.sold) return fail("Only published ads can be refreshed.");
            n.updated = now();
            return ok().add("message", "Your ad has been refreshed.").add("updated_time", TIME.format(Instant.ofEpochSecond(n.updated))).o;
        }
        if (name.equals("closeAd")) {
            n.sold = true;
            n.updated = now();
            return ok().add("message", n.kind.equals("ad") ? "Your ad has been marked as sold." : "Your ad has been closed.").o;
        }
        nodes.remove(n.nid);
        for (User u : users.values()) u.favs.remove(n.nid);
        return ok().add("message", "Your ad has been deleted.").o;
    }

    private JsonObject favorite(Map<String, String> p) {
        User u = users.get(p.getOrDefault("user_id", ""));
        Node n = nodes.get(lng(p.get("entity_id")));
        if (u == null) return fail("Please log in to keep favourites.");
        if (n == null) return fail("This ad no longer exists.");
        u.favs.remove(n.nid);
        if ("1".equals(p.get("action"))) u.favs.add(0, n.nid);
        return ok().add("message", "1".equals(p.get("action")) ? "Added to favourites." : "Removed from favourites.").o;
    }

    private JsonObject report(Map<String, String> p) {
        Node n = nodes.get(lng(p.get("entity_id")));
        if (n == null) return fail("This ad no longer exists.");
        reports.add(new String[]{p.getOrDefault("user_id", ""), String.valueOf(n.nid)});
        return ok().add("message", "Thank you, the ad has been reported.").o;
    }

    // ---------------------------------------------------------------- lists

    private static boolean live(Node n) {
        return n.state.equals("published") && !n.sold;
    }

    /** True when the item is in this category, sub-category or multi-level node (or below it). */
    private boolean within(Node n, long id) {
        if (n.cat == id) return true;
        for (Long s = n.sub; s != null; s = parentOf.get(s)) if (s == id) return true;
        return false;
    }

    private static Comparator<Node> newest() {
        return Comparator.comparingLong((Node n) -> n.updated).thenComparingLong(n -> n.nid).reversed();
    }

    private static Comparator<Node> pinned() {
        return Comparator.comparing((Node n) -> !n.sticky).thenComparing(newest());
    }

    private List<Node> find(Predicate<Node> filter, Comparator<Node> order) {
        List<Node> l = new ArrayList<>();
        for (Node n : nodes.values()) if (filter.test(n)) l.add(n);
        l.sort(order);
        return l;
    }

    private static <T> List<T> page(List<T> l, Map<String, String> p, int size) {
        int page = (int) Math.max(1, lng(p.get("page")));
        int from = Math.min(l.size(), (page - 1) * size);
        return l.subList(from, Math.min(l.size(), from + size));
    }

    private JsonObject keyed(List<Node> l, boolean jobShape) {
        JsonObject o = new JsonObject();
        for (Node n : l) o.add(String.valueOf(n.nid), n.kind.equals("job") && jobShape ? jobJson(n) : n.kind.equals("seeker") && jobShape ? seekerJson(n) : adJson(n));
        return o;
    }

    private JsonObject allAds(User u) {
        JsonObject items = new JsonObject();
        Set<Long> seen = new LinkedHashSet<>();
        if (u != null) {
            List<Node> favs = new ArrayList<>();
            for (Long id : u.favs) if (nodes.containsKey(id)) favs.add(nodes.get(id));
            items.add("favorites", keyed(favs, false));
            for (Node n : favs) seen.add(n.nid);
        }
        List<Node> feat = find(n -> n.kind.equals("ad") && live(n) && n.sticky && !seen.contains(n.nid), newest());
        items.add("featured", keyed(feat.subList(0, Math.min(10, feat.size())), false));
        for (Node n : feat) seen.add(n.nid);
        int total = 0;
        for (long c : cats.keySet()) {
            if (c == JOBS || c == SEEKERS) continue;
            List<Node> l = find(n -> n.kind.equals("ad") && live(n) && n.cat == c, newest());
            total += l.size();
            JsonArray a = new JsonArray();
            for (Node n : l.subList(0, Math.min(10, l.size()))) if (!seen.contains(n.nid)) a.add(adJson(n));
            items.add(subName.get(c), a);
        }
        return ok().add("numbers_of_ads", total).add("items", items).o;
    }

    private JsonObject featured(Map<String, String> p) {
        long id = lng(p.get("category"));
        boolean promoted = "true".equals(p.get("promoted"));
        List<Node> l = find(n -> n.kind.equals("ad") && live(n) && within(n, id) && (!promoted || n.sticky), pinned());
        int size = (int) Math.max(1, lng(p.getOrDefault("number_of_ads", "15")));
        return ok().add("count", l.size()).add("items", keyed(page(l, p, size), false)).o;
    }

    private JsonObject jobAds(Map<String, String> p) {
        long role = lng(p.get("role_id"));
        boolean promoted = "true".equals(p.get("promoted"));
        List<Node> l = find(n -> n.kind.equals("job") && live(n) && (role == 0 || role == ALL_JOBS || n.sub == role) && (!promoted || n.sticky), pinned());
        int size = (int) Math.max(1, lng(p.getOrDefault("number_of_jobs", "15")));
        return ok().add("count", l.size()).add("items", obj("jobs", keyed(page(l, p, size), true))).o;
    }

    private JsonObject favorites(Map<String, String> p) {
        User u = users.get(p.getOrDefault("user_id", ""));
        if (u == null) return fail("Please log in to see your favourites.");
        List<Node> l = new ArrayList<>();
        for (Long id : u.favs) if (nodes.containsKey(id)) l.add(nodes.get(id));
        return ok().add("count", l.size()).add("items", keyed(page(l, p, 20), false)).o;
    }

    private JsonObject profile(Map<String, String> p, Predicate<Node> filter) {
        String uid = p.getOrDefault("user_id", "");
        if (!users.containsKey(uid)) return fail("Unknown user.");
        List<Node> l = find(n -> n.owner.uid.equals(uid) && filter.test(n), "true".equals(p.get("show_pined")) ? pinned() : newest());
        JsonArray a = new JsonArray();
        for (Node n : page(l, p, 10)) a.add(adJson(n));
        return ok().add("count", l.size()).add("items", a).o;
    }

    private boolean text(Node n, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String t = (v(n, "title", "job_title", "profile_title") + " " + v(n, "body", "description", "job_description", "profile_description", "content")).toLowerCase();
        for (String w : keyword.toLowerCase().trim().split("\\s+")) if (!t.contains(w)) return false;
        return true;
    }

    private JsonObject searchAds(Map<String, String> p) {
        boolean showSold = "true".equals(p.get("show_sold"));
        Set<String> locs = new LinkedHashSet<>();
        for (Map.Entry<String, String> e : p.entrySet()) if (e.getKey().startsWith("cl_location[") && !e.getValue().isEmpty()) locs.add(e.getValue());
        Predicate<Node> f = n -> n.kind.equals("ad") && n.state.equals("published") && (showSold || !n.sold) && text(n, p.get("keyword"))
                && (locs.isEmpty() || locs.contains(v(n, "location", "location_id", "cl_location")));
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = e.getKey().replace("[]=", "").replace("[]", ""), val = e.getValue();
            if (val == null || val.isEmpty()) continue;
            double num = dbl(val);
            switch (k) {
                case "im_cl_category":
                case "cl_category": f = f.and(n -> lng(val) == 0 || within(n, lng(val))); break; // 0: "All Items"
                case "cl_type": f = f.and(n -> val.equalsIgnoreCase(type(n))); break;
                case "cl_price_min": f = f.and(n -> price(n) >= num); break;
                case "cl_price_max": f = f.and(n -> price(n) <= num); break;
                case "mileage_min": f = f.and(n -> dbl(v(n, DETAILS[3])) >= num); break;
                case "mileage_max": f = f.and(n -> dbl(v(n, DETAILS[3])) <= num); break;
                case "year_model_min": f = f.and(n -> dbl(nm("years", v(n, DETAILS[2]))) >= num); break;
                case "year_model_max": f = f.and(n -> dbl(nm("years", v(n, DETAILS[2]))) <= num); break;
                case "vehicle_make":
                case "device_make": f = f.and(n -> val.equals(v(n, DETAILS[0]))); break;
                case "vehicle_make_model":
                case "device_make_model": f = f.and(n -> val.equals(v(n, DETAILS[1]))); break;
                case "property_bedroom": f = f.and(n -> val.equals(v(n, DETAILS[17]))); break;
                case "property_bathroom": f = f.and(n -> val.equals(v(n, DETAILS[15]))); break;
                case "property_furnish": f = f.and(n -> val.equals(v(n, DETAILS[16]))); break;
                case "property_feature": f = f.and(n -> multi(n, "property_features[").contains(val)); break;
                default:
            }
        }
        Comparator<Node> order = newest();
        if ("asc".equals(p.get("createsort"))) order = order.reversed();
        if ("lowToHighPrice".equals(p.get("pricesort"))) order = Comparator.comparingDouble(this::price).thenComparing(newest());
        if ("highToLowPrice".equals(p.get("pricesort"))) order = Comparator.comparingDouble(this::price).reversed().thenComparing(newest());
        if ("true".equals(p.get("show_pined"))) order = pinned();
        List<Node> l = find(f, order);
        return ok().add("count", l.size()).add("items", keyed(page(l, p, 20), false)).o;
    }

    private JsonObject searchJobs(Map<String, String> p, String kind) {
        boolean seeker = kind.equals("seeker");
        Predicate<Node> f = n -> n.kind.equals(kind) && n.state.equals("published") && (!n.sold || "true".equals(p.get("show_sold"))) && text(n, p.get("keyword"));
        String[][] filters = {{"level", "job_level"}, {"emp_type", "employment_type"}, {"years", "years_of_experience"}, {"jobseeker_location", "jobseeker_location"}};
        for (String[] fl : filters) {
            String val = p.getOrDefault(fl[0], "");
            if (!val.isEmpty()) f = f.and(n -> val.equals(v(n, fl[1])));
        }
        long role = lng(p.get("role"));
        if (role != 0 && role != ALL_JOBS && role != ALL_SEEKERS) f = f.and(n -> n.sub == role);
        List<Node> l = find(f, "asc".equals(p.get("createsort")) ? newest().reversed() : pinned());
        JsonObject items = keyed(page(l, p, 20), true);
        return ok().add("count", l.size()).add("items", seeker ? items : obj("jobs", items)).o;
    }

    // ---------------------------------------------------------------- packages and payment

    private JsonArray packageList() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("packages")) {
            JsonObject pk = e.getAsJsonObject();
            List<String> subs = new ArrayList<>();
            if (pk.has("sub_categories")) for (JsonElement s : pk.getAsJsonArray("sub_categories")) subs.add(s.getAsString());
            else subs.add("");
            for (String s : subs) {
                JsonObject o = obj("name", str(pk, "name"), "label", str(pk, "label"), "price", str(pk, "price"), "sub_category_id", s,
                        "category_id", pk.has("category_id") ? str(pk, "category_id") : String.valueOf(topOf.getOrDefault(lng(s), 0L)),
                        "transaction_type", str(pk, "transaction_type"), "type", str(pk, "type"), "days", str(pk, "days"));
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject packages(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : packageList()) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "transaction_type").equals(p.getOrDefault("transaction_type", str(o, "transaction_type")))
                    && str(o, "type").equals(p.getOrDefault("type", str(o, "type")))) out.add(o);
        }
        return ok().add("payment_notice_text", data.get("payment_notice_text")).add("packages", out).o;
    }

    private JsonObject buyPackage(Map<String, String> p) {
        Node n = owned(p);
        JsonObject pack = null;
        for (JsonElement e : packageList()) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "name").equals(p.get("package")) && str(o, "transaction_type").equals(p.getOrDefault("transaction_type", ""))) pack = o;
        }
        JsonObject failed = obj("status", "failed");
        if (n == null) return add(failed, "message", "You can only buy packages for your own ads.");
        if (pack == null) return add(failed, "message", "Unknown package.");
        Purchase pu = new Purchase();
        pu.id = String.valueOf(nextPurchase++);
        pu.node = n;
        pu.pack = pack;
        purchases.put(pu.id, pu);
        return obj("status", "success", "gateway_url", host() + "/pay/" + pu.id, "purchase_id", pu.id);
    }

    private synchronized String payPage(String id) {
        Purchase pu = purchases.get(id);
        String json = pu != null && pu.paid ? "{\"status\":true,\"message\":\"Payment Successful\"}" : "{\"status\":false,\"message\":\"Payment Failed\"}";
        String what = pu == null ? "Unknown payment" : "Payment for " + str(pu.pack, "label") + " (" + str(pu.pack, "price") + "), ad " + pu.node.nid;
        return "<html><head><title>Payment</title></head><body><h3>" + what + "</h3><p>" + json + "</p></body></html>";
    }

    // ---------------------------------------------------------------- uploads and geocoding

    private JsonObject upload(String type, byte[] body) {
        int b = type.indexOf("boundary=");
        if (b < 0) return fail("No file uploaded.");
        String boundary = type.substring(b + 9).replace("\"", "");
        if (boundary.contains(";")) boundary = boundary.substring(0, boundary.indexOf(';'));
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Upload found = null;
        for (int i = indexOf(body, sep, 0); i >= 0 && found == null; ) {
            int next = indexOf(body, sep, i + sep.length);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i);
            if (headEnd > 0 && headEnd < next) {
                String head = new String(body, i, headEnd - i, StandardCharsets.ISO_8859_1);
                if (head.contains("name=\"file\"") || head.contains("filename=")) {
                    found = new Upload();
                    found.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
                    int t = head.toLowerCase().indexOf("content-type:");
                    found.type = t < 0 ? "application/octet-stream" : head.substring(t + 13).split("\r\n")[0].trim();
                }
            }
            i = next;
        }
        if (found == null || found.data.length == 0) return fail("No file uploaded.");
        size(found);
        String fid = String.valueOf(nextFid++);
        files.put(fid, found);
        return ok().add("fid", fid).add("width", found.w).add("height", found.h).add("url", fileUrl(fid)).o;
    }

    private static void size(Upload u) {
        byte[] d = u.data;
        if (d.length > 24 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            u.w = be(d, 16, 4);
            u.h = be(d, 20, 4);
            if (u.type.startsWith("application/")) u.type = "image/png";
        } else if (d.length > 4 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) {
            if (u.type.startsWith("application/")) u.type = "image/jpeg";
            for (int i = 2; i + 9 < d.length; ) {
                if ((d[i] & 0xff) != 0xFF) break;
                int marker = d[i + 1] & 0xff, len = be(d, i + 2, 2);
                if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                    u.h = be(d, i + 5, 2);
                    u.w = be(d, i + 7, 2);
                    return;
                }
                i += 2 + len;
            }
        }
    }

    private static int be(byte[] d, int at, int len) {
        int v = 0;
        for (int i = 0; i < len; i++) v = (v << 8) | (d[at + i] & 0xff);
        return v;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private String fileUrl(String fid) {
        return host() + "/files/" + fid;
    }

    /**
     * Unlike the Google Geocoding API, whose response shape this returns, only the places in
     * data.json are known. An address matches the first place whose name contains it or is
     * contained in it, ignoring case. A latlng goes to the nearest place by squared difference of
     * degrees, however far away, and the country is always Qatar. Anything else gives
     * ZERO_RESULTS.
     */
    private JsonObject geocode(Map<String, String> p) {
        JsonObject best = null;
        String address = p.getOrDefault("address", "").toLowerCase().trim();
        if (p.containsKey("latlng")) {
            String[] ll = p.get("latlng").split(",");
            double lat = dbl(ll[0]), lng = ll.length > 1 ? dbl(ll[1]) : 0, bestD = Double.MAX_VALUE;
            for (JsonElement e : data.getAsJsonArray("places")) {
                JsonObject pl = e.getAsJsonObject();
                double d = Math.pow(pl.get("lat").getAsDouble() - lat, 2) + Math.pow(pl.get("lng").getAsDouble() - lng, 2);
                if (d < bestD) {
                    bestD = d;
                    best = pl;
                }
            }
        } else if (!address.isEmpty()) {
            for (JsonElement e : data.getAsJsonArray("places")) {
                String name = str(e.getAsJsonObject(), "name").toLowerCase();
                if (address.contains(name) || name.contains(address)) {
                    best = e.getAsJsonObject();
                    break;
                }
            }
        }
        if (best == null) return obj("status", "ZERO_RESULTS", "results", new JsonArray(), "message", "No place found for this address.");
        JsonObject comp = obj("long_name", str(best, "name"), "short_name", str(best, "name"), "types", GSON.toJsonTree(Arrays.asList("locality", "political")));
        JsonArray comps = new JsonArray();
        comps.add(comp);
        comps.add(obj("long_name", "Qatar", "short_name", "QA", "types", GSON.toJsonTree(Arrays.asList("country", "political"))));
        JsonObject result = obj("formatted_address", str(best, "name") + ", Qatar", "address_components", comps, "place_id", str(best, "id"),
                "geometry", obj("location", obj("lat", best.get("lat"), "lng", best.get("lng"))), "types", GSON.toJsonTree(Arrays.asList("locality", "political")));
        JsonArray results = new JsonArray();
        results.add(result);
        return obj("status", "OK", "results", results);
    }

    // ---------------------------------------------------------------- item JSON

    private static String v(Node n, String... keys) {
        for (String k : keys) {
            if (k.endsWith("[]")) {
                List<String> m = multiOf(n.f, k.substring(0, k.length() - 1));
                if (!m.isEmpty()) return String.join(",", m);
            } else if (n.f.containsKey(k) && !n.f.get(k).isEmpty()) return n.f.get(k);
        }
        return "";
    }

    private static List<String> multiOf(Map<String, String> f, String prefix) {
        List<String> l = new ArrayList<>();
        for (Map.Entry<String, String> e : f.entrySet()) if (e.getKey().startsWith(prefix) && !e.getValue().isEmpty()) l.add(e.getValue());
        return l;
    }

    private static List<String> multi(Node n, String prefix) {
        return multiOf(n.f, prefix);
    }

    /** Label of an option id from the named list (or any list), else the value itself (free text). */
    private String nm(String list, String id) {
        if (id == null || id.isEmpty()) return "";
        Map<String, String> m = lists.get(list);
        if (m != null && m.containsKey(id)) return m.get(id);
        for (Map<String, String> l : lists.values()) if (l.containsKey(id) && !list.equals("years")) return l.get(id);
        return id;
    }

    private String names(String list, String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split(",")) if (!id.isEmpty()) out.add(nm(list, id));
        return String.join(", ", out);
    }

    private String makeName(Node n, boolean model) {
        JsonObject c = cats.get(n.cat);
        String make = v(n, DETAILS[0]), id = model ? v(n, DETAILS[1]) : make;
        if (c == null || id.isEmpty()) return id;
        for (String k : model ? new String[]{"vehicle_models", "device_models", "models"} : new String[]{"vehicle_makes", "device_makes", "makes"}) {
            JsonObject o = c.getAsJsonObject(k);
            o = o == null ? null : o.getAsJsonObject(String.valueOf(n.sub));
            if (o != null && model) o = o.getAsJsonObject(make);
            if (o != null && o.getAsJsonObject("options").has(id)) return str(o.getAsJsonObject("options"), id);
        }
        return id;
    }

    private String phone(Node n) {
        String ph = v(n, "phone", "contact_phone", "phone_number");
        return ph.isEmpty() ? s(n.owner.phone) : ph;
    }

    private String type(Node n) {
        String t = v(n, "cl_type", "classified_type", "type");
        return t.isEmpty() ? "advert" : t;
    }

    private double price(Node n) {
        return dbl(v(n, "price"));
    }

    private boolean payToPublish(long sub) {
        return data.getAsJsonObject("pay_to_publish").has(String.valueOf(sub));
    }

    private String loc(Node n) {
        return n.kind.equals("job") ? v(n, "employer_location_tid", "employer_location", "location")
                : n.kind.equals("seeker") ? v(n, "jobseeker_location", "location") : v(n, "location", "location_id", "cl_location");
    }

    private String mapLocation(Node n) {
        String lat = v(n, "lat"), lng = v(n, "longt");
        // as the app parses it: "POINT (longitude latitude)"
        if (!lat.isEmpty() && dbl(lat) != 0) return "POINT (" + lng + " " + lat + ")";
        for (JsonElement e : data.getAsJsonArray("places"))
            if (str(e.getAsJsonObject(), "id").equals(loc(n))) return "POINT (" + str(e.getAsJsonObject(), "lng") + " " + str(e.getAsJsonObject(), "lat") + ")";
        return "";
    }

    private String picUrl(Node n) {
        return n.pics.isEmpty() ? "" : fileUrl(n.pics.get(0));
    }

    private String cv(Node n) {
        String fid = v(n, "cv[fid]", "cv");
        return files.containsKey(fid) ? fileUrl(fid) : fid;
    }

    private static String time(long t) {
        return TIME.format(Instant.ofEpochSecond(t));
    }

    /** The list-ad object the app's Ad model reads (also used for jobs and job seekers in mixed lists). */
    private JsonObject adJson(Node n) {
        JsonArray pics = new JsonArray();
        for (String fid : n.pics) pics.add(fileUrl(fid));
        String kind = n.kind.equals("job") ? "job" : n.kind.equals("seeker") ? "jobseeker" : "classified";
        JsonObject o = obj("id", n.nid, "title", v(n, "title", "job_title", "profile_title"), "url", host() + "/ad/" + n.nid,
                "location", nm("places", loc(n)), "price", price(n), "picture", picUrl(n), "pictures", pics,
                "category_id", String.valueOf(n.cat), "category", subName.get(n.cat), "subcategory_id", String.valueOf(n.sub),
                "subcategory", subName.get(n.sub), "posted_time", time(n.posted), "updated_time", time(n.updated), "is_sold", n.sold,
                "sticky", n.sticky ? "1" : "0", "promote", n.sticky, "phone", phone(n),
                "make", makeName(n, false), "model", makeName(n, true), "year", nm("years", v(n, DETAILS[2])), "km", v(n, DETAILS[3]),
                "type", kind, "state", n.state, "pay_to_publish", payToPublish(n.sub) ? "1" : "0", "user_id", n.owner.uid,
                "username", n.owner.name, "poster", n.owner.name, "posert_name", n.owner.name,
                "body", v(n, "body", "description", "job_description", "profile_description", "content"),
                "location_id", loc(n), "map_location", mapLocation(n), "unit_pk", String.valueOf(n.nid), "timeStamp", String.valueOf(n.posted),
                "is_masterkey", false);
        if (n.kind.equals("job")) {
            add(o, "role", subName.get(n.sub));
            add(o, "company_logo", picUrl(n));
            for (Map.Entry<String, String> e : jobFields(n).entrySet()) if (!o.has(e.getKey())) add(o, e.getKey(), e.getValue());
        } else if (n.kind.equals("seeker")) {
            add(o, "role", subName.get(n.sub));
            add(o, "jobseeker_photo", picUrl(n));
            add(o, "jobseeker_location", nm("places", loc(n)));
            add(o, "cv", cv(n));
        }
        return o;
    }

    /** Job and job-seeker fields by the keys the detail and list readers use, as display names. */
    private Map<String, String> jobFields(Node n) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("position", nm("position", v(n, "position")));
        m.put("employment_type", nm("employment_type", v(n, "employment_type")));
        m.put("job_level", nm("job_level", v(n, "job_level")));
        m.put("language", names("language", v(n, "languages[]", "language[]", "language", "languages")));
        m.put("years_of_experience", nm("years_of_experience", v(n, "years_of_experience")));
        if (n.kind.equals("job")) {
            m.put("salary_range", nm("salary_range", v(n, "salary_range")));
            m.put("location", nm("applicant_location", v(n, "applicant_location")));
            m.put("desired_skills", v(n, "desired_skills"));
            m.put("employer_type", nm("company_type", v(n, "employer_type", "company_type")));
            m.put("company_name", v(n, "company_name", "employer_name", "employer"));
            m.put("employer", m.get("company_name"));
            m.put("company_url", v(n, "company_url", "employer_url"));
            m.put("employer_size", nm("company_size", v(n, "employer_size", "company_size")));
            m.put("employer_industry", nm("company_industry", v(n, "employer_industry", "company_industry")));
            m.put("degree_required", v(n, "degree_required"));
            m.put("application_url", v(n, "application_url"));
        } else {
            m.put("jobseeker_gender", v(n, "jobseeker_gender", "gender"));
            m.put("jobseeker_nationality", nm("nationalities", v(n, "jobseeker_nationality", "nationality")));
        }
        m.put("email_address", v(n, "email", "email_address", "contact_email").isEmpty() ? s(n.owner.mail) : v(n, "email", "email_address", "contact_email"));
        m.values().removeIf(String::isEmpty);
        return m;
    }

    private JsonObject jobJson(Node n) {
        JsonObject o = obj("id", n.nid, "url", host() + "/ad/" + n.nid, "posted_time", time(n.posted), "updated_time", time(n.updated),
                "title", v(n, "title", "job_title"), "content", v(n, "body", "description", "job_description", "content"), "type", "job",
                "role", subName.get(n.sub), "company_logo", picUrl(n), "sticky", n.sticky ? "1" : "0", "location", nm("places", loc(n)),
                "location_id", loc(n), "poster", n.owner.name, "posert_name", n.owner.name, "user_id", n.owner.uid,
                "is_sold", n.sold ? "1" : "0", "map_location", mapLocation(n), "unit_pk", String.valueOf(n.nid), "is_masterkey", "0");
        add(o, "body", str(o, "content"));
        for (Map.Entry<String, String> e : jobFields(n).entrySet()) if (!e.getKey().equals("location")) add(o, e.getKey(), e.getValue());
        return o;
    }

    private JsonObject seekerJson(Node n) {
        Map<String, String> f = jobFields(n);
        return obj("id", n.nid, "jobseeker_photo", picUrl(n), "type", "jobseeker", "cv", cv(n), "url", host() + "/ad/" + n.nid,
                "title", v(n, "title", "profile_title"), "posted_time", time(n.posted), "updated_time", time(n.updated),
                "job_level", s(f.get("job_level")), "employment_type", s(f.get("employment_type")),
                "years_of_experience", s(f.get("years_of_experience")), "nationality", s(f.get("jobseeker_nationality")),
                "jobseeker_location", nm("places", loc(n)), "role", subName.get(n.sub),
                "content", v(n, "body", "description", "profile_description", "content"));
    }

    private JsonObject poster(User u) {
        JsonObject o = userJson(u);
        o.remove("init");
        return o;
    }

    private JsonObject detail(String id, boolean unpublished) {
        Node n = nodes.get(lng(id));
        if (n == null || (!n.state.equals("published") && !unpublished)) return fail("This ad is not available.");
        n.views++;
        JsonObject it = adJson(n);
        JsonArray pics = new JsonArray();
        for (int i = 0; i < n.pics.size(); i++) pics.add(obj("id", n.pics.get(i), "url", fileUrl(n.pics.get(i)), "weight", String.valueOf(i)));
        JsonObject item = obj("id", n.nid, "title", str(it, "title"), "url", str(it, "url"), "posted_time", str(it, "posted_time"),
                "updated_time", str(it, "updated_time"), "location_id", loc(n), "price", price(n), "picture", picUrl(n),
                "is_sold", n.sold ? "1" : "0", "phone", str(it, "phone"), "sticky", n.sticky ? "1" : "0", "promote", n.sticky ? "1" : "0",
                "map_location", mapLocation(n), "body", str(it, "body"), "posert_name", n.owner.name,
                "pay_to_publish", str(it, "pay_to_publish"), "state", n.state, "pictures", pics);
        Res r = ok().add("views", n.views).add("item", item);
        if (n.kind.equals("ad")) {
            JsonArray details = new JsonArray();
            boolean device = n.cat == 7236L || n.cat == 100581L;
            for (String[] row : DETAILS) {
                String val = v(n, Arrays.copyOfRange(row, 2, row.length));
                if (val.isEmpty()) continue;
                String label = device && row[1].startsWith("@") ? "Device " + row[0] : row[0];
                String name = row[1].equals("@make") ? makeName(n, false) : row[1].equals("@model") ? makeName(n, true)
                        : row[1].isEmpty() ? val : names(row[1], val);
                details.add(obj("label", label, "value", name, "id", val));
            }
            item.add("details", details);
            add(item, "rental_period", v(n, "rental_period"));
            add(item, "cl_type", type(n));
            item.add("poster", poster(n.owner));
            for (String k : new String[]{"category", "subcategory", "category_id", "subcategory_id", "location"}) item.add(k, it.get(k));
            item.addProperty("category_id", n.cat);
            item.addProperty("subcategory_id", n.sub);
            r.add("related_ads", keyed(related(n), false));
        } else {
            item.add("user", poster(n.owner));
            add(item, "poster_name", n.owner.name);
            add(item, "content", str(it, "body"));
            add(item, "role", subName.get(n.sub));
            for (Map.Entry<String, String> e : jobFields(n).entrySet()) add(item, e.getKey(), e.getValue());
            if (n.kind.equals("job")) {
                add(item, "subcategory", "Job");
                add(item, "job_category_id", String.valueOf(n.sub));
                if (!n.pics.isEmpty()) item.add("company_logo", pics.get(0));
                add(item, "employer_location_id", loc(n));
                add(item, "employer_location", nm("places", loc(n)));
                add(item, "employer_map_location", mapLocation(n));
                JsonObject rel = new JsonObject();
                for (Node o : related(n)) rel.add(String.valueOf(o.nid), jobJson(o));
                r.add("related", rel);
            } else {
                item.add("jobseeker_photo", n.pics.isEmpty() ? new com.google.gson.JsonPrimitive("") : pics.get(0));
                add(item, "jobseeker_location", nm("places", loc(n)));
                add(item, "job_category", subName.get(n.sub));
                add(item, "phone", str(it, "phone"));
                String cv = cv(n);
                if (!cv.isEmpty()) add(item, "cv", cv);
            }
        }
        return r.o;
    }

    private List<Node> related(Node n) {
        List<Node> l = find(o -> o != n && o.kind.equals(n.kind) && live(o) && o.sub == n.sub, newest());
        return l.subList(0, Math.min(5, l.size()));
    }

    // ---------------------------------------------------------------- small helpers

    private static final class Res {
        final JsonObject o = new JsonObject();

        Res add(String k, Object v) {
            o.add(k, v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            return this;
        }
    }

    private static Res ok() {
        return new Res().add("status", true);
    }

    private static JsonObject fail(String message) {
        return new Res().add("status", false).add("message", message).o;
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) add(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject add(JsonObject o, String k, Object v) {
        o.add(k, v == null ? new com.google.gson.JsonPrimitive("") : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        return o;
    }

    private static Map<String, String> map(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : o.keySet()) if (o.get(k).isJsonPrimitive()) m.put(k, o.get(k).getAsString());
        return m;
    }

    private static String str(JsonObject o, String k) {
        return o != null && o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : "";
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (!p.getOrDefault(k, "").isEmpty()) return p.get(k);
        return "";
    }

    private static long lng(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static double dbl(String v) {
        try {
            return Double.parseDouble(v.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
