// Part of the backend stand-in (see BackendServer): the posts: employers' job posts (招工, type 0,
// recruit/...) and workers' availability posts (找活, type 1, look/...): posting and editing, the
// feeds, my posts, take down / put up, details with per-date counts of the orders made on a post
// (Orders.ordersOfPost), the dates offered for posting, a look prepared for hiring and a user's
// public profile. The poster's name, avatar and the like are read from the user at answer time.
package backend;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Posts implements BackendServer.Domain {

    private final Map<Integer, Map<String, Object>> posts = new LinkedHashMap<>();
    private BackendServer server;

    /** The stored recruit (type 0) or look (type 1) post record, or null. */
    public Map<String, Object> post(int id) {
        return posts.get(id);
    }

    @Override
    public void register(BackendServer server) {
        this.server = server;
        server.route("recruit/recruitAdd", req -> save(req, 0, null));
        server.route("recruit/editrecruit", req -> save(req, 0, owned(req)));
        server.route("look/addlook", req -> save(req, 1, null));
        server.route("look/editLook", req -> save(req, 1, owned(req)));

        // The app sends the post's current sold_status: 0 (on show) takes it down, 1 puts it up.
        server.route("recruit/setstatus", req -> {
            Map<String, Object> post = owned(req);
            int status = req.get("sold_status").equals("0") ? 1 : 0;
            post.put("sold_status", status);
            return Answer.ok(status == 1 ? "下架成功" : "上架成功", null);
        });

        // The public feed: posts on show, of one type or both, by work type, place and distance.
        server.route("recruit/recruitlist", req -> {
            req.user();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> post : newestFirst()) {
                String place = "" + post.get("province") + post.get("town") + post.get("district");
                if ((int) post.get("sold_status") == 0
                        && (req.get("type").isEmpty() || req.get("type").equals("" + post.get("type")))
                        && (req.get("cid").isEmpty() || ids(post).contains(req.get("cid")))
                        && place.contains(req.get("town"))
                        && (req.get("radius").isEmpty() || req.get("lng").isEmpty() || req.get("lat").isEmpty()
                        || distance(post, Orders.dbl(req.get("lng")), Orders.dbl(req.get("lat"))) <= Orders.dbl(req.get("radius")))) {
                    found.add(item(post));
                }
            }
            return Answer.ok(Orders.page(found, req, 0));
        });

        // My posts, by type, shown/taken down and the day they were posted.
        server.route("recruit/release", req -> {
            String uid = (String) req.user().get("id");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> post : newestFirst()) {
                String day = ((String) post.get("create_time")).substring(0, 10);
                if (uid.equals("" + post.get("uid"))
                        && (req.get("type").isEmpty() || req.get("type").equals("" + post.get("type")))
                        && (req.get("sold_status").isEmpty() || req.get("sold_status").equals("" + post.get("sold_status")))
                        && (req.get("air_time").isEmpty() || day.compareTo(req.get("air_time")) >= 0)
                        && (req.get("stop_time").isEmpty() || day.compareTo(req.get("stop_time")) <= 0)) {
                    found.add(item(post));
                }
            }
            return Answer.ok(Orders.page(found, req, 0));
        });

        // An employer's job posts, on their public profile.
        server.route("recruit/nomrecruit", req -> {
            req.user();
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> post : newestFirst()) {
                if (req.get("uid").equals("" + post.get("uid")) && (int) post.get("type") == 0) {
                    found.add(item(post));
                }
            }
            return Answer.ok(Orders.page(found, req, 0));
        });

        server.route("recruit/details", req -> {
            req.user();
            Map<String, Object> post = find(req);
            Map<String, Object> detail = detail(post);
            List<Map<String, Object>> orders = server.domain(Orders.class).ordersOfPost((int) post.get("id"));
            List<Map<String, Object>> hiring = new ArrayList<>();
            List<Map<String, Object>> workDates = new ArrayList<>();
            List<?> dates = (List<?>) post.get("hiring_time");
            for (int i = 0; i < dates.size(); i++) {
                String date = (String) dates.get(i);
                Map<String, Object> hire = new LinkedHashMap<>();
                hire.put("hire_date", date);
                hire.put("recruit_num", post.containsKey("recruit_num") ? ((List<?>) post.get("recruit_num")).get(i) : 0);
                hire.put("called_num", count(orders, date, true, 2, 3, 4, 6));
                hiring.add(hire);
                Map<String, Object> work = new LinkedHashMap<>();
                work.put("rid", post.get("id"));
                work.put("hire_date", date);
                work.put("bid", count(orders, date, false, 0));
                work.put("collocation", count(orders, date, false, 2));
                work.put("acceptance", count(orders, date, false, 3));
                work.put("succeed", count(orders, date, false, 4));
                work.put("defeated", count(orders, date, false, 5, 7, 8));
                workDates.add(work);
            }
            detail.put("hiring_time", hiring);
            detail.put("work_date", workDates);
            return Answer.ok(detail);
        });

        server.route("look/lookdetails", req -> {
            req.user();
            return Answer.ok(detail(find(req)));
        });

        // A worker's look post as the hiring screen needs it: the dates still to come.
        server.route("look/hiredata", req -> {
            req.user();
            Map<String, Object> post = find(req);
            Map<String, Object> user = server.store().userById("" + post.get("uid"));
            Map<String, Object> hire = new LinkedHashMap<>();
            hire.put("id", post.get("id"));
            hire.put("uid", post.get("uid"));
            poster(hire, user);
            hire.put("age", Orders.details(user, "_real").get("age"));
            hire.put("cid", Catalogue.crafts((String) post.get("cid")));
            hire.put("up_class", post.get("up_class"));
            hire.put("down_class", post.get("down_class"));
            List<String> dates = new ArrayList<>();
            for (Object date : (List<?>) post.get("hiring_time")) {
                if (((String) date).compareTo(LocalDate.now().toString()) >= 0) {
                    dates.add((String) date);
                }
            }
            hire.put("hire_date", dates);
            hire.put("pay", post.get("pay"));
            return Answer.ok(hire);
        });

        // The dates a post may offer: today and the 29 days after it.
        server.route("recruit/datepicker", req -> {
            req.user();
            List<String> dates = new ArrayList<>();
            for (int i = 0; i < 30; i++) {
                dates.add(LocalDate.now().plusDays(i).toString());
            }
            return Answer.ok(dates);
        });

        // A user's public profile, with the counts of their orders on all posts.
        server.route("recruit/getpersonal", req -> {
            req.user();
            Map<String, Object> user = server.store().userById(req.get("id"));
            if (user == null) {
                return Answer.error("1", "用户不存在");
            }
            // Real-name and work details as Profile keeps them ("_real", "_work"), "" where not given.
            Map<String, Object> profile = new LinkedHashMap<>();
            for (String key : new String[]{"name", "nation", "id_number", "education", "health_level", "province",
                    "town", "district", "residential"}) {
                profile.put(key, "");
            }
            profile.put("cid", new ArrayList<>());
            profile.putAll(Orders.details(user, "_real"));
            profile.putAll(Orders.details(user, "_work"));
            for (String key : new String[]{"id", "user_type", "nickname", "path", "mobile", "user_sn"}) {
                profile.put(key, user.get(key));
            }
            profile.put("work_certificate", Orders.num(user.get("work_certificate")));
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> post : posts.values()) {
                for (Map<String, Object> order : server.domain(Orders.class).ordersOfPost((int) post.get("id"))) {
                    if (req.get("id").equals("" + order.get("uid"))) {
                        orders.add(order);
                    }
                }
            }
            profile.put("bid_num", "" + orders.size());
            profile.put("tender_num", "" + count(orders, null, false, 1, 2, 3, 4, 5, 6, 7));
            profile.put("honour_num", "" + count(orders, null, false, 4));
            profile.put("break_num", "" + count(orders, null, false, 5));
            return Answer.ok(profile);
        });
    }

    /** Adds (post null) or edits a post of the type after the checks its posting screen makes. */
    private Object save(Request req, int type, Map<String, Object> post) {
        Map<String, Object> user = req.user();
        boolean recruit = type == 0;
        if (post == null && recruit && user.get("user_type").equals("2")) {
            return Answer.error("1", "您尚未选择雇主类型");
        }
        if (post == null && recruit && !user.get("user_type").equals("1") && !user.get("audit").equals("1")) {
            return Answer.error("1", "您还尚未通过审核");
        }
        if (post == null && !user.get("real_name").equals("1")) {
            return Answer.error("1", recruit ? "发布招工需实名认证" : "发布找活需实名认证");
        }
        if (post != null && (int) post.get("type") != type) {
            return Answer.error("1", "信息不存在");
        }
        List<Map<String, Object>> crafts = Catalogue.crafts(req.get("cid"));
        if (crafts.isEmpty()) {
            return Answer.error("1", recruit ? "请选择你招聘的工种！" : "请选择你应聘的工种！");
        }
        for (Map<String, Object> craft : crafts) {
            if (craft.get("name").equals("其它工种") && req.get("craft").isEmpty()) {
                return Answer.error("1", "请填写其它工种说明");
            }
        }
        // Dates sorted, each with its head count for a job post.
        TreeMap<String, Integer> dates = new TreeMap<>();
        String[] days = req.get("hire_date").split(",");
        String[] nums = req.get("recruit_num").split(",");
        for (int i = 0; i < days.length; i++) {
            if (recruit && (nums.length != days.length || !nums[i].matches("[1-9]\\d*"))) {
                return Answer.error("1", "请填写招聘人数");
            }
            if (!days[i].isEmpty()) {
                dates.put(days[i], recruit ? Integer.parseInt(nums[i]) : 0);
            }
        }
        if (dates.isEmpty()) {
            return Answer.error("1", "请选择工作日期");
        }
        if (!recruit && (req.get("up_class").isEmpty() || req.get("down_class").isEmpty())) {
            return Answer.error("1", "工作范围未选择");
        }
        if (req.get("pay").isEmpty()) {
            return Answer.error("1", recruit ? "请填写薪资待遇" : "请输入想要的薪水");
        }
        if (!recruit && (req.get("province").isEmpty() || req.get("town").isEmpty() || req.get("district").isEmpty())) {
            return Answer.error("1", "未选择可工作范围");
        }
        if (req.get("residential").isEmpty()) {
            return Answer.error("1", recruit ? "请选择工作地点定位" : "请选择投标人所在区域");
        }
        if (!recruit && req.get("pay").equals("0")) {
            return Answer.error("1", "工资不能为0");
        }
        if (recruit && req.get("name").isEmpty()) {
            return Answer.error("1", "雇主姓名尚未填写");
        }
        if (recruit && req.get("mobile").isEmpty()) {
            return Answer.error("1", "雇主电话尚未填写");
        }
        if (recruit && req.get("remark").isEmpty()) {
            return Answer.error("1", "请详细描述工作说明");
        }
        List<Request.Upload> files = req.files("file[]");
        if (files.size() > 3) {
            return Answer.error("1", "最多只能选择三张哦");
        }
        boolean added = post == null;
        if (added) {
            post = new LinkedHashMap<>();
            post.put("id", server.store().nextId("post"));
            post.put("uid", Integer.parseInt((String) user.get("id")));
            post.put("type", type);
            post.put("sold_status", 0);
            post.put("create_time", Store.now());
            post.put("hire_path", new ArrayList<Map<String, Object>>());
            posts.put((int) post.get("id"), post);
        }
        for (String key : new String[]{"cid", "craft", "pay", "up_class", "down_class", "province", "town",
                "district", "residential", "remark", "name", "mobile"}) {
            post.put(key, req.get(key));
        }
        post.put("longitude", Orders.dbl(req.get("Longitude")));
        post.put("latitude", Orders.dbl(req.get("Latitude")));
        post.put("hiring_time", new ArrayList<>(dates.keySet()));
        if (recruit) {
            post.put("recruit_num", new ArrayList<>(dates.values()));
        }
        // Pictures sent join the saved ones that they don't send again; the app joins the answered path to its image host.
        List<String> saved = new ArrayList<>();
        for (Map<String, Object> path : (List<Map<String, Object>>) post.get("hire_path")) {
            saved.add((String) path.get("path"));
        }
        List<Map<String, Object>> paths = new ArrayList<>();
        for (String kept : Profile.uploads(server.store(), "recruit", user, saved, files)) {
            Map<String, Object> path = new LinkedHashMap<>();
            path.put("path", kept);
            paths.add(path);
        }
        post.put("hire_path", paths);
        return Answer.ok(added ? "发布成功" : "修改成功", null);
    }

    /** The post the request's id names; a missing one answers an error. */
    private Map<String, Object> find(Request req) {
        Map<String, Object> post = req.get("id").matches("\\d+") ? posts.get(Integer.parseInt(req.get("id"))) : null;
        if (post == null) {
            throw new Answer.Failed("1", "信息不存在");
        }
        return post;
    }

    /** The post the request's id names, when the user posted it. */
    private Map<String, Object> owned(Request req) {
        Map<String, Object> user = req.user();
        Map<String, Object> post = find(req);
        if (!user.get("id").equals("" + post.get("uid"))) {
            throw new Answer.Failed("1", "只能操作自己发布的信息");
        }
        return post;
    }

    private List<Map<String, Object>> newestFirst() {
        List<Map<String, Object>> all = new ArrayList<>(posts.values());
        Collections.reverse(all);
        return all;
    }

    /** A row of the lists (FindWorkBean / PublishGetWorkerBean): work types as names. */
    private Map<String, Object> item(Map<String, Object> post) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : new String[]{"id", "uid", "type", "create_time", "pay", "sold_status", "province", "town",
                "district"}) {
            item.put(key, post.get(key));
        }
        String names = "";
        for (Map<String, Object> craft : Catalogue.crafts((String) post.get("cid"))) {
            names += (names.isEmpty() ? "" : ",") + craft.get("name");
        }
        item.put("cid", names);
        poster(item, server.store().userById("" + post.get("uid")));
        item.put("name", item.get("nickname"));
        item.put("work_day", post.get("hiring_time"));
        item.put("hiring_time", post.get("hiring_time"));
        return item;
    }

    /** The record with work types as {id, name} and the poster's details (WorkerDetailBean, FindWorkDetailBean). */
    private Map<String, Object> detail(Map<String, Object> post) {
        Map<String, Object> detail = new LinkedHashMap<>(post);
        detail.put("cid", Catalogue.crafts((String) post.get("cid")));
        poster(detail, server.store().userById("" + post.get("uid")));
        return detail;
    }

    private static void poster(Map<String, Object> view, Map<String, Object> user) {
        for (String key : new String[]{"user_type", "company", "nickname", "user_sn", "path"}) {
            view.put(key, user == null ? "" : Orders.text(user.get(key)));
        }
        view.put("grade", user == null ? 0 : Orders.dbl(user.get("grade")));
    }

    private static List<String> ids(Map<String, Object> post) {
        return Arrays.asList(((String) post.get("cid")).split(","));
    }

    /** Orders (or with heads, the workers of them, a team's members each) for the date (any date
     *  when null) whose order_status is one of statuses. */
    private static int count(List<Map<String, Object>> orders, String date, boolean heads, int... statuses) {
        int n = 0;
        for (Map<String, Object> order : orders) {
            int status = Orders.num(order.get("order_status"));
            if (date == null || Arrays.asList(("" + order.get("hire_date")).split(",")).contains(date)) {
                for (int s : statuses) {
                    n += s != status ? 0 : heads && order.get("_members") instanceof List
                            ? Math.max(1, ((List<?>) order.get("_members")).size()) : 1;
                }
            }
        }
        return n;
    }

    /** Metres between the post's place and a point (haversine). */
    private static double distance(Map<String, Object> post, double lng, double lat) {
        double lat1 = Math.toRadians((double) post.get("latitude"));
        double lat2 = Math.toRadians(lat);
        double dLng = Math.toRadians(lng - (double) post.get("longitude"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
