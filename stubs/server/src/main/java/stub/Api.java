// Stand-in for the app's server, which can't be had: every call the app makes (paths of
// ComParams), answered from state kept in memory. Users, captchas, messages, favourites,
// deliveries, resumes and labels are made by the calls; items, schools, label options and the
// about text come from seed.json. A captcha is printed on the console in place of the SMS.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Api {

    static final int PAGE_SIZE = 10;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final String[] PRIFILE_FIELDS = {"prifile_name", "title", "headpic", "name", "sex", "birthday",
            "status", "education", "major", "research_area", "phone", "email", "address", "match",
            "practice", "group_work", "award", "skill"};
    static final String[] EDUCATION_FIELDS = {"start_time", "end_time", "major", "degree", "school"};

    /** One call: its form params, the Cookie it sent and the Set-Cookie to send back. */
    public static class Call {
        final Map<String, String> params;
        final String cookie;
        String setCookie;

        Call(Map<String, String> params, String cookie) {
            this.params = params;
            this.cookie = cookie;
        }

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    static class Message {
        final String text;
        final String date;
        boolean read;

        Message(String text) {
            this.text = text;
            this.date = now();
        }
    }

    static class User {
        String password;
        String headPic = "";
        boolean welcomed;
        final List<Message> messages = new ArrayList<>();
        final Map<String, String> favorites = new LinkedHashMap<>();   // item ID -> time
        final Map<String, String> deliveries = new LinkedHashMap<>();  // item ID -> time
        final List<JSONObject> prifiles = new ArrayList<>();
        List<String> labelsOne = new ArrayList<>();
        List<String> labelsTwo = new ArrayList<>();
        List<String> labelsThree = new ArrayList<>();

        int unread() {
            int n = 0;
            for (Message m : messages) {
                if (!m.read) {
                    n++;
                }
            }
            return n;
        }
    }

    final JSONObject seed;
    final Map<String, JSONObject> items = new LinkedHashMap<>();
    final Map<String, Integer> views = new HashMap<>();
    final Map<String, User> users = new HashMap<>();
    final Map<String, String[]> regSessions = new HashMap<>();    // session id -> {phone, captcha}
    final Map<String, String> forgetCaptchas = new HashMap<>();   // phone -> captcha
    final List<String> comments = new ArrayList<>();
    final Random random = new Random();
    int nextPrifileId = 1;
    final Map<String, Function<Call, JSONObject>> routes = new HashMap<>();

    public Api(JSONObject seed) {
        this.seed = seed;
        JSONArray list = seed.getJSONArray("items");
        for (int i = 0; i < list.length(); i++) {
            items.put(list.getJSONObject(i).getString("ID"), list.getJSONObject(i));
        }
        routes.put("/user/login.do", this::login);
        routes.put("/user/regist.do", this::regist);
        routes.put("/user/forget.do", this::forget);
        routes.put("/user/reg_getcap.do", this::regGetToken);
        routes.put("/user/forget_getcap.do", this::forgetGetToken);
        routes.put("/user/select_label.do", this::saveLabels);
        routes.put("/user/get_label.do", this::getLabels);
        routes.put("/user/get_label_second.do", this::getSecondLabels);
        routes.put("/user/get_saved_label.do", this::getSavedLabels);
        routes.put("/user/headpic.do", this::uploadHeadPic);
        routes.put("/update.do", this::update);
        routes.put("/send_comment.do", this::sendComment);
        routes.put("/about_us.do", c -> ok(new JSONObject().put("about", seed.getString("about"))));
        routes.put("/user/unread_num.do", this::unreadNum);
        routes.put("/user/get_message.do", this::getMessages);
        routes.put("/user/read_all.do", this::readAll);
        routes.put("/user/send_message.do", this::askMessage);
        routes.put("/get_city_list.do", this::getSchools);
        routes.put("/get_home.do", this::getHome);
        routes.put("/change_favorite_status.do", this::changeFavorite);
        routes.put("/change_delivery_status.do", this::changeDelivery);
        routes.put("/delivery.do", this::delivery);
        routes.put("/get_meeting_info.do", this::meetingDetail);
        routes.put("/get_work_info.do", this::workDetail);
        routes.put("/get_schedule.do", this::getSchedule);
        routes.put("/get_recruit.do", this::getRecruit);
        routes.put("/user/meeting_number.do", c -> numbers(c, true));
        routes.put("/user/recruit_number.do", c -> numbers(c, false));
        routes.put("/search.do", this::search);
        routes.put("/get_prifile.do", this::getPrifiles);
        routes.put("/edit_prifile.do", this::editPrifile);
        routes.put("/delete_prifile.do", this::deletePrifile);
    }

    /** The answer for a path without its trailing slash, or null for an unknown path. */
    public JSONObject dispatch(String path, Call call) {
        Function<Call, JSONObject> route = routes.get(path);
        return route == null ? null : route.apply(call);
    }

    static String now() {
        return LocalDateTime.now().format(DATE);
    }

    static JSONObject ok(JSONObject data) {
        return new JSONObject().put("ret_code", "0").put("err_msg", "").put("data", data);
    }

    static JSONObject ok() {
        return ok(new JSONObject());
    }

    static JSONObject fail(String msg) {
        return new JSONObject().put("ret_code", "1").put("err_msg", msg).put("data", new JSONObject());
    }

    /** The user named by the phone param (phoneNum, or phone for CHANGE_DELIVERY) whose password matches. */
    User user(Call c, String phoneParam) {
        User u = users.get(c.get(phoneParam));
        return u != null && u.password.equals(c.get("password")) ? u : null;
    }

    User user(Call c) {
        return user(c, "phoneNum");
    }

    static JSONObject notLoggedIn() {
        return fail("用户名或密码错误，请重新登录");
    }

    String captcha() {
        return String.format("%06d", random.nextInt(1000000));
    }

    JSONObject userData(User u) {
        return new JSONObject().put("unreadnum", String.valueOf(u.unread())).put("headpic", u.headPic);
    }

    // ---- users

    JSONObject regGetToken(Call c) {
        String phone = c.get("phoneNum");
        if (phone.isEmpty()) {
            return fail("请输入手机号");
        }
        if (users.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        String sid = UUID.randomUUID().toString().replace("-", "");
        String code = captcha();
        regSessions.put(sid, new String[]{phone, code});
        c.setCookie = "JSESSIONID=" + sid + "; Path=/";
        System.out.println("[SMS] 注册验证码 to " + phone + ": " + code);
        return ok();
    }

    JSONObject regist(Call c) {
        String phone = c.get("phoneNum");
        String sid = null;
        for (String part : c.cookie == null ? new String[0] : c.cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("JSESSIONID")) {
                sid = kv[1];
            }
        }
        String[] session = sid == null ? null : regSessions.get(sid);
        if (session == null) {
            return fail("请先获取验证码");
        }
        if (!session[0].equals(phone) || !session[1].equals(c.get("captcha"))) {
            return fail("验证码错误");
        }
        if (users.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        if (c.get("password").isEmpty()) {
            return fail("密码不能为空");
        }
        User u = new User();
        u.password = c.get("password");
        users.put(phone, u);
        regSessions.remove(sid);
        return ok(userData(u));
    }

    JSONObject forgetGetToken(Call c) {
        String phone = c.get("phoneNum");
        if (!users.containsKey(phone)) {
            return fail("该手机号未注册");
        }
        String code = captcha();
        forgetCaptchas.put(phone, code);
        System.out.println("[SMS] 找回密码验证码 to " + phone + ": " + code);
        return ok();
    }

    JSONObject forget(Call c) {
        String phone = c.get("phoneNum");
        User u = users.get(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!c.get("captcha").equals(forgetCaptchas.get(phone))) {
            return fail("验证码错误");
        }
        if (c.get("password").isEmpty()) {
            return fail("密码不能为空");
        }
        u.password = c.get("password");
        forgetCaptchas.remove(phone);
        return ok(userData(u));
    }

    JSONObject login(Call c) {
        User u = users.get(c.get("phoneNum"));
        if (u == null) {
            return fail("该手机号未注册");
        }
        if (!u.password.equals(c.get("password"))) {
            return fail("密码错误");
        }
        return ok(userData(u));
    }

    JSONObject uploadHeadPic(Call c) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        u.headPic = c.get("headPic");
        return ok();
    }

    // ---- messages

    JSONObject askMessage(Call c) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        if (!u.welcomed) {
            u.welcomed = true;
            u.messages.add(new Message("欢迎注册！完善简历和求职意向后，就可以向心仪的单位投递简历了。"));
        }
        return ok();
    }

    JSONObject unreadNum(Call c) {
        User u = user(c);
        return u == null ? notLoggedIn() : ok(new JSONObject().put("unreadnum", String.valueOf(u.unread())));
    }

    JSONObject getMessages(Call c) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        JSONArray list = new JSONArray();
        for (int i = u.messages.size() - 1; i >= 0; i--) {
            Message m = u.messages.get(i);
            list.put(new JSONObject().put("message", m.text).put("date", m.date));
        }
        return ok(new JSONObject().put("messages", list));
    }

    JSONObject readAll(Call c) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        for (Message m : u.messages) {
            m.read = true;
        }
        return ok();
    }

    // ---- app settings

    JSONObject update(Call c) {
        String newest = System.getProperty("newestVersion", "1.0");
        String url = System.getProperty("updateUrl",
                "http://127.0.0.1:" + System.getProperty("port", "8080") + "/download/app.apk");
        String[] have = c.get("version").split("\\.");
        String[] want = newest.split("\\.");
        int cmp = 0;
        for (int i = 0; i < Math.max(have.length, want.length) && cmp == 0; i++) {
            cmp = Integer.compare(number(i < have.length ? have[i] : "0"), number(i < want.length ? want[i] : "0"));
        }
        return ok(new JSONObject().put("url", cmp >= 0 ? "" : url));
    }

    JSONObject sendComment(Call c) {
        comments.add(c.get("comment"));
        System.out.println("[comment " + comments.size() + "] " + c.get("comment"));
        return ok();
    }

    JSONObject getSchools(Call c) {
        JSONArray list = new JSONArray();
        for (Object school : seed.getJSONArray("schools")) {
            list.put(new JSONObject().put("school", school));
        }
        return ok(new JSONObject().put("schools", list));
    }

    // ---- information items

    /** The first number in a text, -1 when there is none (a wage of "面议"). */
    static int number(String text) {
        Matcher m = Pattern.compile("\\d+").matcher(text);
        return m.find() ? Integer.parseInt(m.group()) : -1;
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    static JSONArray page(List<JSONObject> list, Call c) {
        int page = Math.max(1, number(c.get("page")));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            out.put(list.get(i));
        }
        return out;
    }

    static JSONArray labelsOf(JSONObject item) {
        JSONArray out = new JSONArray();
        for (Object label : item.getJSONArray("labels")) {
            out.put(new JSONObject().put("label", label));
        }
        return out;
    }

    /** An item as a list row for user u (null for a guest). */
    JSONObject row(JSONObject item, User u) {
        String id = item.getString("ID");
        JSONObject row = new JSONObject();
        for (String key : new String[]{"company", "date", "city", "job", "wage", "ID"}) {
            row.put(key, item.getString(key));
        }
        row.put("interested", flag(u != null && u.favorites.containsKey(id)));
        row.put("delivery", flag(u != null && u.deliveries.containsKey(id)));
        return row;
    }

    List<JSONObject> itemsByDate() {
        List<JSONObject> list = new ArrayList<>(items.values());
        list.sort(Comparator.comparing((JSONObject i) -> i.getString("date")).reversed());
        return list;
    }

    JSONObject getHome(Call c) {
        User u = user(c);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject item : itemsByDate()) {
            if (item.getString("type").equals(c.get("type"))) {
                rows.add(row(item, u).put("type", item.getString("type")).put("show", item.getString("show")));
            }
        }
        return ok(new JSONObject().put("information", page(rows, c)));
    }

    JSONObject search(Call c) {
        User u = user(c);
        String keyword = c.get("keyword").trim().toLowerCase();
        String type = c.get("infoType");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : itemsByDate()) {
            String text = (item.getString("company") + " " + item.getString("job") + " " + item.getString("city")
                    + " " + item.getString("address") + " " + item.getJSONArray("labels").join(" ")).toLowerCase();
            if ((type.isEmpty() || type.equals(item.getString("type"))) && text.contains(keyword)
                    && item.getString("show").equals("0")) {
                found.add(item);
            }
        }
        if (c.get("sort").equals("0")) {
            found.sort(Comparator.comparing((JSONObject i) -> number(i.getString("wage"))).reversed());
        }
        JSONArray list = new JSONArray();
        for (JSONObject item : found) {
            list.put(row(item, u).put("infoType", item.getString("type")));
        }
        return ok(new JSONObject().put("information", list));
    }

    JSONObject detail(Call c, boolean meeting) {
        User u = user(c);
        JSONObject item = items.get(c.get("ID"));
        if (item == null || item.getString("type").equals("0") != meeting) {
            return fail("该信息不存在");
        }
        String id = item.getString("ID");
        views.merge(id, 1, Integer::sum);
        JSONObject data = new JSONObject();
        for (String key : new String[]{"company", "date", "address", "url", "deliveryType", "deliveryURL"}) {
            data.put(key, item.getString(key));
        }
        data.put("check", String.valueOf(views.get(id)));
        data.put("delivery", flag(u != null && u.deliveries.containsKey(id)));
        data.put(meeting ? "status" : "favorite", flag(u != null && u.favorites.containsKey(id)));
        if (!meeting) {
            data.put("job", item.getString("job"));
        }
        data.put("labels", labelsOf(item));
        return ok(data);
    }

    JSONObject meetingDetail(Call c) {
        return detail(c, true);
    }

    JSONObject workDetail(Call c) {
        return detail(c, false);
    }

    JSONObject changeFavorite(Call c) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        String id = c.get("ID");
        if (!items.containsKey(id)) {
            return fail("该信息不存在");
        }
        if (c.get("status").equals("1")) {
            u.favorites.putIfAbsent(id, now());
        } else if (c.get("status").equals("0")) {
            u.favorites.remove(id);
        } else {
            return fail("参数错误");
        }
        return ok();
    }

    JSONObject changeDelivery(Call c) {
        User u = user(c, "phone");
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject item = items.get(c.get("id"));
        if (item == null) {
            return fail("该信息不存在");
        }
        if (u.deliveries.putIfAbsent(item.getString("ID"), now()) == null) {
            u.messages.add(new Message("您已通过" + item.getString("company") + "的网申页面投递简历。"));
        }
        return ok();
    }

    JSONObject delivery(Call c) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject item = items.get(c.get("ID"));
        if (item == null) {
            return fail("该信息不存在");
        }
        String name = c.get("prifile_name");
        boolean found = false;
        for (JSONObject p : u.prifiles) {
            found |= p.getString("prifile_name").equals(name);
        }
        if (!found) {
            return fail("该简历不存在");
        }
        if (u.deliveries.containsKey(item.getString("ID"))) {
            return fail("您已经投递过了");
        }
        u.deliveries.put(item.getString("ID"), now());
        u.messages.add(new Message("您的简历“" + name + "”已投递至" + item.getString("company")
                + "（" + item.getString("job") + "）。"));
        return ok();
    }

    JSONObject getSchedule(Call c) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, String> fav : u.favorites.entrySet()) {
            JSONObject item = items.get(fav.getKey());
            if (item.getString("type").equals("0")) {
                rows.add(new JSONObject().put("company", item.getString("company")).put("date", item.getString("date"))
                        .put("address", item.getString("address")).put("ID", item.getString("ID"))
                        .put("favorite_time", fav.getValue()));
            }
        }
        rows.sort(Comparator.comparing((JSONObject r) -> r.getString("favorite_time")).reversed());
        return ok(new JSONObject().put("information", page(rows, c)));
    }

    JSONObject getRecruit(Call c) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        Map<String, String> times = new LinkedHashMap<>(u.deliveries);
        times.putAll(u.favorites);
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, String> e : times.entrySet()) {
            JSONObject item = items.get(e.getKey());
            if (item.getString("type").equals("0")) {
                continue;
            }
            int deliveries = 0;
            for (User other : users.values()) {
                deliveries += other.deliveries.containsKey(e.getKey()) ? 1 : 0;
            }
            rows.add(new JSONObject().put("company", item.getString("company"))
                    .put("delivery", flag(u.deliveries.containsKey(e.getKey())))
                    .put("delivery_num", String.valueOf(deliveries)).put("address", item.getString("address"))
                    .put("ID", item.getString("ID")).put("type", item.getString("type"))
                    .put("favorite_time", e.getValue()));
        }
        rows.sort(Comparator.comparing((JSONObject r) -> r.getString("favorite_time")).reversed());
        return ok(new JSONObject().put("information", page(rows, c)));
    }

    JSONObject numbers(Call c, boolean meetings) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        int attention = 0;
        int delivered = 0;
        for (String id : u.favorites.keySet()) {
            attention += items.get(id).getString("type").equals("0") == meetings ? 1 : 0;
        }
        for (String id : u.deliveries.keySet()) {
            delivered += items.get(id).getString("type").equals("0") == meetings ? 1 : 0;
        }
        return ok(new JSONObject().put("attention_num", String.valueOf(attention))
                .put("delivery_num", String.valueOf(delivered)));
    }

    // ---- resumes

    JSONObject getPrifiles(Call c) {
        User u = user(c);
        return u == null ? notLoggedIn() : ok(new JSONObject().put("prifiles", new JSONArray(u.prifiles)));
    }

    /** The resume JSON the app sends, with every field the app reads present as text. */
    static JSONObject cleanPrifile(JSONObject in) {
        JSONObject out = new JSONObject();
        for (String key : PRIFILE_FIELDS) {
            out.put(key, in.optString(key, ""));
        }
        JSONArray edu = new JSONArray();
        JSONArray given = in.optJSONArray("education_info");
        for (int i = 0; given != null && i < given.length(); i++) {
            JSONObject e = new JSONObject();
            for (String key : EDUCATION_FIELDS) {
                e.put(key, given.getJSONObject(i).optString(key, ""));
            }
            edu.put(e);
        }
        return out.put("education_info", edu);
    }

    JSONObject editPrifile(Call c) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        JSONObject prifile;
        try {
            prifile = new JSONObject(c.get("prifile"));
        } catch (JSONException e) {
            return fail("简历格式错误");
        }
        JSONObject clean = cleanPrifile(prifile);
        if (c.get("type").equals("0")) {
            u.prifiles.add(clean.put("ID", String.valueOf(nextPrifileId++)));
            return ok();
        }
        if (c.get("type").equals("1")) {
            for (int i = 0; i < u.prifiles.size(); i++) {
                if (u.prifiles.get(i).getString("ID").equals(prifile.optString("ID"))) {
                    u.prifiles.set(i, clean.put("ID", prifile.optString("ID")));
                    return ok();
                }
            }
            return fail("该简历不存在");
        }
        return fail("参数错误");
    }

    JSONObject deletePrifile(Call c) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        boolean removed = u.prifiles.removeIf(p -> p.getString("ID").equals(c.get("ID")));
        return removed ? ok() : fail("该简历不存在");
    }

    // ---- labels

    static JSONArray labelNames(Iterable<?> names) {
        JSONArray out = new JSONArray();
        for (Object name : names) {
            out.put(new JSONObject().put("labelName", name));
        }
        return out;
    }

    JSONObject getLabels(Call c) {
        JSONArray options = seed.getJSONObject("labels").optJSONArray(c.get("type"));
        return options == null ? fail("参数错误") : ok(new JSONObject().put("labels", labelNames(options)));
    }

    JSONObject getSecondLabels(Call c) {
        JSONArray options = seed.getJSONObject("secondLabels").optJSONArray(c.get("name"));
        return ok(new JSONObject().put("labels", labelNames(options == null ? new JSONArray() : options)));
    }

    static List<String> parseLabels(String text) {
        List<String> out = new ArrayList<>();
        JSONArray list = new JSONArray(text.isEmpty() ? "[]" : text);
        for (int i = 0; i < list.length(); i++) {
            out.add(list.getJSONObject(i).getString("label"));
        }
        return out;
    }

    JSONObject saveLabels(Call c) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        try {
            List<String> one = parseLabels(c.get("labels_one"));
            List<String> two = parseLabels(c.get("labels_two"));
            List<String> three = parseLabels(c.get("labels_three"));
            u.labelsOne = one;
            u.labelsTwo = two;
            u.labelsThree = three;
        } catch (JSONException e) {
            return fail("标签格式错误");
        }
        return ok();
    }

    JSONObject getSavedLabels(Call c) {
        User u = user(c);
        if (u == null) {
            return notLoggedIn();
        }
        return ok(new JSONObject().put("labels_one", labelNames(u.labelsOne))
                .put("labels_two", labelNames(u.labelsTwo)).put("labels_three", labelNames(u.labelsThree)));
    }
}
