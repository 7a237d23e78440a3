// Part of the backend stand-in (see BackendServer): the start path: SMS codes, password, SMS-code
// and WeChat/QQ login, the advert and the version check. The version is a server setting (system
// property backend.version); the update it offers is a placeholder file. Also registration (person,
// or company: audit "0" pending), binding a phone, role and type to a
// third-party account, and WeChat subscriptions.
package backend;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Accounts implements BackendServer.Domain {

    private Map<String, Object> advert;
    private int adverts;

    /** Test hook: the advert login/advertis hands out (path of its image, link it opens). */
    public synchronized void setAdvert(String path, String link) {
        advert = new LinkedHashMap<>();
        advert.put("id", String.valueOf(++adverts));
        advert.put("path", path);
        advert.put("link", link);
    }

    @Override
    public void register(BackendServer server) {
        final Store store = server.store();

        server.route("code/getsms", req -> {
            if (!req.get("mobile").matches("\\d{11}")) {
                return Answer.error("1", "请输入正确的手机号");
            }
            store.sendCode(req.get("mobile"), req.get("purpose"));
            return Answer.ok("验证码已发送", null);
        });

        server.route("code/pwdlogin", req -> {
            Map<String, Object> user = store.userByMobile(req.get("mobile"));
            if (user == null) {
                return Answer.error("1", "该手机号未注册");
            }
            if (req.get("password").isEmpty() || !req.get("password").equals(user.get("_password"))) {
                return Answer.error("1", "密码错误");
            }
            return Answer.ok("登录成功", store.signIn(user));
        });

        server.route("code/smslogin", req -> {
            if (!store.useCode(req.get("mobile"), "1", req.get("code"))) {
                return Answer.error("1", "验证码错误");
            }
            Map<String, Object> user = store.userByMobile(req.get("mobile"));
            if (user == null) {
                return Answer.error("1", "该手机号未注册");
            }
            return Answer.ok("登录成功", store.signIn(user));
        });

        server.route("login/thirdLogin", req -> {
            String keyField = req.get("type").equals("1") ? "wechat_key" : req.get("type").equals("2") ? "qq_key" : null;
            if (keyField == null || (req.get("key").isEmpty() && req.get("unionid").isEmpty())) {
                return Answer.error("1", "授权信息有误");
            }
            Map<String, Object> user = store.find(keyField, req.get("key"));
            if (user == null) {
                user = store.find("unionid", req.get("unionid"));
            }
            if (user == null) {
                user = store.addUser("", "", "3", "2");
                user.put("username", req.get("nickname"));
                user.put("nickname", req.get("nickname"));
                user.put("unionid", req.get("unionid"));
            }
            if (!req.get("key").isEmpty()) {
                user.put(keyField, req.get("key"));
            }
            return Answer.ok("登录成功", store.signIn(user));
        });

        // A new account (no id), or the account id gets a phone (code purpose "0") and/or, with
        // user_type "0", the company data and images (file[]: licence, then person), audit pending.
        server.route("code/smsregister", req -> {
            Map<String, Object> user = req.get("id").isEmpty() ? null : store.userById(req.get("id"));
            if (user == null && !req.get("id").isEmpty()) {
                return Answer.error("1", "用户不存在");
            }
            boolean company = req.get("user_type").equals("0");
            List<Request.Upload> files = req.files("file[]");
            if (company && (req.get("company").isEmpty() || req.get("principal").isEmpty() || files.isEmpty())) {
                return Answer.error("1", "请填写公司信息并上传营业执照");
            }
            if (user == null || !req.get("mobile").isEmpty()) {
                Map<String, Object> owner = store.userByMobile(req.get("mobile"));
                if (!req.get("mobile").matches("\\d{11}")) {
                    return Answer.error("1", "请输入正确的手机号");
                }
                if (owner != null && owner != user) {
                    return Answer.error("1", "该手机号已注册");
                }
                if (req.get("password").isEmpty()) {
                    return Answer.error("1", "请输入密码");
                }
                if (!store.useCode(req.get("mobile"), "0", req.get("code"))) {
                    return Answer.error("1", "验证码错误");
                }
            }
            if (user == null) {
                user = store.addUser(req.get("mobile"), req.get("password"), req.get("user_role"), req.get("user_type"));
            } else if (!req.get("mobile").isEmpty()) {
                user.put("mobile", req.get("mobile"));
                user.put("_password", req.get("password"));
                user.put("password", "1");
            }
            user.put("user_role", req.get("user_role"));
            user.put("user_type", req.get("user_type"));
            if (company) {
                user.put("company", req.get("company"));
                user.put("principal", req.get("principal"));
                user.put("_account", req.get("account"));
                user.put("_license_id", Profile.upload(store, "company", user, files.get(0)));
                user.put("_business_id", files.size() > 1 ? Profile.upload(store, "company", user, files.get(1)) : "");
                user.put("audit", "0");
            }
            return Answer.ok(company ? "提交成功，等待审核" : "注册成功", null);
        });

        // Binds a phone (code purpose "3") to the third-party account of key/unionid. A phone that
        // has an account already takes the third-party key over (its password must match) and the
        // bare third-party account goes; a new phone becomes the account's own, with the password.
        server.route("login/bind", req -> {
            String keyField = req.get("type").equals("1") ? "wechat_key" : req.get("type").equals("2") ? "qq_key" : null;
            Map<String, Object> user = keyField == null ? null : store.find(keyField, req.get("key"));
            if (user == null && keyField != null) {
                user = store.find("unionid", req.get("unionid"));
            }
            if (user == null) {
                return Answer.error("1", "授权信息有误");
            }
            if (req.get("password").isEmpty()) {
                return Answer.error("1", "请输入密码");
            }
            Map<String, Object> owner = store.userByMobile(req.get("mobile"));
            if (owner != null && owner != user && !((String) owner.get(keyField)).isEmpty()) {
                return Answer.error("1", "该手机号已绑定其他第三方账号");
            }
            if (owner != null && owner != user && owner.get("password").equals("1") && !owner.get("_password").equals(req.get("password"))) {
                return Answer.error("1", "密码错误");
            }
            if (!store.useCode(req.get("mobile"), "3", req.get("code"))) {
                return Answer.error("1", "验证码错误");
            }
            if (owner == null || owner == user) {
                user.put("mobile", req.get("mobile"));
                user.put("_password", req.get("password"));
                user.put("password", "1");
                return Answer.ok("绑定成功", store.signIn(user));
            }
            owner.put(keyField, user.get(keyField));
            owner.put("unionid", user.get("unionid"));
            owner.put("_password", req.get("password"));
            owner.put("password", "1");
            if (((String) user.get("mobile")).isEmpty()) {
                store.users.remove(user);
            } else {
                user.put(keyField, "");
                user.put("unionid", "");
            }
            return Answer.ok("绑定成功", store.signIn(owner));
        });

        server.route("login/bindrole", req -> {
            Map<String, Object> user = req.user();
            if (!req.get("user_role").matches("[12]")) {
                return Answer.error("1", "请选择身份");
            }
            user.put("user_role", req.get("user_role"));
            return Answer.ok(null);
        });

        server.route("login/bindtype", req -> {
            Map<String, Object> user = req.user();
            if (!req.get("user_type").matches("[01]")) {
                return Answer.error("1", "请选择类型");
            }
            user.put("user_type", req.get("user_type"));
            return Answer.ok(null);
        });

        // WeChat's one-time subscription message (the WeChat gateway stand-in prints it).
        server.route("wechat/subscibe", req -> {
            Map<String, Object> user = store.find("wechat_key", req.get("openid"));
            if (user == null) {
                return Answer.error("1", "未绑定微信");
            }
            user.put("_subscribed", Store.now());
            System.out.println("[WeChat subscribe message to " + req.get("openid") + "] 您已订阅消息通知");
            return Answer.ok(null);
        });

        server.route("login/advertis", req -> {
            synchronized (this) {
                Map<String, Object> none = new LinkedHashMap<>();
                none.put("id", "");
                none.put("path", "");
                none.put("link", "");
                return Answer.ok(advert == null || advert.get("id").equals(req.get("id")) ? none : advert);
            }
        });

        String apk = store.putFile("download/fat_rabbit.apk", "fat_rabbit".getBytes());
        server.route("version/version", req -> {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("version_num", System.getProperty("backend.version", "1.0"));
            version.put("force", 0);
            version.put("url", req.baseUrl() + apk);
            version.put("headline", "发现新版本");
            version.put("message", "修复已知问题，提升使用体验");
            return Answer.ok(version);
        });
    }
}
