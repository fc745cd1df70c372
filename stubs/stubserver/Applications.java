// Part of the stand-in for the app's server: loan applications. Created from a car and offers
// (readySubmit), submitted as orders with an applicant (checking; plans refused are returned),
// decided by the bank (passed / notPassed, a test hook), confirmed, then signed and granted (a test
// hook); listed per phase with counts, traced step by step, cancelled.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Applications {

    static final class Serial {
        int id;
        String type, time;
    }

    /** One plan of an application (an "applySolu"). */
    static final class Solu {
        int id, offerId, favoriteId;
        String state = "readySubmit", createTime;
        final List<Serial> serials = new ArrayList<>();
    }

    static final class Application {
        int id, userId, applicantId;
        Favourites.Car car;
        final List<Solu> solus = new ArrayList<>();
    }

    /** States a plan holds while it occupies its institution for the applicant. */
    private static final List<String> ACTIVE = Arrays.asList("checking", "passed", "confirmed", "readySignature", "readyGrant", "finishGrant");

    static final String CONTRACT_NOTICE = "请于14天内携带申请人身份证、驾驶证原件到车行签订贷款合同。";

    private final AppServer server;
    final List<Application> list = new ArrayList<>();
    private int nextId = 1, nextSoluId = 1, nextSerialId = 1;

    Applications(AppServer server) {
        this.server = server;
    }

    void reset() {
        list.clear();
        nextId = 1;
        nextSoluId = 1;
        nextSerialId = 1;
    }

    void register(Map<String, Function<Req, Object>> r) {
        r.put("apply/submit/apply", this::create);
        r.put("solnew/submit/solnew", q -> submit(q, false));
        r.put("solnew/submit/solu/favorite", q -> submit(q, true));
        r.put("apply/get/apply/solu", this::list);
        r.put("apply/confirm/apply", this::confirm);
        r.put("apply/get/serial", this::serials);
        r.put("apply/cancel/apply", this::cancel);
        r.put("solnew/get/condition", this::condition);
    }

    static String phaseOf(String state) {
        switch (state) {
            case "readySubmit":
                return "apply";
            case "readySignature":
            case "readyGrant":
            case "finishGrant":
                return "grant";
            default:
                return "check";
        }
    }

    private Application app(int id) {
        for (Application a : list) if (a.id == id) return a;
        return null;
    }

    private Solu solu(int id) {
        for (Application a : list) for (Solu s : a.solus) if (s.id == id) return s;
        return null;
    }

    private Application appOf(Solu s) {
        for (Application a : list) if (a.solus.contains(s)) return a;
        return null;
    }

    private void step(Solu s, String state, String serial) {
        s.state = state;
        if (serial != null) {
            Serial e = new Serial();
            e.id = nextSerialId++;
            e.type = serial;
            e.time = AppServer.now();
            s.serials.add(e);
        }
    }

    private String institution(int offerId) {
        return server.catalogue.plan(offerId / 1000).institution;
    }

    // ---- hooks ----

    void decide(int soluId, boolean passed) {
        Solu s = solu(soluId);
        if (s == null || !s.state.equals("checking")) throw new IllegalStateException("plan " + soluId + " is not being checked");
        step(s, passed ? "passed" : "notPassed", passed ? "passed" : null);
    }

    void advance(int soluId) {
        Solu s = solu(soluId);
        if (s == null) throw new IllegalStateException("no plan " + soluId);
        switch (s.state) {
            case "confirmed":
                step(s, "readySignature", null);
                break;
            case "readySignature":
                step(s, "readyGrant", "signature");
                break;
            case "readyGrant":
                step(s, "finishGrant", "grant");
                break;
            default:
                throw new IllegalStateException("plan " + soluId + " is " + s.state);
        }
    }

    String state(int soluId) {
        Solu s = solu(soluId);
        return s == null ? null : s.state;
    }

    List<Integer> soluIds(int userId) {
        List<Integer> out = new ArrayList<>();
        for (Application a : list) if (a.userId == userId) for (Solu s : a.solus) out.add(s.id);
        return out;
    }

    // ---- calls ----

    /** A car and up to five offers become an application waiting for its applicant (readySubmit). */
    private Object create(Req q) {
        Accounts.User u = server.accounts.of(q, "userId");
        if (u == null) return AppServer.fail(-400, "找不到用户");
        Favourites.Car car = Favourites.Car.of(q, server.catalogue);
        List<Integer> offers = Favourites.offerIds(q.all("solunewIds"), server.loans, car);
        if (car == null || offers == null) return AppServer.fail(-201, "参数填写错误");
        if (offers.size() > 5) return AppServer.fail(-403, "申请的方案个数超标");
        List<String> banks = new ArrayList<>();
        for (int o : offers) {
            if (banks.contains(institution(o))) return AppServer.fail(-406, "不得同一申请人申请同一金融机构两个或以上方案");
            banks.add(institution(o));
        }
        for (Application a : list) {
            if (a.userId != u.id || !a.car.same(car)) continue;
            for (Solu s : a.solus) {
                if (offers.contains(s.offerId) && !s.state.equals("notPassed")) return AppServer.fail(-404, "有方案正在处理中，不能提交申请");
            }
        }
        Application a = newApp(u.id, car);
        for (int o : offers) addSolu(a, o, 0);
        list.add(a);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("applyId", a.id);
        return AppServer.ok(d);
    }

    private Application newApp(int userId, Favourites.Car car) {
        Application a = new Application();
        a.id = nextId++;
        a.userId = userId;
        a.car = car;
        return a;
    }

    private Solu addSolu(Application a, int offerId, int favoriteId) {
        Solu s = new Solu();
        s.id = nextSoluId++;
        s.offerId = offerId;
        s.favoriteId = favoriteId;
        s.createTime = AppServer.now();
        step(s, "readySubmit", "apply");
        a.solus.add(s);
        return s;
    }

    /**
     * orders: a JSON array, one object per car: userId, applicantId and either applyId (with
     * applySoluIds, else all its waiting plans) or favoriteId (with solunewIds, else all its
     * offers). A plan is refused when the applicant already holds a plan of the same institution.
     */
    private Object submit(Req q, boolean fromFavourites) {
        JsonArray orders;
        try {
            orders = JsonParser.parseString(String.valueOf(q.get("orders"))).getAsJsonArray();
        } catch (RuntimeException e) {
            return AppServer.fail(-201, "参数填写错误");
        }
        List<Object> refused = new ArrayList<>();
        for (JsonElement el : orders) {
            JsonObject o = el.getAsJsonObject();
            Accounts.User u = server.accounts.byId(num(o.get("userId")));
            if (u == null) return AppServer.fail(-400, "找不到用户");
            Applicants.Applicant who = server.applicants.byId(num(o.get("applicantId")));
            if (who == null || who.userId != u.id) return AppServer.fail(-201, "参数填写错误");
            Application a;
            List<Solu> todo = new ArrayList<>();
            if (fromFavourites) {
                Favourites.Favourite f = server.favourites.byId(num(o.get("favoriteId")));
                if (f == null || f.userId != u.id) return AppServer.fail(-400, "找不到收藏");
                List<Integer> wanted = new ArrayList<>();
                if (o.has("solunewIds")) for (JsonElement e : o.getAsJsonArray("solunewIds")) wanted.add(num(e));
                Favourites.Car car = new Favourites.Car();
                copy(f.car, car);
                a = newApp(u.id, car);
                for (Map.Entry<Integer, Integer> e : f.offers.entrySet()) {
                    if (wanted.isEmpty() || wanted.contains(e.getValue())) todo.add(addSolu(a, e.getValue(), f.id));
                }
                if (todo.size() > 5) return AppServer.fail(-403, "申请的方案个数超标");
            } else {
                a = app(num(o.get("applyId")));
                if (a == null || a.userId != u.id) return AppServer.fail(-400, "找不到申请");
                List<Integer> wanted = new ArrayList<>();
                if (o.has("applySoluIds")) for (JsonElement e : o.getAsJsonArray("applySoluIds")) wanted.add(num(e));
                for (Solu s : a.solus) {
                    if (wanted.isEmpty() ? s.state.equals("readySubmit") : wanted.contains(s.id)) todo.add(s);
                }
            }
            int accepted = 0;
            for (Solu s : todo) {
                String why = null;
                if (!s.state.equals("readySubmit")) why = "submitted";
                else if (busy(who, institution(s.offerId))) why = "sameInstitution";
                if (why == null) {
                    step(s, "checking", "submitApply");
                    accepted++;
                } else {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("applyForId", String.valueOf(a.id));
                    m.put("favoriteId", String.valueOf(s.favoriteId));
                    m.put("sourceSolutionId", String.valueOf(s.offerId));
                    m.put("statu", why);
                    refused.add(m);
                }
            }
            if (accepted > 0) {
                a.applicantId = who.id;
                if (fromFavourites) {
                    a.solus.removeIf(s -> !s.state.equals("checking"));
                    list.add(a);
                }
            }
        }
        return AppServer.ok(refused);
    }

    /** Whether the applicant (by ID number) already holds a live plan of this institution. */
    private boolean busy(Applicants.Applicant who, String bank) {
        for (Application a : list) {
            Applicants.Applicant other = server.applicants.byId(a.applicantId);
            if (other == null || !other.idCard.equalsIgnoreCase(who.idCard)) continue;
            for (Solu s : a.solus) {
                if (ACTIVE.contains(s.state) && institution(s.offerId).equals(bank)) return true;
            }
        }
        return false;
    }

    private static void copy(Favourites.Car from, Favourites.Car to) {
        to.newCar = from.newCar;
        to.styleId = from.styleId;
        to.brandId = from.brandId;
        to.brandName = from.brandName;
        to.modelId = from.modelId;
        to.modelName = from.modelName;
        to.style = from.style;
        to.otherModell = from.otherModell;
        to.licensingTime = from.licensingTime;
        to.dealerName = from.dealerName;
        to.dealerPhone = from.dealerPhone;
        to.buyerName = from.buyerName;
        to.buyerPhone = from.buyerPhone;
        to.drivingRange = from.drivingRange;
        to.guidePrice = from.guidePrice;
        to.price = from.price;
    }

    private static int num(JsonElement e) {
        try {
            return e == null || e.isJsonNull() ? -1 : Integer.parseInt(e.getAsString().trim());
        } catch (NumberFormatException | UnsupportedOperationException x) {
            return -1;
        }
    }

    /** phase=apply (readySubmit), check (checking, passed, notPassed, confirmed) or grant (readySignature, readyGrant, finishGrant). */
    private Object list(Req q) {
        Accounts.User u = server.accounts.of(q, "userId");
        if (u == null) return AppServer.fail(-400, "找不到用户");
        String phase = q.get("phase") == null ? "apply" : q.get("phase");
        List<Object> out = new ArrayList<>();
        for (Application a : list) {
            if (a.userId != u.id) continue;
            List<Object> solutions = new ArrayList<>();
            for (Solu s : a.solus) {
                if (!phaseOf(s.state).equals(phase)) continue;
                Map<String, Object> m = server.loans.solution(s.offerId, a.car.price);
                m.put("id", s.id);
                m.put("applyForId", a.id);
                m.put("favoriteId", s.favoriteId);
                m.put("phase", phaseOf(s.state));
                m.put("phaseState", s.state);
                m.put("createTime", s.createTime);
                solutions.add(m);
            }
            if (solutions.isEmpty()) continue;
            Map<String, Object> m = a.car.json(a.id);
            Applicants.Applicant who = server.applicants.byId(a.applicantId);
            if (who != null) {
                m.put("name", who.name);
                m.put("phone", who.phone);
            }
            m.put("batchNo", ((Map<?, ?>) solutions.get(0)).get("batchNo"));
            m.put("contractNotice", CONTRACT_NOTICE);
            m.put("solutionNews", solutions);
            out.add(m);
        }
        return AppServer.ok(out);
    }

    /** The user takes a plan the bank passed. */
    private Object confirm(Req q) {
        Accounts.User u = server.accounts.of(q, "userId");
        Solu s = solu(q.getInt("applySoluId", -1));
        Application a = s == null ? null : appOf(s);
        if (u == null || a == null || a.userId != u.id || a.id != q.getInt("applyForId", a.id)) {
            return AppServer.fail(-400, "找不到申请");
        }
        if (!s.state.equals("passed")) return AppServer.fail(-401, "超出范围");
        step(s, "confirmed", "confirmed");
        return AppServer.ok();
    }

    private Object serials(Req q) {
        Accounts.User u = server.accounts.of(q, "userId");
        Solu s = solu(q.getInt("applySoluId", -1));
        if (u == null || s == null || appOf(s).userId != u.id) return AppServer.fail(-400, "找不到申请");
        List<Object> out = new ArrayList<>();
        for (Serial e : s.serials) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", e.id);
            m.put("applyForSoluId", s.id);
            m.put("type", e.type);
            m.put("createTime", e.time);
            m.put("updateTime", e.time);
            out.add(m);
        }
        return AppServer.ok(out);
    }

    /** Withdraws plans not yet confirmed; the application goes with its last plan. */
    private Object cancel(Req q) {
        Accounts.User u = server.accounts.of(q, "userId");
        Application a = app(q.getInt("applyForId", -1));
        if (u == null || a == null || a.userId != u.id) return AppServer.fail(-400, "找不到申请");
        List<Solu> gone = new ArrayList<>();
        for (String v : q.all("applySoluIds")) {
            for (String id : v.split(",")) {
                Solu s = solu(Req.parseInt(id));
                if (s == null || !a.solus.contains(s)) return AppServer.fail(-201, "参数填写错误");
                if (!Arrays.asList("readySubmit", "checking", "passed", "notPassed").contains(s.state)) {
                    return AppServer.fail(-401, "超出范围");
                }
                gone.add(s);
            }
        }
        if (gone.isEmpty()) return AppServer.fail(-201, "参数填写错误");
        a.solus.removeAll(gone);
        if (a.solus.isEmpty()) list.remove(a);
        return AppServer.ok();
    }

    /** How many of the user's plans stand in each state. */
    private Object condition(Req q) {
        Accounts.User u = server.accounts.of(q, "userId");
        if (u == null) return AppServer.fail(-400, "找不到用户");
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Application a : list) {
            if (a.userId != u.id) continue;
            for (Solu s : a.solus) counts.merge(s.state, 1, Integer::sum);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("phase", phaseOf(e.getKey()));
            m.put("phaseState", e.getKey());
            m.put("count", e.getValue());
            out.add(m);
        }
        return AppServer.ok(out);
    }
}
