// Part of the stand-in for the app's server: accounts. SMS codes (the SMS gateway is this log),
// registration, login against the stored MD5, tokens, logout, profile, password change,
// push channel ids and feedback.
package stubserver;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

public final class Accounts {

    /** One account. pwd is the MD5 text the app sends. */
    public static final class User {
        public int id;
        public String phone, pwd, token, nickname = "用户名", career, city, icon = "", channelId;
        String regTime;
    }

    private final AppServer server;
    private final Random random = new Random();
    final List<User> users = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    /** Verified-code keys → phone. */
    private final Map<String, String> keys = new HashMap<>();
    final List<String> feedback = new ArrayList<>();
    private int nextId = 1;

    Accounts(AppServer server) {
        this.server = server;
    }

    void reset() {
        users.clear();
        codes.clear();
        lastSms.clear();
        keys.clear();
        feedback.clear();
        nextId = 1;
    }

    void register(Map<String, Function<Req, Object>> r) {
        r.put("captcha/get/sms/vcode", this::sendCode);
        r.put("verify/judge/captcha", this::verify);
        r.put("user/reg", this::reg);
        r.put("user/login", this::login);
        r.put("user/saveChannelId", this::saveChannel);
        r.put("user/logout", this::logout);
        r.put("user/get/baseinfo", this::baseInfo);
        r.put("user/edit/info", this::edit);
        r.put("user/change/password", this::changePassword);
        r.put("opinion/save", this::opinion);
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    User byPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    User byId(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    /** The user a request names by one of the parameters given (userId, id, objId...), else by its token. */
    User of(Req q, String... names) {
        for (String n : names) {
            User u = byId(q.getInt(n, 0));
            if (u != null) return u;
        }
        return byToken(q.token);
    }

    User add(String phone, String password) {
        User u = create(phone, md5(password));
        u.token = UUID.randomUUID().toString().replace("-", "");
        return u;
    }

    private User create(String phone, String pwd) {
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.pwd = pwd;
        u.regTime = AppServer.now();
        users.add(u);
        return u;
    }

    private Map<String, Object> loginData(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", u.id);
        d.put("token", u.token);
        d.put("nickname", u.nickname);
        d.put("phoneNo", u.phone);
        d.put("career", u.career);
        d.put("city", u.city);
        d.put("icon", u.icon);
        d.put("regIp", "127.0.0.1");
        d.put("updateTime", u.regTime);
        d.put("weixinNo", "");
        return d;
    }

    // ---- calls ----

    private Object sendCode(Req q) {
        String phone = q.get("phone");
        if (phone == null || !phone.matches("1\\d{10}")) return AppServer.fail(-600, "短信发送失败");
        String code = String.format("%04d", random.nextInt(10000));
        String text = "【车车车贷】您的验证码是：" + code + "，十分钟内有效，请勿告诉他人。（示例应用）";
        codes.put(phone, code);
        lastSms.put(phone, text);
        System.out.println("[stubserver SMS] to " + phone + ": " + text);
        return AppServer.fail(0, "发送成功");
    }

    private boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    private Object verify(Req q) {
        String phone = q.get("phone");
        if (!codeMatches(phone, q.get("vcode"))) return AppServer.fail(-200, "验证码有误");
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, phone);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("key", key);
        return AppServer.ok(d);
    }

    private Object reg(Req q) {
        String phone = q.get("phone"), pwd = q.get("pwd");
        if (phone == null || pwd == null || pwd.isEmpty()) return AppServer.fail(-201, "参数填写错误");
        if (byPhone(phone) != null) return AppServer.fail(-407, "该手机号已注册");
        if (!codes.containsKey(phone)) return AppServer.fail(-201, "请先获取验证码");
        if (!codeMatches(phone, q.get("vcode"))) return AppServer.fail(-200, "验证码有误");
        codes.remove(phone);
        User u = create(phone, pwd);
        u.token = UUID.randomUUID().toString().replace("-", "");
        return AppServer.ok(loginData(u));
    }

    private Object login(Req q) {
        User u = byPhone(String.valueOf(q.get("phone")));
        if (u == null || !u.pwd.equals(q.get("pwd"))) {
            Map<String, Object> m = AppServer.fail(2, "手机号或密码错误");
            m.put("data", new LinkedHashMap<>());
            return m;
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        return AppServer.ok(loginData(u));
    }

    private Object saveChannel(Req q) {
        User u = of(q, "id");
        if (u == null) return AppServer.fail(-400, "找不到用户");
        u.channelId = q.get("channelId");
        return AppServer.ok();
    }

    private Object logout(Req q) {
        User u = byToken(q.token);
        if (u == null) return AppServer.fail(-300, "请重新登陆");
        u.token = null;
        return AppServer.fail(0, "已退出登录");
    }

    private Object baseInfo(Req q) {
        User u = of(q, "id");
        if (u == null) return AppServer.fail(-400, "找不到用户");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", u.id);
        d.put("nickname", u.nickname);
        d.put("phoneNo", u.phone);
        d.put("career", u.career);
        d.put("city", u.city);
        d.put("icon", u.icon);
        d.put("regIp", "127.0.0.1");
        return AppServer.ok(d);
    }

    /** Edits the one profile field sent: nickname, career, city or icon (a resource id). */
    private Object edit(Req q) {
        User u = of(q, "userId");
        if (u == null) return AppServer.fail(-400, "找不到用户");
        if (q.get("nickname") != null) {
            if (q.get("nickname").trim().isEmpty()) return AppServer.fail(-201, "参数填写错误");
            u.nickname = q.get("nickname");
        } else if (q.get("career") != null) {
            u.career = q.get("career");
        } else if (q.get("city") != null) {
            u.city = q.get("city");
        } else if (q.get("icon") != null) {
            if (!server.files.uploads.containsKey(q.getInt("icon", -1))) return AppServer.fail(-201, "参数填写错误");
            u.icon = q.get("icon");
        } else {
            return AppServer.fail(-201, "参数填写错误");
        }
        return AppServer.ok();
    }

    private Object changePassword(Req q) {
        String phone = q.get("phone"), key = q.get("vcodeKey"), pwd = q.get("newpwd");
        if (key == null || phone == null || !phone.equals(keys.get(key))) return AppServer.fail(-200, "验证码有误");
        User u = byPhone(phone);
        if (u == null) return AppServer.fail(-400, "找不到用户");
        if (pwd == null || pwd.isEmpty()) return AppServer.fail(-201, "参数填写错误");
        keys.remove(key);
        u.pwd = pwd;
        return AppServer.ok();
    }

    private Object opinion(Req q) {
        String text = q.get("opinion");
        if (text == null || text.trim().isEmpty()) return AppServer.fail(-201, "参数填写错误");
        User u = byToken(q.token);
        feedback.add(text);
        System.out.println("[stubserver] feedback from " + (u == null ? "guest" : u.phone) + ": " + text);
        return AppServer.ok();
    }
}
