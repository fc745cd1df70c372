// Part of the stand-in for the app's server: loan applicants per user (name, phone, ID number and
// the resource ids of two ID-card photos and a licence photo); the newest one is the default.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Applicants {

    static final class Applicant {
        int id, userId, idCardA, idCardB, drivingLicense;
        String name, phone, idCard, createTime;
    }

    private final AppServer server;
    final List<Applicant> list = new ArrayList<>();
    private int nextId = 1;

    Applicants(AppServer server) {
        this.server = server;
    }

    void reset() {
        list.clear();
        nextId = 1;
    }

    void register(Map<String, Function<Req, Object>> r) {
        r.put("user/save/user/info", this::save);
        r.put("user/update/state", this::delete);
        r.put("user/get/applicant/list", this::list);
        r.put("user/get/applicant/list/default", this::byDefault);
    }

    Applicant byId(int id) {
        for (Applicant a : list) if (a.id == id) return a;
        return null;
    }

    int count(int userId) {
        int n = 0;
        for (Applicant a : list) if (a.userId == userId) n++;
        return n;
    }

    private Map<String, Object> json(Applicant a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("userId", a.userId);
        m.put("name", a.name);
        m.put("phone", a.phone);
        m.put("idCard", a.idCard);
        m.put("idCardA", a.idCardA);
        m.put("idCardB", a.idCardB);
        m.put("drivingLicense", a.drivingLicense);
        m.put("state", "1");
        m.put("createTime", a.createTime);
        return m;
    }

    private Object save(Req q) {
        Accounts.User u = server.accounts.of(q, "userId");
        if (u == null) return AppServer.fail(-400, "找不到用户");
        String name = q.get("name"), phone = q.get("phone"), idCard = q.get("idCard");
        if (name == null || name.trim().isEmpty() || phone == null || idCard == null
                || !idCard.matches("\\d{17}[\\dXx]|\\d{15}")) {
            return AppServer.fail(-201, "参数填写错误");
        }
        int[] photos = {q.getInt("idCardA", -1), q.getInt("idCardB", -1), q.getInt("drivingLicense", -1)};
        for (int p : photos) {
            if (!server.files.uploads.containsKey(p)) return AppServer.fail(-201, "参数填写错误");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("applicantId", add(u.id, name, phone, idCard, photos[0], photos[1], photos[2]));
        return AppServer.ok(d);
    }

    int add(int userId, String name, String phone, String idCard, int idCardA, int idCardB, int drivingLicense) {
        Applicant a = new Applicant();
        a.id = nextId++;
        a.userId = userId;
        a.name = name;
        a.phone = phone;
        a.idCard = idCard;
        a.idCardA = idCardA;
        a.idCardB = idCardB;
        a.drivingLicense = drivingLicense;
        a.createTime = AppServer.now();
        list.add(a);
        return a.id;
    }

    private Object delete(Req q) {
        Applicant a = byId(q.getInt("applicantId", -1));
        if (a == null) return AppServer.fail(-400, "找不到申请人");
        list.remove(a);
        return AppServer.ok();
    }

    private Object list(Req q) {
        Accounts.User u = server.accounts.of(q, "userId");
        if (u == null) return AppServer.fail(-400, "找不到用户");
        List<Object> out = new ArrayList<>();
        for (Applicant a : list) if (a.userId == u.id) out.add(json(a));
        return AppServer.ok(out);
    }

    private Object byDefault(Req q) {
        Accounts.User u = server.accounts.of(q, "userId");
        if (u == null) return AppServer.fail(-400, "找不到用户");
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).userId == u.id) return AppServer.ok(json(list.get(i)));
        }
        return AppServer.fail(-400, "没有申请人");
    }
}
