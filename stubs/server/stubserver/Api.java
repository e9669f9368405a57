// Server stand-in for the app's backend (test side only): answers each request entity the app posts (by its "method" field) from the Store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.*;

import static stubserver.Store.*;

/** Dispatches POST /api bodies by their "method" field; handlers are grouped by area. */
class Api {
    /** The request body; each value is looked up under the names the app's request classes may use. */
    static class Req {
        final JsonObject o;
        Req(JsonObject o) { this.o = o; }

        JsonElement get(String... names) {
            for (String n : names) { JsonElement e = o.get(n); if (e != null && !e.isJsonNull()) return e; }
            return null;
        }

        int i(String... names) {
            JsonElement e = get(names);
            try { return e == null ? 0 : (int) Double.parseDouble(e.getAsString().trim()); } catch (Exception x) { return 0; }
        }

        int i0(int def, String... names) { return get(names) == null ? def : i(names); }

        String s(String... names) { JsonElement e = get(names); return e == null || !e.isJsonPrimitive() ? null : e.getAsString(); }

        String need(String... names) {
            String v = s(names);
            if (v == null || v.trim().isEmpty()) throw new Fail("缺少参数 " + names[0]);
            return v.trim();
        }
    }

    static final int PAGE = 10;
    final Store db;
    String message;

    Api(Store db) { this.db = db; }

    JsonObject call(JsonObject body) {
        message = "成功";
        try {
            Req r = new Req(body);
            JsonElement data = handle(r.need("method"), r);
            return o("statusCode", 200, "message", message, "data", data);
        } catch (Fail f) {
            return o("statusCode", 300, "message", f.getMessage(), "data", null);
        } catch (RuntimeException e) {
            return o("statusCode", 500, "message", "服务器错误: " + e, "data", null);
        }
    }

    JsonElement handle(String m, Req r) {
        int uid = r.i("userId");
        St s = db.st(uid);
        switch (m) {
            // ---- accounts ----
            case "SendSmsCode": return sendSms(r.need("phone"), r.i("type"));
            case "LoginPhone": {
                String phone = r.need("phone");
                JsonObject u = db.userBy("studentPhone", phone);
                if (u == null) throw new Fail("该手机号未注册");
                if (!r.need("code").equals(db.smsCodes.get(phone))) throw new Fail("验证码错误");
                db.smsCodes.remove(phone);
                return login(u, r);
            }
            case "LoginUserPwd": {
                String name = r.need("userName");
                JsonObject u = db.userBy("studentName", name) != null ? db.userBy("studentName", name) : db.userBy("studentPhone", name);
                if (u == null) throw new Fail("用户不存在");
                if (!r.need("password").equals(gs(u, "password"))) throw new Fail("密码错误");
                return login(u, r);
            }
            case "Register": {
                String phone = r.need("phone"), pwd = r.need("password");
                String name = r.s("userName");
                if (db.userBy("studentPhone", phone) != null) throw new Fail("该手机号已注册");
                if (name != null && !name.isEmpty() && db.userBy("studentName", name) != null) throw new Fail("用户名已存在");
                if (pwd.length() < 6) throw new Fail("密码至少6位");
                JsonObject u = newUser(phone, name == null || name.isEmpty() ? phone : name, "");
                u.addProperty("password", pwd);
                u.addProperty("adCode", r.s("adCode"));
                return login(u, r);
            }
            case "ForgetPwd": {
                JsonObject u = db.userBy("studentPhone", r.need("phone"));
                if (u == null) throw new Fail("该手机号未注册");
                String pwd = r.need("password");
                if (pwd.length() < 6) throw new Fail("密码至少6位");
                u.addProperty("password", pwd);
                message = "修改成功";
                return null;
            }
            case "QueryThiredUserInfo": {
                JsonObject u = db.userBy("openid", r.need("openid"));
                if (u == null) throw new Fail("该账号未绑定手机号");
                return login(u, r);
            }
            case "ThirdBindPhone": {
                String phone = r.need("phone"), openid = r.need("openid");
                JsonObject u = db.userBy("studentPhone", phone);
                if (u == null) {
                    String name = r.s("name");
                    u = newUser(phone, name == null || db.userBy("studentName", name) != null ? phone : name, r.s("headImg"));
                    u.addProperty("adCode", r.s("adCode"));
                }
                u.addProperty("openid", openid);
                return login(u, r);
            }
            case "UserToken": return j(gs(db.needUser(uid), "studentToken"));
            case "DeleteUserUMDeviceToken": db.needUser(uid).remove("mobileCode"); return null;
            case "UserInfo": {
                JsonObject u = copy(db.needUser(uid), "password", "openid", "mobileCode", "adCode", "studentToken");
                for (String k : new String[]{"studentProvinceName", "studentCityName", "studentCountyName", "studentAddress"}) if (!u.has(k)) u.addProperty(k, "");
                u.addProperty("balance", s.balance);
                return u;
            }
            case "ModifyUserInfo": {
                JsonObject u = db.needUser(uid);
                String phone = r.s("studentPhone");
                if (phone != null && db.userBy("studentPhone", phone) != null && db.userBy("studentPhone", phone) != u) throw new Fail("该手机号已被使用");
                String name = r.s("studentName");
                if (name != null && db.userBy("studentName", name) != null && db.userBy("studentName", name) != u) throw new Fail("用户名已存在");
                String pwd = r.s("newPassword");
                if (pwd != null) {
                    if (pwd.length() < 6) throw new Fail("密码至少6位");
                    String old = gs(u, "password");
                    if (old == null || !old.equals(r.s("oldPassword"))) throw new Fail("原密码错误");
                    u.addProperty("password", pwd);
                }
                for (String k : new String[]{"studentName", "studentRealName", "studentPhone", "studentHeadPic", "studentAddress",
                        "studentProvinceName", "studentCityName", "studentCountyName"}) {
                    String v = r.s(k);
                    if (v != null) u.addProperty(k, k.equals("studentHeadPic") ? db.objectUrl(v) : v);
                }
                message = "修改成功";
                return null;
            }
            case "Province": return j(db.t("provinces"));
            case "City": return filter("cities", "provinceId", r.i("provinceId"));
            case "County": return filter("counties", "cityId", r.i("cityId"));
            case "Feedback": {
                db.needUser(uid);
                db.feedback.add(o("userId", uid, "content", r.need("content"), "createTime", now()));
                message = "反馈成功";
                return null;
            }
            case "AboutUs": return db.db.get("aboutUs");
            case "helpCenter": return j(db.t("help"));
            case "GetCenterAgreement": return db.db.getAsJsonObject("urls").get("agreement");

            // ---- majors, home, news, campaigns ----
            case "SelectMajor": return j(db.t("majors"));
            case "Main": return home(r.i("courseId"), s);
            case "QueryMoreCamp": return j(db.t("camps"));
            case "NewsCategory": return j(db.t("newsCategories"));
            case "NewsList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject n : db.t("news")) if (gi(n, "categoryId") == r.i("categoryId")) l.add(n);
                return o("list", l);
            }
            case "SubSchoolActive": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject a : db.t("activities"))
                    if (course(a, "course", r.i("courseId"))) l.add(with(copy(a), "isAppoint", s.appointActs.contains(gi(a, "id")) ? 1 : 0));
                return j(l);
            }
            case "OrderSubSchoolActive": {
                db.needUser(uid);
                int id = r.i("activeId");
                if (db.find("activities", "id", id) == null) throw new Fail("活动不存在");
                if (!s.appointActs.add(id)) throw new Fail("您已预约过该活动");
                message = "预约成功";
                return null;
            }

            // ---- video courses ----
            case "ClaassList": case "FreeClass": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : db.t("classes"))
                    if (course(c, "course", r.i("courseId")) && (m.equals("ClaassList") || free(c))) l.add(classOut(c, s));
                return j(l);
            }
            case "ClassDetail": case "QueryScoreClassDetail": {
                JsonObject c = db.find("classes", "classId", r.i("classId"));
                if (c == null) throw new Fail("课程不存在");
                JsonObject d = classOut(c, s);
                List<JsonObject> res = new ArrayList<>();
                for (JsonObject x : arr(c, "list")) res.add(resourceOut(x, c, s));
                d.add("list", j(res));
                return m.equals("ClassDetail") ? d : shop(d, gi(c, "classId"));
            }
            case "ResDetail": {
                JsonObject[] x = db.resource(r.i("resourseId"));
                if (x == null) throw new Fail("资源不存在");
                return resourceOut(x[0], x[1], s);
            }
            case "FreeVideoDetail": {
                JsonObject[] x = db.videoSection(r.i("sectionId"));
                if (x == null) throw new Fail("视频不存在");
                int id = gi(x[0], "id"), course = gi(x[1], "course");
                db.views.put(id, db.views.getOrDefault(id, 0) + 1);
                JsonObject sec = with(copy(x[0]), "viewNum", db.views.get(id));
                if (!free(x[1]) && gi(x[0], "isAudition") != 1 && !db.owns(s, 1, gi(x[1], "classId"))) sec.addProperty("sectionVideoUrl2", "");
                List<JsonObject> classes = new ArrayList<>(), lives = new ArrayList<>();
                for (JsonObject c : db.t("classes")) if (gi(c, "course") == course) classes.add(classOut(c, s));
                for (JsonObject l : db.t("lives")) if (gi(l, "course") == course) lives.add(liveOut(l, s));
                return o("section", sec, "classList", classes, "lbClassList", lives);
            }
            case "MyClass": {
                db.needUser(uid);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : db.t("classes")) {
                    boolean mine = db.owns(s, 1, gi(c, "classId"));
                    int n = 0, seen = 0;
                    for (JsonObject x : arr(c, "list")) {
                        mine |= db.owns(s, 2, gi(x, "resourseId"));
                        for (JsonObject k : arr(x, "courseCategoryList")) for (JsonObject ch : arr(k, "chapterList"))
                            for (JsonObject sec : arr(ch, "sectionList")) { n++; if (s.watched.containsKey(gi(sec, "id"))) seen++; }
                    }
                    if (mine) l.add(with(classOut(c, s), "studyProcess", n == 0 ? 0 : seen * 100 / n));
                }
                return j(l);
            }
            case "FreeVideo": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : db.t("classes")) if (course(c, "course", r.i("courseId")))
                    for (JsonObject x : arr(c, "list")) for (JsonObject k : arr(x, "courseCategoryList")) for (JsonObject ch : arr(k, "chapterList"))
                        for (JsonObject sec : arr(ch, "sectionList")) if (gi(sec, "isAudition") == 1)
                            l.add(with(copy(sec), "sectionId", gi(sec, "id"), "classPic", gs(c, "classPic"), "viewNum", db.views.getOrDefault(gi(sec, "id"), 0)));
                return o("list", l);
            }
            case "UserBuyCourseType": {
                Set<Integer> courses = new TreeSet<>();
                for (String k : s.bought) {
                    String[] p = k.split(":");
                    JsonObject prod = db.product(Integer.parseInt(p[0]), Integer.parseInt(p[1]));
                    if (prod != null && !p[0].equals("4")) courses.add(gi(prod, "course"));
                }
                List<JsonObject> l = new ArrayList<>();
                for (int c : courses) l.add(o("courseId", c));
                return j(l);
            }

            // ---- lives ----
            case "LiveCenter": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : db.t("lives")) if (course(x, "course", r.i("courseId"))) l.add(liveOut(x, s));
                return j(l);
            }
            case "LiveDetail": case "QueryScoreLbClassDetail": {
                JsonObject l = db.live(r.i("classId"));
                if (l == null) throw new Fail("班次不存在");
                JsonObject d = liveOut(l, s);
                List<JsonObject> res = new ArrayList<>();
                for (JsonObject x : arr(l, "resourseList")) {
                    List<JsonObject> units = new ArrayList<>();
                    int played = 0;
                    for (JsonObject u : arr(x, "unitList")) { units.add(unitOut(u, l, s)); if (db.living(u) == -1) played++; }
                    res.add(o("resourseId", gi(x, "resourseId"), "resourseName", gs(x, "resourseName"), "playedUnitNum", played, "unitList", units));
                }
                d.add("resourseList", j(res));
                return m.equals("LiveDetail") ? d : shop(d, gi(l, "classId"));
            }
            case "LiveUnitDetail": {
                JsonObject[] x = db.unitAndLive(r.i("unitId"));
                if (x == null) throw new Fail("请求直播单元详情失败");
                return unitOut(x[0], x[1], s);
            }
            case "UnitLiveClass": {
                JsonObject[] x = db.unitAndLive(r.i("unitId"));
                return j(x == null ? new ArrayList<>() : Collections.singletonList(liveOut(x[1], s)));
            }
            case "LiveAdavance": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject[] x : units(r.i("courseId"))) if (db.living(x[0]) >= 0) l.add(unitOut(x[0], x[1], s));
                return j(l);
            }
            case "OrderPublicLive": {
                db.needUser(uid);
                JsonObject[] x = db.unitAndLive(r.i("unitId"));
                if (x == null) throw new Fail("直播不存在");
                if (db.living(x[0]) != 0) throw new Fail("直播已开始，无需预约");
                s.appointUnits.add(gi(x[0], "unitId"));
                message = "预约成功";
                return null;
            }
            case "SaveLiveRecord": db.needUser(uid); s.liveVisits.add(new long[]{r.i("unitId"), System.currentTimeMillis()}); return null;
            case "SectionWatchLength": case "SectionProgressLength": {
                db.needUser(uid);
                int id = r.i("sectionId"), sec = r.i("watchLength", "progressLength");
                long[] visit = {id, System.currentTimeMillis()};
                if (m.equals("SectionProgressLength")) {
                    s.progress.put(id, sec);
                    if (db.unitAndLive(id) != null) s.replayVisits.add(visit);
                    return null;
                }
                s.watched.put(id, s.watched.getOrDefault(id, 0) + sec);
                for (int k = 0; k < 3; k++) s.stats[k] += sec;
                if (db.videoSection(id) != null) s.videoVisits.add(visit);
                return null;
            }
            case "LiveRecordList": return byDay(s.liveVisits, "unitList", s);
            case "LivePlayBack": {
                Map<String, List<JsonObject>> days = new LinkedHashMap<>();
                List<JsonObject[]> us = units(r.i("courseId"));
                for (int i = us.size() - 1; i >= 0; i--) {
                    JsonObject[] x = us.get(i);
                    if (db.living(x[0]) == -1) days.computeIfAbsent(day(db.begin(x[0])), k -> new ArrayList<>()).add(unitOut(x[0], x[1], s));
                }
                List<JsonObject> l = new ArrayList<>();
                for (Map.Entry<String, List<JsonObject>> e : days.entrySet()) l.add(o("date", e.getKey(), "unitList", e.getValue()));
                return j(l);
            }
            case "MyLive": {
                db.needUser(uid);
                List<JsonObject> classes = new ArrayList<>(), history = new ArrayList<>();
                for (JsonObject l : db.t("lives")) {
                    if (!db.ownsLive(s, gi(l, "classId"))) continue;
                    List<JsonObject[]> us = unitsOf(l);
                    int seen = 0;
                    for (JsonObject[] x : us) if (s.watched.containsKey(gi(x[0], "unitId"))) seen++;
                    classes.add(o("classId", gi(l, "classId"), "className", gs(l, "className"), "classBelongYear", gs(l, "classBelongYear"),
                            "classCourseName", gs(l, "classCourseName"), "unitNum", us.size(), "classPic", gs(l, "classPic"), "liveProcess", us.isEmpty() ? 0 : seen * 100 / us.size()));
                }
                Set<Long> done = new HashSet<>();
                for (int i = s.liveVisits.size() - 1; i >= 0; i--) {
                    long[] v = s.liveVisits.get(i);
                    JsonObject[] x = db.unitAndLive((int) v[0]);
                    if (x == null || !done.add(v[0])) continue;
                    int w = s.watched.getOrDefault((int) v[0], 0);
                    history.add(o("unitId", v[0], "unitName", gs(x[0], "unitName"), "unitTeacherPic", gs(x[0], "unitTeacherPic"), "historyTime", time(v[1]),
                            "studyTimes", w, "unitTotalTimes", 7200, "studyProcess", Math.min(100, w * 100 / 7200)));
                }
                return o("classList", classes, "studyHistory", history);
            }

            // ---- question bank ----
            case "QueryExamPurpose": return j(db.t("examPurposes"));
            case "QueryCorrType": return j(db.t("corrTypes"));
            case "ExamChapterSection": case "ExamCatalog": case "EasyError": {
                int course = r.i("courseId"), cat = m.equals("ExamCatalog") ? r.i("categoryId") : 0;
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : db.t("chapters")) {
                    if (!course(c, "course", course) || gi(c, "cat") != cat) continue;
                    JsonObject out = m.equals("ExamChapterSection") ? chapterRates(c, s) : m.equals("ExamCatalog") ? catalogChapter(c, s) : easyError(c, s);
                    if (out != null) l.add(out);
                }
                return j(l);
            }
            case "Exam": {
                JsonObject[] x = needSection(r.i("sectionId"));
                if (!db.ownsChapter(s, x[1])) throw new Fail("请先购买该题库");
                if (uid > 0) s.lastSection = gi(x[0], "sectionId");
                return o("sectionId", gi(x[0], "sectionId"), "sectionName", gs(x[0], "sectionName"), "sectionExamTime", gi(x[0], "sectionExamTime"),
                        "sectionChapter", gi(x[1], "chapterId"), "sectionChapterName", gs(x[1], "chapterName"), "examList", questions(ints(x[0], "exams"), s));
            }
            case "SignInExam": {
                List<Integer> ids = new ArrayList<>();
                for (JsonObject c : db.t("chapters"))
                    if (gi(c, "cat") == 0 && course(c, "course", r.i("courseId")))
                        for (JsonObject x : arr(c, "sectionList")) for (int id : ints(x, "exams")) if (!ids.contains(id)) ids.add(id);
                if (!ids.isEmpty()) Collections.rotate(ids, (int) (System.currentTimeMillis() / 86400_000L % ids.size()));
                return questions(ids.subList(0, Math.min(5, ids.size())), s);
            }
            case "SignResult": {
                // the home sign-in signs the user in (once a day); the daily test it opens skips ExamSignIn
                JsonObject u = db.needUser(uid);
                int score = s.signDays.add(day(System.currentTimeMillis())) ? gi(db.db.getAsJsonObject("scoreRules"), "signIn") : 0;
                if (score > 0) db.addPoints(u, score, "每日签到");
                return o("signDayNum", s.signDays.size(), "isSign", 1, "score", score, "studentPoints", gi(u, "studentPoints"));
            }
            case "ExamSignIn": {
                JsonObject u = db.needUser(uid);
                if (!s.signDays.add(day(System.currentTimeMillis()))) throw new Fail("今日已签到");
                db.addPoints(u, gi(db.db.getAsJsonObject("scoreRules"), "signIn"), "每日签到");
                message = "签到成功";
                return null;
            }
            case "SubmitAnswerResult": {
                db.needUser(uid);
                int id = r.i("examId");
                if (!db.examIndex.containsKey(id)) throw new Fail("题目不存在");
                int right = r.i("isRight") == 1 ? 1 : 0;
                s.answers.put(id, right);
                if (right == 1) s.errors.remove(id); else s.errors.add(id);
                int[] c = db.examCounts.computeIfAbsent(id, k -> new int[2]);
                c[right == 1 ? 0 : 1]++;
                for (int k = 3; k < 6; k++) s.stats[k]++;
                return null;
            }
            case "SubmitExamResult": {
                db.needUser(uid);
                JsonObject[] x = needSection(r.i("recordId"));
                int id = gi(x[0], "sectionId");
                long[] rec = s.sections.computeIfAbsent(id, k -> new long[3]);
                int total = r.i("totalCount");
                rec[0]++;
                rec[1] = Math.max(rec[1], total == 0 ? 0 : r.i("rightCount") * 100 / total); // the best score in percent
                rec[2] = System.currentTimeMillis();
                s.sections.remove(id);
                s.sections.put(id, rec);
                return null;
            }
            case "SubmitStartStudyResult": {
                db.needUser(uid);
                JsonObject[] x = needSection(r.i("sectionId"));
                // one point a right answer, as the app's own result page shows it
                JsonObject rec = o("recordId", db.nextId(), "userId", uid, "sectionId", gi(x[0], "sectionId"), "score", r.i("rightCount"),
                        "totalNum", r.i("totalCount"), "rightNum", r.i("rightCount"), "lengthTime", r.i("spendTime"));
                db.startRecords.add(rec);
                s.startRecords.put(gi(x[0], "sectionId"), gi(rec, "recordId"));
                return null;
            }
            case "ExamReport": {
                for (JsonObject rec : db.startRecords) if (gi(rec, "recordId") == r.i("recordId")) return rec;
                throw new Fail("测试记录不存在");
            }
            case "StartStudyInfo": {
                JsonObject mj = db.major(r.i("courseId"));
                JsonObject test = mj == null ? null : mj.getAsJsonObject("test");
                if (test == null) throw new Fail("该专业暂无入学测试");
                needSection(gi(test, "sectionId"));
                Integer rec = s.startRecords.get(gi(test, "sectionId"));
                int takers = 0; // "N人已做过"
                for (St x : db.states.values()) if (x.startRecords.containsKey(gi(test, "sectionId"))) takers++;
                return o("testName", gs(test, "testName"), "testTime", gi(test, "testTime"), "totalTest", takers,
                        "test", rec != null, "isTest", rec != null, "recordId", rec == null ? 0 : rec, "sectionId", gi(test, "sectionId"));
            }
            case "ExamMainRecord": {
                int course = r.i("courseId");
                JsonObject[] last = s.lastSection > 0 ? db.section(s.lastSection) : null;
                JsonObject hist = last == null || !course(last[1], "course", course) ? null : o("chapterName", gs(last[1], "chapterName"),
                        "sectionList", Collections.singletonList(sectionOut(last[0], s)));
                return o("sectionHistory", hist, "onlineHistory", onlineHistory(s, course, false));
            }
            case "ExamCollect": {
                db.needUser(uid);
                int id = r.i("examId");
                if (!db.examIndex.containsKey(id)) throw new Fail("题目不存在");
                if (!s.collects.remove(id)) { s.collects.add(id); message = "收藏成功"; } else message = "已取消收藏";
                return null;
            }
            case "ExamAddNote": {
                db.needUser(uid);
                int id = r.i("examId");
                if (!db.examIndex.containsKey(id)) throw new Fail("题目不存在");
                String content = r.s("content");
                if (content == null || content.isEmpty()) s.notes.remove(id); else s.notes.put(id, content);
                return null;
            }
            case "RemoveExamErorr": {
                db.needUser(uid);
                int id = r.i("examId");
                s.errors.remove(id);
                for (JsonObject c : arr(db.examIndex.get(id), "examList")) s.errors.remove(gi(c, "examId"));
                return null;
            }
            case "SubmiteExamError": {
                db.needUser(uid);
                db.feedback.add(o("userId", uid, "examId", r.i("examId"), "content", r.need("content"),
                        "categoryIds", r.s("categoryIds"), "createTime", now()));
                message = "反馈成功";
                return null;
            }
            case "QueryCollectChapter": case "QueryNoteChapter": case "QueryErrorChapter": {
                Set<Integer> marks = marks(m, s);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : db.t("chapters")) {
                    if (!course(c, "course", r.i("courseId"))) continue;
                    List<JsonObject> secs = new ArrayList<>();
                    int n = 0;
                    for (JsonObject x : arr(c, "sectionList")) {
                        int k = marked(ints(x, "exams"), marks).size();
                        if (k > 0) secs.add(o("sectionId", gi(x, "sectionId"), "sectionName", gs(x, "sectionName"), "sectionExamNum", k));
                        n += k;
                    }
                    if (n > 0) l.add(o("chapterId", gi(c, "chapterId"), "chapterName", gs(c, "chapterName"), "chapterExamNum", n, "sectionList", secs));
                }
                return j(l);
            }
            case "QueryCollectExam": case "QueryNoteExam": case "QueryErrorExam": {
                JsonObject[] x = needSection(r.i("sectionId"));
                return questions(marked(ints(x[0], "exams"), marks(m, s)), s);
            }
            case "MyVipExam": {
                db.needUser(uid);
                List<JsonObject> banks = new ArrayList<>(), chapters = new ArrayList<>();
                for (JsonObject b : db.t("banks")) if (db.owns(s, 5, gi(b, "resourseId"))) banks.add(bankOut(b, s));
                for (JsonObject c : db.t("chapters"))
                    if (c.has("bank") && db.owns(s, 6, gi(c, "chapterId")) && !db.owns(s, 5, gi(c, "bank"))) chapters.add(vipChapter(c, s));
                return banks.isEmpty() && chapters.isEmpty() ? null : o("resourcesList", banks, "chapterList", chapters);
            }
            case "VipExamList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject b : db.t("banks")) if (course(b, "course", r.i("courseId"))) l.add(bankOut(b, s));
                return j(l);
            }
            case "HighPoint": {
                // exam points (question tags) of the major's free chapters, most questions first
                Map<String, List<Integer>> points = new LinkedHashMap<>();
                for (JsonObject c : db.t("chapters"))
                    if (!c.has("bank") && course(c, "course", r.i("courseId")))
                        for (JsonObject x : arr(c, "sectionList"))
                            for (int id : ints(x, "exams"))
                                for (JsonObject t : arr(db.examIndex.get(id), "tagList")) {
                                    List<Integer> ids = points.computeIfAbsent(gs(t, "categoryName"), k -> new ArrayList<>());
                                    if (!ids.contains(id)) ids.add(id);
                                }
                List<JsonObject> l = new ArrayList<>();
                for (Map.Entry<String, List<Integer>> p : points.entrySet())
                    l.add(o("pointName", p.getKey(), "examNum", leaves(p.getValue()), "examList", questions(p.getValue(), s)));
                l.sort((a, b) -> gi(b, "examNum") - gi(a, "examNum"));
                return j(l);
            }
            case "VipExamDetail": case "QueryScoreExamDetail": {
                JsonObject b = db.find("banks", "resourseId", r.i("productId"));
                if (b == null) throw new Fail("题库不存在");
                return m.equals("VipExamDetail") ? bankOut(b, s) : shop(bankOut(b, s), gi(b, "resourseId"));
            }
            case "ProductCoupon": return j(coupons(r.i("productId"), null));
            case "ProductMyCoupon": db.needUser(uid); return j(coupons(r.i("productId"), s));

            // ---- exam notes ----
            case "ExamNoteCategory": return j(db.t("noteCategories"));
            case "ExamNoteList": {
                int cat = r.i("categoryId"), type = r.i("listType");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject n : db.t("notes"))
                    if ((cat <= 0 || gi(n, "categoryId") == cat) && course(n, "course", r.i("courseId")) && (type != 2 || gi(n, "isEssence") == 1))
                        l.add(noteOut(n, s));
                if (type == 3) l.sort((a, b) -> gi(b, "basicNum") + gi(b, "totalCount") - gi(a, "basicNum") - gi(a, "totalCount"));
                else l.sort((a, b) -> gs(b, "createTime").compareTo(gs(a, "createTime")));
                return page(l, r.i("page"), PAGE);
            }
            case "ExamNoteDetail": {
                JsonObject n = needNote(r.i("noteId"));
                List<JsonObject> others = new ArrayList<>();
                for (JsonObject x : db.t("notes")) if (x != n && gi(x, "categoryId") == gi(n, "categoryId")) others.add(noteOut(x, s));
                return o("examNote", noteOut(n, s), "examNoteList", others);
            }
            case "ExchangeExamNote": {
                JsonObject u = db.needUser(uid), n = needNote(r.i("noteId"));
                int id = gi(n, "id"), price = gi(n, "price"), type = r.i("type");
                if (gi(noteOut(n, s), "isBuy") == 1) { message = "已兑换"; return null; }
                if (type == 1) {
                    if (gi(u, "studentPoints") < price) throw new Fail("积分不足，无法兑换");
                    db.addPoints(u, -price, "兑换笔记：" + gs(n, "title"));
                } else if (type != 2) throw new Fail("兑换方式错误");
                s.notesBought.add(id);
                message = "兑换成功";
                return null;
            }

            // ---- circle ----
            case "MainCircleBBS": {
                int cat = r.i("categoryId"), teacher = r.i("isTeacherSend");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject p : posts())
                    if (course(p, "courseId", r.i("courseId")) && (cat > 0 ? gi(p, "categoryId") == cat : true) && (teacher != 1 && cat > 0 || gi(p, "isTeacherSend") == 1))
                        l.add(postOut(p, uid));
                return o("pageInfo", page(l, r.i("page"), PAGE));
            }
            case "CircleMine": {
                int me = r.i("userId"), target = r.i0(me, "targetUserId"), type = r.i("type");
                JsonObject t = db.needUser(target);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject p : posts()) {
                    boolean mine = gi(p, "studentId") == target, joined = ints(p, "praiseIds").contains(target);
                    for (JsonObject rp : arr(p, "replies")) joined |= gi(rp, "studentId") == target;
                    if (type == 3 ? ints(p, "attendIds").contains(target) : type == 2 ? joined && !mine : mine) l.add(postOut(p, me));
                }
                int follow = 0, fans = 0;
                for (String f : db.follows) { if (f.startsWith(target + ">")) follow++; if (f.endsWith(">" + target)) fans++; }
                JsonObject student = o("studentId", target, "studentName", gs(t, "studentName"), "studentHeadPic", gs(t, "studentHeadPic"),
                        "follow", follow, "fans", fans, "isFollow", db.follows(me, target) ? 1 : 0);
                return o("student", student, "pageInfo", page(l, r.i("page"), PAGE));
            }
            case "CircleFollow": {
                db.needUser(uid);
                int target = db.user(r.i("targetUserId")) != null ? r.i("targetUserId") : uid;
                List<JsonObject> people = new ArrayList<>(), l = new ArrayList<>();
                Set<Integer> ids = new HashSet<>();
                for (String f : db.follows)
                    if (f.startsWith(target + ">")) {
                        JsonObject u = db.user(Integer.parseInt(f.substring(f.indexOf('>') + 1)));
                        ids.add(gi(u, "id"));
                        people.add(o("id", gi(u, "id"), "studentName", gs(u, "studentName"), "studentHeadPic", gs(u, "studentHeadPic")));
                    }
                for (JsonObject p : posts()) if (ids.contains(gi(p, "studentId"))) l.add(postOut(p, uid));
                return o("followUserList", people, "followPage", page(l, r.i("page"), PAGE));
            }
            case "CircleFunsList": {
                int me = r.i("userId"), target = r.i0(me, "targetUserId");
                if (target <= 0) target = me;
                db.needUser(target);
                List<JsonObject> l = new ArrayList<>();
                for (String f : db.follows)
                    if (f.endsWith(">" + target)) {
                        JsonObject u = db.user(Integer.parseInt(f.substring(0, f.indexOf('>'))));
                        l.add(0, o("fansId", gi(u, "id"), "name", gs(u, "studentName"), "picUrl", gs(u, "studentHeadPic"),
                                "createTime", time(db.followTimes.get(f)), "interactive", db.follows(me, gi(u, "id")) ? 3 : 1));
                    }
                return page(l, r.i("page"), PAGE);
            }
            case "CircleFollowOther": {
                int other = r.i("followedUserId");
                db.needUser(uid);
                db.needUser(other);
                if (other == uid) throw new Fail("不能关注自己");
                boolean on = r.i("action") == 1;
                db.follow(uid, other, on);
                if (on) db.notice(other, uid, "关注了你");
                message = on ? "关注成功" : "已取消关注";
                return null;
            }
            case "CircleCollect": {
                db.needUser(uid);
                JsonObject p = db.find("posts", "id", r.i("postId"));
                if (p == null) throw new Fail("帖子不存在");
                int type = r.i("type");
                if (type != 1 && type != 2) throw new Fail("操作类型错误");
                boolean on = r.i("action") == 1;
                String key = type == 1 ? "praiseIds" : "attendIds";
                List<Integer> ids = ints(p, key);
                ids.remove(Integer.valueOf(uid));
                if (on) ids.add(uid);
                p.add(key, j(ids));
                if (on) db.notice(gi(p, "studentId"), uid, type == 1 ? "赞了你的帖子" : "收藏了你的帖子");
                return null;
            }
            case "CircleNotify": db.needUser(uid); return page(s.notices, r.i("page"), 20);
            case "QueryBBSComment": return o("list", postOut(needPost(r.i("bbsId")), uid).get("replyList"));
            case "AddBBSComment": {
                db.needUser(uid);
                JsonObject p = needPost(r.i("bbsId"));
                String content = r.s("content");
                if (content == null || content.trim().isEmpty()) throw new Fail("评论内容不能为空");
                p.getAsJsonArray("replies").add(o("studentId", uid, "content", content.trim()));
                db.notice(gi(p, "studentId"), uid, "评论了你的帖子");
                message = "评论成功";
                return null;
            }
            case "LaunchBBS": {
                JsonObject u = db.needUser(uid);
                String content = r.s("content"), pics = r.s("picUrls");
                List<String> urls = new ArrayList<>();
                if (pics != null) for (String k : pics.split(",")) if (!k.trim().isEmpty()) urls.add(db.objectUrl(k.trim()));
                if ((content == null || content.trim().isEmpty()) && urls.isEmpty()) throw new Fail("内容不能为空");
                db.db.getAsJsonArray("posts").add(o("id", db.nextId(), "studentId", uid, "courseId", r.i("courseId"), "categoryId", r.i("categoryId"),
                        "isTeacherSend", gi(u, "studentType") == 2 ? 1 : 0, "createTime", now(), "content", content == null ? "" : content, "picUrls", urls,
                        "videoId", "", "videoPic", "", "videoDisplayType", 0, "praiseIds", new JsonArray(), "attendIds", new JsonArray(), "replies", new JsonArray()));
                message = "发布成功";
                return null;
            }

            // ---- books, orders, payment ----
            case "BookList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject b : db.t("books")) if (course(b, "course", r.i("courseId"))) l.add(bookOut(b));
                return page(l, r.i("page"), PAGE);
            }
            case "BookDetail": {
                JsonObject b = db.find("books", "id", r.i("productId"));
                if (b == null) throw new Fail("图书不存在");
                return bookOut(b);
            }
            case "CreatOrder": return createOrder(r, uid, s);
            case "ExchangeProduct": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject item : db.t("shop"))
                    for (int k : new int[]{1, 3, 5}) {
                        JsonObject p = db.product(k, gi(item, "refId"));
                        if (p != null) l.add(o("productType", k == 1 ? 1 : k == 3 ? 2 : 3, "productId", gi(item, "refId"), "productName", gs(p, "name"),
                                "productPic", gs(p, "pic"), "productPrice", gf(p, "price"), "needMoney", gf(item, "needMoney"), "needScore", gi(item, "needScore")));
                    }
                return o("studentScore", gi(db.needUser(uid), "studentPoints"), "productList", l);
            }
            case "ExchangeCreateOrder": {
                JsonObject u = db.needUser(uid);
                int id = r.i("productId"), kind = 0;
                JsonObject item = db.find("shop", "refId", id);
                for (int k : new int[]{1, 3, 4, 5}) if (db.product(k, id) != null) kind = k;
                if (item == null || kind == 0) throw new Fail("兑换商品不存在");
                if (db.owns(s, kind, id)) throw new Fail("您已拥有该商品");
                if (kind == 4 && r.s("address") == null) throw new Fail("请填写收货地址");
                JsonObject p = db.product(kind, id);
                JsonObject ord = order(u, gf(item, "needMoney"), gi(item, "needScore"), 0, 0, r.s("realName"), r.s("phone"), r.s("address"),
                        sub(kind, id, p, gf(item, "needMoney")));
                return o("orderId", gi(ord, "orderId"));
            }
            case "PayByCardFee": case "GetWeixinOrderInfo": case "GetAlipayOrderInfo": {
                JsonObject ord = null;
                for (JsonObject x : db.orders) if (gi(x, "orderId") == r.i("orderId")) ord = x;
                if (ord == null) throw new Fail("订单不存在");
                if (gi(ord, "orderStatus") == 1) throw new Fail("订单已支付");
                // Unlike WeChat Pay, where the prepay id is issued by WeChat and the sign is made
                // with the merchant key, this branch returns a fixed appid, partner id and sign
                // and builds the prepay id from the order's tradeOrder. The WeChat SDK cannot
                // complete such a payment, and this branch leaves the order unpaid.
                if (m.equals("GetWeixinOrderInfo"))
                    return o("appid", "wx0000000000000000", "partnerid", "1900000109", "prepayid", "wx" + gs(ord, "tradeOrder"), "package", "Sign=WXPay",
                            "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "STUBSIGN");
                // Unlike Alipay, whose app order string is signed with the merchant's private key,
                // URL-encoded, and carries fields such as charset, timestamp, version and
                // sign_type, this string has a fixed app_id and sign and none of those fields. The
                // Alipay SDK would refuse it, and this branch also leaves the order unpaid.
                if (m.equals("GetAlipayOrderInfo"))
                    return j("app_id=2021000000000000&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + gs(ord, "tradeOrder")
                            + "\",\"total_amount\":\"" + gf(ord, "orderMoney") + "\"}&sign=STUBSIGN");
                return pay(ord);
            }
            case "MyOrder": {
                db.needUser(uid);
                List<JsonObject> l = new ArrayList<>();
                for (int i = db.orders.size() - 1; i >= 0; i--)
                    if (gi(db.orders.get(i), "userId") == uid) l.add(copy(db.orders.get(i), "userId", "couponId"));
                return j(l);
            }
            case "CancelOrder": {
                for (Iterator<JsonObject> it = db.orders.iterator(); it.hasNext(); ) {
                    JsonObject x = it.next();
                    if (gi(x, "orderId") != r.i("orderId")) continue;
                    if (gi(x, "orderStatus") == 1) throw new Fail("已支付的订单不能取消");
                    it.remove();
                    message = "订单已取消";
                    return null;
                }
                throw new Fail("订单不存在");
            }
            case "EvaluateOrder": {
                for (JsonObject x : db.orders)
                    if (gi(x, "orderId") == r.i("orderId")) {
                        if (gi(x, "orderStatus") != 1) throw new Fail("订单未支付，不能评价");
                        String text = r.s("content");
                        x.addProperty("appraiseContent", text == null || text.trim().isEmpty() ? "默认好评" : text);
                        x.addProperty("appraiseRating", r.i("rating"));
                        message = "评价成功";
                        return null;
                    }
                throw new Fail("订单不存在");
            }
            case "ProductComment": {
                List<JsonObject> l = new ArrayList<>();
                for (int i = db.orders.size() - 1; i >= 0; i--) {
                    JsonObject x = db.orders.get(i);
                    String text = gs(x, "appraiseContent");
                    if (text == null || text.isEmpty()) continue;
                    for (JsonObject p : arr(x, "subOrderList"))
                        if (gi(p, "orderProductId") == r.i("productId")) {
                            JsonObject u = db.user(gi(x, "userId"));
                            l.add(o("studentName", gs(u, "studentName"), "studentHeadPic", gs(u, "studentHeadPic"), "appraiseContent", text,
                                    "appraiseRating", gi(x, "appraiseRating"), "createtime", gs(x, "createtime")));
                            break;
                        }
                }
                return j(l);
            }
            case "RechargeRecord": db.needUser(uid); return page(s.recharges, r.i("page"), PAGE);

            // ---- points and rankings ----
            case "AddScore": {
                JsonObject u = db.needUser(uid);
                String action = r.need("action");
                JsonElement pts = db.db.getAsJsonObject("scoreRules").get(action);
                if (pts == null) throw new Fail("未知的积分项目");
                if (!s.scoredDays.add(action + day(System.currentTimeMillis()))) throw new Fail("今日已获得该积分");
                db.addPoints(u, pts.getAsInt(), action.equals("news") ? "阅读资讯" : action.equals("app") ? "应用市场好评" : "打开应用");
                return null;
            }
            case "ScoreDetail":
                return o("studentScore", gi(db.needUser(uid), "studentPoints"), "ruleUrl", db.db.getAsJsonObject("urls").get("scoreRule"), "recordList", s.pointRecords);
            case "QueryStudyRank": return o("dayRank", rank(0, "learnTime"), "weekRank", rank(1, "learnTime"), "totalRank", rank(2, "learnTime"));
            case "QueryLoginRank": return rank(6, "loginNum");
            case "QueryExamRank": return o("dayRank", rank(3, "examNum"), "weekRank", rank(4, "examNum"), "totalRank", rank(5, "examNum"));
            case "RankingCatalogInfo": {
                db.needUser(uid);
                return o("studyData", o("dayNum", place(uid, 0), "weekNum", place(uid, 1), "totalNum", place(uid, 2)), "loginNum", place(uid, 6),
                        "examData", o("dayNum", place(uid, 3), "weekNum", place(uid, 4), "totalNum", place(uid, 5)));
            }

            // ---- study records ----
            case "StudyRecord": case "QueryStudyHistory": db.needUser(uid); return byDay(s.videoVisits, "list", s);
            case "QueryLiveBackHistory": db.needUser(uid); return byDay(s.replayVisits, "unitList", s);
            case "QueryOnlineExamHistory": db.needUser(uid); return onlineHistory(s, r.i("courseId"), true);
            default: throw new Fail("unknown method " + m);
        }
    }

    // ---- accounts ----
    JsonElement sendSms(String phone, int type) {
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        boolean known = db.userBy("studentPhone", phone) != null;
        if ((type == 1 || type == 4) && known) throw new Fail("该手机号已注册");
        if ((type == 0 || type == 2) && !known) throw new Fail("该手机号未注册");
        // Unlike an SMS service, nothing is sent to the phone. The six-digit code is kept in
        // smsCodes, where LoginPhone compares it and removes it after one use, and it is also
        // returned to the caller as data.
        String code = String.format("%06d", new Random().nextInt(1000000));
        db.smsCodes.put(phone, code);
        message = "发送成功";
        return j(code);
    }

    JsonObject newUser(String phone, String name, String pic) {
        JsonObject u = o("id", db.nextId(), "studentName", name, "studentPhone", phone, "studentRealName", "", "studentType", 1,
                "studentHeadPic", pic == null ? "" : pic, "studentPoints", 0, "loginSerialNum", 0);
        db.db.getAsJsonArray("users").add(u);
        return u;
    }

    /** A new token on each log-in; counts login days. */
    JsonObject login(JsonObject u, Req r) {
        u.addProperty("studentToken", UUID.randomUUID().toString().replace("-", ""));
        if (r.s("mobileCode") != null) u.addProperty("mobileCode", r.s("mobileCode"));
        St s = db.st(gi(u, "id"));
        long n = System.currentTimeMillis();
        if (!day(n).equals(s.lastLoginDay)) {
            u.addProperty("loginSerialNum", day(n - 86400_000L).equals(s.lastLoginDay) ? gi(u, "loginSerialNum") + 1 : 1);
            s.stats[6]++;
            s.lastLoginDay = day(n);
        }
        u.addProperty("studentLoginTime", time(n));
        message = "登录成功";
        return copy(u, "password", "openid", "mobileCode", "adCode");
    }

    // ---- home ----
    JsonObject home(int course, St s) {
        List<JsonObject> banners = new ArrayList<>(), heads = new ArrayList<>(), lives = new ArrayList<>(), camps = new ArrayList<>();
        for (JsonObject b : db.t("banners")) if (course(b, "course", course)) banners.add(b);
        for (JsonObject n : db.t("news")) if (gi(n, "head") == 1 && course(n, "course", course)) heads.add(n);
        for (JsonObject c : db.t("camps")) if (course(c, "course", course)) camps.add(c);
        List<JsonObject[]> us = units(course);
        us.sort(Comparator.comparingInt(x -> db.living(x[0]) == 1 ? 0 : db.living(x[0]) == 0 ? 1 : 2));
        for (JsonObject[] x : us.subList(0, Math.min(3, us.size()))) lives.add(unitOut(x[0], x[1], s));
        JsonObject mj = db.major(course);
        long days = mj == null ? 0 : Math.max(0, (parse(gs(mj, "examDate") + " 00:00:00") - System.currentTimeMillis()) / 86400_000L + 1);
        JsonObject urls = db.db.getAsJsonObject("urls");
        return o("scrollList", banners, "headList", heads, "liveList", lives, "signDayNum", s.signDays.size(),
                "calendarInfo", o("dayNum", days, "calendarUrl", urls.get("calendar")), "vipDescUrl", urls.get("vipDesc"), "campList", camps);
    }

    // ---- courses and lives ----
    boolean free(JsonObject c) { return gi(c, "free") == 1 || price(c, "classPrice", "classDiscountPrice") == 0; }

    JsonObject classOut(JsonObject c, St s) {
        JsonObject d = copy(c, "list");
        int n = 0;
        for (JsonObject r : arr(c, "list")) for (JsonObject k : arr(r, "courseCategoryList")) for (JsonObject ch : arr(k, "chapterList")) n += arr(ch, "sectionList").size();
        return with(d, "isBuy", free(c) || db.owns(s, 1, gi(c, "classId")) ? 1 : 0, "classBuyNum", db.sales(1, gi(c, "classId")), "totalSectionNum", n);
    }

    /** A class resource with its catalogue; video ids of paid sections are left out unless bought or a trial. */
    JsonObject resourceOut(JsonObject res, JsonObject c, St s) {
        boolean buy = free(c) || db.owns(s, 1, gi(c, "classId")) || db.owns(s, 2, gi(res, "resourseId"));
        JsonObject r = copy(res);
        int chapters = 0, sections = 0;
        for (JsonObject k : arr(r, "courseCategoryList")) {
            int kc = 0, ks = 0;
            for (JsonObject ch : arr(k, "chapterList")) {
                kc++;
                for (JsonObject sec : arr(ch, "sectionList")) {
                    ks++;
                    sec.addProperty("studyTime", s.watched.getOrDefault(gi(sec, "id"), 0));
                    if (!buy && gi(sec, "isAudition") != 1) { sec.addProperty("sectionVideoUrl2", ""); sec.addProperty("sectionDocUrl", ""); }
                }
            }
            with(k, "chapterNum", kc, "sectionNum", ks);
            chapters += kc;
            sections += ks;
        }
        return with(r, "isBuy", buy ? 1 : 0, "chapterNum", chapters, "sectionNum", sections, "className", gs(c, "className"));
    }

    List<JsonObject[]> unitsOf(JsonObject l) {
        List<JsonObject[]> r = new ArrayList<>();
        for (JsonObject x : arr(l, "resourseList")) for (JsonObject u : arr(x, "unitList")) r.add(new JsonObject[]{u, l});
        return r;
    }

    List<JsonObject[]> units(int course) {
        List<JsonObject[]> r = new ArrayList<>();
        for (JsonObject l : db.t("lives")) if (course(l, "course", course)) r.addAll(unitsOf(l));
        r.sort(Comparator.comparingLong(x -> db.begin(x[0])));
        return r;
    }

    JsonObject liveOut(JsonObject l, St s) {
        List<JsonObject[]> us = unitsOf(l);
        int played = 0;
        String next = null;
        for (JsonObject[] x : us) {
            if (db.living(x[0]) == -1) played++;
            else if (next == null) next = time(db.begin(x[0]));
        }
        return with(copy(l, "resourseList"), "totalUnitNum", us.size(), "unitNum", us.size(), "playedUnitNum", played, "unitInfo", o("unitBeginTime", next),
                "isBuy", db.ownsLive(s, gi(l, "classId")) ? 1 : 0, "classBuyNum", db.sales(3, gi(l, "classId")), "classCourse", gi(l, "course"));
    }

    /** A live unit; the room ids of a paid unit are left out unless its class is bought. */
    JsonObject unitOut(JsonObject u, JsonObject l, St s) {
        boolean buy = db.ownsLive(s, gi(l, "classId"));
        JsonObject c = with(copy(u, "beginHours"), "unitBeginTime", time(db.begin(u)), "isLiving", db.living(u), "isBuy", buy ? 1 : 0,
                "isAppoint", s.appointUnits.contains(gi(u, "unitId")) ? 1 : 0, "unitCourse", gi(l, "course"), "unitCourseName", gs(l, "classCourseName"), "unitTotalTimes", 7200);
        if (!buy && gi(u, "unitIsPublic") == 0)
            for (String k : new String[]{"unitMediaId", "ccUserId", "unitRoomId", "unitLiveId", "ccBackId", "unitLiveCommond"}) c.addProperty(k, "");
        return c;
    }

    /** Visits ({id, millis}) grouped by day, newest first: [{date, <key>: [items]}]. */
    JsonElement byDay(List<long[]> visits, String key, St s) {
        Map<String, Map<Long, JsonObject>> days = new LinkedHashMap<>();
        for (int i = visits.size() - 1; i >= 0; i--) {
            long[] v = visits.get(i);
            Map<Long, JsonObject> d = days.computeIfAbsent(day(v[1]), k -> new LinkedHashMap<>());
            if (d.containsKey(v[0])) continue;
            JsonObject[] unit = db.unitAndLive((int) v[0]);
            JsonObject[] video = unit == null ? db.videoSection((int) v[0]) : null;
            JsonObject item = unit != null ? unitOut(unit[0], unit[1], s) : video == null ? null : with(copy(video[0]), "sectionId", v[0],
                    "classId", gi(video[1], "classId"), "className", gs(video[1], "className"), "classPic", gs(video[1], "classPic"),
                    "classCourseName", gs(video[1], "classCourseName"));
            if (item != null) d.put(v[0], with(item, "studyTimes", s.watched.getOrDefault((int) v[0], 0), "studyTime", s.watched.getOrDefault((int) v[0], 0),
                    "progress", s.progress.getOrDefault((int) v[0], 0), "historyTime", time(v[1])));
        }
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<String, Map<Long, JsonObject>> e : days.entrySet()) l.add(o("date", e.getKey(), key, new ArrayList<>(e.getValue().values())));
        return j(l);
    }

    JsonObject shop(JsonObject d, int refId) {
        JsonObject item = db.find("shop", "refId", refId);
        if (item == null) throw new Fail("该商品不可兑换");
        return with(d, "needMoney", gf(item, "needMoney"), "needScore", gi(item, "needScore"));
    }

    // ---- questions ----
    JsonObject[] needSection(int id) {
        JsonObject[] x = db.section(id);
        if (x == null) throw new Fail("试卷不存在");
        return x;
    }

    JsonElement questions(List<Integer> ids, St s) {
        List<JsonObject> l = new ArrayList<>();
        for (int id : ids) {
            JsonObject q = copy(db.examIndex.get(id));
            mark(q, s);
            for (JsonObject c : arr(q, "examList")) mark(c, s);
            l.add(q);
        }
        return j(l);
    }

    void mark(JsonObject q, St s) {
        int id = gi(q, "examId"), collects = 0;
        for (St x : db.states.values()) if (x.collects.contains(id)) collects++;
        int[] c = db.examCounts.getOrDefault(id, new int[2]);
        with(q, "isCollect", s.collects.contains(id) ? 1 : 0, "examNote", s.notes.getOrDefault(id, ""), "examCollectNum", collects,
                "examRightNum", c[0], "examErrorNum", c[1], "rightRate", c[0] + c[1] == 0 ? 0 : c[0] * 100 / (c[0] + c[1]));
    }

    /** Ids of the question and its children. */
    List<Integer> family(int id) {
        List<Integer> r = new ArrayList<>(Collections.singletonList(id));
        for (JsonObject c : arr(db.examIndex.get(id), "examList")) r.add(gi(c, "examId"));
        return r;
    }

    int leaves(List<Integer> ids) {
        int n = 0;
        for (int id : ids) n += Math.max(1, arr(db.examIndex.get(id), "examList").size());
        return n;
    }

    int finished(St s, List<Integer> ids) {
        int n = 0;
        for (int id : ids) for (int f : family(id)) if (s.answers.containsKey(f)) { n++; break; }
        return n;
    }

    Set<Integer> marks(String m, St s) {
        return m.contains("Collect") ? s.collects : m.contains("Note") ? s.notes.keySet() : s.errors;
    }

    List<Integer> marked(List<Integer> ids, Set<Integer> marks) {
        List<Integer> r = new ArrayList<>();
        for (int id : ids) for (int f : family(id)) if (marks.contains(f)) { r.add(id); break; }
        return r;
    }

    /** Place of a user's score in a section among all users who took it (0 = not taken). */
    int sectionRank(St s, int sectionId) {
        long[] mine = s.sections.get(sectionId);
        if (mine == null) return 0;
        int place = 1;
        for (St x : db.states.values()) if (x.sections.containsKey(sectionId) && x.sections.get(sectionId)[1] > mine[1]) place++;
        return place;
    }

    JsonObject sectionOut(JsonObject x, St s) {
        List<Integer> ids = ints(x, "exams");
        long[] rec = s.sections.getOrDefault(gi(x, "sectionId"), new long[3]);
        return o("sectionId", gi(x, "sectionId"), "sectionName", gs(x, "sectionName"), "sectionExamNum", ids.size(), "sectionExamNumIncludeChild", leaves(ids),
                "sectionFinishedNum", finished(s, ids), "sectionExamScore", rec[1], "sectionExamTimes", rec[0], "sectionRankNum", sectionRank(s, gi(x, "sectionId")));
    }

    JsonObject chapterRates(JsonObject c, St s) {
        List<JsonObject> secs = new ArrayList<>();
        int mine = 0, answered = 0, right = 0, wrong = 0;
        for (JsonObject x : arr(c, "sectionList")) {
            secs.add(sectionOut(x, s));
            for (int id : ints(x, "exams"))
                for (int f : family(id)) {
                    if (s.answers.containsKey(f)) { answered++; mine += s.answers.get(f); }
                    int[] k = db.examCounts.getOrDefault(f, new int[2]);
                    right += k[0];
                    wrong += k[1];
                }
        }
        return o("chapterId", gi(c, "chapterId"), "chapterName", gs(c, "chapterName"), "chapterHard", gs(c, "chapterHard"),
                "chapterExamProportion", gi(c, "chapterExamProportion"), "rightRate", answered == 0 ? 0 : mine * 100 / answered,
                "totalRightRate", right + wrong == 0 ? 0 : right * 100 / (right + wrong), "sectionList", secs);
    }

    JsonObject catalogChapter(JsonObject c, St s) {
        List<JsonObject> secs = new ArrayList<>();
        int n = 0;
        long times = 0;
        for (JsonObject x : arr(c, "sectionList")) {
            JsonObject o = sectionOut(x, s);
            secs.add(o);
            n += gi(o, "sectionExamNumIncludeChild");
            times += gi(o, "sectionExamTimes");
        }
        return o("chapterId", gi(c, "chapterId"), "chapterName", gs(c, "chapterName"), "chapterExamNumIncludeChild", n, "chapterExamTimes", times, "sectionList", secs);
    }

    /** Sections of a chapter with their questions that users got wrong; null when there are none. */
    JsonObject easyError(JsonObject c, St s) {
        List<JsonObject> secs = new ArrayList<>();
        int n = 0;
        for (JsonObject x : arr(c, "sectionList")) {
            List<Integer> hard = new ArrayList<>();
            for (int id : ints(x, "exams")) for (int f : family(id)) if (db.examCounts.getOrDefault(f, new int[2])[1] > 0) { hard.add(id); break; }
            if (hard.isEmpty()) continue;
            n += hard.size();
            secs.add(o("sectionId", gi(x, "sectionId"), "sectionName", gs(x, "sectionName"), "sectionExamNum", hard.size(), "sectionFinishedNum", finished(s, hard)));
        }
        return n == 0 ? null : o("chapterId", gi(c, "chapterId"), "chapterName", gs(c, "chapterName"), "chapterExamNum", n,
                "chapterExamProportion", gi(c, "chapterExamProportion"), "sectionList", secs);
    }

    JsonElement onlineHistory(St s, int course, boolean byDate) {
        Map<String, Map<Integer, List<JsonObject>>> days = new LinkedHashMap<>();
        List<JsonObject> flat = new ArrayList<>();
        List<Integer> ids = new ArrayList<>(s.sections.keySet());
        Collections.reverse(ids);
        for (int id : ids) {
            JsonObject[] x = db.section(id);
            if (x == null || gi(x[1], "cat") <= 0 || !course(x[1], "course", course)) continue;
            long when = s.sections.get(id)[2];
            JsonObject o = with(sectionOut(x[0], s), "timeDesc", time(when), "chapterName", gs(x[1], "chapterName"));
            flat.add(o);
            days.computeIfAbsent(day(when), k -> new LinkedHashMap<>()).computeIfAbsent(gi(x[1], "chapterId"), k -> new ArrayList<>()).add(o);
        }
        if (!byDate) return j(flat);
        List<JsonObject> l = new ArrayList<>();
        for (Map.Entry<String, Map<Integer, List<JsonObject>>> d : days.entrySet()) {
            List<JsonObject> chapters = new ArrayList<>();
            for (Map.Entry<Integer, List<JsonObject>> c : d.getValue().entrySet())
                chapters.add(o("chapterId", c.getKey(), "chapterName", gs(db.chapter(c.getKey()), "chapterName"), "sectionList", c.getValue()));
            l.add(o("date", d.getKey(), "chapterList", chapters));
        }
        return j(l);
    }

    JsonObject vipChapter(JsonObject c, St s) {
        JsonObject d = catalogChapter(c, s);
        return with(d, "chapterType", gi(c, "chapterType"), "isBuy", db.ownsChapter(s, c) ? 1 : 0, "chapterDiscountPrice", gf(c, "chapterDiscountPrice"));
    }

    JsonObject bankOut(JsonObject b, St s) {
        List<JsonObject> chapters = new ArrayList<>();
        int sections = 0, papers = 0;
        for (int id : ints(b, "chapters")) {
            JsonObject c = db.chapter(id);
            chapters.add(vipChapter(c, s));
            sections += arr(c, "sectionList").size();
            if (gi(c, "chapterType") == 2) papers += arr(c, "sectionList").size();
        }
        return with(copy(b, "chapters"), "resourseChapters", chapters, "resourseChapterNum", chapters.size(), "testPaperNum", papers,
                "totalSectionNum", sections, "minDiscount", minDiscount(gi(b, "resourseId")), "isBuy", db.owns(s, 5, gi(b, "resourseId")) ? 1 : 0);
    }

    // ---- notes, posts, books, coupons ----
    JsonObject needNote(int id) {
        JsonObject n = db.find("notes", "id", id);
        if (n == null) throw new Fail("笔记不存在");
        return n;
    }

    JsonObject noteOut(JsonObject n, St s) {
        int id = gi(n, "id"), readers = 0;
        for (St x : db.states.values()) if (x.notesBought.contains(id)) readers++;
        return with(copy(n), "isBuy", gi(n, "price") == 0 || s.notesBought.contains(id) ? 1 : 0, "totalCount", readers);
    }

    JsonObject needPost(int id) {
        JsonObject p = db.find("posts", "id", id);
        if (p == null) throw new Fail("帖子不存在");
        return p;
    }

    List<JsonObject> posts() {
        List<JsonObject> l = db.t("posts");
        l.sort((a, b) -> gi(b, "id") - gi(a, "id"));
        return l;
    }

    JsonObject postOut(JsonObject p, int uid) {
        JsonObject a = db.user(gi(p, "studentId"));
        List<Integer> praise = ints(p, "praiseIds"), attend = ints(p, "attendIds");
        List<JsonObject> replies = new ArrayList<>();
        for (JsonObject r : arr(p, "replies")) {
            JsonObject who = db.user(gi(r, "studentId"));
            replies.add(o("studentId", gi(r, "studentId"), "studentName", gs(who, "studentName"), "studentHeadPic", gs(who, "studentHeadPic"),
                    "replyNameDesc", "", "content", gs(r, "content")));
        }
        return with(copy(p, "praiseIds", "attendIds", "replies"), "studentName", gs(a, "studentName"), "studentHeadPic", gs(a, "studentHeadPic"),
                "courseName", db.courseName(gi(p, "courseId")), "praiseNum", praise.size(), "isPraise", praise.contains(uid) ? 1 : 0,
                "attendNum", attend.size(), "isAttend", attend.contains(uid) ? 1 : 0, "replyNum", replies.size(), "replyList", replies);
    }

    JsonObject bookOut(JsonObject b) {
        return with(copy(b), "count", db.sales(4, gi(b, "id")), "minDiscount", minDiscount(gi(b, "id")));
    }

    float minDiscount(int productId) {
        float min = 0;
        for (JsonObject c : db.t("coupons")) if (gi(c, "productId") == productId && (min == 0 || gf(c, "fee") < min)) min = gf(c, "fee");
        return min;
    }

    List<JsonObject> coupons(int productId, St s) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : db.t("coupons")) if (gi(c, "productId") == productId && (s == null || !s.usedCoupons.contains(gi(c, "discountId")))) l.add(c);
        return l;
    }

    // ---- orders ----
    static JsonObject sub(int kind, int id, JsonObject p, float price) {
        return o("orderProductId", id, "orderProductName", gs(p, "name"), "orderProductPic", gs(p, "pic"), "orderPrice", price, "orderType", kind);
    }

    JsonElement createOrder(Req r, int uid, St s) {
        JsonObject u = db.needUser(uid);
        int kind = r.i("orderKind"), couponId = r.i("couponId");
        List<JsonObject> subs = new ArrayList<>();
        float total = 0, fee = 0;
        for (String x : r.need("productIds").split(",")) {
            int id;
            try { id = Integer.parseInt(x.trim()); } catch (NumberFormatException e) { throw new Fail("商品不存在"); }
            JsonObject p = db.product(kind, id);
            if (p == null) throw new Fail("商品不存在");
            if (kind != 4 && db.owns(s, kind, id)) throw new Fail("您已购买过该商品");
            subs.add(sub(kind, id, p, gf(p, "price")));
            total += gf(p, "price");
        }
        if (couponId > 0) {
            JsonObject c = db.find("coupons", "discountId", couponId);
            boolean fits = false;
            for (JsonObject x : subs) fits |= c != null && gi(x, "orderProductId") == gi(c, "productId");
            if (!fits || s.usedCoupons.contains(couponId) || total < gf(c, "minFee")) throw new Fail("优惠券不可用");
            fee = gf(c, "fee");
        }
        String address = r.s("address");
        if (kind == 4 && (address == null || address.isEmpty())) throw new Fail("请填写收货地址");
        float money = Math.round((total - fee) * 100) / 100f;
        if (fee > 0 && money < 0.01f) money = 0.01f;
        JsonObject ord = order(u, money, 0, couponId, fee, r.s("receiverName"), r.s("phone"), address, subs.toArray(new JsonObject[0]));
        return o("orderId", gi(ord, "orderId"));
    }

    JsonObject order(JsonObject u, float money, int score, int couponId, float fee, String name, String phone, String address, JsonObject... subs) {
        int id = db.nextId();
        JsonObject ord = o("orderId", id, "userId", gi(u, "id"), "tradeOrder", "ZR" + now().replaceAll("\\D", "") + id, "createtime", now(),
                "orderMoney", money, "needScore", score, "orderStatus", 0, "appraiseContent", "", "orderReceiver", name, "orderPhone", phone,
                "orderAddress", address, "couponId", couponId, "discountInfo", o("fee", fee), "subOrderList", Arrays.asList(subs));
        db.orders.add(ord);
        message = "下单成功";
        return ord;
    }

    /** Pay by balance: only when the balance (and points, for exchanges) cover the order. */
    JsonElement pay(JsonObject ord) {
        JsonObject u = db.needUser(gi(ord, "userId"));
        St s = db.st(gi(u, "id"));
        float money = gf(ord, "orderMoney");
        int score = gi(ord, "needScore");
        if (s.balance + 0.0001f < money) throw new Fail("余额不足，请先充值或选择其他支付方式");
        if (gi(u, "studentPoints") < score) throw new Fail("积分不足");
        s.balance = Math.round((s.balance - money) * 100) / 100f;
        if (score > 0) db.addPoints(u, -score, "积分兑换");
        ord.addProperty("orderStatus", 1);
        ord.addProperty("payTime", now());
        if (gi(ord, "couponId") > 0) s.usedCoupons.add(gi(ord, "couponId"));
        for (JsonObject x : arr(ord, "subOrderList")) db.markBought(gi(u, "id"), gi(x, "orderType"), gi(x, "orderProductId"));
        message = "支付成功";
        return null;
    }

    // ---- rankings ----
    JsonElement rank(int stat, String field) {
        List<JsonObject> users = db.t("users");
        users.sort((a, b) -> Long.compare(db.st(gi(b, "id")).stats[stat], db.st(gi(a, "id")).stats[stat]));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject u : users) {
            long v = db.st(gi(u, "id")).stats[stat];
            l.add(o("rankNum", l.size() + 1, "studentId", gi(u, "id"), "studentName", gs(u, "studentName"), "studentHeadPic", gs(u, "studentHeadPic"),
                    field, stat < 3 ? Math.round(v / 3600.0) : v));
        }
        return j(l);
    }

    int place(int uid, int stat) {
        int p = 1;
        for (JsonObject u : db.t("users")) if (db.st(gi(u, "id")).stats[stat] > db.st(uid).stats[stat]) p++;
        return p;
    }

    // ---- small helpers ----
    JsonElement filter(String table, String key, int value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : db.t(table)) if (gi(x, key) == value) l.add(x);
        return j(l);
    }

    static JsonObject with(JsonObject x, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) x.add((String) kv[i], j(kv[i + 1]));
        return x;
    }
}
