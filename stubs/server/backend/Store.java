// Part of the backend stand-in (see BackendServer): the things every domain shares, in memory:
// users (LoginBean-shaped maps; keys starting with "_" are the server's own and never sent), SMS
// codes (printed on the console as an SMS gateway would send them), id counters and served files.
package backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    public final List<Map<String, Object>> users = new ArrayList<>();
    private final Map<String, Integer> counters = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** 1, 2, 3... for each kind of record ("user", "post"...). */
    public synchronized int nextId(String kind) {
        Integer id = counters.get(kind);
        counters.put(kind, id == null ? 1 : id + 1);
        return counters.get(kind);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A registered user; password "" means none set, role "3" and type "2" mean not chosen yet. */
    public synchronized Map<String, Object> addUser(String mobile, String password, String role, String type) {
        String id = String.valueOf(nextId("user"));
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("user_role", role);
        user.put("user_type", type);
        user.put("username", mobile);
        user.put("nickname", mobile);
        user.put("principal", "");
        user.put("mobile", mobile);
        user.put("path", "");
        user.put("money", "0.00");
        user.put("break_num", "0");
        user.put("company", "");
        user.put("real_name", "0");
        user.put("work_certificate", "0");
        user.put("bank_card", "0");
        user.put("wechat_key", "");
        user.put("unionid", "");
        user.put("qq_key", "");
        user.put("user_token", "");
        user.put("user_sn", "FT" + (100000 + Integer.parseInt(id)));
        user.put("audit", "0");
        user.put("bind_alipay", "0");
        user.put("cloud_token", id);
        user.put("create_time", now());
        user.put("diyihh", 0);
        user.put("password", password.isEmpty() ? "2" : "1");
        user.put("payment_code", "0");
        user.put("microblog_key", "");
        user.put("_password", password);
        users.add(user);
        return user;
    }

    public synchronized Map<String, Object> userByToken(String token) {
        return find("user_token", token);
    }

    public synchronized Map<String, Object> userByMobile(String mobile) {
        return find("mobile", mobile);
    }

    public synchronized Map<String, Object> userById(String id) {
        return find("id", id);
    }

    /** The first user whose field equals a non-empty value, or null. */
    public synchronized Map<String, Object> find(String field, String value) {
        for (Map<String, Object> user : users) {
            if (!value.isEmpty() && value.equals(user.get(field))) {
                return user;
            }
        }
        return null;
    }

    /** Gives the user a fresh user_token (the old one stops working) and answers its LoginBean. */
    public synchronized Map<String, Object> signIn(Map<String, Object> user) {
        user.put("user_token", UUID.randomUUID().toString().replace("-", ""));
        return view(user);
    }

    /** A copy of a record without the server's own "_" keys, to answer with. */
    public static Map<String, Object> view(Map<String, Object> record) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : record.entrySet()) {
            if (!entry.getKey().startsWith("_")) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        return copy;
    }

    /** Makes a 6-digit code for mobile and purpose, keeps it and "sends" it to the console. */
    public synchronized String sendCode(String mobile, String purpose) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(mobile + "/" + purpose, code);
        lastCodes.put(mobile, code);
        System.out.println("[SMS to " + mobile + "] 验证码 " + code + " (purpose " + purpose + ")");
        return code;
    }

    /** Checks and uses up a code sent to mobile for purpose. */
    public synchronized boolean useCode(String mobile, String purpose, String code) {
        return codes.remove(mobile + "/" + purpose, code);
    }

    /** The last code sent to mobile, or null. */
    public synchronized String lastCode(String mobile) {
        return lastCodes.get(mobile);
    }

    /** Serves bytes at path (no leading "/"); answers the path. */
    public synchronized String putFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return path;
    }

    public synchronized byte[] file(String path) {
        return files.get(path);
    }
}
