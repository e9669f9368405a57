// Server stand-in for the app's backend (test side only): the in-memory store, seeded from data.json, and JSON helpers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

/** The data set (JSON tables from data.json) plus each user's state, and the lookups the request handlers share. */
class Store {
    /** A request that the server refuses: answered with statusCode 300 and this message. */
    static class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    /** What one user did: purchases ("kind:id"), exam marks, answers, records, balance. */
    static class St {
        final Set<String> bought = new HashSet<>();
        final Set<Integer> collects = new LinkedHashSet<>(), errors = new LinkedHashSet<>(), appointUnits = new HashSet<>(),
                appointActs = new HashSet<>(), notesBought = new HashSet<>(), usedCoupons = new HashSet<>();
        final Map<Integer, String> notes = new LinkedHashMap<>();
        final Map<Integer, Integer> answers = new HashMap<>(), watched = new HashMap<>(), progress = new HashMap<>(), startRecords = new HashMap<>();
        final Map<Integer, long[]> sections = new LinkedHashMap<>();   // sectionId -> {times, score, last millis}
        final List<JsonObject> pointRecords = new ArrayList<>(), recharges = new ArrayList<>(), notices = new ArrayList<>();
        final List<long[]> liveVisits = new ArrayList<>(), videoVisits = new ArrayList<>(), replayVisits = new ArrayList<>(); // {id, millis}
        final Set<String> signDays = new TreeSet<>(), scoredDays = new HashSet<>();
        final long[] stats = new long[7];   // learn seconds day/week/total, questions day/week/total, login days
        int lastSection;
        float balance;
        String lastLoginDay;
    }

    final JsonObject db;
    final String base;
    final Map<Integer, St> states = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>(), feedback = new ArrayList<>(), startRecords = new ArrayList<>();
    final Set<String> follows = new LinkedHashSet<>();          // "fan>followed"
    final Map<String, Long> followTimes = new HashMap<>();
    final Map<Integer, int[]> examCounts = new HashMap<>();    // examId -> {right, error}
    final Map<Integer, Integer> views = new HashMap<>();
    final Map<Integer, JsonObject> examIndex = new HashMap<>(); // every question and child question by id
    final Map<Integer, Integer> parentOf = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final long started = System.currentTimeMillis();
    int nextId = 10000;

    Store(String dataPath, String base) throws Exception {
        this.base = base;
        String text = new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8).replace("{base}", base);
        db = new JsonParser().parse(text).getAsJsonObject();
        for (JsonObject u : t("users")) {
            St s = st(gi(u, "id"));
            JsonArray a = u.getAsJsonArray("stats");
            for (int i = 0; a != null && i < a.size() && i < 7; i++) s.stats[i] = a.get(i).getAsLong();
            u.remove("stats");
            for (JsonObject r : arr(u, "recharges")) { s.recharges.add(r); s.balance += gf(r, "rechargeFee"); }
            u.remove("recharges");
            u.addProperty("studentPoints", 0);
            u.addProperty("loginSerialNum", 0);
        }
        for (JsonObject e : t("exams")) {
            examIndex.put(gi(e, "examId"), e);
            for (JsonObject c : arr(e, "examList")) { examIndex.put(gi(c, "examId"), c); parentOf.put(gi(c, "examId"), gi(e, "examId")); }
        }
        for (JsonElement f : db.getAsJsonArray("follows")) follow(f.getAsJsonArray().get(0).getAsInt(), f.getAsJsonArray().get(1).getAsInt(), true);
    }

    // ---- JSON helpers ----
    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) r.add((String) kv[i], j(kv[i + 1]));
        return r;
    }

    static JsonElement j(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(j(x));
            return a;
        }
        return new JsonPrimitive(String.valueOf(v));
    }

    static List<JsonObject> arr(JsonObject o, String key) {
        List<JsonObject> r = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) r.add(x.getAsJsonObject());
        return r;
    }

    static int gi(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsNumber().intValue();
    }

    static float gf(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsFloat();
    }

    static String gs(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonObject copy(JsonObject src, String... drop) {
        JsonObject c = src.deepCopy();
        for (String d : drop) c.remove(d);
        return c;
    }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> r = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) r.add(x.getAsInt());
        return r;
    }

    /** One page of a list: {list, pages, total, pageNum}; pages is at least 1. */
    static JsonObject page(List<? extends JsonElement> all, int page, int size) {
        int p = Math.max(page, 1), pages = Math.max(1, (all.size() + size - 1) / size);
        List<JsonElement> part = new ArrayList<>();
        for (int i = (p - 1) * size; i < Math.min(all.size(), p * size); i++) part.add(all.get(i));
        return o("list", part, "pages", pages, "total", all.size(), "pageNum", p);
    }

    static String time(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)); }
    static String day(long millis) { return time(millis).substring(0, 10); }
    static String now() { return time(System.currentTimeMillis()); }

    static long parse(String t) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime(); } catch (Exception e) { return 0; }
    }

    // ---- tables and lookups ----
    List<JsonObject> t(String table) { return arr(db, table); }

    JsonObject find(String table, String key, int id) {
        for (JsonObject x : t(table)) if (gi(x, key) == id) return x;
        return null;
    }

    JsonObject user(int id) { return find("users", "id", id); }

    JsonObject needUser(int id) {
        JsonObject u = user(id);
        if (u == null) throw new Fail("用户不存在，请先登录");
        return u;
    }

    JsonObject userBy(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject u : t("users")) if (value.equals(gs(u, key))) return u;
        return null;
    }

    /** State of a user; ids that are no user (0, -1) get a fresh empty state that is not kept. */
    St st(int userId) {
        St s = states.get(userId);
        if (s == null) {
            s = new St();
            if (userId > 0) states.put(userId, s);
        }
        return s;
    }

    int nextId() { return ++nextId; }

    String courseName(int course) {
        for (JsonObject m : t("majors")) for (JsonObject c : arr(m, "list")) if (gi(c, "courseId") == course) return gs(c, "courseName");
        return "";
    }

    JsonObject major(int course) {
        for (JsonObject m : t("majors")) for (JsonObject c : arr(m, "list")) if (gi(c, "courseId") == course) return c;
        return null;
    }

    static boolean course(JsonObject x, String key, int course) { return course <= 0 || gi(x, key) == course || gi(x, key) == 0; }

    /** The full URL of an uploaded object given its key (or a URL already). */
    String objectUrl(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http")) return key;
        for (String path : uploads.keySet()) if (path.endsWith("/" + key)) return base + path;
        return base + "/" + key;
    }

    // ---- purchases: kind 1 class, 2 class resource, 3 live class, 4 book, 5 exam bank, 6 exam chapter ----
    boolean owns(St s, int kind, int id) { return s.bought.contains(kind + ":" + id); }

    JsonObject live(int classId) { return find("lives", "classId", classId); }

    JsonObject chapter(int chapterId) { return find("chapters", "chapterId", chapterId); }

    JsonObject[] unitAndLive(int unitId) {
        for (JsonObject l : t("lives")) for (JsonObject r : arr(l, "resourseList")) for (JsonObject u : arr(r, "unitList"))
            if (gi(u, "unitId") == unitId) return new JsonObject[]{u, l};
        return null;
    }

    /** [resource, class] of a video resource id. */
    JsonObject[] resource(int resId) {
        for (JsonObject c : t("classes")) for (JsonObject r : arr(c, "list")) if (gi(r, "resourseId") == resId) return new JsonObject[]{r, c};
        return null;
    }

    /** [section, chapter] of an exam section id. */
    JsonObject[] section(int sectionId) {
        for (JsonObject c : t("chapters")) for (JsonObject s : arr(c, "sectionList")) if (gi(s, "sectionId") == sectionId) return new JsonObject[]{s, c};
        return null;
    }

    /** [video section, class] of a video section id. */
    JsonObject[] videoSection(int id) {
        for (JsonObject c : t("classes")) for (JsonObject r : arr(c, "list")) for (JsonObject k : arr(r, "courseCategoryList"))
            for (JsonObject ch : arr(k, "chapterList")) for (JsonObject s : arr(ch, "sectionList")) if (gi(s, "id") == id) return new JsonObject[]{s, c};
        return null;
    }

    boolean ownsChapter(St s, JsonObject chapter) {
        return !chapter.has("bank") || owns(s, 6, gi(chapter, "chapterId")) || owns(s, 5, gi(chapter, "bank"));
    }

    boolean ownsLive(St s, int classId) { return owns(s, 3, classId); }

    /** Product for an order: {name, pic, price, course}, or null. */
    JsonObject product(int kind, int id) {
        JsonObject p = null;
        if (kind == 1 && find("classes", "classId", id) != null) {
            JsonObject c = find("classes", "classId", id);
            p = o("name", gs(c, "className"), "pic", gs(c, "classPic"), "price", price(c, "classPrice", "classDiscountPrice"), "course", gi(c, "course"));
        } else if (kind == 2 && resource(id) != null) {
            JsonObject[] r = resource(id);
            p = o("name", gs(r[0], "resourseName"), "pic", gs(r[1], "classPic"), "price", price(r[1], "classPrice", "classDiscountPrice"), "course", gi(r[1], "course"));
        } else if (kind == 3 && live(id) != null) {
            JsonObject l = live(id);
            p = o("name", gs(l, "className"), "pic", gs(l, "classPic"), "price", price(l, "classPrice", "classDiscountPrice"), "course", gi(l, "course"));
        } else if (kind == 4 && find("books", "id", id) != null) {
            JsonObject b = find("books", "id", id);
            p = o("name", gs(b, "productName"), "pic", gs(b, "productPic"), "price", price(b, "productPrice", "productDiscountPrice"), "course", gi(b, "course"));
        } else if (kind == 5 && find("banks", "resourseId", id) != null) {
            JsonObject b = find("banks", "resourseId", id);
            p = o("name", gs(b, "resourseName"), "pic", gs(b, "resoursePic"), "price", price(b, "resoursePrice", "resourseDiscountPrice"), "course", gi(b, "course"));
        } else if (kind == 6 && chapter(id) != null && chapter(id).has("bank")) {
            JsonObject c = chapter(id);
            p = o("name", gs(c, "chapterName"), "pic", gs(find("banks", "resourseId", gi(c, "bank")), "resoursePic"), "price", gf(c, "chapterDiscountPrice"), "course", gi(c, "course"));
        }
        return p;
    }

    /** Campaign price while the campaign runs, else the discount price, else the list price. */
    static float price(JsonObject x, String full, String discount) {
        if (gf(x, "campPrice") > 0 && parse(gs(x, "campEndTime") == null ? "" : gs(x, "campEndTime")) > System.currentTimeMillis()) return gf(x, "campPrice");
        return gf(x, discount) > 0 ? gf(x, discount) : gf(x, full);
    }

    /** Paid orders holding one product: the sales count the lists show. */
    int sales(int kind, int id) {
        int n = 0;
        for (JsonObject ord : orders)
            if (gi(ord, "orderStatus") == 1) for (JsonObject s : arr(ord, "subOrderList")) if (gi(s, "orderType") == kind && gi(s, "orderProductId") == id) n++;
        return n;
    }

    void markBought(int userId, int kind, int id) { st(userId).bought.add(kind + ":" + id); }

    void addPoints(JsonObject user, int delta, String desc) {
        user.addProperty("studentPoints", gi(user, "studentPoints") + delta);
        st(gi(user, "id")).pointRecords.add(0, o("tradeDesc", desc, "createTime", now(), "tradeType", delta >= 0 ? 1 : 2, "score", Math.abs(delta)));
    }

    void notice(int toUser, int fromUser, String message) {
        JsonObject from = user(fromUser);
        if (toUser == fromUser || from == null || user(toUser) == null) return;
        st(toUser).notices.add(0, o("fansId", fromUser, "fansName", gs(from, "studentName"), "fansHeadPicUrl", gs(from, "studentHeadPic"), "createTime", now(), "message", message));
    }

    void follow(int fan, int followed, boolean on) {
        String k = fan + ">" + followed;
        if (on && follows.add(k)) followTimes.put(k, System.currentTimeMillis());
        if (!on) follows.remove(k);
    }

    boolean follows(int fan, int followed) { return follows.contains(fan + ">" + followed); }

    // ---- live units: state from the begin time (2 hours long) ----
    long begin(JsonObject unit) { return started + (long) (gf(unit, "beginHours") * 3600_000L); }

    int living(JsonObject unit) {
        long b = begin(unit), n = System.currentTimeMillis();
        return n < b ? 0 : n < b + 2 * 3600_000L ? 1 : -1;
    }
}
