// Part of the backend stand-in (see BackendServer): the wallet (money/...): balance, the escrow held
// on orders shown as frozen money, the records, withdrawal, transfer ("red packet") and top-up.
// Top-up runs through WeChat Pay, which is billing: the request is answered with a WxPayBean-shaped
// prepay, and the balance changes only when a test's own call marks it paid (markPaid).
package backend;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Wallet implements BackendServer.Domain {

    private final List<Map<String, Object>> records = new ArrayList<>();
    private final List<Map<String, Object>> recharges = new ArrayList<>();
    private BackendServer server;

    /** Adds amount (negative to take) to the user's money and writes a record of it. */
    public void add(Map<String, Object> user, double amount, String type, String description, String name) {
        double balance = Math.round((balance(user) + amount) * 100) / 100.0;
        if (balance < 0) {
            throw new Answer.Failed("1", "余额不足");
        }
        user.put("money", money(balance));
        record(user, Math.abs(amount), type, description, name);
    }

    /** A record that leaves the balance alone (money paid from escrow or by WeChat Pay). */
    void record(Map<String, Object> user, double amount, String type, String description, String name) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("_uid", user.get("id"));
        record.put("create_time", Store.now());
        record.put("description", description);
        record.put("money", money(amount));
        record.put("type", type);
        record.put("name", name);
        record.put("queen", user.get("money"));
        records.add(0, record);
    }

    /** Test hook: the user's pending WeChat top-ups are paid; their money reaches the balance. */
    public void markPaid(String userId) {
        // A pending top-up is settled by this call, unlike WeChat Pay, which reports a paid order
        // by calling the merchant's notification URL.
        synchronized (server.store()) {
            for (Map<String, Object> recharge : recharges) {
                Map<String, Object> user = server.store().userById(userId);
                if (recharge.get("_uid").equals(userId) && recharge.remove("_pending") != null) {
                    add(user, (Double) recharge.get("money"), "5", "微信充值", "");
                }
            }
        }
    }

    static double balance(Map<String, Object> user) {
        return Double.parseDouble(String.valueOf(user.get("money")));
    }

    static String money(double amount) {
        return String.format(Locale.ROOT, "%.2f", amount);
    }

    static double amount(String text) {
        try {
            return Math.round(Double.parseDouble(text) * 100) / 100.0;
        } catch (NumberFormatException e) {
            throw new Answer.Failed("1", "请输入正确的金额");
        }
    }

    /** A WeChat app-pay request (WxPayBean) for a new prepay id, signed as WeChat Pay signs. */
    static Map<String, Object> wxPay(String prepayid) throws Exception {
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("appid", "WX_APP_ID_PLACEHOLDER");
        pay.put("partnerid", "1900000109");
        pay.put("prepayid", prepayid);
        pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String signed = "appid=" + pay.get("appid") + "&noncestr=" + pay.get("noncestr") + "&package=Sign=WXPay&partnerid="
                + pay.get("partnerid") + "&prepayid=" + prepayid + "&timestamp=" + pay.get("timestamp")
                + "&key=fat_rabbit_stand_in";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
        pay.put("sign", String.format("%032X", new BigInteger(1, md5)));
        return pay;
    }

    /** The user's payment password must be set and match. */
    private static void checkPaymentCode(Map<String, Object> user, String password) {
        Object code = user.get("_payment_code");
        if (code == null || code.toString().isEmpty()) {
            throw new Answer.Failed("1", "请先设置支付密码");
        }
        if (!code.equals(password)) {
            throw new Answer.Failed("1", "支付密码错误");
        }
    }

    @Override
    public void register(BackendServer server) {
        this.server = server;
        final Store store = server.store();

        server.route("money/money", req -> {
            Map<String, Object> user = req.user();
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("money", balance(user));
            count.put("frost_money", money(server.domain(Orders.class).frozen(user)));
            return Answer.ok(count);
        });

        server.route("money/moneylist", req -> {
            Map<String, Object> user = req.user();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> record : records) {
                if (record.get("_uid").equals(user.get("id"))) {
                    mine.add(Store.view(record));
                }
            }
            return Answer.ok(Orders.page(mine, req, 10));
        });

        server.route("money/withdraw", req -> {
            Map<String, Object> user = req.user();
            checkPaymentCode(user, req.get("password"));
            double amount = amount(req.get("money"));
            if (amount < 1) {
                throw new Answer.Failed("1", "提现金额必须大于1元");
            }
            double fee = Math.round(amount * 0.7) / 100.0;
            add(user, -amount, "6", "微信提现，手续费" + money(fee) + "元", "");
            return Answer.ok("提现成功，实际到账" + money(amount - fee) + "元", null);
        });

        server.route("money/transfer", req -> {
            Map<String, Object> user = req.user();
            checkPaymentCode(user, req.get("password"));
            double amount = amount(req.get("money"));
            Map<String, Object> to = store.userByMobile(req.get("mobile"));
            if (to == null || !req.get("name").equals(Orders.details(to, "_real").get("name"))) {
                throw new Answer.Failed("1", "收款人姓名与手机号不符");
            }
            if (to == user) {
                throw new Answer.Failed("1", "不能给自己发红包");
            }
            if (amount <= 0) {
                throw new Answer.Failed("1", "请输入正确的金额");
            }
            add(user, -amount, "7", "发红包", Orders.name(to));
            add(to, amount, "8", "收红包", Orders.name(user));
            server.domain(Messages.class).write(to, "收到红包", Orders.name(user) + "给您发了" + money(amount) + "元红包", 9, 0, 0);
            return Answer.ok("红包已发送", null);
        });

        server.route("money/recharge", req -> {
            Map<String, Object> user = req.user();
            double amount = amount(req.get("money"));
            if (amount <= 0) {
                throw new Answer.Failed("1", "请输入正确的金额");
            }
            if (!req.get("channel").equals("wx")) {
                throw new Answer.Failed("1", "暂不支持该支付方式，请使用微信支付");
            }
            // The prepay id is made here from a random UUID, unlike WeChat Pay, where it is
            // returned by the unified-order request sent to WeChat's servers.
            String prepayid = "wx" + UUID.randomUUID().toString().replace("-", "");
            Map<String, Object> recharge = new LinkedHashMap<>();
            recharge.put("_uid", user.get("id"));
            recharge.put("_pending", prepayid);
            recharge.put("money", amount);
            recharges.add(recharge);
            return Answer.ok("请完成微信支付", wxPay(prepayid));
        });
    }
}
