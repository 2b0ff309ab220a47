// Endpoints of the replacement backend (a stand-in for the app's real server, for local runs and
// tests). Each route follows the app's Retrofit interfaces: method, path, query and JSON body
// names, and the JSON field names of the result beans. Paths are relative to /student-api/.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.BackendServer.ApiError;
import server.BackendServer.Handler;
import server.BackendServer.Req;
import server.Store.Account;
import server.Store.BookState;
import server.Store.Kind;
import server.Store.Prog;
import server.Store.Report;
import server.Store.Session;
import server.Store.Student;
import server.Store.Talk;
import server.Store.UniProg;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import static server.Store.b;
import static server.Store.i;
import static server.Store.ints;
import static server.Store.objs;
import static server.Store.s;
import static server.Store.strs;

final class Api {
    static final String OSS_BUCKET = "local-bucket", QINIU_BUCKET = "local-qiniu";
    /** Paths answered without a token. */
    static final Set<String> PUBLIC = Set.of("user/loginByPassword", "user/login", "user/login/send/captcha",
            "user/resetPassword", "user/resetPassword/send/captcha", "user/resetPassword/check/captcha",
            "app/version/getLatest", "aliyun/logger/getToken");
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
            DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"), ISO_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final Set<String> GRADES = Set.of("small", "middle", "large", "1", "2", "3", "4", "5", "6", "");
    static final Set<String> VIEW_MODES = Set.of("KNOWLEDGE_SUMMARIES", "PRACTICE_MIND_MAP", "PREP_MATERIAL_ACTIVATION", "PREP_MATERIAL_INPUT");
    static final Set<String> TIME_TYPES = Set.of("DAY", "WEEK", "MONTH", "ALL");

    private final Store st;
    private Map<String, Handler> routes;

    Api(BackendServer server) {
        this.st = server.store;
    }

    void register(Map<String, Handler> routes) {
        this.routes = routes;
        user();
        university();
        study();
        homework();
        exercise();
        extension();
        discovery();
        mall();
        rank();
        common();
    }

    private void get(String path, Handler h) {
        routes.put("GET " + path, h);
    }

    private void post(String path, Handler h) {
        routes.put("POST " + path, h);
    }

    // ---- tiny builders ------------------------------------------------------------------------

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) out.put((String) kv[k], kv[k + 1]);
        return out;
    }

    static Map<String, Object> ok() {
        return new LinkedHashMap<>();
    }

    static ApiError notFound(String what) {
        return new ApiError(40008, what);
    }

    /** A page in the app's shape {current,pages,records,searchCount,size,total}. */
    static Map<String, Object> page(List<?> all, Integer current, Integer size) {
        int sz = size == null || size <= 0 ? 20 : size, cur = current == null || current <= 0 ? 1 : current;
        int total = all.size(), from = Math.min(total, (cur - 1) * sz), to = Math.min(total, from + sz);
        return m("current", cur, "pages", (total + sz - 1) / sz, "records", new ArrayList<>(all.subList(from, to)),
                "searchCount", true, "size", sz, "total", total);
    }

    static <T> List<T> slice(List<T> all, Integer current, Integer size) {
        int sz = size == null || size <= 0 ? 20 : size, cur = current == null || current <= 0 ? 1 : current;
        int from = Math.min(all.size(), (cur - 1) * sz);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + sz)));
    }

    private <T> List<T> randomPick(List<T> pool, int size) {
        List<T> copy = new ArrayList<>(pool);
        Collections.shuffle(copy, st.random);
        return copy.subList(0, Math.max(0, Math.min(size, copy.size())));
    }

    private LocalDate day(int offset) {
        return st.baseDay.plusDays(offset);
    }

    private static LocalDate today() {
        return LocalDate.now(Store.ZONE);
    }

    private static LocalDate parseDate(String v, String name) {
        try {
            return LocalDate.parse(v.length() > 10 ? v.substring(0, 10) : v);
        } catch (Exception e) {
            throw new ApiError(40001, name + " 日期格式应为 yyyy-MM-dd");
        }
    }

    private static String timeText(long epochMs, DateTimeFormatter f) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMs), Store.ZONE).format(f);
    }

    // ---- users, children, sessions ------------------------------------------------------------

    private Account account(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new ApiError(40011, "手机号格式不正确");
        Account a = st.accounts.get(mobile);
        if (a == null) throw new ApiError(40002, "该手机号未注册");
        return a;
    }

    private Map<String, Object> login(Req r, Account a, Integer wanted) {
        Integer child = wanted != null && a.students.contains(wanted) ? wanted
                : a.lastStudentId != null && a.students.contains(a.lastStudentId) ? a.lastStudentId : null;
        if (child != null) a.lastStudentId = child;
        Session s = st.newSession(a.mobile, child);
        r.log("log-in " + a.mobile + (child == null ? " (no child selected)" : " as child " + child));
        return userEntity(r, s);
    }

    private Map<String, Object> userEntity(Req r, Session s) {
        Account a = st.accounts.get(s.mobile);
        List<Object> list = new ArrayList<>();
        for (int id : a.students) list.add(childJson(r, st.students.get(id), s.studentId != null && s.studentId == id));
        Student cur = s.studentId == null ? null : st.students.get(s.studentId);
        return m("token", s.token, "mobile", a.mobile, "studentList", list,
                "curChildInfo", cur == null ? null : childJson(r, cur, true),
                "curClassInfo", cur == null || cur.classes.isEmpty() ? null : classInfo(cur, cur.classes.get(0)));
    }

    private String avatarUrl(Req r, Student c) {
        if (c.avatar.startsWith("file:")) return r.file(c.avatar.substring(5));
        return c.avatar.startsWith("http") ? c.avatar : r.media(c.avatar);
    }

    private Map<String, Object> childJson(Req r, Student c, boolean selected) {
        JsonObject campus = st.campuses.get(c.campusId), inst = st.insts.get(c.instId);
        Set<Integer> courses = new LinkedHashSet<>();
        for (int[] e : c.classes) courses.add(i(st.classes.get(e[0]), "courseId"));
        return m("studentId", c.id, "gender", c.gender, "genderText", genderText(c.gender), "englishName", c.englishName,
                "avatarUrl", avatarUrl(r, c),
                "avatarFrameUrl", c.frameInUse == null ? "" : r.media(s(st.frames.get(c.frameInUse), "image")),
                "birthdaySec", c.birthdaySec, "grade", c.grade, "gradeText", gradeText(c.grade),
                "instName", s(inst, "name"), "instAliasName", s(inst, "alias"), "instLogoUrl", r.media(s(inst, "logo")),
                "instCampusName", s(campus, "name"), "instWebsiteUrl", r.web(s(inst, "website")), "realName", c.realName,
                "selectedFlag", selected, "coinQuantity", c.coins, "courseCount", courses.size(),
                "classCount", c.classes.size(), "unlockHomeworkFlag", c.unlockHomework);
    }

    static String genderText(String g) {
        return "1".equals(g) ? "男" : "2".equals(g) ? "女" : "";
    }

    static String gradeText(String g) {
        switch (g == null ? "" : g) {
            case "small": return "小班";
            case "middle": return "中班";
            case "large": return "大班";
            case "1": return "一年级";
            case "2": return "二年级";
            case "3": return "三年级";
            case "4": return "四年级";
            case "5": return "五年级";
            case "6": return "六年级";
            default: return "未知";
        }
    }

    private Object sendCode(Req r, String purpose) {
        String mobile = r.bs("mobile");
        account(mobile);
        String code = st.issueCode(purpose, mobile);
        r.log("SMS to " + mobile + ": code " + code);
        return ok();
    }

    private void user() {
        post("user/loginByPassword", r -> {
            Account a = account(r.bs("mobile"));
            if (!a.password.equals(r.bs("password"))) throw new ApiError(40003, "密码错误");
            return login(r, a, r.bi("studentId", null));
        });
        post("user/login", r -> {
            String mobile = r.bs("mobile"), code = r.bs("captcha");
            Account a = account(mobile);
            if (!st.checkCode("LOGIN", mobile, code, true)) throw new ApiError(40004, "验证码错误或已过期");
            return login(r, a, r.bi("instStudentId", null));
        });
        post("user/login/send/captcha", r -> sendCode(r, "LOGIN"));
        post("user/resetPassword/send/captcha", r -> sendCode(r, "RESET"));
        post("user/resetPassword/check/captcha", r -> {
            String mobile = r.bs("mobile");
            account(mobile);
            if (!st.checkCode("RESET", mobile, r.bs("captcha"), false)) throw new ApiError(40004, "验证码错误或已过期");
            return ok();
        });
        post("user/resetPassword", r -> {
            String mobile = r.bs("mobile"), password = r.bs("password");
            Account a = account(mobile);
            if (password.length() < 6 || password.length() > 16) throw new ApiError(40012, "密码需为 6-16 位");
            if (!st.checkCode("RESET", mobile, r.bs("captcha"), true)) throw new ApiError(40004, "验证码错误或已过期");
            a.password = password;
            r.log("password of " + mobile + " was reset");
            return ok();
        });
        get("user/child", r -> childJson(r, r.child(), true));
        get("user/children", r -> {
            List<Object> out = new ArrayList<>();
            for (int id : r.account().students)
                out.add(childJson(r, st.students.get(id), r.session.studentId != null && r.session.studentId == id));
            return out;
        });
        post("user/logout", r -> {
            st.sessions.remove(r.session.token);
            return ok();
        });
        post("user/child/select", r -> {
            int id = r.bi("studentId");
            Account a = r.account();
            if (!a.students.contains(id)) throw new ApiError(40014, "该孩子不属于当前账号");
            st.sessions.remove(r.session.token);
            Session s = st.newSession(a.mobile, id);
            a.lastStudentId = id;
            return m("token", s.token);
        });
        post("student/update", r -> {
            Student c = r.child();
            JsonObject o = r.obj();
            // check every field first, so a bad field changes nothing
            String realName = has(o, "realName") ? r.bs("realName", "") : null;
            if (realName != null && realName.isEmpty()) throw new ApiError(40001, "姓名不能为空");
            String englishName = has(o, "englishName") ? r.bs("englishName", "") : null;
            Long birthday = has(o, "birthdaySec") ? (long) r.bd("birthdaySec") : null;
            if (birthday != null && (birthday <= 0 || birthday > Instant.now().getEpochSecond())) throw new ApiError(40001, "生日不正确");
            String gender = has(o, "gender") ? r.bs("gender", "") : null;
            if (gender != null && !gender.equals("1") && !gender.equals("2")) throw new ApiError(40001, "性别取值应为 1 或 2");
            String grade = has(o, "grade") ? r.bs("grade", "") : null;
            if (grade != null && !GRADES.contains(grade)) throw new ApiError(40001, "年级取值不正确: " + grade);
            String avatar = has(o, "avatar") ? r.bs("avatar", "") : null;
            if (avatar != null) {
                if (st.files.containsKey(avatar)) avatar = "file:" + avatar;
                else if (!avatar.startsWith("http")) throw notFound("头像文件不存在，请先上传");
            }
            if (realName == null && englishName == null && birthday == null && gender == null && grade == null && avatar == null)
                throw new ApiError(40001, "没有要修改的内容");
            if (realName != null) c.realName = realName;
            if (englishName != null) c.englishName = englishName;
            if (birthday != null) c.birthdaySec = birthday;
            if (gender != null) c.gender = gender;
            if (grade != null) c.grade = grade;
            if (avatar != null) c.avatar = avatar;
            return ok();
        });
        post("user/child/completedTaskGuide", r -> ok());
        get("sale/activity/getAvailable", r -> {
            for (JsonObject a : running(null))
                if (!s(a, "adImage").isEmpty()) return m("activityId", i(a, "activityId"), "name", s(a, "name"), "adImageUrl", r.media(s(a, "adImage")));
            return ok();
        });
        get("lesson/report/unread-count", r -> unread(courseReports(r, r.child(), null)));
        get("study/report/unread-count", r -> unread(studyReports(r.child())));
        get("inst/teacher/msg/listPage", r -> page(letters(r.child()), r.qi("current", 1), r.qi("size", 10)));
        get("inst/teacher/msg/unreadCount", r -> {
            int n = 0;
            for (Map<String, Object> l : letters(r.child())) if (!(boolean) l.get("readFlag")) n++;
            return n;
        });
        get("avatar/frame/my-page", r -> {
            Student c = r.child();
            List<Object> out = new ArrayList<>();
            for (int id : c.ownedFrames) {
                JsonObject f = st.frames.get(id);
                out.add(m("avatarFrameId", id, "name", s(f, "name"), "imageUrl", r.media(s(f, "image")),
                        "usingFlag", c.frameInUse != null && c.frameInUse == id));
            }
            return page(out, r.qi("current", 1), r.qi("size", 20));
        });
        post("avatar/frame/use", r -> {
            Student c = r.child();
            int id = r.bi("avatarFrameId");
            if (!st.frames.containsKey(id)) throw notFound("头像框不存在");
            if (!c.ownedFrames.contains(id)) throw new ApiError(40013, "尚未拥有该头像框，请先到金币商城兑换");
            c.frameInUse = id;
            return ok();
        });
        post("avatar/frame/take-down", r -> {
            r.child().frameInUse = null;
            return ok();
        });
        get("student/works/page", r -> {
            Student c = r.child();
            String type = r.qs("type", "");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> w : c.works) if (type.isEmpty() || type.equals(w.get("type"))) out.add(workJson(r, w));
            return page(out, r.qi("current", 1), r.qi("size", 20));
        });
        post("student/works/remove", r -> {
            int id = r.bi("worksId");
            if (!r.child().works.removeIf(w -> (int) w.get("worksId") == id)) throw notFound("作品不存在");
            return ok();
        });
        get("teaching/content/audit/get-audit", r -> auditJson(audit(r, r.qs("seq"))));
        get("teaching/content/audit/get-appeal", r -> auditJson(audit(r, r.qs("seq"))));
        post("teaching/content/audit/appeal", r -> {
            JsonObject a = audit(r, r.bs("seq"));
            String reason = r.bs("appealReason");
            if (!"BLOCK".equals(s(a, "auditStatus"))) throw new ApiError(40015, "稿件未被驳回，无需申诉");
            if (!"NO_APPEAL".equals(s(a, "appealStatus"))) throw new ApiError(40015, "该稿件已申诉过，不能再次申诉");
            a.addProperty("appealStatus", "IN_APPEAL");
            a.addProperty("appealReason", reason);
            return ok();
        });
    }

    private static boolean has(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull();
    }

    private List<Map<String, Object>> letters(Student c) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<JsonObject> list = objs(st.seed, "letters");
        list.sort(Comparator.comparingInt(l -> -i(l, "day")));
        for (JsonObject l : list) {
            if (i(l, "studentId") != c.id) continue;
            out.add(m("instTeacherStudentMsgId", i(l, "id"), "instTeacherMsgId", i(l, "id"),
                    "instClassLessonId", i(l, "classLessonId"), "title", s(l, "title"), "teacherRealName", s(l, "teacher"),
                    "instClassName", s(st.classes.get(i(l, "classId")), "name"), "readFlag", b(l, "read") || c.opened.contains("letter:" + i(l, "id")),
                    "gmtSendSec", (int) day(i(l, "day")).atTime(18, 0).atZone(Store.ZONE).toEpochSecond()));
        }
        return out;
    }

    /** A work can be redone until a newer work of the same book or task stands before it (works are newest first). */
    private static boolean latest(Student c, Map<String, Object> w) {
        String key = "BOOK".equals(w.get("type")) ? "bookId" : "taskId";
        for (Map<String, Object> x : c.works) {
            if (x == w) return true;
            if (x.get("type").equals(w.get("type")) && x.getOrDefault(key, 0).equals(w.getOrDefault(key, 0))) return false;
        }
        return true;
    }

    private Map<String, Object> workJson(Req r, Map<String, Object> w) {
        JsonObject audit = w.get("seq") == null ? null : st.audits.get((String) w.get("seq"));
        int bookId = (int) w.getOrDefault("bookId", 0), taskId = (int) w.getOrDefault("taskId", 0);
        JsonObject book = st.books.get(bookId), task = st.tasks.get(taskId);
        return m("worksId", w.get("worksId"), "taskId", taskId, "studentCourseId", w.getOrDefault("studentCourseId", 0),
                "bookId", bookId, "bookName", s(book, "name"), "star", w.getOrDefault("star", 0),
                "coverUrl", r.media(book != null ? s(book, "cover") : s(task, "cover")), "scene", w.get("scene"),
                "type", w.get("type"), "title", w.get("title"), "gmtCreate", timeText((long) w.get("created"), ISO_TIME),
                "againFlag", latest(r.child(), w), "bizId", w.get("bizId"),
                "appealStatus", audit == null ? null : s(audit, "appealStatus"),
                "auditStatus", audit == null ? "PASS" : s(audit, "auditStatus"),
                "seq", w.get("seq"), "appealReason", audit == null ? null : s(audit, "appealReason"));
    }

    private JsonObject audit(Req r, String seq) {
        JsonObject a = st.audits.get(seq);
        boolean mine = false;
        for (Map<String, Object> w : r.child().works) if (seq.equals(w.get("seq"))) mine = true;
        if (a == null || !mine) throw notFound("稿件不存在: " + seq);
        return a;
    }

    private static Map<String, Object> auditJson(JsonObject a) {
        return m("appealReason", s(a, "appealReason"), "appealStatus", s(a, "appealStatus"), "auditStatus", s(a, "auditStatus"),
                "name", s(a, "name"), "reasonTags", s(a, "reasonTags"), "reason", s(a, "reason"), "seq", s(a, "seq"));
    }

    // ---- university lessons and their task items ----------------------------------------------

    private Map<String, Object> classInfo(Student c, int[] enr) {
        JsonObject cls = st.classes.get(enr[0]), course = st.courses.get(i(cls, "courseId"));
        int open = 0, withHomework = 0;
        for (JsonObject hw : st.homeworks.values()) {
            if (i(hw, "classId") != enr[0]) continue;
            withHomework++;
            if (active(hw) && !homeworkDone(c, hw)) open++;
        }
        int lessons = 0;
        for (JsonObject cl : st.classLessons.values()) if (i(cl, "classId") == enr[0]) lessons++;
        return m("classId", enr[0], "className", s(cls, "name"), "courseName", s(course, "name"), "studentCourseId", enr[1],
                "undoneFlag", open > 0, "countClassWithHomeWork", withHomework, "countClass", lessons);
    }

    private JsonObject lessonOf(Student c, int lessonId) {
        JsonObject l = st.lessons.get(lessonId);
        if (l == null) throw notFound("课时不存在");
        for (int[] e : c.classes)
            if (ints(st.courses.get(i(st.classes.get(e[0]), "courseId")), "lessons").contains(lessonId)) return l;
        throw notFound("该课时不在当前孩子的课程中");
    }

    private JsonObject uniItem(Student c, int taskItemId) {
        JsonObject it = st.uniItems.get(taskItemId);
        if (it == null) throw notFound("任务不存在");
        lessonOf(c, st.itemLesson.get(taskItemId));
        return it;
    }

    /** An item is open when every item its seed names under unlockAfter is completed. */
    private boolean unlocked(Student c, JsonObject it) {
        for (int before : ints(it, "unlockAfter")) {
            UniProg p = c.uni.get(before);
            if (p == null || !p.completed) return false;
        }
        return true;
    }

    /** An item the student may work on now (progress on a locked item is refused). */
    private JsonObject openItem(Student c, int taskItemId) {
        JsonObject it = uniItem(c, taskItemId);
        if (!unlocked(c, it)) throw new ApiError(40019, "任务未解锁");
        return it;
    }

    private int[] lessonStars(Student c, JsonObject l) {
        int star = 0, total = 0;
        for (JsonObject it : objs(l, "items")) {
            UniProg p = c.uni.get(i(it, "taskItemId"));
            star += p == null ? 0 : (int) p.star;
            total += i(it, "fullStar");
        }
        return new int[]{star, total};
    }

    private String resourceType(String media) {
        String e = Media.ext(media);
        return e.equals("pdf") ? "PDF" : e.equals("mp4") || e.equals("m3u8") ? "VIDEO" : "AUDIO";
    }

    private Map<String, Object> uniTask(Req r, Student c, JsonObject l) {
        List<Object> items = new ArrayList<>();
        String summaries = "";
        for (JsonObject it : objs(l, "items")) {
            UniProg p = c.uni.get(i(it, "taskItemId"));
            List<Object> res = new ArrayList<>();
            for (JsonObject x : objs(it, "resources")) {
                res.add(m("name", s(x, "name"), "resourceType", s(x, "type"), "resourceUrl", r.media(s(x, "media")),
                        "resourceSize", String.valueOf(((byte[]) Media.forName(s(x, "media"))[1]).length), "coverUrl", r.media(s(x, "cover"))));
                if (summaries.isEmpty() && s(it, "mode").equals("KNOWLEDGE_SUMMARIES")) summaries = r.media(s(x, "media"));
            }
            items.add(m("mode", s(it, "mode"), "modeEnName", s(it, "modeEnName"), "modeName", s(it, "modeName"),
                    "taskItemId", i(it, "taskItemId"), "fullStar", (float) i(it, "fullStar"), "star", p == null ? 0f : p.star,
                    "unlockedFlag", unlocked(c, it), "itemResourceList", res));
        }
        List<Object> resources = new ArrayList<>();
        for (JsonObject x : objs(l, "resources")) {
            int id = i(x, "taskResourceId");
            resources.add(m("content", s(x, "content"), "name", s(x, "name"), "resourceSize", Media.seconds(s(x, "media")) * 1000L,
                    "resourceType", resourceType(s(x, "media")), "resourceUrl", r.media(s(x, "media")), "roleName", s(x, "roleName"),
                    "groupName", s(x, "groupName"), "taskResourceId", id, "resourceKey", "res-" + id));
        }
        return m("taskId", i(l, "taskId"), "itemList", items, "lessonId", i(l, "lessonId"), "lessonName", s(l, "name"),
                "resourceList", resources, "resourceType", s(l, "resourceType"), "lessonCoverUrl", r.media(s(l, "cover")),
                "knowledgeSummaries", summaries, "lessonBannerUrl", r.media(s(l, "banner")));
    }

    private void university() {
        get("course/lesson/get-on-home", r -> {
            Student c = r.child();
            if (c.classes.isEmpty()) throw new ApiError(40018, "当前孩子暂无课程");
            int[] enr = c.classes.get(0);
            JsonObject cls = st.classes.get(enr[0]), course = st.courses.get(i(cls, "courseId"));
            List<Integer> ids = ints(course, "lessons");
            JsonObject pick = st.lessons.get(ids.get(0));
            for (int id : ids) {
                int[] stars = lessonStars(c, st.lessons.get(id));
                if (stars[0] < stars[1]) {
                    pick = st.lessons.get(id);
                    break;
                }
            }
            return m("classId", enr[0], "className", s(cls, "name"), "courseName", s(course, "name"),
                    "courseId", i(course, "courseId"), "lessonName", s(pick, "name"), "lessonId", i(pick, "lessonId"));
        });
        get("course/lesson/list", r -> {
            Student c = r.child();
            JsonObject course = st.courses.get(r.qi("courseId"));
            if (course == null) throw notFound("课程不存在");
            List<Object> out = new ArrayList<>();
            for (int id : ints(course, "lessons")) {
                JsonObject l = lessonOf(c, id);
                int[] stars = lessonStars(c, l);
                out.add(m("lessonId", id, "lessonName", s(l, "name"), "star", stars[0], "totalStar", stars[1]));
            }
            return out;
        });
        get("task/get-by-lesson", r -> {
            Student c = r.child();
            return uniTask(r, c, lessonOf(c, r.qi("lessonId")));
        });
        get("class/list", r -> {
            List<Object> out = new ArrayList<>();
            for (int[] e : r.child().classes) {
                JsonObject cls = st.classes.get(e[0]);
                out.add(m("classId", e[0], "className", s(cls, "name"), "courseId", i(cls, "courseId"),
                        "courseName", s(st.courses.get(i(cls, "courseId")), "name")));
            }
            return out;
        });
        get("course/level/list", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject o : objs(st.seed, "courseLevels")) out.add(m("code", s(o, "code"), "text", s(o, "text")));
            return out;
        });
        post("task/item/upload-duration", r -> {
            Student c = r.child();
            int id = r.bi("taskItemId"), d = r.bi("duration");
            JsonObject it = openItem(c, id);
            if (d < 0) throw new ApiError(40001, "duration 不能为负数");
            UniProg p = st.uni(c, id);
            p.duration += d;
            st.addStat(c, Kind.LISTEN, d);
            // Listening earns a star per full minute, up to the item's stars.
            if (s(it, "mode").equals("EXTENSIVE_PRACTICE")) {
                p.star = Math.max(p.star, Math.min(i(it, "fullStar"), p.duration / 60));
                p.completed |= p.star >= i(it, "fullStar");
            }
            return ok();
        });
        post("task/item/upload-count", r -> {
            Student c = r.child();
            int id = r.bi("taskItemId"), n = r.bi("count");
            JsonObject it = openItem(c, id);
            if (n < 0) throw new ApiError(40001, "count 不能为负数");
            UniProg p = st.uni(c, id);
            p.count += n;
            // Reading a PDF or watching a pre-class video once completes the item.
            if (n > 0 && VIEW_MODES.contains(s(it, "mode"))) {
                p.completed = true;
                p.star = i(it, "fullStar");
            }
            return ok();
        });
        post("task/item/upload-audio", r -> {
            Student c = r.child();
            int id = r.bi("taskItemId"), resId = r.bi("taskResourceId");
            String key = uploaded(r.bs("audioKey"));
            JsonObject lesson = st.lessons.get(st.itemLesson.get(i(openItem(c, id), "taskItemId")));
            boolean known = false;
            for (JsonObject x : objs(lesson, "resources")) known |= i(x, "taskResourceId") == resId;
            if (!known) throw notFound("资源不存在: " + resId);
            st.uni(c, id).audios.add(m("audioKey", key, "resourceKey", r.bs("resourceKey", ""), "score", r.bi("score", 0),
                    "taskResourceId", resId));
            st.addStat(c, Kind.RECORD, 1);
            return ok();
        });
        post("task/item/completed", r -> {
            Student c = r.child();
            int id = r.bi("taskItemId");
            JsonObject it = openItem(c, id);
            // The app sends the mean voice score (0-100); it earns that share of the item's stars.
            float star = Math.round(Math.max(0, Math.min(r.bd("score"), 100)) * i(it, "fullStar") / 100);
            UniProg p = st.uni(c, id);
            p.star = Math.max(p.star, star);
            p.completed |= Boolean.TRUE.equals(r.bb("completedFlag"));
            return ok();
        });
        post("task/item/upload-video", r -> {
            Student c = r.child();
            int id = r.bi("taskItemId");
            JsonObject it = openItem(c, id);
            UniProg p = st.uni(c, id);
            p.videoKey = uploaded(r.bs("videoKey"));
            p.completed = true;
            p.star = i(it, "fullStar");
            return ok();
        });
        get("file/oss/get-upload-token", r -> {
            String name = r.qs("fullName"), category = r.qs("category", "STUDENT");
            Store.PendingUpload p = pending(name, category, "oss");
            return m("accessKeyId", "LTAI-local-" + st.newToken().substring(0, 8), "accessKeySecret", st.newToken(),
                    "bucket", OSS_BUCKET, "endpoint", r.base, "expiration", Instant.ofEpochMilli(p.expiresAt).toString(),
                    "fileKey", p.key, "securityToken", st.newToken() + st.newToken(),
                    "callbackParam", m("callbackUrl", r.base + BackendServer.API + "file/oss/callback",
                            "callbackBody", "fileKey=${object}&size=${size}&mimeType=${mimeType}&bucket=${bucket}",
                            "callbackBodyType", "application/x-www-form-urlencoded"));
        });
    }

    /** A file key the app reports must be one it uploaded to this server. */
    private String uploaded(String key) {
        if (!st.files.containsKey(key)) throw notFound("文件不存在，请先上传: " + key);
        return key;
    }

    private Store.PendingUpload pending(String fullName, String category, String kind) {
        Store.PendingUpload p = new Store.PendingUpload();
        String safe = fullName.replaceAll("[^A-Za-z0-9._-]", "_");
        p.key = category.toLowerCase() + "/" + today().format(DateTimeFormatter.BASIC_ISO_DATE) + "/" + st.newId() + "-" + safe;
        p.fullName = fullName;
        p.category = category;
        p.kind = kind;
        p.expiresAt = System.currentTimeMillis() + 3600_000L;
        st.pendingUploads.put(p.key, p);
        return p;
    }

    // ---- classes, class lessons, calendar, reports, activities ------------------------------

    private int[] enrollment(Req r, Student c, String param) {
        int[] e = st.enrollment(c, r.qi(param));
        if (e == null) throw notFound("班级不存在或不属于当前孩子");
        return e;
    }

    private LocalDateTime[] lessonTimes(JsonObject cl) {
        LocalDate d = day(i(cl, "day"));
        return new LocalDateTime[]{d.atTime(LocalTime.parse(s(cl, "start"))), d.atTime(LocalTime.parse(s(cl, "end")))};
    }

    private boolean classLessonDone(Student c, JsonObject cl) {
        int count = i(cl, "count");
        return count > 0 && !objs(cl, "videos").isEmpty() && c.classLessonCount.getOrDefault(i(cl, "classLessonId"), 0) >= count;
    }

    private Map<String, Object> lessonInfo(Req r, Student c, JsonObject cl, int studentCourseId) {
        LocalDateTime[] t = lessonTimes(cl);
        LocalDateTime now = LocalDateTime.now(Store.ZONE);
        String status = now.isBefore(t[0]) ? "NOT_STARTED" : now.isAfter(t[1]) ? "FINISHED" : "STARTED";
        int cur = c.classLessonCount.getOrDefault(i(cl, "classLessonId"), 0);
        return m("count", i(cl, "count"), "currentCount", cur, "localCount", 0, "classLessonId", i(cl, "classLessonId"),
                "completedFlag", classLessonDone(c, cl), "lessonName", s(cl, "name"), "coverUrl", r.media(s(cl, "cover")),
                "endDateTime", t[1].format(ISO_TIME), "startDateTime", t[0].format(ISO_TIME), "classLessonStatus", status,
                "statusText", status.equals("NOT_STARTED") ? "未开始" : status.equals("STARTED") ? "进行中" : "已结束",
                "teachingMode", s(cl, "teachingMode"), "newFlag", cur == 0, "studentCourseId", studentCourseId);
    }

    private List<Object> lessonsWhere(Req r, Student c, Integer studentCourseId, Predicate<LocalDate> when) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject cl : st.classLessons.values()) {
            int[] e = st.enrollmentByClass(c, i(cl, "classId"));
            if (e != null && (studentCourseId == null || e[1] == studentCourseId) && when.test(day(i(cl, "day")))) found.add(cl);
        }
        found.sort(Comparator.comparing(cl -> lessonTimes(cl)[0]));
        List<Object> out = new ArrayList<>();
        for (JsonObject cl : found) out.add(lessonInfo(r, c, cl, st.enrollmentByClass(c, i(cl, "classId"))[1]));
        return out;
    }

    private JsonObject classLesson(Student c, int classLessonId) {
        JsonObject cl = st.classLessons.get(classLessonId);
        if (cl == null || !st.inClass(c, i(cl, "classId"))) throw notFound("课程不存在");
        return cl;
    }

    private List<Map<String, Object>> videos(Req r, List<JsonObject> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject v : list)
            out.add(m("videoKey", s(v, "key"), "videoName", s(v, "name"), "coverUrl", r.media(s(v, "cover")),
                    "videoUrl", r.media(s(v, "media")), "duration", (long) i(v, "duration")));
        return out;
    }

    private List<Object> courseReports(Req r, Student c, Integer courseId) {
        List<Object> out = new ArrayList<>();
        for (JsonObject cl : st.classLessons.values()) {
            int[] e = st.enrollmentByClass(c, i(cl, "classId"));
            if (e == null || (courseId != null && i(st.classes.get(e[0]), "courseId") != courseId)) continue;
            LocalDateTime[] t = lessonTimes(cl);
            if (t[1].isAfter(LocalDateTime.now(Store.ZONE))) continue;
            long end = t[1].atZone(Store.ZONE).toInstant().toEpochMilli();
            out.add(m("completedDateTime", end, "coverUrl", r.media(s(cl, "cover")), "lessonId", i(cl, "classLessonId"),
                    "lessonName", s(cl, "name"), "publishDateTime", end + 3600_000L, "studentCourseId", e[1],
                    "teacherRealName", s(st.classes.get(e[0]), "teacher"), "readFlag", c.opened.contains("courseReport:" + i(cl, "classLessonId"))));
        }
        return out;
    }

    private static int unread(List<?> reports) {
        int n = 0;
        for (Object x : reports) if (!(boolean) ((Map<?, ?>) x).get("readFlag")) n++;
        return n;
    }

    /** One report per month in which the child has stored study, newest first; read once its page was opened. */
    private List<Object> studyReports(Student c) {
        Set<LocalDate> months = new TreeSet<>(Comparator.reverseOrder());
        for (long[] e : c.stats) if (e[1] != Kind.SHARE.ordinal()) months.add(LocalDate.ofEpochDay(e[0]).withDayOfMonth(1));
        List<Object> out = new ArrayList<>();
        for (LocalDate d : months)
            out.add(m("date", d.format(DATE), "readFlag", c.opened.contains("studyReport:" + d.toString().substring(0, 7))));
        return out;
    }

    /** Activities of a kind (null: any) running today. */
    private List<JsonObject> running(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : st.activities.values())
            if ((kind == null || kind.equals(s(a, "kind"))) && !today().isBefore(day(i(a, "startDay"))) && !today().isAfter(day(i(a, "endDay"))))
                out.add(a);
        return out;
    }

    private Map<String, Object> activityJson(Req r, JsonObject a) {
        return m("activityId", i(a, "activityId"), "coverUrl", r.media(s(a, "cover")),
                "endDateTime", day(i(a, "endDay")).atTime(23, 59, 59).format(DATE_TIME), "name", s(a, "name"),
                "readFlag", false, "startDateTime", day(i(a, "startDay")).atStartOfDay().format(DATE_TIME));
    }

    private List<Map<String, Object>> calendar(Req r, boolean range) {
        Student c = r.child();
        int[] e = enrollment(r, c, "studentCourseId");
        LocalDate from = parseDate(r.qs("startDate"), "startDate"), to = parseDate(r.qs("endDate"), "endDate");
        if (to.isBefore(from) || to.toEpochDay() - from.toEpochDay() > 92) throw new ApiError(40001, "日期范围不正确（最多 92 天）");
        List<Map<String, Object>> out = new ArrayList<>();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            boolean lesson = false, homework = false, done = true;
            for (JsonObject cl : st.classLessons.values())
                if (i(cl, "classId") == e[0] && day(i(cl, "day")).equals(d)) {
                    lesson = true;
                    done &= classLessonDone(c, cl);
                }
            for (JsonObject hw : st.homeworks.values())
                if (i(hw, "classId") == e[0] && !d.isBefore(day(i(hw, "startDay"))) && !d.isAfter(day(i(hw, "endDay")))) {
                    homework = true;
                    done &= homeworkDone(c, hw);
                }
            if (!lesson && !homework) continue;
            out.add(range ? m("date", d.format(DATE), "classLessonFlag", lesson, "homeworkFlag", homework, "completedFlag", done)
                    : m("completedFlag", done, "date", d.format(DATE), "homeworkFlag", homework));
        }
        return out;
    }

    private void study() {
        get("class/list-home", r -> {
            Student c = r.child();
            List<Object> out = new ArrayList<>();
            for (int[] e : c.classes) out.add(classInfo(c, e));
            return out;
        });
        get("class/list-on-rank", r -> {
            Student c = r.child();
            List<Object> out = new ArrayList<>();
            for (int[] e : c.classes) out.add(classInfo(c, e));
            return out;
        });
        get("course/list-by-student", r -> {
            Set<Integer> seen = new LinkedHashSet<>();
            List<Object> out = new ArrayList<>();
            for (int[] e : r.child().classes) {
                int id = i(st.classes.get(e[0]), "courseId");
                if (seen.add(id)) out.add(m("courseId", id, "courseName", s(st.courses.get(id), "name")));
            }
            return out;
        });
        get("class/list-on-lesson-report", r -> {
            List<Object> out = new ArrayList<>();
            for (int[] e : r.child().classes) {
                JsonObject cls = st.classes.get(e[0]);
                out.add(m("studentCourseId", e[1], "className", s(cls, "name"), "courseName", s(st.courses.get(i(cls, "courseId")), "name"),
                        "phase", 1, "gmtPhaseStartSec", day(-30).atStartOfDay(Store.ZONE).toEpochSecond(),
                        "gmtPhaseEndSec", day(60).atStartOfDay(Store.ZONE).toEpochSecond(), "classId", e[0]));
            }
            return out;
        });
        get("class/lesson/calendar", r -> calendar(r, false));
        get("class/lesson/calendar-by-range", r -> calendar(r, true));
        get("class/lesson/list-by-date", r -> {
            Student c = r.child();
            LocalDate d = parseDate(r.qs("date"), "date");
            return lessonsWhere(r, c, enrollment(r, c, "studentCourseId")[1], x -> x.equals(d));
        });
        get("homework/list-by-date", r -> {
            Student c = r.child();
            LocalDate d = parseDate(r.qs("date"), "date");
            int[] e = enrollment(r, c, "studentCourseId");
            return homeworksWhere(r, c, hw -> i(hw, "classId") == e[0] && !d.isBefore(day(i(hw, "startDay"))) && !d.isAfter(day(i(hw, "endDay"))));
        });
        get("class/lesson/list-current", r -> {
            Student c = r.child();
            return lessonsWhere(r, c, enrollment(r, c, "studentCourseId")[1], x -> !x.isBefore(today().minusDays(7)));
        });
        get("homework/list-current", r -> {
            Student c = r.child();
            int[] e = enrollment(r, c, "studentCourseId");
            return homeworksWhere(r, c, hw -> i(hw, "classId") == e[0] && active(hw));
        });
        get("class/lesson/list-on-home", r -> lessonsWhere(r, r.child(), null,
                x -> !x.isBefore(today().minusDays(1)) && !x.isAfter(today().plusDays(7))));
        get("homework/list-on-home", r -> homeworksWhere(r, r.child(), this::active));
        get("study/report/list", r -> studyReports(r.child()));
        get("lesson/report/list-by-course", r -> {
            int courseId = r.qi("courseId");
            if (!st.courses.containsKey(courseId)) throw notFound("课程不存在");
            return courseReports(r, r.child(), courseId);
        });
        get("activity/listen/get-state", r -> {
            // Shown while a listening activity runs whose goal (seconds listened since its start) the child has not reached.
            Student c = r.child();
            boolean show = false;
            for (JsonObject a : running("LISTEN")) {
                long listened = 0;
                for (long[] e : c.stats) if (e[1] == Kind.LISTEN.ordinal() && e[0] >= day(i(a, "startDay")).toEpochDay()) listened += e[2];
                show |= listened < i(a, "goal");
            }
            return m("showFlag", show);
        });
        get("activity/list", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject a : st.activities.values()) out.add(activityJson(r, a));
            return page(out, r.qi("current", 1), r.qi("size", 20));
        });
        get("activity/get-latest", r -> {
            JsonObject latest = null;
            for (JsonObject a : st.activities.values()) if (latest == null || i(a, "startDay") > i(latest, "startDay")) latest = a;
            return latest == null ? null : activityJson(r, latest);
        });
        get("activity/duration/check-up", r -> !running("DURATION").isEmpty() && !r.child().classes.isEmpty());
        get("activity/duration/get-current", r -> {
            Student c = r.child();
            long today = today().toEpochDay();
            List<Object> boxes = new ArrayList<>();
            for (JsonObject b : objs(st.seed, "rewardBoxes"))
                boxes.add(m("coin", i(b, "coin"), "duration", i(b, "duration"), "receivedFlag", c.boxes.contains(today + ":" + i(b, "duration"))));
            return m("studyDuration", (int) studyToday(c), "rewardList", boxes);
        });
        post("activity/duration/receive-current", r -> {
            Student c = r.child();
            int d = r.bi("duration");
            JsonObject box = null;
            for (JsonObject b : objs(st.seed, "rewardBoxes")) if (i(b, "duration") == d) box = b;
            if (box == null) throw notFound("没有该时长的宝箱: " + d);
            if (studyToday(c) < d) throw new ApiError(40016, "今日学习时长不足，还差 " + (d - studyToday(c)) + " 秒");
            if (!c.boxes.add(today().toEpochDay() + ":" + d)) throw new ApiError(40017, "今天的这个宝箱已经领取过了");
            st.addCoins(c, i(box, "coin"), "学习宝箱奖励（" + d / 60 + " 分钟）");
            return m("coin", i(box, "coin"));
        });
        get("class/lesson/video/get", r -> {
            Student c = r.child();
            enrollment(r, c, "studentCourseId");
            JsonObject cl = classLesson(c, r.qi("classLessonId"));
            int cur = c.classLessonCount.getOrDefault(i(cl, "classLessonId"), 0);
            long secs = 0;
            for (JsonObject v : objs(cl, "videos")) secs += i(v, "duration");
            return m("count", i(cl, "count"), "currentCount", cur, "countFlag", i(cl, "count") > 0, "duration", (long) i(cl, "duration"),
                    "currentDuration", cur * secs, "durationFlag", i(cl, "duration") > 0, "videoList", videos(r, objs(cl, "videos")));
        });
        post("class/lesson/video/completed", r -> {
            Student c = r.child();
            JsonObject cl = classLesson(c, r.bi("classLessonId"));
            if (objs(cl, "videos").isEmpty()) throw new ApiError(40001, "该课程没有视频");
            c.classLessonCount.merge(i(cl, "classLessonId"), 1, Integer::sum);
            long secs = 0;
            for (JsonObject v : objs(cl, "videos")) secs += i(v, "duration");
            st.addStat(c, Kind.VIDEO, secs);
            return ok();
        });
    }

    /** Seconds of listening and video study today (drives the challenge bar and reward boxes). */
    private long studyToday(Student c) {
        return st.statSum(c, Kind.LISTEN, "DAY") + st.statSum(c, Kind.VIDEO, "DAY");
    }

    // ---- homework ------------------------------------------------------------------------------

    private boolean active(JsonObject hw) {
        LocalDate t = today();
        return !t.isBefore(day(i(hw, "startDay"))) && !t.isAfter(day(i(hw, "endDay")));
    }

    private boolean homeworkDone(Student c, JsonObject hw) {
        for (JsonObject it : objs(hw, "items")) {
            Prog p = c.hw.get(i(it, "homeworkItemId"));
            if (p == null || !p.done) return false;
        }
        return true;
    }

    private String homeworkStatus(JsonObject hw) {
        LocalDate t = today();
        return t.isBefore(day(i(hw, "startDay"))) ? "NOT_STARTED" : t.isAfter(day(i(hw, "endDay"))) ? "FINISHED" : "STARTED";
    }

    private Map<String, Object> taskInfo(Student c, JsonObject hw, JsonObject it) {
        int itemId = i(it, "homeworkItemId");
        Prog p = c.hw.getOrDefault(itemId, new Prog());
        JsonObject task = st.tasks.get(i(it, "taskId"));
        JsonObject book = st.books.get(i(task, "bookId"));
        return m("completedFlag", p.done, "count", i(it, "count"), "countFlag", b(it, "countFlag"), "currentCount", p.count,
                "currentDuration", p.duration, "duration", (long) i(it, "duration"), "durationFlag", b(it, "durationFlag"),
                "homeworkItemId", itemId, "studentCourseId", st.enrollmentByClass(c, i(hw, "classId"))[1],
                "taskId", i(it, "taskId"), "mode", s(task, "mode"), "name", s(task, "name"), "taskMode", 1,
                "homeworkId", i(hw, "homeworkId"), "unlockMode", s(hw, "unlockMode"), "localCount", 0, "localDuration", 0L,
                "taskProcessDone", 0L, "taskProcessTarget", 0L, "status", homeworkStatus(hw), "classId", i(hw, "classId"),
                "reportId", p.reportId, "picbookName", book == null ? null : s(book, "name"));
    }

    private Map<String, Object> homeworkJson(Student c, JsonObject hw) {
        List<Object> items = new ArrayList<>();
        boolean any = false;
        for (JsonObject it : objs(hw, "items")) {
            items.add(taskInfo(c, hw, it));
            Prog p = c.hw.get(i(it, "homeworkItemId"));
            any |= p != null && (p.count > 0 || p.duration > 0 || p.done);
        }
        boolean done = homeworkDone(c, hw);
        String status = homeworkStatus(hw);
        int[] e = st.enrollmentByClass(c, i(hw, "classId"));
        return m("endDate", day(i(hw, "endDay")).format(DATE), "startDate", day(i(hw, "startDay")).format(DATE),
                "completedFlag", done, "name", s(hw, "name"), "expiredFlag", status.equals("FINISHED") && !done,
                "homeworkId", i(hw, "homeworkId"), "itemList", items, "homeworkStatus", status,
                "statusText", status.equals("NOT_STARTED") ? "未开始" : status.equals("STARTED") ? "进行中" : "已结束",
                "studentHomeworkId", String.valueOf(e[1] * 1000L + i(hw, "homeworkId")), "unlockMode", s(hw, "unlockMode"),
                "studentCourseId", e[1], "newFlag", !any, "classId", i(hw, "classId"), "className", s(st.classes.get(i(hw, "classId")), "name"));
    }

    private List<Object> homeworksWhere(Req r, Student c, Predicate<JsonObject> filter) {
        List<Object> out = new ArrayList<>();
        for (JsonObject hw : st.homeworks.values())
            if (st.inClass(c, i(hw, "classId")) && filter.test(hw)) out.add(homeworkJson(c, hw));
        return out;
    }

    private JsonObject hwItem(Student c, int homeworkItemId, String mode) {
        JsonObject it = st.hwItems.get(homeworkItemId);
        if (it == null) throw notFound("作业任务不存在: " + homeworkItemId);
        if (!st.inClass(c, i(st.homeworks.get(st.hwItemHomework.get(homeworkItemId)), "classId")))
            throw notFound("该作业不属于当前孩子");
        String actual = s(st.tasks.get(i(it, "taskId")), "mode");
        if (mode != null && !mode.equals(actual)) throw new ApiError(40001, "作业任务类型不符: 需要 " + mode + "，实际是 " + actual);
        return it;
    }

    private JsonObject task(int taskId, String mode) {
        JsonObject t = st.tasks.get(taskId);
        if (t == null) throw notFound("任务不存在: " + taskId);
        if (mode != null && !mode.equals(s(t, "mode"))) throw new ApiError(40001, "任务类型不符: 需要 " + mode + "，实际是 " + s(t, "mode"));
        return t;
    }

    /** The homework item of the current child that uses a task, for targets in review mode. */
    private JsonObject itemForTask(Student c, int taskId) {
        for (JsonObject it : st.hwItems.values())
            if (i(it, "taskId") == taskId && st.inClass(c, i(st.homeworks.get(st.hwItemHomework.get(i(it, "homeworkItemId"))), "classId")))
                return it;
        return null;
    }

    private Map<String, Object> processFields(JsonObject it, Prog p) {
        return m("count", it == null ? 1 : i(it, "count"), "currentCount", p == null ? 0 : p.count,
                "countFlag", it == null || b(it, "countFlag"), "duration", it == null ? 0L : (long) i(it, "duration"),
                "currentDuration", p == null ? 0L : p.duration, "durationFlag", it != null && b(it, "durationFlag"));
    }

    /** Adds progress to a homework item; the item is done once its count or duration target is met. */
    private void addProgress(Student c, JsonObject it, int count, long seconds) {
        Prog p = st.prog(c, i(it, "homeworkItemId"));
        p.count += count;
        p.duration += seconds;
        boolean done = (b(it, "countFlag") && p.count >= i(it, "count")) || (b(it, "durationFlag") && p.duration >= i(it, "duration"));
        if (done && !p.done) {
            p.done = true;
            p.doneAt = System.currentTimeMillis();
            st.addStat(c, Kind.HOMEWORK, 1);
        }
    }

    private Map<String, Object> listening(Req r, JsonObject task, JsonObject it, Prog p) {
        List<Object> audios = new ArrayList<>();
        for (JsonObject a : objs(task, "audios"))
            audios.add(m("audioKey", s(a, "key"), "audioName", s(a, "name"), "duration", (long) i(a, "duration"), "audioUrl", r.media(s(a, "media"))));
        Map<String, Object> out = processFields(it, p);
        out.put("coverUrl", r.media(s(task, "cover")));
        out.put("audioList", audios);
        return out;
    }

    private Map<String, Object> videoInfo(Req r, JsonObject task, JsonObject it, Prog p) {
        Map<String, Object> out = processFields(it, p);
        out.put("videoList", videos(r, objs(task, "videos")));
        return out;
    }

    /** Listening and video uploads: by homeworkItemId they count toward the item, by taskId only toward statistics. */
    private Object mediaUpload(Req r, String mode, Kind kind, boolean isCount) {
        Student c = r.child();
        Integer itemId = r.bi("homeworkItemId", null);
        int amount = r.bi(isCount ? "count" : "duration");
        if (amount < 0) throw new ApiError(40001, (isCount ? "count" : "duration") + " 不能为负数");
        if (itemId != null && itemId > 0) {
            JsonObject it = hwItem(c, itemId, mode);
            addProgress(c, it, isCount ? amount : 0, isCount ? 0 : amount);
        } else {
            task(r.bi("taskId"), mode);
        }
        if (!isCount) st.addStat(c, kind, amount);
        return ok();
    }

    private Map<String, Object> bookJson(Req r, Student c, JsonObject b, boolean withContent) {
        BookState bs = c.books.get(i(b, "bookId"));
        String status = bs == null ? null : bs.status;
        List<Object> content = null;
        if (withContent) {
            content = new ArrayList<>();
            for (JsonObject p : objs(b, "pages")) {
                JsonObject last = bs == null ? null : bs.lastResults.get(i(p, "bookContentId"));
                content.add(m("bookContentId", i(p, "bookContentId"), "imageUrl", r.media(s(p, "image")), "sentence", s(p, "sentence"),
                        "audioUrl", r.media(s(p, "audio")), "lastEvaluationResult", last));
            }
        }
        int played = 0;
        for (BookState x : c.books.values()) if (x.readCount > 0) played++;
        JsonObject inst = st.insts.get(c.instId);
        Map<String, Object> out = m("bookId", i(b, "bookId"), "name", s(b, "name"), "coverUrl", r.media(s(b, "cover")), "lv", s(b, "lv"),
                "intro", s(b, "intro"), "star", bs == null ? 0 : bs.star, "studyStatus", status,
                "studyStatusText", status == null ? "未阅读" : status.equals("DOWNLOADED") ? "未读完" : status.equals("PLAYED") ? "未跟读" : "已完成",
                "playedBookCount", played, "slogan", s(b, "slogan"), "instWebsiteUrl", r.web(s(inst, "website")),
                "contentList", content);
        out.putAll(processFields(null, null)); // a book outside homework is read once
        return out;
    }

    private JsonObject book(int bookId) {
        JsonObject b = st.books.get(bookId);
        if (b == null) throw notFound("绘本不存在: " + bookId);
        return b;
    }

    private void markPlayed(Student c, JsonObject b) {
        BookState bs = st.book(c, i(b, "bookId"));
        if (!"COMPLETED".equals(bs.status)) bs.status = "PLAYED";
        bs.readCount++;
        bs.lastUsed = System.currentTimeMillis();
        long secs = 0;
        for (JsonObject p : objs(b, "pages")) secs += Media.seconds(s(p, "audio"));
        st.addStat(c, Kind.STORY, secs);
    }

    /** Stores follow-reading results of one book; returns the new report. */
    private Report follow(Student c, int bookId, JsonArray results, Integer taskId, Integer studentCourseId) {
        JsonObject b = book(bookId);
        if (results == null || results.size() == 0) throw new ApiError(40001, "跟读结果不能为空");
        BookState bs = st.book(c, bookId);
        int sum = 0;
        for (JsonElement e : results) {
            JsonObject o = e.getAsJsonObject();
            Integer page = st.pageBook.get(i(o, "bookContentId"));
            if (page == null || page != bookId) throw new ApiError(40001, "句子 " + i(o, "bookContentId") + " 不属于绘本 " + bookId);
            sum += Math.max(0, Math.min(100, i(o, "score")));
            JsonObject keep = new JsonObject();
            keep.addProperty("bookContentId", i(o, "bookContentId"));
            keep.addProperty("speakingAudioKey", s(o, "speakingAudioKey"));
            keep.addProperty("score", i(o, "score"));
            keep.add("wordList", o.has("wordList") && o.get("wordList").isJsonArray() ? o.get("wordList") : new JsonArray());
            bs.lastResults.put(i(o, "bookContentId"), keep);
        }
        Report rep = new Report();
        rep.reportId = st.newId();
        rep.studentId = c.id;
        rep.bookId = bookId;
        rep.score = sum / results.size();
        rep.star = rep.score >= 85 ? 3 : rep.score >= 70 ? 2 : 1;
        rep.kind = "BOOK";
        st.reports.put(rep.reportId, rep);
        bs.status = "COMPLETED";
        bs.star = Math.max(bs.star, rep.star);
        bs.reportId = rep.reportId;
        bs.lastUsed = System.currentTimeMillis();
        st.addStat(c, Kind.RECORD, results.size());
        c.works.add(0, m("worksId", st.newId(), "studentId", c.id, "type", "BOOK", "scene", taskId == null ? "EXPAND" : "HOMEWORK",
                "bookId", bookId, "taskId", taskId == null ? 0 : taskId, "studentCourseId", studentCourseId == null ? 0 : studentCourseId,
                "bizId", rep.reportId, "star", rep.star, "title", s(b, "name") + " 跟读", "created", System.currentTimeMillis()));
        return rep;
    }

    private Map<String, Object> videoOf(Req r, String keyOrMedia) {
        boolean stored = keyOrMedia != null && st.files.containsKey(keyOrMedia);
        return m("videoKey", keyOrMedia == null ? "" : keyOrMedia, "videoUrl", stored ? r.file(keyOrMedia) : r.media(keyOrMedia),
                "coverUrl", "", "duration", stored ? 0L : (long) Media.seconds(keyOrMedia == null ? "" : keyOrMedia));
    }

    private Map<String, Object> talkContent(Req r, JsonObject task, JsonObject it, Prog p) {
        Map<String, Object> out = processFields(it, p);
        out.put("taskId", i(task, "taskId"));
        out.put("homeworkItemId", it == null ? 0 : i(it, "homeworkItemId"));
        out.put("name", s(task, "name"));
        out.put("coverUrl", r.media(s(task, "cover")));
        out.put("teachingVideo", videoOf(r, s(task, "teachingVideo")));
        out.put("teacherVideo", videoOf(r, s(task, "teacherVideo")));
        return out;
    }

    private Talk talk(Req r, int talkId) {
        Talk t = st.talks.get(talkId);
        if (t == null || t.studentId != r.child().id) throw notFound("说课作品不存在: " + talkId);
        return t;
    }

    private void homework() {
        get("homework/get-audio", r -> {
            Student c = r.child();
            JsonObject it = hwItem(c, r.qi("homeworkItemId"), "LISTENING");
            return listening(r, st.tasks.get(i(it, "taskId")), it, c.hw.get(i(it, "homeworkItemId")));
        });
        get("homework/task/get-audio", r -> listening(r, task(r.qi("taskId"), "LISTENING"), itemForTask(r.child(), r.qi("taskId")), null));
        get("homework/get-video", r -> {
            Student c = r.child();
            JsonObject it = hwItem(c, r.qi("homeworkItemId"), "VIDEO");
            return videoInfo(r, st.tasks.get(i(it, "taskId")), it, c.hw.get(i(it, "homeworkItemId")));
        });
        get("homework/task/get-video", r -> videoInfo(r, task(r.qi("taskId"), "VIDEO"), itemForTask(r.child(), r.qi("taskId")), null));
        post("homework/audio/upload-duration", r -> mediaUpload(r, "LISTENING", Kind.LISTEN, false));
        post("homework/audio/upload-count", r -> mediaUpload(r, "LISTENING", Kind.LISTEN, true));
        post("homework/video/upload-duration", r -> mediaUpload(r, "VIDEO", Kind.VIDEO, false));
        post("homework/video/upload-count", r -> mediaUpload(r, "VIDEO", Kind.VIDEO, true));
        post("homework/completed", r -> {
            Student c = r.child();
            JsonObject hw = st.homeworks.get(r.bi("homeworkId"));
            if (hw == null || !st.inClass(c, i(hw, "classId"))) throw notFound("作业不存在");
            int coin = i(hw, "coin");
            if (!homeworkDone(c, hw)) return m("coin", 0, "completedFlag", false, "receiveCoinFlag", false);
            if (!c.hwRewarded.add(i(hw, "homeworkId"))) return m("coin", coin, "completedFlag", true, "receiveCoinFlag", false);
            st.addCoins(c, coin, "完成作业：" + s(hw, "name"));
            return m("coin", coin, "completedFlag", true, "receiveCoinFlag", true);
        });
        get("homework/audio/list-completed", r -> {
            Student c = r.child();
            List<Prog> done = new ArrayList<>();
            for (Map.Entry<Integer, Prog> e : c.hw.entrySet())
                if (e.getValue().done && s(st.tasks.get(i(st.hwItems.get(e.getKey()), "taskId")), "mode").equals("LISTENING")) done.add(e.getValue());
            done.sort(Comparator.comparingLong(p -> -p.doneAt));
            List<Object> out = new ArrayList<>();
            for (Prog p : done)
                out.add(m("englishName", c.englishName, "realName", c.realName, "avatarUrl", avatarUrl(r, c), "gmtCompleted", timeText(p.doneAt, DATE_TIME)));
            return out;
        });
        get("homework/audio/share-info", r -> shareInfo(r));
        get("homework/video/share-info", r -> shareInfo(r));
        get("homework/get-book", r -> {
            Student c = r.child();
            JsonObject it = hwItem(c, r.qi("homeworkItemId"), null);
            JsonObject t = st.tasks.get(i(it, "taskId"));
            if (!t.has("bookId")) throw new ApiError(40001, "该作业任务不是绘本任务");
            Map<String, Object> out = bookJson(r, c, book(i(t, "bookId")), true);
            out.putAll(processFields(it, c.hw.get(i(it, "homeworkItemId"))));
            return out;
        });
        get("homework/task/get-book", r -> {
            JsonObject t = task(r.qi("taskId"), null);
            if (!t.has("bookId")) throw new ApiError(40001, "该任务不是绘本任务");
            Map<String, Object> out = bookJson(r, r.child(), book(i(t, "bookId")), true);
            out.putAll(processFields(itemForTask(r.child(), i(t, "taskId")), null));
            return out;
        });
        post("homework/book-story/upload", r -> {
            Student c = r.child();
            JsonObject it = hwItem(c, r.bi("homeworkItemId"), "STORY");
            int bookId = r.bi("bookId");
            if (i(st.tasks.get(i(it, "taskId")), "bookId") != bookId) throw new ApiError(40001, "绘本与作业任务不符");
            markPlayed(c, book(bookId));
            addProgress(c, it, 1, 0);
            return ok();
        });
        post("homework/book-speaking/upload", r -> {
            Student c = r.child();
            Integer itemId = r.bi("homeworkItemId", null), taskId = r.bi("taskId", null);
            int bookId = r.bi("bookId");
            JsonObject it = null;
            if (itemId != null && itemId > 0) {
                it = hwItem(c, itemId, "SPEAKING");
                taskId = i(it, "taskId");
            } else if (taskId == null) throw new ApiError(40001, "缺少参数: homeworkItemId 或 taskId");
            if (i(task(taskId, "SPEAKING"), "bookId") != bookId) throw new ApiError(40001, "绘本与任务不符");
            JsonElement list = r.obj().get("contentList");
            Report rep = follow(c, bookId, list != null && list.isJsonArray() ? list.getAsJsonArray() : null, taskId, r.bi("studentCourseId", 0));
            if (it != null) {
                Prog p = st.prog(c, itemId);
                p.reportId = rep.reportId;
                p.star = rep.star;
                addProgress(c, it, 1, 0);
            }
            return m("reportId", rep.reportId);
        });
        get("homework/book-speaking/share-info", r -> {
            Student c = r.child();
            Report rep = st.reports.get(r.qi("reportId"));
            if (rep == null || rep.studentId != c.id || !rep.kind.equals("BOOK")) throw notFound("报告不存在");
            JsonObject b = st.books.get(rep.bookId);
            return m("title", c.realName + " 的《" + s(b, "name") + "》跟读报告", "desc", "获得 " + rep.star + " 颗星，平均 " + rep.score + " 分",
                    "coverUrl", r.media(s(b, "cover")), "reportUrl", r.web("web:/pictureBook?bookId=" + rep.bookId + "&studentId=" + c.id
                            + "&reportId=" + rep.reportId + "&isAPP=true"));
        });
        get("homework/book-story/share-info", r -> {
            Student c = r.child();
            long secs = st.statSum(c, Kind.STORY, "ALL");
            return m("instWebsiteUrl", r.web(s(st.insts.get(c.instId), "website")), "storyDuration", (int) ((secs + 59) / 60));
        });
        get("homework/get-talk", r -> {
            Student c = r.child();
            JsonObject it = hwItem(c, r.qi("homeworkItemId"), "TALK");
            return talkContent(r, st.tasks.get(i(it, "taskId")), it, c.hw.get(i(it, "homeworkItemId")));
        });
        get("homework/task/get-talk", r -> talkContent(r, task(r.qi("taskId"), "TALK"), itemForTask(r.child(), r.qi("taskId")), null));
        post("homework/talk/upload", r -> {
            Student c = r.child();
            Integer itemId = r.bi("homeworkItemId", null), taskId = r.bi("taskId", null);
            JsonObject it = null;
            if (itemId != null && itemId > 0) {
                it = hwItem(c, itemId, "TALK");
                taskId = i(it, "taskId");
            } else if (taskId == null) throw new ApiError(40001, "缺少参数: homeworkItemId 或 taskId");
            JsonObject task = task(taskId, "TALK");
            Talk t = new Talk();
            t.talkId = st.newId();
            t.studentId = c.id;
            t.homeworkItemId = itemId == null ? 0 : itemId;
            t.taskId = taskId;
            t.studentVideoKey = uploaded(r.bs("studentVideoKey"));
            t.teacherVideoKey = r.bs("teacherVideoKey", "").isEmpty() ? s(task, "teacherVideo") : r.bs("teacherVideoKey");
            t.teachingVideoKey = r.bs("teachingVideoKey", "").isEmpty() ? s(task, "teachingVideo") : r.bs("teachingVideoKey");
            st.talks.put(t.talkId, t);
            if (it != null) {
                st.prog(c, itemId).talkId = t.talkId;
                addProgress(c, it, 1, 0);
            }
            c.works.add(0, m("worksId", st.newId(), "studentId", c.id, "type", "TALK", "scene", it == null ? "EXPAND" : "HOMEWORK",
                    "taskId", taskId, "studentCourseId", r.bi("studentCourseId", 0), "bizId", t.talkId, "star", 0,
                    "title", s(task, "name"), "created", System.currentTimeMillis()));
            return m("talkId", t.talkId);
        });
        get("talk/get-student-talk", r -> {
            Student c = r.child();
            JsonObject it = hwItem(c, r.qi("homeworkItemId"), "TALK");
            Prog p = c.hw.get(i(it, "homeworkItemId"));
            if (p == null || p.talkId == 0) throw notFound("还没有上传说课视频");
            Talk t = st.talks.get(p.talkId);
            return m("talkId", t.talkId, "studentVideo", videoOf(r, t.studentVideoKey), "teacherVideo", videoOf(r, t.teacherVideoKey),
                    "teachingVideo", videoOf(r, t.teachingVideoKey));
        });
        get("homework/talk/share-info", r -> {
            Student c = r.child();
            Talk t = talk(r, r.qi("talkId"));
            return m("studentAvatarUrl", avatarUrl(r, c), "studentRealName", c.realName,
                    "className", c.classes.isEmpty() ? "" : s(st.classes.get(c.classes.get(0)[0]), "name"),
                    "reportUrl", r.web("web:/omo/videoPlayer?talkId=" + t.talkId + "&isAPP=1"),
                    "studentVideo", videoOf(r, t.studentVideoKey), "teacherVideo", videoOf(r, t.teacherVideoKey),
                    "teachingVideo", videoOf(r, t.teachingVideoKey));
        });
    }

    private Map<String, Object> shareInfo(Req r) {
        Student c = r.child();
        return m("instWebsiteUrl", r.web(s(st.insts.get(c.instId), "website")),
                "listeningDuration", (int) (st.statSum(c, Kind.LISTEN, "ALL") / 60), "videoDuration", (int) (st.statSum(c, Kind.VIDEO, "ALL") / 60));
    }

    // ---- exercises -----------------------------------------------------------------------------

    private Map<String, Object> topicJson(Req r, JsonObject t) {
        List<String> wrongImages = new ArrayList<>(), wrongAudios = new ArrayList<>();
        for (String x : strs(t, "wrongImages")) wrongImages.add(r.media(x));
        for (String x : strs(t, "wrongAudios")) wrongAudios.add(r.media(x));
        return m("topicId", i(t, "topicId"), "type", s(t, "type"), "questionImageUrl", r.media(s(t, "questionImage")),
                "questionAudioUrl", r.media(s(t, "questionAudio")), "correctImageUrl", r.media(s(t, "correctImage")),
                "correctAudioUrl", r.media(s(t, "correctAudio")), "wrongImageUrlList", wrongImages, "wrongAudioUrlList", wrongAudios,
                "wrongPromptAudioUrl", r.media(s(t, "wrongPromptAudio")), "answer", s(t, "answer"), "trueOrFalse", b(t, "trueOrFalse"),
                "analysis", s(t, "analysis"), "verticalScreenFlag", false, "resultList", new ArrayList<>());
    }

    private Map<String, Object> bundle(Req r, JsonObject task, JsonObject it, Prog p, int studentCourseId) {
        List<Object> topics = new ArrayList<>();
        for (int id : ints(task, "topics")) topics.add(topicJson(r, st.topics.get(id)));
        Map<String, Object> out = processFields(it, p);
        out.put("homeworkItemId", it == null ? 0 : i(it, "homeworkItemId"));
        out.put("studentCourseId", studentCourseId);
        out.put("taskId", i(task, "taskId"));
        out.put("topicList", topics);
        out.put("curIndex", 0);
        out.put("updateTime", System.currentTimeMillis());
        return out;
    }

    private void exercise() {
        get("homework/get-topic", r -> {
            Student c = r.child();
            JsonObject it = hwItem(c, r.qi("homeworkItemId"), "EXERCISE");
            return bundle(r, st.tasks.get(i(it, "taskId")), it, c.hw.get(i(it, "homeworkItemId")), r.qi("studentCourseId"));
        });
        get("homework/task/get-topic", r -> {
            int taskId = r.qi("taskId");
            return bundle(r, task(taskId, "EXERCISE"), itemForTask(r.child(), taskId), null, r.qi("studentCourseId"));
        });
        post("homework/topic/upload", r -> {
            Student c = r.child();
            Integer itemId = r.bi("homeworkItemId", null), taskId = r.bi("taskId", null);
            JsonObject it = null;
            if (itemId != null && itemId > 0) {
                it = hwItem(c, itemId, "EXERCISE");
                taskId = i(it, "taskId");
            } else if (taskId == null) throw new ApiError(40001, "缺少参数: homeworkItemId 或 taskId");
            List<Integer> topicIds = ints(task(taskId, "EXERCISE"), "topics");
            JsonElement list = r.obj().get("recordList");
            if (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0) throw new ApiError(40001, "答题记录不能为空");
            Map<Integer, Boolean> correct = new LinkedHashMap<>();
            int voices = 0;
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                int topicId = i(o, "topicId");
                if (!topicIds.contains(topicId)) throw new ApiError(40001, "题目 " + topicId + " 不属于该练习");
                boolean isVoice = "VOICE".equals(s(st.topics.get(topicId), "type"));
                boolean right = isVoice ? i(o, "score") >= 60 : b(o, "correctFlag") || b(o, "result");
                if (isVoice) voices++;
                correct.merge(topicId, right, (a, x) -> a || x);
            }
            int rightCount = 0;
            for (boolean x : correct.values()) if (x) rightCount++;
            Report rep = new Report();
            rep.reportId = st.newId();
            rep.studentId = c.id;
            rep.kind = "TOPIC";
            rep.score = rightCount * 100 / topicIds.size();
            rep.star = rep.score >= 90 ? 3 : rep.score >= 60 ? 2 : 1;
            st.reports.put(rep.reportId, rep);
            st.addStat(c, Kind.RECORD, voices);
            if (it != null) {
                Prog p = st.prog(c, itemId);
                p.reportId = rep.reportId;
                p.star = rep.star;
                addProgress(c, it, 1, 0);
            }
            return m("reportId", rep.reportId);
        });
        get("homework/topic/share-info", r -> {
            Student c = r.child();
            Report rep = st.reports.get(r.qi("reportId"));
            if (rep == null || rep.studentId != c.id || !rep.kind.equals("TOPIC")) throw notFound("报告不存在");
            return m("instWebsiteUrl", r.web(s(st.insts.get(c.instId), "website")), "star", rep.star);
        });
        post("lesson/task/quit", r -> ok());
        get("lesson/task/report", r -> {
            Student c = r.child();
            enrollment(r, c, "instStudentCourseId");
            JsonObject l = lessonOf(c, r.qi("courseLessonId"));
            // From the child's progress on the lesson's task items: their recordings (best three are the moments) and time.
            List<Map<String, Object>> audios = new ArrayList<>();
            long secs = 0;
            int sum = 0;
            for (JsonObject it : objs(l, "items")) {
                UniProg p = c.uni.get(i(it, "taskItemId"));
                if (p == null) continue;
                audios.addAll(p.audios);
                secs += p.duration;
            }
            for (Map<String, Object> a : audios) sum += (int) a.get("score");
            audios.sort(Comparator.comparingInt(a -> -(int) a.get("score")));
            List<Object> moments = new ArrayList<>();
            for (Map<String, Object> a : slice(audios, 1, 3))
                for (JsonObject x : objs(l, "resources"))
                    if (i(x, "taskResourceId") == (int) a.get("taskResourceId"))
                        moments.add(m("score", a.get("score"), "questionImageUrl", "", "questionAudioUrl", r.media(s(x, "media")),
                                "answeredAudioUrl", r.file((String) a.get("audioKey"))));
            return m("courseLessonId", i(l, "lessonId"), "courseLessonName", s(l, "name"), "instStudentRealName", c.realName,
                    "instStudentAvatarUrl", avatarUrl(r, c), "score", audios.isEmpty() ? 0 : sum / audios.size(),
                    "star", (float) lessonStars(c, l)[0], "topicCount", objs(l, "resources").size(), "speakCount", audios.size(),
                    "studyDuration", (int) (secs / 60), "knowledge", s(l, "knowledge"), "thinking", s(l, "thinking"),
                    "moralEducation", s(l, "moralEducation"), "wonderfulMomentList", moments);
        });
        post("lesson/task/topic/feedback", r -> {
            int topicId = r.bi("topicId");
            if (!st.topics.containsKey(topicId)) throw notFound("题目不存在: " + topicId);
            String type = r.bs("type");
            st.feedback.add(topicId + " [" + type + "] " + r.bs("content", ""));
            r.log("feedback on topic " + topicId + ": " + type);
            return ok();
        });
    }

    // ---- extension: picbooks and video series --------------------------------------------------

    private JsonObject module(int moduleId) {
        JsonObject m = st.modules.get(moduleId);
        if (m == null) throw notFound("模块不存在: " + moduleId);
        return m;
    }

    private List<JsonObject> booksOfModule(int moduleId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : st.books.values()) if (i(st.bookTypes.get(i(b, "typeId")), "moduleId") == moduleId) out.add(b);
        return out;
    }

    private List<Map<String, Object>> seasonsOf(Req r, int seriesId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonObject se : st.seasons.values()) {
            if (i(se, "seriesId") != seriesId) continue;
            int n = 0;
            for (JsonObject e : st.episodes.values()) if (i(e, "seasonId") == i(se, "seasonId")) n++;
            out.add(m("seasonId", i(se, "seasonId"), "name", s(se, "name"), "episodeCount", n, "coverUrl", r.media(s(se, "cover"))));
        }
        return out;
    }

    private Map<String, Object> seriesJson(Req r, JsonObject se) {
        List<Map<String, Object>> seasons = seasonsOf(r, i(se, "seriesId"));
        int episodes = 0;
        for (Map<String, Object> x : seasons) episodes += (int) x.get("episodeCount");
        return m("seriesId", i(se, "seriesId"), "name", s(se, "name"), "coverUrl", r.media(s(se, "cover")), "intro", s(se, "intro"),
                "lv", s(se, "lv"), "moduleId", i(se, "moduleId"), "seasonCount", seasons.size(), "episodeCount", episodes,
                "seasonList", seasons);
    }

    private List<Object> seriesWhere(Req r, Predicate<JsonObject> p) {
        List<Object> out = new ArrayList<>();
        for (JsonObject se : st.series.values()) if (p.test(se)) out.add(seriesJson(r, se));
        return out;
    }

    private void extension() {
        get("extension/module/list", r -> {
            Student c = r.child();
            List<Object> out = new ArrayList<>();
            for (JsonObject mo : st.modules.values()) {
                int id = i(mo, "moduleId");
                boolean video = s(mo, "contentType").equals("VIDEO");
                List<Object> books = new ArrayList<>();
                if (!video) for (JsonObject b : booksOfModule(id)) books.add(bookJson(r, c, b, false));
                out.add(m("moduleId", id, "name", s(mo, "name"), "fullName", s(mo, "fullName"), "contentType", s(mo, "contentType"),
                        "styleType", s(mo, "styleType"), "iconUrl", r.media(s(mo, "icon")),
                        "videoList", video ? seriesWhere(r, se -> i(se, "moduleId") == id) : new ArrayList<>(), "bookList", books));
            }
            return out;
        });
        get("extension/list-banner", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject b : objs(st.seed, "extensionBanners"))
                out.add(m("bannerUrl", r.media(s(b, "banner")), "jumpUrl", r.web(s(b, "jumpUrl")), "type", s(b, "type")));
            return out;
        });
        get("extension/series/banner-list", r -> {
            int id = i(module(r.qi("moduleId")), "moduleId");
            return seriesWhere(r, se -> i(se, "moduleId") == id && b(se, "banner"));
        });
        get("extension/series/page", r -> {
            int id = i(module(r.qi("moduleId")), "moduleId");
            return page(seriesWhere(r, se -> i(se, "moduleId") == id), r.qi("current", 1), r.qi("size", 20));
        });
        get("extension/series/recommend-list", r -> {
            int id = i(module(r.qi("moduleId")), "moduleId"), seriesId = r.qi("seriesId");
            return randomPick(seriesWhere(r, se -> i(se, "moduleId") == id && i(se, "seriesId") != seriesId), r.qi("size", 6));
        });
        get("extension/season/list-by-series", r -> {
            int id = r.qi("seriesId");
            if (!st.series.containsKey(id)) throw notFound("系列不存在: " + id);
            return seasonsOf(r, id);
        });
        get("extension/episode/list-by-season", r -> {
            int id = r.qi("seasonId");
            if (!st.seasons.containsKey(id)) throw notFound("季不存在: " + id);
            List<Object> out = new ArrayList<>();
            for (JsonObject e : st.episodes.values())
                if (i(e, "seasonId") == id)
                    out.add(m("episodeId", i(e, "episodeId"), "name", s(e, "name"), "coverUrl", r.media(s(e, "cover")), "sortNo", i(e, "sortNo")));
            return out;
        });
        get("extension/episode/get", r -> episodeJson(r, episode(r.qi("episodeId")), false));
        post("extension/episode/play", r -> {
            Student c = r.child();
            JsonObject e = episode(r.bi("episodeId"));
            c.episodeHistory.remove(i(e, "episodeId"));
            c.episodeHistory.put(i(e, "episodeId"), System.currentTimeMillis());
            st.episodePlays.merge(i(e, "episodeId"), 1, Integer::sum);
            return ok();
        });
        get("extension/episode/history-list", r -> {
            Student c = r.child();
            int id = i(module(r.qi("moduleId")), "moduleId");
            List<Object> out = new ArrayList<>();
            List<Integer> ids = new ArrayList<>(c.episodeHistory.keySet());
            Collections.reverse(ids);
            for (int epId : ids) {
                JsonObject e = st.episodes.get(epId);
                JsonObject season = st.seasons.get(i(e, "seasonId")), series = st.series.get(i(season, "seriesId"));
                if (i(series, "moduleId") == id) out.add(episodeJson(r, e, true));
            }
            return out;
        });
        get("extension/book/type/page", r -> {
            Student c = r.child();
            int id = i(module(r.qi("moduleId")), "moduleId");
            List<Object> out = new ArrayList<>();
            for (JsonObject t : st.bookTypes.values()) {
                if (i(t, "moduleId") != id) continue;
                List<Object> books = new ArrayList<>();
                for (JsonObject b : st.books.values()) if (i(b, "typeId") == i(t, "typeId")) books.add(bookJson(r, c, b, false));
                out.add(m("typeId", i(t, "typeId"), "name", s(t, "name"), "bookCount", books.size(), "bookList", slice(books, 1, 6)));
            }
            return page(out, r.qi("current", 1), r.qi("size", 20));
        });
        get("extension/book/page", r -> {
            Student c = r.child();
            int typeId = r.qi("typeId");
            if (!st.bookTypes.containsKey(typeId)) throw notFound("绘本分类不存在: " + typeId);
            List<Object> out = new ArrayList<>();
            for (JsonObject b : st.books.values()) if (i(b, "typeId") == typeId) out.add(bookJson(r, c, b, false));
            return page(out, r.qi("current", 1), r.qi("size", 21));
        });
        get("extension/book/history-list", r -> {
            Student c = r.child();
            List<JsonObject> used = new ArrayList<>();
            for (JsonObject b : booksOfModule(i(module(r.qi("moduleId")), "moduleId"))) {
                BookState bs = c.books.get(i(b, "bookId"));
                if (bs != null && bs.lastUsed > 0) used.add(b);
            }
            used.sort(Comparator.comparingLong(b -> -c.books.get(i(b, "bookId")).lastUsed));
            List<Object> out = new ArrayList<>();
            for (JsonObject b : used) out.add(bookJson(r, c, b, false));
            return out;
        });
        get("extension/book/inst-list", r -> instBooks(r));
        get("extension/book/inst-page", r -> page(instBooks(r), r.qi("current", 1), r.qi("size", 21)));
        get("extension/book/get", r -> bookJson(r, r.child(), book(r.qi("bookId")), false));
        get("extension/book/get-played-share", r -> bookJson(r, r.child(), book(r.qi("bookId")), false));
        get("extension/book/content/list", r -> bookJson(r, r.child(), book(r.qi("bookId")), true).get("contentList"));
        post("extension/book/download-completed", r -> {
            BookState bs = st.book(r.child(), i(book(r.bi("bookId")), "bookId"));
            if (bs.status == null) bs.status = "DOWNLOADED";
            bs.lastUsed = System.currentTimeMillis();
            return ok();
        });
        post("extension/book/play-completed", r -> {
            markPlayed(r.child(), book(r.bi("bookId")));
            return ok();
        });
        post("extension/book/read/report", r -> {
            if (r.body == null || !r.body.isJsonArray() || r.body.getAsJsonArray().size() == 0)
                throw new ApiError(40001, "跟读结果不能为空");
            JsonArray list = r.body.getAsJsonArray();
            Integer bookId = st.pageBook.get(i(list.get(0).getAsJsonObject(), "bookContentId"));
            if (bookId == null) throw notFound("句子不存在: " + i(list.get(0).getAsJsonObject(), "bookContentId"));
            return m("reportId", follow(r.child(), bookId, list, null, null).reportId);
        });
    }

    private List<Object> instBooks(Req r) {
        Student c = r.child();
        List<Object> out = new ArrayList<>();
        for (JsonObject b : booksOfModule(i(module(r.qi("moduleId")), "moduleId"))) if (b(b, "inst")) out.add(bookJson(r, c, b, false));
        return out;
    }

    private JsonObject episode(int id) {
        JsonObject e = st.episodes.get(id);
        if (e == null) throw notFound("剧集不存在: " + id);
        return e;
    }

    private Map<String, Object> episodeJson(Req r, JsonObject e, boolean history) {
        JsonObject season = st.seasons.get(i(e, "seasonId")), series = st.series.get(i(season, "seriesId"));
        Map<String, Object> out = m("episodeId", i(e, "episodeId"), "name", s(e, "name"), "seasonId", i(season, "seasonId"),
                "seasonName", s(season, "name"), "seriesId", i(series, "seriesId"), "seriesName", s(series, "name"),
                "sortNo", i(e, "sortNo"), "videoUrl", r.media(s(e, "media")));
        if (history) {
            out.put("coverUrl", r.media(s(e, "cover")));
            out.put("moduleId", i(series, "moduleId"));
        }
        return out;
    }

    // ---- discovery and star videos -------------------------------------------------------------

    private List<JsonObject> discoveryOf(String kind) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : st.discovery.values()) if (s(v, "kind").equals(kind)) out.add(v);
        return out;
    }

    private Map<String, Object> discoveryJson(Req r, JsonObject v) {
        return m("discoveryVideoId", i(v, "discoveryVideoId"), "name", s(v, "name"), "coverUrl", r.media(s(v, "cover")),
                "videoUrl", r.media(s(v, "media")), "lv", s(v, "lv"), "lvText", s(v, "lvText"), "intro", s(v, "intro"));
    }

    private List<Object> discoveryList(Req r, List<JsonObject> list) {
        List<Object> out = new ArrayList<>();
        for (JsonObject v : list) out.add(discoveryJson(r, v));
        return out;
    }

    private Map<String, Object> starJson(JsonObject v, Req r) {
        int[] n = st.starCounts.get(i(v, "starVideoId"));
        return m("name", s(v, "name"), "starVideoId", i(v, "starVideoId"), "coverUrl", r.media(s(v, "cover")),
                "playCount", n[0], "likeCount", n[1]);
    }

    private List<Object> starList(Req r, List<JsonObject> list) {
        List<Object> out = new ArrayList<>();
        for (JsonObject v : list) out.add(starJson(v, r));
        return out;
    }

    private Map<String, Object> starDetail(Req r, JsonObject v) {
        Student owner = st.students.get(i(v, "studentId"));
        Map<String, Object> out = starJson(v, r);
        out.put("videoUrl", r.media(s(v, "media")));
        out.put("shareUrl", r.web("web:/omo/videoPlayer?starVideoId=" + i(v, "starVideoId") + "&isAPP=1"));
        out.put("intro", s(v, "intro"));
        out.put("likeFlag", r.child().likedStars.contains(i(v, "starVideoId")));
        out.put("studentAvatarUrl", owner == null ? "" : avatarUrl(r, owner));
        out.put("studentRealName", owner == null ? "" : owner.realName);
        out.put("studentId", owner == null ? 0 : owner.id);
        return out;
    }

    private JsonObject star(int id) {
        JsonObject v = st.starVideos.get(id);
        if (v == null) throw notFound("视频不存在: " + id);
        return v;
    }

    private List<JsonObject> starsBy(Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>(st.starVideos.values());
        list.sort(order);
        return list;
    }

    private Comparator<JsonObject> byPlays() {
        return Comparator.comparingInt((JsonObject v) -> -st.starCounts.get(i(v, "starVideoId"))[0]);
    }

    private void discovery() {
        get("discovery/video/idea/home-list", r -> discoveryList(r, slice(discoveryOf("idea"), 1, 4)));
        get("discovery/video/effect/home-list", r -> discoveryList(r, slice(discoveryOf("effect"), 1, 4)));
        get("discovery/video/idea/all-list", r -> discoveryList(r, discoveryOf("idea")));
        get("discovery/video/effect/all-lv-list", r -> {
            Map<String, List<Object>> byLv = new LinkedHashMap<>();
            Map<String, String> text = new LinkedHashMap<>();
            for (JsonObject v : discoveryOf("effect")) {
                byLv.computeIfAbsent(s(v, "lv"), k -> new ArrayList<>()).add(discoveryJson(r, v));
                text.put(s(v, "lv"), s(v, "lvText"));
            }
            List<Object> out = new ArrayList<>();
            for (Map.Entry<String, List<Object>> e : byLv.entrySet())
                out.add(m("code", e.getKey(), "text", text.get(e.getKey()), "videoList", e.getValue()));
            return out;
        });
        get("discovery/banner-list", r -> {
            List<Object> out = new ArrayList<>();
            for (JsonObject b : objs(st.seed, "discoveryBanners"))
                out.add(m("bannerUrl", r.media(s(b, "banner")), "slogan", s(b, "slogan"), "jumpUrl", r.web(s(b, "jumpUrl"))));
            return out;
        });
        get("discovery/video/idea/random-list", r -> discoveryRandom(r, "idea"));
        get("discovery/video/effect/random-list", r -> discoveryRandom(r, "effect"));
        get("discovery/video/get", r -> {
            JsonObject v = st.discovery.get(r.qi("discoveryVideoId"));
            if (v == null) throw notFound("视频不存在");
            return discoveryJson(r, v);
        });
        get("star/video/home-list", r -> starList(r, slice(starsBy(byPlays()), 1, 4)));
        get("star/video/random-list", r -> {
            Integer except = r.qi("starVideoId", null);
            List<JsonObject> pool = new ArrayList<>();
            for (JsonObject v : st.starVideos.values()) if (except == null || i(v, "starVideoId") != except) pool.add(v);
            return starList(r, randomPick(pool, r.qi("size")));
        });
        get("star/video/new-list", r -> starList(r, slice(starsBy(Comparator.comparingInt(v -> -i(v, "starVideoId"))), 1, r.qi("size"))));
        get("star/video/popular-list", r -> starList(r, slice(starsBy(byPlays()), 1, r.qi("size"))));
        get("star/video/page", r -> page(starList(r, starsBy(Comparator.comparingInt(v -> -i(v, "starVideoId")))), r.qi("current", 1), r.qi("size", 20)));
        get("star/video/get", r -> starDetail(r, star(r.qi("starVideoId"))));
        get("star/video/page-lv", r -> {
            String lv = r.qs("lv", "S");
            List<Object> all = new ArrayList<>();
            for (JsonObject v : starsBy(Comparator.comparingInt(v -> -i(v, "starVideoId")))) if (s(v, "lv").equals(lv)) all.add(starDetail(r, v));
            Map<String, Object> p = page(all, r.qi("current", 1), r.qi("size", 20));
            p.put("index", 0);
            p.put("type", lv.equals("S") ? 0 : 1);
            return p;
        });
        post("star/video/like", r -> {
            JsonObject v = star(r.bi("starVideoId"));
            if (r.child().likedStars.add(i(v, "starVideoId"))) st.starCounts.get(i(v, "starVideoId"))[1]++;
            return ok();
        });
        post("star/video/cancel-like", r -> {
            JsonObject v = star(r.bi("starVideoId"));
            if (r.child().likedStars.remove(i(v, "starVideoId"))) st.starCounts.get(i(v, "starVideoId"))[1]--;
            return ok();
        });
        post("star/video/play", r -> {
            st.starCounts.get(i(star(r.bi("starVideoId")), "starVideoId"))[0]++;
            return ok();
        });
    }

    private List<Object> discoveryRandom(Req r, String kind) {
        Integer except = r.qi("discoveryVideoId", null);
        List<JsonObject> pool = new ArrayList<>();
        for (JsonObject v : discoveryOf(kind)) if (except == null || i(v, "discoveryVideoId") != except) pool.add(v);
        return discoveryList(r, randomPick(pool, r.qi("size")));
    }

    // ---- coin mall -----------------------------------------------------------------------------

    private Map<String, Object> productJson(Req r, JsonObject p) {
        int[] n = st.stock.get(i(p, "commodityId"));
        return m("commodityId", i(p, "commodityId"), "name", s(p, "name"), "imageUrl", r.media(s(p, "image")),
                "intro", s(p, "intro"), "coin", i(p, "coin"), "stock", n[0], "exchange", n[1]);
    }

    private boolean owns(Student c, JsonObject p) {
        return s(p, "kind").equals("avatar") ? c.ownedFrames.contains(i(p, "avatarFrameId")) : c.exchanges.containsKey(i(p, "commodityId"));
    }

    private Map<String, Object> products(Req r, String kind) {
        Student c = r.child();
        Boolean owned = r.qb("ownedFlag");
        List<Object> out = new ArrayList<>();
        for (JsonObject p : st.commodities.values())
            if (s(p, "kind").equals(kind) && (owned == null || owned == owns(c, p))) out.add(productJson(r, p));
        return page(out, r.qi("current", 1), r.qi("size", 20));
    }

    private void mall() {
        get("commodity-coin/avatar/page", r -> products(r, "avatar"));
        get("commodity-coin/physical/page", r -> products(r, "physical"));
        get("commodity-coin/virtual/page", r -> products(r, "virtual"));
        get("commodity-coin/get", r -> {
            Student c = r.child();
            JsonObject p = st.commodities.get(r.qi("commodityId"));
            if (p == null) throw notFound("商品不存在");
            Map<String, Object> out = productJson(r, p);
            int mine = c.exchanges.getOrDefault(i(p, "commodityId"), 0);
            out.put("gameElementId", i(p, "avatarFrameId"));
            out.put("meExchangeCount", mine);
            out.put("ownedCount", s(p, "kind").equals("avatar") ? (owns(c, p) ? 1 : 0) : mine);
            out.put("buyLimitFlag", i(p, "buyLimit") > 0);
            out.put("buyLimit", i(p, "buyLimit"));
            return out;
        });
        post("commodity-coin/exchange", r -> {
            Student c = r.child();
            JsonObject p = st.commodities.get(r.bi("commodityId"));
            if (p == null) throw notFound("商品不存在");
            int id = i(p, "commodityId"), price = i(p, "coin"), mine = c.exchanges.getOrDefault(id, 0);
            int[] n = st.stock.get(id);
            boolean avatar = s(p, "kind").equals("avatar");
            if (n[0] <= 0) throw new ApiError(40021, "商品库存不足");
            if (avatar && owns(c, p)) throw new ApiError(40023, "已经拥有该头像框");
            if (i(p, "buyLimit") > 0 && mine >= i(p, "buyLimit")) throw new ApiError(40022, "已达到限购数量 " + i(p, "buyLimit"));
            if (c.coins < price) throw new ApiError(40006, "金币不足，还差 " + (price - c.coins) + " 金币");
            st.spendCoins(c, price, "兑换：" + s(p, "name"), !avatar);
            n[0]--;
            n[1]++;
            c.exchanges.put(id, mine + 1);
            if (avatar) c.ownedFrames.add(i(p, "avatarFrameId"));
            r.log("child " + c.id + " exchanged " + s(p, "name") + " for " + price + " coins, " + c.coins + " left");
            return ok();
        });
        get("student/coin/get", r -> {
            Student c = r.child();
            return m("coinQuantity", c.coins, "useCoin", st.spent(c), "totalCoin", st.earned(c));
        });
        get("student/coin/record/page", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> x : r.child().coinRecords)
                out.add(m("commodityPhysicalFlag", x.get("physical"), "consumeFlag", x.get("consume"), "description", x.get("description"),
                        "gmtCreateText", timeText((long) x.get("time"), MINUTES), "quantity", x.get("quantity")));
            return page(out, r.qi("current", 1), r.qi("size", 20));
        });
    }

    // ---- rankings ------------------------------------------------------------------------------

    private String timeType(Req r) {
        String t = r.qs("timeType");
        if (!TIME_TYPES.contains(t)) throw new ApiError(40001, "timeType 取值应为 DAY/WEEK/MONTH/ALL");
        return t;
    }

    private Predicate<Student> scope(Req r, String area, boolean levelFilter) {
        Student c = r.child();
        String level = levelFilter ? r.qs("courseLevel", "") : "";
        Predicate<Student> lv = x -> level.isEmpty() || level.equals("-1") || level.equals(x.level);
        switch (area) {
            case "campus": return x -> x.campusId == c.campusId && lv.test(x);
            case "inst": return x -> x.instId == c.instId && lv.test(x);
            case "class": {
                int classId = r.qi("classId");
                if (!st.classes.containsKey(classId)) throw notFound("班级不存在: " + classId);
                return x -> st.inClass(x, classId);
            }
            default: return lv;
        }
    }

    private Map<String, Object> rankInfo(Req r, Store.Row row, Kind kind) {
        Student x = row.student;
        boolean minutes = kind == Kind.LISTEN || kind == Kind.VIDEO;
        return m("studentId", x.id, "avatarUrl", avatarUrl(r, x), "realName", x.realName, "englishName", x.englishName,
                "ranking", row.rank, "rankingText", String.valueOf(row.rank), "durationMin", minutes ? (int) (row.value / 60) : 0,
                "count", minutes ? 0 : (int) row.value, "gender", x.gender);
    }

    private void rank() {
        Map<String, Kind> boards = Map.of("duration", Kind.LISTEN, "read", Kind.RECORD, "share", Kind.SHARE,
                "video", Kind.VIDEO, "homework", Kind.HOMEWORK);
        for (Map.Entry<String, Kind> b : boards.entrySet()) {
            Kind kind = b.getValue();
            boolean levels = kind == Kind.LISTEN || kind == Kind.RECORD;
            for (String area : List.of("country", "campus", "inst", "class")) {
                get("ranking/" + b.getKey() + "/list-" + area, r -> {
                    List<Store.Row> rows = st.board(kind, timeType(r), scope(r, area, levels));
                    if (!area.equals("class")) rows = slice(rows, r.qi("current", 1), r.qi("size", 20));
                    List<Object> out = new ArrayList<>();
                    for (Store.Row row : rows) out.add(rankInfo(r, row, kind));
                    return out;
                });
                get("ranking/" + b.getKey() + "/get-" + area, r -> {
                    int me = r.child().id;
                    for (Store.Row row : st.board(kind, timeType(r), scope(r, area, levels)))
                        if (row.student.id == me) return rankInfo(r, row, kind);
                    return null; // not on the board
                });
            }
        }
        Map<String, Kind> share = Map.of("listen", Kind.LISTEN, "share", Kind.SHARE, "video", Kind.VIDEO, "homework", Kind.HOMEWORK);
        for (Map.Entry<String, Kind> b : share.entrySet())
            get("ranking/" + b.getKey() + "/share-info", r -> {
                Student c = r.child();
                String area = r.qs("areaType", "COUNTRY"), period = r.qs("timeType", "MONTH");
                if (!TIME_TYPES.contains(period)) throw new ApiError(40001, "timeType 取值应为 DAY/WEEK/MONTH/ALL");
                Predicate<Student> sc = scope(r, area.equals("CLASS") ? "class" : area.equals("INST") ? "inst" : "country", false);
                long mine = st.statSum(c, b.getValue(), period);
                int below = 0, others = 0;
                for (Student x : st.scopeStudents(sc)) {
                    if (x.id == c.id) continue;
                    others++;
                    if (st.statSum(x, b.getValue(), period) < mine) below++;
                }
                int pct = others == 0 ? 100 : below * 100 / others;
                return m("exceedPercent", pct, "slogan", "坚持学习，超过了 " + pct + "% 的小伙伴",
                        "instWebsiteUrl", r.web(s(st.insts.get(c.instId), "website")));
            });
    }

    // ---- files, version, logging, sharing ------------------------------------------------------

    private void common() {
        get("file/qiniu/getAuth", r -> {
            String category = r.qs("category"), name = r.qs("fullName");
            Store.PendingUpload p = pending(name, category, "qiniu");
            String policy = "{\"scope\":\"" + QINIU_BUCKET + ":" + p.key + "\",\"deadline\":" + p.expiresAt / 1000 + "}";
            p.token = "local-ak:" + BackendServer.base64Url(st.newToken()) + ":" + BackendServer.base64Url(policy);
            return m("token", p.token, "fileKey", p.key);
        });
        get("app/version/getLatest", r -> {
            JsonObject a = st.seed.getAsJsonObject("app");
            String pkg = s(a, "packageFile");
            byte[] bytes = (byte[]) Media.forName(pkg)[1];
            return m("versionName", s(a, "versionName"), "versionCode", i(a, "versionCode"), "updateContent", s(a, "updateContent"),
                    "packageUrl", r.media(pkg), "checkCode", BackendServer.md5(bytes).toLowerCase(), "packageSize", bytes.length,
                    "updateUrl", r.media(pkg), "forceUpdateFlag", b(a, "forceUpdateFlag"));
        });
        get("aliyun/logger/getToken", r -> m("accessKeyId", "STS.local" + st.newToken().substring(0, 12),
                "accessKeySecret", st.newToken(), "expiration", Instant.now().plusSeconds(3600).toString(),
                "securityToken", st.newToken() + st.newToken()));
        post("share/upload", r -> {
            Student c = r.child();
            String type = r.bs("type");
            Integer id = r.bi("studentId", null);
            if (id != null && id != c.id) throw new ApiError(40014, "studentId 不是当前孩子");
            st.addStat(c, Kind.SHARE, 1);
            r.log("child " + c.id + " shared " + type);
            return ok();
        });
    }
}
