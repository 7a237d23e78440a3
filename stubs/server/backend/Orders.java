// Part of the backend stand-in (see BackendServer): orders (order/..., recruit/orderlist, the
// reviews of recruit/evaluate and recruit/hireevaluate, message/appeal and message/remorse).
// order_status: 0 bid, 1 hired (the worker confirms), 2 awarded/confirmed (awaiting escrow),
// 3 escrowed (clock in/out, then acceptance), 4 done, 5 breached, 6 negotiating, 7 breach pending,
// 8 cancelled. Escrow by WeChat Pay is billing: it is answered with a WxPayBean-shaped prepay and
// the order stays unpaid until a test's own call marks it paid (markPaid).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps orders and reviews in in-memory lists and serves them through routes that register
 * attaches to the server. Each route checks which side is acting and moves the order through
 * order_status. The escrowed sum is kept in the order's _escrow field, and Wallet pays it out on
 * acceptance, on an agreed negotiation or on a breach.
 */
public class Orders implements BackendServer.Domain {

    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, Object>> reviews = new ArrayList<>();
    private BackendServer server;
    private Store store;

    /** Every order made on post rid. */
    public List<Map<String, Object>> ordersOfPost(int rid) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> order : orders) {
            if (num(order.get("rid")) == rid) {
                found.add(order);
            }
        }
        return found;
    }

    /** Test hook: the WeChat payment that covers this order was made; its orders become escrowed. */
    public void markPaid(int orderId) {
        synchronized (store) {
            Object prepay = find(String.valueOf(orderId)).get("_prepay");
            for (Map<String, Object> order : orders) {
                if (prepay != null && prepay.equals(order.get("_prepay")) && num(order.get("order_status")) == 2) {
                    double amount = (Double) order.remove("_prepay_money");
                    escrow(order, amount);
                    server.domain(Wallet.class).record(user(order.get("gid")), amount, "1",
                            "订单" + order.get("order_sn") + "微信支付托管", name(user(order.get("uid"))));
                }
            }
        }
    }

    /** The escrow held on the user's orders as employer. */
    double frozen(Map<String, Object> user) {
        double held = 0;
        for (Map<String, Object> order : orders) {
            if (num(order.get("gid")) == num(user.get("id"))) {
                held += (Double) order.get("_escrow");
            }
        }
        return held;
    }

    static int num(Object value) {
        return (int) dbl(value);
    }

    static double dbl(Object value) {
        return text(value).isEmpty() ? 0 : Double.parseDouble(text(value));
    }

    static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    /** One of Profile's detail maps of the user ("_real": name, age...), empty when not given. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> details(Map<String, Object> user, String key) {
        return user == null || user.get(key) == null ? new LinkedHashMap<>() : (Map<String, Object>) user.get(key);
    }

    /** A user's name as lists show it: the company, the real name, else the nickname. */
    static String name(Map<String, Object> user) {
        if ("0".equals(user.get("user_type")) && !text(user.get("company")).isEmpty()) {
            return text(user.get("company"));
        }
        return text(details(user, "_real").get("name")).isEmpty() ? text(user.get("nickname")) : text(details(user, "_real").get("name"));
    }

    /** One page ({data: [...]}) of a list by the request's page (from 1) and list_rows (else rows; 0: all). */
    static Map<String, Object> page(List<Map<String, Object>> all, Request req, int rows) {
        rows = req.get("list_rows").isEmpty() ? rows : num(req.get("list_rows"));
        int from = Math.max(num(req.get("page")) - 1, 0) * rows;
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("data", new ArrayList<>(rows <= 0 ? all : all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size()))));
        return page;
    }

    private Map<String, Object> user(Object id) {
        return store.userById(text(id));
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> order : orders) {
            if (text(order.get("id")).equals(id)) {
                return order;
            }
        }
        throw new Answer.Failed("1", "订单不存在");
    }

    private static boolean isWorker(Map<String, Object> order, Map<String, Object> user) {
        return num(order.get("uid")) == num(user.get("id")) || ((List<?>) order.get("_members")).contains(user.get("id"));
    }

    /** Refuses a step by the wrong side, or from the wrong status. */
    private static void need(boolean side, boolean status, String message) {
        if (!side) {
            throw new Answer.Failed("1", "您无权进行该操作");
        }
        if (!status) {
            throw new Answer.Failed("1", message);
        }
    }

    /** The worker has clocked out, or the work date is over. */
    private static boolean overtime(Map<String, Object> order) {
        String date = text(order.get("hire_date"));
        return (Long) order.get("down_card") != 0
                || date.matches("\\d{4}-\\d{2}-\\d{2}") && date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0;
    }

    @SuppressWarnings("unchecked")
    private static String craftText(Map<String, Object> order) {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> craft : (List<Map<String, Object>>) order.get("cid")) {
            names.add(text(craft.get("name")));
        }
        return String.join(",", names);
    }

    /** The work dates of a post (hiring_time) with the workers wanted on each (recruit_num). */
    private static Map<String, Integer> dates(Map<String, Object> post) {
        Map<String, Integer> dates = new LinkedHashMap<>();
        List<?> days = (List<?>) post.get("hiring_time");
        List<?> wanted = (List<?>) post.get("recruit_num");
        for (int i = 0; i < days.size(); i++) {
            dates.put(text(days.get(i)), wanted == null ? 0 : num(wanted.get(i)));
        }
        return dates;
    }

    /** Workers awarded on a date of a post (team orders count each member). */
    private int taken(int rid, String date) {
        int heads = 0;
        for (Map<String, Object> order : ordersOfPost(rid)) {
            int status = num(order.get("order_status"));
            if (order.get("hire_date").equals(date) && (status >= 2 && status <= 4 || status == 6)) {
                heads += Math.max(1, ((List<?>) order.get("_members")).size());
            }
        }
        return heads;
    }

    /** A live order of this worker on the date: bid on this post, or hired/awarded on any. */
    private boolean busy(String workerId, int rid, String date) {
        for (Map<String, Object> order : orders) {
            int status = num(order.get("order_status"));
            if (order.get("hire_date").equals(date) && (text(order.get("uid")).equals(workerId) || ((List<?>) order.get("_members")).contains(workerId))
                    && (status >= 1 && status <= 3 || status == 6 || status == 0 && num(order.get("rid")) == rid)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> newOrder(Map<String, Object> post, Map<String, Object> employer, Map<String, Object> worker, String date, int status) {
        int id = store.nextId("order");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("order_sn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", id));
        order.put("rid", num(post.get("id")));
        order.put("gid", num(employer.get("id")));
        order.put("uid", num(worker.get("id")));
        order.put("team_id", 0);
        order.put("order_status", status);
        order.put("evaluate", 0);
        order.put("create_time", Store.now());
        order.put("hire_date", date);
        order.put("user_type", text(employer.get("user_type")));
        order.put("name", text(post.get("name")).isEmpty() ? name(employer) : text(post.get("name")));
        order.put("user_sn", text(employer.get("user_sn")));
        order.put("mobile", text(post.get("mobile")).isEmpty() ? text(employer.get("mobile")) : text(post.get("mobile")));
        List<Map<String, Object>> crafts = Catalogue.crafts(text(post.get("cid")));
        for (Map<String, Object> craft : crafts) {
            craft.remove("id");
        }
        order.put("cid", crafts);
        order.put("up_class", text(post.get("up_class")));
        order.put("down_class", text(post.get("down_class")));
        order.put("residential", text(post.get("residential")));
        order.put("remark", text(post.get("remark")));
        order.put("hire_path", post.get("hire_path") instanceof List ? post.get("hire_path") : new ArrayList<>());
        order.put("pay", text(post.get("pay")));
        order.put("money", "0.00");
        order.put("request_sum", "");
        order.put("explain", "");
        order.put("aid", 0);
        order.put("up_card", 0L);
        order.put("down_card", 0L);
        order.put("_escrow", 0.0);
        order.put("_members", new ArrayList<String>());
        orders.add(0, order);
        return order;
    }

    /** Tells a user something that happened to their order (message centre ope_status). */
    private void tell(Object userId, Map<String, Object> order, int opeStatus, String title, String message) {
        Map<String, Object> user = user(userId);
        if (user != null) {
            server.domain(Messages.class).write(user, title, "订单" + order.get("order_sn") + "：" + message, opeStatus,
                    num(order.get("id")), num(order.get("aid")));
        }
    }

    private void escrow(Map<String, Object> order, double amount) {
        order.put("order_status", 3);
        order.put("money", Wallet.money(amount));
        order.put("_escrow", amount);
        order.put("_paid", true);
        tell(order.get("uid"), order, 1, "雇主已托管资金", "雇主已托管" + Wallet.money(amount) + "元，请按时开工打卡");
    }

    /** Escrow for the employer's orders (status 2): from the wallet, or a WeChat Pay request. */
    private Map<String, Object> pay(Map<String, Object> employer, List<Map<String, Object>> batch, double total, String channel) throws Exception {
        double pays = 0;
        for (Map<String, Object> order : batch) {
            need(num(order.get("gid")) == num(employer.get("id")), num(order.get("order_status")) == 2, "订单当前状态不能托管资金");
            pays += Wallet.amount(text(order.get("pay")));
        }
        if (total < pays) {
            throw new Answer.Failed("1", "托管金额不能少于原定金额" + Wallet.money(pays) + "元");
        }
        if (channel.equals("balance")) {
            if (Wallet.balance(employer) < total) {
                throw new Answer.Failed("1", "余额不足");
            }
            for (Map<String, Object> order : batch) {
                double amount = batch.size() == 1 ? total : Wallet.amount(text(order.get("pay")));
                server.domain(Wallet.class).add(employer, -amount, "1", "订单" + order.get("order_sn") + "托管资金", name(user(order.get("uid"))));
                escrow(order, amount);
            }
            return Answer.ok("托管成功", null);
        }
        if (!channel.equals("wx")) {
            throw new Answer.Failed("1", "暂不支持该支付方式，请使用微信或余额支付");
        }
        // The prepay id is made up here from a random UUID. Real WeChat Pay prepay ids are issued
        // by WeChat's own order API, so no payment can ever complete against this id. These orders
        // leave status 2 only when markPaid is called.
        String prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
        for (Map<String, Object> order : batch) {
            order.put("_prepay", prepayid);
            order.put("_prepay_money", batch.size() == 1 ? total : Wallet.amount(text(order.get("pay"))));
        }
        return Answer.ok("请完成微信支付", Wallet.wxPay(prepayid));
    }

    /** Acceptance: the escrow goes to the worker. */
    private void accept(Map<String, Object> employer, Map<String, Object> order) {
        need(num(order.get("gid")) == num(employer.get("id")), num(order.get("order_status")) == 3 && overtime(order), "工人尚未完工，暂不能验收");
        settle(order, (Double) order.get("_escrow"));
        tell(order.get("uid"), order, 1, "订单已验收", "雇主已验收，劳务费" + order.get("money") + "元已转入您的钱包");
    }

    /** Pays amount of the escrow to the worker and the rest back to the employer; the order is done. */
    private void settle(Map<String, Object> order, double amount) {
        Wallet wallet = server.domain(Wallet.class);
        Map<String, Object> employer = user(order.get("gid"));
        Map<String, Object> worker = user(order.get("uid"));
        double rest = (Double) order.get("_escrow") - amount;
        wallet.add(worker, amount, "3", "订单" + order.get("order_sn") + "劳务费", name(employer));
        wallet.record(employer, amount, "2", "订单" + order.get("order_sn") + "支付劳务费", name(worker));
        if (rest > 0) {
            wallet.add(employer, rest, "10", "订单" + order.get("order_sn") + "协商退款", name(worker));
        }
        order.put("money", Wallet.money(amount));
        order.put("_escrow", 0.0);
        order.put("order_status", 4);
    }

    private Map<String, Object> person(Object id) {
        Map<String, Object> user = user(id);
        Map<String, Object> person = new LinkedHashMap<>();
        person.put("nickname", text(user.get("nickname")));
        person.put("name", text(details(user, "_real").get("name")));
        person.put("age", num(details(user, "_real").get("age")));
        person.put("grade", user.get("grade") == null ? 0 : user.get("grade"));
        person.put("path", text(user.get("path")));
        return person;
    }

    /** A list row (OrderRecord / OrderAllListBean / PlayCardBean) showing the other side. */
    private Map<String, Object> row(Map<String, Object> order, Map<String, Object> viewer) {
        Map<String, Object> other = user(num(order.get("gid")) == num(viewer.get("id")) ? order.get("uid") : order.get("gid"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", order.get("id"));
        row.put("create_time", order.get("create_time"));
        row.put("user_type", text(other.get("user_type")));
        row.put("name", name(other));
        row.put("user_sn", text(other.get("user_sn")));
        row.put("path", text(other.get("path")));
        row.put("cid", craftText(order));
        for (String key : new String[]{"pay", "money", "hire_date", "order_status", "up_card", "down_card", "up_class", "down_class"}) {
            row.put(key, order.get(key));
        }
        row.put("overtime", overtime(order) ? "1" : "0");
        return row;
    }

    private static Map<String, Object> list(List<Map<String, Object>> rows) {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("data", rows);
        return list;
    }

    @Override
    public void register(BackendServer server) {
        this.server = server;
        this.store = server.store();

        server.route("order/competitive", req -> {
            Map<String, Object> worker = req.user();
            Map<String, Object> post = server.domain(Posts.class).post(num(req.get("rid")));
            if (post == null || num(post.get("type")) != 0 || num(post.get("sold_status")) != 0) {
                throw new Answer.Failed("1", "招工信息不存在或已下架");
            }
            Map<String, Integer> dates = dates(post);
            List<String> members = new ArrayList<>();
            if (!req.get("team_id").isEmpty()) {
                List<String> team = new ArrayList<>();
                for (Map<String, Object> member : server.domain(Teams.class).members(num(req.get("team_id")))) {
                    team.add(text(member.get("id")));
                }
                members.addAll(Arrays.asList(req.get("team_member_id").split(",")));
                if (!members.contains(text(worker.get("id"))) || !team.containsAll(members)) {
                    throw new Answer.Failed("1", "所选成员不在该团队中");
                }
            }
            for (String date : req.get("hire_date").split(",")) {
                if (!dates.containsKey(date)) {
                    throw new Answer.Failed("1", "请选择招工日期");
                }
                for (String id : members.isEmpty() ? Collections.singletonList(text(worker.get("id"))) : members) {
                    if (busy(id, num(post.get("id")), date)) {
                        throw new Answer.Failed("1", date + " 已有投标或工作安排");
                    }
                }
                if (taken(num(post.get("id")), date) + Math.max(1, members.size()) > dates.get(date)) {
                    throw new Answer.Failed("1", date + " 招工人数已满");
                }
            }
            Map<String, Object> employer = user(post.get("uid"));
            for (String date : req.get("hire_date").split(",")) {
                Map<String, Object> order = newOrder(post, employer, worker, date, 0);
                if (!members.isEmpty()) {
                    order.put("team_id", num(req.get("team_id")));
                    order.put("_members", members);
                }
            }
            server.domain(Messages.class).write(employer, "新的投标", name(worker) + "投标了您" + req.get("hire_date") + "的招工",
                    3, num(post.get("id")), 0);
            return Answer.ok("投标成功", null);
        });

        server.route("order/hireorder", req -> {
            Map<String, Object> employer = req.user();
            Map<String, Object> look = server.domain(Posts.class).post(num(req.get("rid")));
            if (look == null || num(look.get("type")) != 1 || num(look.get("uid")) != num(req.get("wid")) || num(look.get("sold_status")) != 0) {
                throw new Answer.Failed("1", "找活信息不存在或已下架");
            }
            Map<String, Object> terms = new LinkedHashMap<>();
            terms.put("id", look.get("id"));
            for (String key : new String[]{"cid", "pay", "remark", "up_class", "down_class", "residential", "name", "mobile"}) {
                terms.put(key, req.get(key));
            }
            for (String date : req.get("hire_date").split(",")) {
                if (date.isEmpty() || busy(req.get("wid"), num(look.get("id")), date)) {
                    throw new Answer.Failed("1", date.isEmpty() ? "请选择雇用日期" : date + " 该师傅已有工作安排");
                }
            }
            for (String date : req.get("hire_date").split(",")) {
                Map<String, Object> order = newOrder(terms, employer, user(req.get("wid")), date, 1);
                tell(req.get("wid"), order, 1, "您被雇用了", name(employer) + "雇用您" + date + "工作，请确认");
            }
            return Answer.ok("雇用成功，等待师傅确认", null);
        });

        server.route("order/hireorderdetails", req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> order = find(req.get("id"));
            if (num(order.get("gid")) != num(user.get("id")) && !isWorker(order, user)) {
                throw new Answer.Failed("1", "订单不存在");
            }
            Map<String, Object> detail = Store.view(order);
            detail.put("wid", order.get("uid"));
            detail.put("overtime", overtime(order) ? "1" : "0");
            detail.put("employer", person(order.get("gid")));
            detail.put("worker", person(order.get("uid")));
            return Answer.ok(detail);
        });

        server.route("order/orderstatus", req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> order = find(req.get("id"));
            boolean employer = num(order.get("gid")) == num(user.get("id"));
            boolean worker = num(order.get("uid")) == num(user.get("id"));
            int status = num(order.get("order_status"));
            switch (req.get("order_status")) {
                case "2":
                    if (req.get("order_type").equals("1")) {
                        need(worker, status == 1, "订单当前状态不能确认");
                        tell(order.get("gid"), order, 2, "师傅已确认", name(user) + "已确认雇用，请托管资金");
                    } else {
                        need(employer, status == 0, "订单当前状态不能中标");
                        Map<String, Object> post = server.domain(Posts.class).post(num(order.get("rid")));
                        Integer wanted = post == null ? null : dates(post).get(text(order.get("hire_date")));
                        if (wanted != null && taken(num(order.get("rid")), text(order.get("hire_date")))
                                + Math.max(1, ((List<?>) order.get("_members")).size()) > wanted) {
                            throw new Answer.Failed("1", order.get("hire_date") + " 招工人数已满");
                        }
                        tell(order.get("uid"), order, 1, "您已中标", "您已中标，等待雇主托管资金");
                    }
                    order.put("order_status", 2);
                    return Answer.ok("操作成功", null);
                case "3":
                    return pay(user, Collections.singletonList(order), Wallet.amount(req.get("money")), req.get("type"));
                case "4":
                    accept(user, order);
                    return Answer.ok("验收成功，劳务费已支付给师傅", null);
                case "6": {
                    need(employer, status == 3, "订单当前状态不能申请协商");
                    double sum = Wallet.amount(req.get("request_sum"));
                    if (sum < 0 || sum > (Double) order.get("_escrow")) {
                        throw new Answer.Failed("1", "协商金额不能超过托管金额");
                    }
                    order.put("request_sum", Wallet.money(sum));
                    order.put("explain", req.get("request"));
                    order.put("aid", store.nextId("appeal"));
                    order.put("order_status", 6);
                    tell(order.get("uid"), order, 6, "雇主申请协商", "雇主申请将劳务费改为" + Wallet.money(sum) + "元：" + req.get("request"));
                    return Answer.ok("协商申请已提交，等待师傅处理", null);
                }
                case "7":
                    need(worker, status == 2 || status == 3 && (Long) order.get("up_card") == 0 && (Long) order.get("down_card") == 0,
                            "已开工的订单不能悔约");
                    order.put("order_status", 7);
                    tell(order.get("gid"), order, 2, "师傅申请悔约", name(user) + "申请悔约，请处理");
                    return Answer.ok("已提交悔约，等待雇主处理", null);
                case "8":
                    need(worker, status <= 2, "订单当前状态不能取消");
                    order.put("order_status", 8);
                    tell(order.get("gid"), order, 2, "订单已取消", name(user) + (status == 1 ? "拒绝了雇用" : "取消了订单"));
                    return Answer.ok("订单已取消", null);
                default:
                    throw new Answer.Failed("1", "不支持的订单操作");
            }
        });

        server.route("order/batchmanaged", req -> {
            Map<String, Object> employer = req.user();
            List<Map<String, Object>> batch = new ArrayList<>();
            for (String id : req.get("id").split(",")) {
                batch.add(find(id));
            }
            return pay(employer, batch, Wallet.amount(req.get("money")), req.get("channel"));
        });

        server.route("order/batchfinish", req -> {
            Map<String, Object> employer = req.user();
            List<Map<String, Object>> batch = new ArrayList<>();
            for (String id : req.get("id").split(",")) {
                batch.add(find(id));
                need(num(batch.get(batch.size() - 1).get("gid")) == num(employer.get("id")),
                        num(batch.get(batch.size() - 1).get("order_status")) == 3 && overtime(batch.get(batch.size() - 1)), "订单" + id + "尚未完工，暂不能验收");
            }
            for (Map<String, Object> order : batch) {
                accept(employer, order);
            }
            return Answer.ok("已确认完工" + batch.size() + "单，劳务费已支付给师傅", null);
        });

        server.route("order/checkout", req -> {
            req.user();
            for (String id : req.get("id").split(",")) {
                if (find(id).get("_paid") == null) {
                    throw new Answer.Failed("1", "订单尚未支付");
                }
            }
            return Answer.ok("支付成功", null);
        });

        server.route("order/punchCard", req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> order = find(req.get("id"));
            String card = req.get("type").equals("0") ? "up_card" : "down_card";
            need(num(order.get("uid")) == num(user.get("id")), num(order.get("order_status")) == 3, "订单未托管资金，不能打卡");
            if ((Long) order.get(card) != 0 || card.equals("up_card") && (Long) order.get("down_card") != 0) {
                throw new Answer.Failed("1", card.equals("up_card") ? "已打过上班卡" : "已打过下班卡");
            }
            order.put(card, System.currentTimeMillis() / 1000);
            tell(order.get("gid"), order, 2, card.equals("up_card") ? "师傅已开工" : "师傅已完工",
                    card.equals("up_card") ? "师傅已上班打卡" : "师傅已下班打卡，请验收");
            return Answer.ok("打卡成功", new SimpleDateFormat("HH:mm").format(new Date()));
        });

        server.route("order/cardlist", req -> {
            Map<String, Object> user = req.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : orders) {
                if (num(order.get("uid")) == num(user.get("id")) && num(order.get("order_status")) == 3
                        && (req.get("order_id").isEmpty() || req.get("order_id").equals(text(order.get("id"))))) {
                    rows.add(row(order, user));
                }
            }
            return Answer.ok(page(rows, req, 10));
        });

        server.route("order/tradingrecord", req -> {
            Map<String, Object> user = req.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : orders) {
                Map<String, Object> row = row(order, user);
                if ((req.get("role").equals("2") ? isWorker(order, user) : num(order.get("gid")) == num(user.get("id")))
                        && (req.get("hire_date").isEmpty() || req.get("hire_date").equals(order.get("hire_date")))
                        && (req.get("order_status").isEmpty() || req.get("order_status").equals(text(order.get("order_status"))))
                        && text(order.get("create_time")).startsWith(req.get("create_time"))
                        && (text(order.get("order_sn")).contains(req.get("name")) || text(row.get("name")).contains(req.get("name"))
                        || text(row.get("cid")).contains(req.get("name")))) {
                    rows.add(row);
                }
            }
            return Answer.ok(page(rows, req, 10));
        });

        server.route("order/orderteam", req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> order = find(req.get("id"));
            if (num(order.get("gid")) != num(user.get("id")) && !isWorker(order, user)) {
                throw new Answer.Failed("1", "订单不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object id : (List<?>) order.get("_members")) {
                Map<String, Object> member = person(id);
                member.put("id", num(id));
                member.put("age", text(member.get("age")));
                rows.add(member);
            }
            return Answer.ok(list(rows));
        });

        server.route("recruit/orderlist", req -> {
            Map<String, Object> user = req.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : ordersOfPost(num(req.get("rid")))) {
                String status = text(order.get("order_status"));
                if (num(order.get("gid")) == num(user.get("id")) && order.get("hire_date").equals(req.get("hire_date"))
                        && (req.get("order_status").isEmpty() || req.get("order_status").equals(status)
                        || req.get("order_status").equals("7") && (status.equals("5") || status.equals("8")))) {
                    Map<String, Object> worker = user(order.get("uid"));
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", order.get("id"));
                    row.put("uid", order.get("uid"));
                    row.put("name", name(worker));
                    row.put("user_sn", text(worker.get("user_sn")));
                    row.put("age", text(num(details(worker, "_real").get("age"))));
                    row.put("grade", person(order.get("uid")).get("grade"));
                    row.put("path", text(worker.get("path")));
                    row.put("pay", order.get("pay"));
                    row.put("create_time", order.get("create_time"));
                    row.put("cid", order.get("cid"));
                    row.put("order_status", order.get("order_status"));
                    row.put("team_id", num(order.get("team_id")) != 0 ? "1" : "0");
                    row.put("up_card", text(order.get("up_card")));
                    row.put("down_card", text(order.get("down_card")));
                    rows.add(row);
                }
            }
            return Answer.ok(page(rows, req, 10));
        });

        server.route("recruit/evaluate", req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> order = find(req.get("oid"));
            boolean employer = num(order.get("gid")) == num(user.get("id"));
            int mark = employer ? 1 : 2;
            int evaluate = num(order.get("evaluate"));
            need(employer || num(order.get("uid")) == num(user.get("id")), num(order.get("order_status")) == 4, "订单完成后才能评价");
            if ((evaluate & mark) != 0) {
                throw new Answer.Failed("1", "您已评价过该订单");
            }
            double score = Double.parseDouble(req.get("score").isEmpty() ? "0" : req.get("score"));
            if (score < 0 || score > 5) {
                throw new Answer.Failed("1", "请选择评分");
            }
            Object to = employer ? order.get("uid") : order.get("gid");
            Map<String, Object> review = new LinkedHashMap<>();
            review.put("_to", num(to));
            review.put("nickname", req.get("anonymity").equals("1") ? "匿名用户" : text(user.get("nickname")));
            review.put("path", req.get("anonymity").equals("1") ? "" : text(user.get("path")));
            review.put("score", score);
            review.put("content", req.get("content"));
            review.put("create_time", Store.now());
            reviews.add(0, review);
            order.put("evaluate", evaluate | mark);
            double sum = 0;
            int count = 0;
            for (Map<String, Object> each : reviews) {
                if (num(each.get("_to")) == num(to)) {
                    sum += (Double) each.get("score");
                    count++;
                }
            }
            user(to).put("grade", Math.round(sum / count * 10) / 10.0);
            return Answer.ok("评价成功", null);
        });

        server.route("recruit/hireevaluate", req -> {
            req.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> review : reviews) {
                if (num(review.get("_to")) == num(req.get("id"))) {
                    rows.add(Store.view(review));
                }
            }
            return Answer.ok(page(rows, req, 10));
        });

        server.route("message/appeal", req -> {
            Map<String, Object> user = req.user();
            for (Map<String, Object> order : orders) {
                if (num(order.get("aid")) != 0 && num(order.get("aid")) == num(req.get("aid"))) {
                    need(num(order.get("uid")) == num(user.get("id")), num(order.get("order_status")) == 6, "该协商已处理");
                    if (req.get("read_status").equals("1")) {
                        settle(order, Wallet.amount(text(order.get("request_sum"))));
                        tell(order.get("gid"), order, 2, "师傅同意协商", name(user) + "同意协商金额" + order.get("money") + "元，订单已完成");
                        return Answer.ok("已同意协商，劳务费已到账", null);
                    }
                    order.put("order_status", 3);
                    tell(order.get("gid"), order, 2, "师傅拒绝协商", name(user) + "拒绝了协商，托管资金继续冻结");
                    return Answer.ok("已拒绝协商", null);
                }
            }
            throw new Answer.Failed("1", "协商不存在");
        });

        server.route("message/remorse", req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> order = find(req.get("oid"));
            need(num(order.get("gid")) == num(user.get("id")), num(order.get("order_status")) == 7, "订单当前状态不能处理悔约");
            if (num(req.get("wid")) != num(order.get("uid"))) {
                throw new Answer.Failed("1", "订单信息不符");
            }
            Map<String, Object> worker = user(order.get("uid"));
            double held = (Double) order.get("_escrow");
            if (held > 0) {
                server.domain(Wallet.class).add(user, held, "4", "订单" + order.get("order_sn") + "悔约退款", name(worker));
                order.put("_escrow", 0.0);
            }
            if (req.get("type").equals("2")) {
                worker.put("break_num", String.valueOf(num(worker.get("break_num")) + 1));
                order.put("order_status", 5);
                tell(order.get("uid"), order, 1, "悔约已处理", "雇主已确认您单方悔约，信用记录已扣分");
            } else {
                order.put("order_status", 8);
                tell(order.get("uid"), order, 1, "订单已取消", "雇主同意协商取消订单");
            }
            return Answer.ok("操作成功", null);
        });
    }
}
