// Part of the backend stand-in (see BackendServer): the signed-in user's own data (personal/...):
// real-name and work verification, Alipay and bank card, WeChat/QQ binding, login and payment
// passwords, nickname and avatar, company data, closing the account. The details are kept in the
// user map under the server's own keys "_real", "_work", "_alipay", "_bank", "_payment_code" and
// "_account", "_license_id", "_business_id" (company, written by code/smsregister); the flags the
// app reads after login (real_name, work_certificate, bind_alipay, bank_card, payment_code,
// password, wechat_key, qq_key) follow them.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Profile implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        final Store store = server.store();

        server.route("personal/personalreal", req -> {
            Map<String, Object> user = req.user();
            List<Request.Upload> files = req.files("file[]");
            if (req.get("name").isEmpty() || req.get("id_number").isEmpty() || !req.get("age").matches("\\d+")) {
                return Answer.error("1", "身份信息不完整");
            }
            if (files.isEmpty()) {
                return Answer.error("1", "请上传人脸照片");
            }
            // The screen shows the ID-card image (icon1; icon0 is the live face).
            Request.Upload card = files.get(0);
            for (Request.Upload file : files) {
                card = file.filename.equals("icon1.jpg") ? file : card;
            }
            Map<String, Object> real = new LinkedHashMap<>();
            real.put("name", req.get("name"));
            real.put("id_number", req.get("id_number"));
            real.put("sex", req.get("sex").equals("男") || req.get("sex").equals("1") ? 1 : 2);
            real.put("age", Integer.parseInt(req.get("age")));
            real.put("nation", req.get("nation"));
            real.put("path", upload(store, "real", user, card));
            user.put("_real", real);
            user.put("real_name", "1");
            return Answer.ok("实名认证成功", null);
        });

        server.route("personal/realinfo", req -> details(req.user(), "_real", "尚未实名认证"));

        server.route("personal/personalwork", req -> {
            Map<String, Object> user = req.user();
            List<Map<String, Object>> crafts = Catalogue.crafts(req.get("cid"));
            if (crafts.size() != req.get("cid").split(",").length) {
                return Answer.error("1", "请选择工种");
            }
            List<String> saved = user.get("_work") != null ? (List<String>) ((Map<?, ?>) user.get("_work")).get("path") : new ArrayList<>();
            List<String> paths = uploads(store, "work", user, saved, req.files("file[]"));
            Map<String, Object> work = new LinkedHashMap<>();
            work.put("id", user.get("_work") != null ? ((Map<?, ?>) user.get("_work")).get("id") : store.nextId("work"));
            for (String field : new String[]{"education", "health_level", "province", "town", "district", "residential"}) {
                work.put(field, req.get(field));
            }
            work.put("cid", crafts);
            work.put("path", paths);
            user.put("_work", work);
            user.put("work_certificate", "1");
            return Answer.ok("提交成功", null);
        });

        server.route("personal/workinfo", req -> details(req.user(), "_work", "尚未进行工作认证"));

        server.route("personal/bind", req -> {
            Map<String, Object> user = req.user();
            if (req.get("account").isEmpty() || req.get("recipient_name").isEmpty()) {
                return Answer.error("1", "请输入支付宝账号和姓名");
            }
            Map<String, Object> alipay = new LinkedHashMap<>();
            alipay.put("id", user.get("_alipay") != null ? ((Map<?, ?>) user.get("_alipay")).get("id") : store.nextId("alipay"));
            alipay.put("recipient_name", req.get("recipient_name"));
            alipay.put("account", req.get("account"));
            user.put("_alipay", alipay);
            user.put("bind_alipay", "1");
            return Answer.ok("绑定成功", null);
        });

        server.route("personal/bindinfo", req -> details(req.user(), "_alipay", "尚未绑定支付宝"));

        server.route("personal/personalbank", req -> {
            Map<String, Object> user = req.user();
            if (req.get("deposit_bank").isEmpty() || req.get("account").isEmpty() || req.get("account_name").isEmpty()) {
                return Answer.error("1", "请填写完整的银行卡信息");
            }
            Map<String, Object> bank = new LinkedHashMap<>();
            bank.put("id", user.get("_bank") != null ? ((Map<?, ?>) user.get("_bank")).get("id") : store.nextId("bank"));
            bank.put("deposit_bank", req.get("deposit_bank"));
            bank.put("account", req.get("account"));
            bank.put("account_name", req.get("account_name"));
            user.put("_bank", bank);
            user.put("bank_card", "1");
            return Answer.ok("绑定成功", null);
        });

        server.route("personal/bankinfo", req -> details(req.user(), "_bank", "尚未绑定银行卡"));

        // type "1" binds, "0" unbinds; key_type "1" WeChat, "2" QQ.
        server.route("personal/thirdparty", req -> {
            Map<String, Object> user = req.user();
            String field = req.get("key_type").equals("1") ? "wechat_key" : req.get("key_type").equals("2") ? "qq_key" : null;
            if (field == null) {
                return Answer.error("1", "参数有误");
            }
            if (req.get("type").equals("0")) {
                user.put(field, "");
                return Answer.ok("解绑成功", null);
            }
            if (req.get("key").isEmpty()) {
                return Answer.error("1", "授权信息有误");
            }
            Map<String, Object> other = store.find(field, req.get("key"));
            if (other != null && other != user) {
                return Answer.error("1", "该账号已绑定其他用户");
            }
            user.put(field, req.get("key"));
            if (field.equals("wechat_key") && !req.get("unionid").isEmpty()) {
                user.put("unionid", req.get("unionid"));
            }
            if (field.equals("wechat_key")) {
                server.domain(Messages.class).write(user, "订阅微信通知", "订阅后，订单消息将通过微信通知您", 8, 0, 0);
            }
            return Answer.ok("绑定成功", null);
        });

        server.route("personal/payment", req -> {
            Map<String, Object> user = req.user();
            if (!req.get("mobile").equals(user.get("mobile"))) {
                return Answer.error("1", "手机号与账号不符");
            }
            if (req.get("payment_code").isEmpty()) {
                return Answer.error("1", "请输入支付密码");
            }
            if (!store.useCode(req.get("mobile"), "3", req.get("code"))) {
                return Answer.error("1", "验证码错误");
            }
            user.put("_payment_code", req.get("payment_code"));
            user.put("payment_code", "1");
            return Answer.ok("支付密码设置成功", null);
        });

        server.route("personal/changepwd", req -> {
            Map<String, Object> user = req.user();
            if (user.get("password").equals("1") && !user.get("_password").equals(req.get("old_password"))) {
                return Answer.error("1", "原密码错误");
            }
            return setPassword(user, req.get("password"), req.get("password_confirm"));
        });

        server.route("personal/useredit", req -> {
            Map<String, Object> user = req.user();
            if (req.get("nickname").trim().isEmpty()) {
                return Answer.error("1", "昵称不能为空");
            }
            user.put("nickname", req.get("nickname").trim());
            if (!req.files("file").isEmpty()) {
                user.put("path", upload(store, "avatar", user, req.files("file").get(0)));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("nickname", user.get("nickname"));
            answer.put("path", user.get("path"));
            return Answer.ok("修改成功", answer);
        });

        server.route("personal/company", req -> {
            Map<String, Object> user = req.user();
            if (!user.containsKey("_license_id")) {
                return Answer.error("1", "尚未填写公司信息");
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("company", user.get("company"));
            answer.put("principal", user.get("principal"));
            answer.put("account", user.get("_account"));
            answer.put("business_id", user.get("_business_id"));
            answer.put("license_id", user.get("_license_id"));
            return Answer.ok(answer);
        });

        // The record stays (orders and posts name its id), but nothing signs in to it any more and
        // its mobile and third-party accounts are free again.
        server.route("personal/closeaccount", req -> {
            Map<String, Object> user = req.user();
            for (String field : new String[]{"user_token", "mobile", "wechat_key", "qq_key", "unionid"}) {
                user.put(field, "");
            }
            user.put("_closed", Store.now());
            return Answer.ok("账号已注销", null);
        });
    }

    /** Keeps an uploaded image and answers its path as the app prefixes it with a host ("/..."). */
    static String upload(Store store, String kind, Map<String, Object> user, Request.Upload file) {
        return "/" + store.putFile("uploads/" + kind + "/" + user.get("id") + "-" + store.nextId("upload") + "-" + file.filename, file.bytes);
    }

    /** The saved images that no file sends again (the same bytes), then the files uploaded. */
    static List<String> uploads(Store store, String kind, Map<String, Object> user, List<String> saved, List<Request.Upload> files) {
        List<String> paths = new ArrayList<>();
        for (String path : saved) {
            boolean sent = false;
            for (Request.Upload file : files) {
                sent |= Arrays.equals(store.file(path.substring(1)), file.bytes);
            }
            if (!sent) {
                paths.add(path);
            }
        }
        for (Request.Upload file : files) {
            paths.add(upload(store, kind, user, file));
        }
        return paths;
    }

    private static Object details(Map<String, Object> user, String key, String none) {
        return user.get(key) == null ? Answer.error("1", none) : Answer.ok(user.get(key));
    }

    private static Object setPassword(Map<String, Object> user, String password, String confirm) {
        if (password.isEmpty()) {
            return Answer.error("1", "请输入新密码");
        }
        if (!password.equals(confirm)) {
            return Answer.error("1", "两次密码不一致");
        }
        user.put("_password", password);
        user.put("password", "1");
        return Answer.ok("密码修改成功", null);
    }
}
