// Part of the stand-in for the app's server: favourite cars per user, each with the loan offers
// kept for it; listed per new or used car, re-priced and deleted. Also holds the car description
// that favourites and applications share.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Favourites {

    /** A car as a favourite or an application describes it. */
    static final class Car {
        boolean newCar;
        int styleId;
        String brandId, brandName, modelId, modelName, style, otherModell = "", licensingTime = "";
        String dealerName = "", dealerPhone = "", buyerName, buyerPhone;
        int drivingRange;
        double guidePrice, price;

        /** The car a request names (new: carId; used: brand, model, licence date, mileage, dealer); null when unusable. */
        static Car of(Req q, Catalogue c) {
            Car car = new Car();
            car.newCar = !"0".equals(q.get("isNewCar"));
            double myPrice = q.getDouble("myPrice", 0);
            if (car.newCar) {
                Catalogue.Style s = c.style(String.valueOf(q.get("carId")));
                if (s == null) return null;
                Catalogue.Model md = c.model(s.model);
                car.styleId = Integer.parseInt(s.id);
                car.style = s.name;
                car.modelId = md.key;
                car.modelName = md.name;
                car.brandId = md.brand;
                car.brandName = c.brand(md.brand).name;
                car.guidePrice = s.price;
                car.price = myPrice > 0 ? myPrice : s.price;
                car.dealerName = car.brandName + "特约经销商";
                car.dealerPhone = "400-800-" + String.format("%04d", Integer.parseInt(md.brand));
            } else {
                Catalogue.Brand b = c.brand(String.valueOf(q.get("carBrandId")));
                if (b == null) b = c.brandNamed(q.get("carBrandName"));
                Catalogue.Model md = c.model(String.valueOf(q.get("carModellId")));
                if (md == null && b != null) md = c.modelNamed(b.key, q.get("carModellName"));
                car.brandId = b != null ? b.key : null;
                car.brandName = b != null ? b.name : q.get("carBrandName");
                car.modelId = md != null ? md.key : null;
                car.modelName = md != null ? md.name : q.get("carModellName");
                if (q.get("otherModell") != null) car.otherModell = q.get("otherModell");
                if (car.brandName == null || (car.modelName == null && car.otherModell.isEmpty()) || myPrice <= 0) return null;
                car.style = "";
                car.price = myPrice;
                car.guidePrice = myPrice;
                car.licensingTime = nz(q.get("licensingTime"));
                car.drivingRange = q.getInt("drivingRange", 0);
                car.dealerName = nz(q.get("automobileDealerName"));
                car.dealerPhone = nz(q.get("automobileDealerPhone"));
                car.buyerName = q.get("name");
                car.buyerPhone = q.get("phone");
            }
            return car;
        }

        private static String nz(String s) {
            return s == null ? "" : s;
        }

        boolean same(Car o) {
            return newCar == o.newCar && (newCar ? styleId == o.styleId
                    : String.valueOf(brandName).equals(o.brandName) && String.valueOf(modelName).equals(o.modelName)
                    && otherModell.equals(o.otherModell) && licensingTime.equals(o.licensingTime) && price == o.price);
        }

        /** The car fields of CollectionFinancialPlan.Data. */
        Map<String, Object> json(int id) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("isNewCar", newCar ? "1" : "0");
            m.put("carBrandId", brandId);
            m.put("carBrandName", brandName);
            m.put("carModellId", modelId);
            m.put("carModellName", modelName);
            m.put("otherModell", otherModell);
            m.put("carStyle", style);
            m.put("sourceCarId", styleId);
            m.put("carSourceId", styleId);
            m.put("guidePrice", guidePrice);
            m.put("myPrice", (int) price);
            m.put("licensingTime", licensingTime);
            m.put("drivingRange", drivingRange);
            m.put("automobileDealerName", dealerName);
            m.put("automobileDealerPhone", dealerPhone);
            m.put("name", buyerName);
            m.put("phone", buyerPhone);
            return m;
        }
    }

    static final class Favourite {
        int id, userId;
        Car car;
        /** Favourite-solution id → offer id. */
        final Map<Integer, Integer> offers = new LinkedHashMap<>();
    }

    static final int MAX_CARS = 10, MAX_OFFERS = 5;

    private final AppServer server;
    final List<Favourite> list = new ArrayList<>();
    private int nextId = 1, nextSoluId = 1;

    Favourites(AppServer server) {
        this.server = server;
    }

    void reset() {
        list.clear();
        nextId = 1;
        nextSoluId = 1;
    }

    void register(Map<String, Function<Req, Object>> r) {
        r.put("favorite/add/favorite", this::add);
        r.put("favorite/get/favorite/list", this::list);
        r.put("favorite/delete", this::delete);
        r.put("favorite/update/price", this::price);
    }

    Favourite byId(int id) {
        for (Favourite f : list) if (f.id == id) return f;
        return null;
    }

    int count(int userId) {
        int n = 0;
        for (Favourite f : list) if (f.userId == userId) n += f.offers.size();
        return n;
    }

    /** Offer ids from solunewIds, or null when one names no offer of a plan for this kind of car. */
    static List<Integer> offerIds(List<String> values, Loans loans, Car car) {
        List<Integer> out = new ArrayList<>();
        for (String v : values) {
            int id;
            try {
                id = Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                return null;
            }
            int[] o = loans.offer(id);
            if (o == null || car == null) return null;
            Catalogue.Plan p = loans.catalogue.plan(o[0]);
            if (car.newCar ? !p.newCar : !p.usedCar) return null;
            if (!out.contains(id)) out.add(id);
        }
        return out.isEmpty() ? null : out;
    }

    private Object add(Req q) {
        Accounts.User u = server.accounts.of(q, "userId");
        if (u == null) return AppServer.fail(-400, "找不到用户");
        Car car = Car.of(q, server.catalogue);
        List<Integer> offers = offerIds(q.all("solunewIds"), server.loans, car);
        if (car == null || offers == null) return AppServer.fail(-201, "参数填写错误");
        Favourite fav = null;
        int cars = 0;
        for (Favourite f : list) {
            if (f.userId != u.id) continue;
            cars++;
            if (f.car.same(car)) fav = f;
        }
        if (fav == null) {
            if (cars >= MAX_CARS) return AppServer.fail(-402, "超出收藏夹数量");
            fav = new Favourite();
            fav.id = nextId++;
            fav.userId = u.id;
            fav.car = car;
        }
        List<Integer> added = new ArrayList<>();
        for (int o : offers) if (!fav.offers.containsValue(o)) added.add(o);
        if (fav.offers.size() + added.size() > MAX_OFFERS) return AppServer.fail(-405, "方案超出了此车型的方案数量限制");
        if (!list.contains(fav)) list.add(fav);
        for (int o : added) fav.offers.put(nextSoluId++, o);
        return AppServer.ok();
    }

    /** isNew=1 new cars, 0 used cars. */
    private Object list(Req q) {
        Accounts.User u = server.accounts.of(q, "userId");
        if (u == null) return AppServer.fail(-400, "找不到用户");
        boolean newCars = !"0".equals(q.get("isNew"));
        List<Object> out = new ArrayList<>();
        for (Favourite f : list) {
            if (f.userId != u.id || f.car.newCar != newCars) continue;
            Map<String, Object> m = f.car.json(f.id);
            List<Object> solutions = new ArrayList<>();
            for (Map.Entry<Integer, Integer> e : f.offers.entrySet()) {
                Map<String, Object> s = server.loans.solution(e.getValue(), f.car.price);
                s.put("id", e.getKey());
                s.put("favoriteId", f.id);
                s.put("applyForId", 0);
                s.put("phase", "");
                s.put("phaseState", "");
                s.put("createTime", Catalogue.CREATED);
                solutions.add(s);
            }
            m.put("solutionNews", solutions);
            out.add(m);
        }
        return AppServer.ok(out);
    }

    /** Deletes one kept offer (favoriteSoluIds) of a favourite; the car goes with its last offer. */
    private Object delete(Req q) {
        Accounts.User u = server.accounts.of(q, "userId");
        Favourite f = byId(q.getInt("favoriteId", -1));
        if (u == null || f == null || f.userId != u.id) return AppServer.fail(-400, "找不到收藏");
        for (String s : q.get("favoriteSoluIds") == null ? new String[0] : q.get("favoriteSoluIds").split(",")) {
            try {
                f.offers.remove(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                return AppServer.fail(-201, "参数填写错误");
            }
        }
        if (f.offers.isEmpty()) list.remove(f);
        return AppServer.ok();
    }

    /** Sets the own price of a favourite car; its offers are worked out on it from then on. */
    private Object price(Req q) {
        Favourite f = byId(q.getInt("id", -1));
        double price = q.getDouble("price", 0);
        if (f == null) return AppServer.fail(-400, "找不到收藏");
        if (price <= 0) return AppServer.fail(-201, "参数填写错误");
        f.car.price = price;
        return AppServer.ok();
    }
}
