// In-memory state of the replacement backend (a stand-in for the app's real server, for local
// runs and tests). Loaded from the seed file server/seed.json; everything the app uploads or
// changes lives here until the server stops.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class Store {
    static final long SMS_TTL_MS = 5 * 60 * 1000L;
    static final ZoneId ZONE = ZoneId.systemDefault();

    final JsonObject seed;
    final LocalDate baseDay = LocalDate.now(ZONE);
    final SecureRandom random = new SecureRandom();
    private int nextId = 100000;

    // read-only content, indexed by id
    final Map<Integer, JsonObject> insts = new HashMap<>(), campuses = new HashMap<>(), courses = new HashMap<>(),
            classes = new HashMap<>(), lessons = new HashMap<>(), uniItems = new HashMap<>(), tasks = new HashMap<>(),
            homeworks = new LinkedHashMap<>(), hwItems = new HashMap<>(), classLessons = new LinkedHashMap<>(),
            topics = new HashMap<>(), modules = new LinkedHashMap<>(), bookTypes = new LinkedHashMap<>(),
            books = new LinkedHashMap<>(), pages = new HashMap<>(), series = new LinkedHashMap<>(),
            seasons = new LinkedHashMap<>(), episodes = new LinkedHashMap<>(), discovery = new LinkedHashMap<>(),
            starVideos = new LinkedHashMap<>(), frames = new LinkedHashMap<>(), commodities = new LinkedHashMap<>(),
            activities = new LinkedHashMap<>();
    final Map<Integer, Integer> itemLesson = new HashMap<>(), hwItemHomework = new HashMap<>(), pageBook = new HashMap<>();

    // mutable state
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<Integer, Student> students = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, JsonObject> audits = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, PendingUpload> pendingUploads = new HashMap<>();
    final Map<Integer, int[]> starCounts = new HashMap<>();          // starVideoId -> {plays, likes}
    final Map<Integer, Integer> episodePlays = new HashMap<>();
    final Map<Integer, int[]> stock = new HashMap<>();               // commodityId -> {stock, exchanged}
    final Map<Integer, Talk> talks = new HashMap<>();
    final Map<Integer, Report> reports = new HashMap<>();
    final List<String> feedback = new ArrayList<>();

    static final class Account {
        String mobile, password;
        List<Integer> students = new ArrayList<>();
        Integer lastStudentId;
    }

    static final class Session {
        String token, mobile;
        Integer studentId;
    }

    static final class Sms {
        String code;
        long expiresAt;
    }

    static final class StoredFile {
        String key, name, category, contentType;
        byte[] bytes;
    }

    static final class PendingUpload {
        String key, fullName, category, kind, token;
        long expiresAt;
    }

    /** Progress of one homework item for one student. */
    static final class Prog {
        int count, reportId, star, talkId;
        long duration, doneAt;
        boolean done;
    }

    /** Progress of one university lesson task item for one student. */
    static final class UniProg {
        float star;
        boolean completed;
        int count;
        long duration;
        final List<Map<String, Object>> audios = new ArrayList<>();
        String videoKey;
    }

    static final class BookState {
        String status;            // DOWNLOADED, PLAYED, COMPLETED
        int star, readCount, reportId;
        long lastUsed;
        final Map<Integer, JsonObject> lastResults = new HashMap<>();
    }

    static final class Talk {
        int talkId, studentId, homeworkItemId, taskId;
        String studentVideoKey, teacherVideoKey, teachingVideoKey;
    }

    static final class Report {
        int reportId, studentId, bookId, star, score;
        String kind;  // BOOK or TOPIC
    }

    static final class Student {
        int id, campusId, instId, coins;
        String realName, englishName, gender, grade, avatar, level, mobile;
        long birthdaySec;
        boolean unlockHomework;
        final List<int[]> classes = new ArrayList<>();                 // {classId, studentCourseId}
        final List<Map<String, Object>> coinRecords = new ArrayList<>(); // newest first
        final Set<Integer> ownedFrames = new LinkedHashSet<>();
        Integer frameInUse;
        final Map<Integer, Integer> exchanges = new HashMap<>();
        final Map<Integer, Prog> hw = new HashMap<>();
        final Set<Integer> hwRewarded = new LinkedHashSet<>();
        final Map<Integer, UniProg> uni = new HashMap<>();
        final Map<Integer, Integer> classLessonCount = new HashMap<>();
        final Map<Integer, BookState> books = new HashMap<>();
        final LinkedHashMap<Integer, Long> episodeHistory = new LinkedHashMap<>();
        final Set<Integer> likedStars = new LinkedHashSet<>();
        final List<Map<String, Object>> works = new ArrayList<>();       // newest first
        final List<long[]> stats = new ArrayList<>();                   // {epochDay, kind, amount}
        final Set<String> boxes = new LinkedHashSet<>();                 // "epochDay:duration"
        final Set<String> opened = new LinkedHashSet<>();                // web pages read, "studyReport:2024-05"
    }

    enum Kind { LISTEN, RECORD, VIDEO, HOMEWORK, SHARE, STORY }

    Store() {
        seed = loadSeed();
        index();
    }

    private static JsonObject loadSeed() {
        try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
            if (in != null) return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read classpath server/seed.json", e);
        }
        Path p = Path.of("stubs/server/seed.json");
        try {
            return JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("seed not found: neither classpath server/seed.json nor " + p.toAbsolutePath(), e);
        }
    }

    private void index() {
        put(insts, "insts", "instId");
        put(campuses, "campuses", "campusId");
        put(courses, "courses", "courseId");
        put(classes, "classes", "classId");
        put(lessons, "lessons", "lessonId");
        put(tasks, "tasks", "taskId");
        put(homeworks, "homeworks", "homeworkId");
        put(classLessons, "classLessons", "classLessonId");
        put(topics, "topics", "topicId");
        put(modules, "modules", "moduleId");
        put(bookTypes, "bookTypes", "typeId");
        put(books, "books", "bookId");
        put(series, "series", "seriesId");
        put(seasons, "seasons", "seasonId");
        put(episodes, "episodes", "episodeId");
        put(discovery, "discoveryVideos", "discoveryVideoId");
        put(starVideos, "starVideos", "starVideoId");
        put(frames, "avatarFrames", "avatarFrameId");
        put(commodities, "commodities", "commodityId");
        put(activities, "activities", "activityId");
        for (JsonObject l : lessons.values())
            for (JsonObject it : objs(l, "items")) {
                uniItems.put(i(it, "taskItemId"), it);
                itemLesson.put(i(it, "taskItemId"), i(l, "lessonId"));
            }
        for (JsonObject h : homeworks.values())
            for (JsonObject it : objs(h, "items")) {
                hwItems.put(i(it, "homeworkItemId"), it);
                hwItemHomework.put(i(it, "homeworkItemId"), i(h, "homeworkId"));
            }
        for (JsonObject b : books.values())
            for (JsonObject p : objs(b, "pages")) {
                pages.put(i(p, "bookContentId"), p);
                pageBook.put(i(p, "bookContentId"), i(b, "bookId"));
            }
        for (JsonObject v : starVideos.values()) starCounts.put(i(v, "starVideoId"), new int[]{i(v, "playCount"), i(v, "likeCount")});
        for (JsonObject c : commodities.values()) stock.put(i(c, "commodityId"), new int[]{i(c, "stock"), i(c, "exchanged")});
        for (JsonObject a : objs(seed, "audits")) audits.put(s(a, "seq"), a.deepCopy());
        for (JsonObject a : objs(seed, "accounts")) {
            Account acc = new Account();
            acc.mobile = s(a, "mobile");
            acc.password = s(a, "password");
            for (JsonElement e : a.getAsJsonArray("students")) acc.students.add(e.getAsInt());
            acc.lastStudentId = a.has("lastStudentId") ? i(a, "lastStudentId") : null;
            accounts.put(acc.mobile, acc);
        }
        for (JsonObject o : objs(seed, "students")) {
            Student st = new Student();
            st.id = i(o, "studentId");
            st.realName = s(o, "realName");
            st.englishName = s(o, "englishName");
            st.gender = s(o, "gender");
            st.grade = s(o, "grade");
            st.avatar = s(o, "avatar");
            st.level = s(o, "level");
            st.campusId = i(o, "campusId");
            st.instId = i(campuses.get(st.campusId), "instId");
            st.birthdaySec = LocalDate.parse(s(o, "birthday")).atStartOfDay(ZONE).toEpochSecond();
            st.unlockHomework = !o.has("unlockHomework") || b(o, "unlockHomework");
            for (JsonObject c : objs(o, "classes")) st.classes.add(new int[]{i(c, "classId"), i(c, "studentCourseId")});
            students.put(st.id, st);
            int coins = i(o, "coins");
            if (coins > 0) addCoins(st, coins, "开学礼金币");
        }
        for (Account a : accounts.values()) for (int id : a.students) students.get(id).mobile = a.mobile;
        for (JsonObject o : objs(seed, "statsSeed"))
            addStat(students.get(i(o, "studentId")), Kind.valueOf(s(o, "kind")), i(o, "amount"), baseDay.plusDays(i(o, "day")));
        for (JsonObject w : objs(seed, "works")) {
            Student st = students.get(i(w, "studentId"));
            Map<String, Object> work = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : w.entrySet())
                if (e.getValue().isJsonPrimitive()) work.put(e.getKey(), e.getValue().getAsJsonPrimitive().isNumber() ? (Object) e.getValue().getAsInt() : e.getValue().getAsString());
            work.put("created", baseDay.plusDays(i(w, "day")).atTime(19, 30).atZone(ZONE).toInstant().toEpochMilli());
            st.works.add(work);
            if ("BOOK".equals(s(w, "type"))) {
                Report r = new Report();
                r.reportId = i(w, "bizId");
                r.studentId = st.id;
                r.bookId = i(w, "bookId");
                r.star = i(w, "star");
                r.score = 90;
                r.kind = "BOOK";
                reports.put(r.reportId, r);
                BookState bs = book(st, r.bookId);
                bs.status = "COMPLETED";
                bs.star = r.star;
                bs.reportId = r.reportId;
                bs.readCount = 1;
                bs.lastUsed = (long) work.get("created");
            }
            if ("TALK".equals(s(w, "type"))) {
                Talk t = new Talk();
                t.talkId = i(w, "bizId");
                t.studentId = st.id;
                t.taskId = i(w, "taskId");
                t.studentVideoKey = s(w, "studentVideo");
                t.teacherVideoKey = s(tasks.get(t.taskId), "teacherVideo");
                t.teachingVideoKey = s(tasks.get(t.taskId), "teachingVideo");
                talks.put(t.talkId, t);
            }
        }
        sortWorks();
    }

    private void sortWorks() {
        for (Student st : students.values()) st.works.sort(Comparator.comparingLong((Map<String, Object> w) -> (long) w.get("created")).reversed());
    }

    private void put(Map<Integer, JsonObject> map, String array, String idField) {
        for (JsonObject o : objs(seed, array)) map.put(i(o, idField), o);
    }

    // ---- small JSON helpers -------------------------------------------------------------------

    static List<JsonObject> objs(JsonObject o, String name) {
        List<JsonObject> out = new ArrayList<>();
        if (o != null && o.has(name) && o.get(name).isJsonArray())
            for (JsonElement e : o.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    static List<String> strs(JsonObject o, String name) {
        List<String> out = new ArrayList<>();
        if (o != null && o.has(name) && o.get(name).isJsonArray())
            for (JsonElement e : (JsonArray) o.get(name)) out.add(e.getAsString());
        return out;
    }

    static List<Integer> ints(JsonObject o, String name) {
        List<Integer> out = new ArrayList<>();
        if (o != null && o.has(name) && o.get(name).isJsonArray())
            for (JsonElement e : (JsonArray) o.get(name)) out.add(e.getAsInt());
        return out;
    }

    static int i(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsInt() : 0;
    }

    static String s(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static boolean b(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() && o.get(name).getAsBoolean();
    }

    // ---- ids, tokens, codes -------------------------------------------------------------------

    int newId() {
        return ++nextId;
    }

    String newToken() {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 32; k++) sb.append("0123456789abcdefghijklmnopqrstuvwxyz".charAt(random.nextInt(36)));
        return sb.toString();
    }

    Session newSession(String mobile, Integer studentId) {
        Session s = new Session();
        s.token = newToken();
        s.mobile = mobile;
        s.studentId = studentId;
        sessions.put(s.token, s);
        return s;
    }

    String issueCode(String purpose, String mobile) {
        Sms c = new Sms();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.expiresAt = System.currentTimeMillis() + SMS_TTL_MS;
        sms.put(purpose + ":" + mobile, c);
        return c.code;
    }

    /** True when the code matches and has not expired; a consumed code can't be used again. */
    boolean checkCode(String purpose, String mobile, String code, boolean consume) {
        Sms c = sms.get(purpose + ":" + mobile);
        if (c == null || code == null || System.currentTimeMillis() > c.expiresAt || !c.code.equals(code.trim())) return false;
        if (consume) sms.remove(purpose + ":" + mobile);
        return true;
    }

    // ---- students -----------------------------------------------------------------------------

    BookState book(Student st, int bookId) {
        return st.books.computeIfAbsent(bookId, k -> new BookState());
    }

    Prog prog(Student st, int homeworkItemId) {
        return st.hw.computeIfAbsent(homeworkItemId, k -> new Prog());
    }

    UniProg uni(Student st, int taskItemId) {
        return st.uni.computeIfAbsent(taskItemId, k -> new UniProg());
    }

    int[] enrollment(Student st, int studentCourseId) {
        for (int[] c : st.classes) if (c[1] == studentCourseId) return c;
        return null;
    }

    int[] enrollmentByClass(Student st, int classId) {
        for (int[] c : st.classes) if (c[0] == classId) return c;
        return null;
    }

    boolean inClass(Student st, int classId) {
        return enrollmentByClass(st, classId) != null;
    }

    void addCoins(Student st, int amount, String description) {
        st.coins += amount;
        st.coinRecords.add(0, coinRecord(false, false, description, amount));
    }

    void spendCoins(Student st, int amount, String description, boolean physical) {
        st.coins -= amount;
        st.coinRecords.add(0, coinRecord(true, physical, description, amount));
    }

    private static Map<String, Object> coinRecord(boolean consume, boolean physical, String description, int amount) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("consume", consume);
        r.put("physical", physical);
        r.put("description", description);
        r.put("quantity", amount);
        r.put("time", System.currentTimeMillis());
        return r;
    }

    int earned(Student st) {
        int n = 0;
        for (Map<String, Object> r : st.coinRecords) if (!(boolean) r.get("consume")) n += (int) r.get("quantity");
        return n;
    }

    int spent(Student st) {
        int n = 0;
        for (Map<String, Object> r : st.coinRecords) if ((boolean) r.get("consume")) n += (int) r.get("quantity");
        return n;
    }

    // ---- statistics and rankings --------------------------------------------------------------

    void addStat(Student st, Kind kind, long amount, LocalDate day) {
        if (st == null || amount <= 0) return;
        st.stats.add(new long[]{day.toEpochDay(), kind.ordinal(), amount});
    }

    void addStat(Student st, Kind kind, long amount) {
        addStat(st, kind, amount, LocalDate.now(ZONE));
    }

    long statSum(Student st, Kind kind, String period) {
        LocalDate today = LocalDate.now(ZONE);
        long from;
        switch (period == null ? "MONTH" : period) {
            case "DAY": from = today.toEpochDay(); break;
            case "WEEK": from = today.with(DayOfWeek.MONDAY).toEpochDay(); break;
            case "ALL": from = Long.MIN_VALUE; break;
            default: from = today.withDayOfMonth(1).toEpochDay();
        }
        long sum = 0;
        for (long[] e : st.stats) if (e[1] == kind.ordinal() && e[0] >= from && e[0] <= today.toEpochDay()) sum += e[2];
        return sum;
    }

    /** One board row: the student and the value ranked on. */
    static final class Row {
        Student student;
        long value;
        int rank;
    }

    /**
     * Students in scope with a value above zero, highest first. Equal values share a rank
     * (1, 1, 3); among equals the lower student id comes first.
     */
    List<Row> board(Kind kind, String period, Predicate<Student> scope) {
        List<Row> rows = new ArrayList<>();
        for (Student st : students.values()) {
            if (!scope.test(st)) continue;
            long v = statSum(st, kind, period);
            if (v <= 0) continue;
            Row r = new Row();
            r.student = st;
            r.value = v;
            rows.add(r);
        }
        rows.sort(Comparator.comparingLong((Row r) -> -r.value).thenComparingInt(r -> r.student.id));
        for (int k = 0; k < rows.size(); k++)
            rows.get(k).rank = k > 0 && rows.get(k).value == rows.get(k - 1).value ? rows.get(k - 1).rank : k + 1;
        return rows;
    }

    List<Student> scopeStudents(Predicate<Student> scope) {
        List<Student> out = new ArrayList<>();
        for (Student st : students.values()) if (scope.test(st)) out.add(st);
        return out;
    }
}
