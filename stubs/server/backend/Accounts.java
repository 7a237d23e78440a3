// Part of the backend stand-in (see BackendServer): the start path: SMS codes, password, SMS-code
// and WeChat/QQ login, the advert and the version check. The version is a server setting (system
// properties backend.version, backend.version.force, .headline, .message, .apk = a file to serve).
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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
            if (!store.useCode(req.get("mobile"), null, req.get("code"))) {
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

        server.route("login/advertis", req -> {
            synchronized (this) {
                Map<String, Object> none = new LinkedHashMap<>();
                none.put("id", "");
                none.put("path", "");
                none.put("link", "");
                return Answer.ok(advert == null || advert.get("id").equals(req.get("id")) ? none : advert);
            }
        });

        server.route("version/version", req -> {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("version_num", System.getProperty("backend.version", "1.0"));
            version.put("force", Integer.parseInt(System.getProperty("backend.version.force", "0")));
            version.put("url", req.baseUrl() + store.putFile("download/fat_rabbit.apk", apk()));
            version.put("headline", System.getProperty("backend.version.headline", "发现新版本"));
            version.put("message", System.getProperty("backend.version.message", "修复已知问题，提升使用体验"));
            return Answer.ok(version);
        });
    }

    /** The file named by backend.version.apk, else a placeholder archive naming the version. */
    private static byte[] apk() throws IOException {
        String file = System.getProperty("backend.version.apk");
        if (file != null) {
            return Files.readAllBytes(Paths.get(file));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(System.getProperty("backend.version", "1.0").getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }
}
