// Part of the stand-in for the app's server: the car catalogue (brands, models, styles, hot cars,
// banners, hot words, keyword search, car search by type, price, brand and budget), read from
// catalogue.json beside this file.
package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Catalogue {

    static final class Brand {
        String key, name, logo;
        boolean hot;
    }

    static final class Model {
        String key, brand, name, type;
    }

    static final class Style {
        String id, model, name;
        double price;
        List<String> pictures;
    }

    static final class Plan {
        int id, minPercent, maxPercent;
        String batchNo, name, institution, feature, condition, detailed, repaymentMethod;
        double rate;
        boolean newCar, usedCar;
        List<Integer> periods;
    }

    static final class HotCar {
        String style;
        int seq;
    }

    static final class Banner {
        String image, url, title;
    }

    static final class Data {
        List<Brand> brands;
        List<Model> models;
        List<Style> styles;
        List<Plan> plans;
        List<HotCar> hotCars;
        List<Banner> banners;
        List<String> hotWords;
    }

    static final String CREATED = "2024-01-01 00:00:00";

    final Data data;

    Catalogue() {
        try (Reader r = open()) {
            data = AppServer.GSON.fromJson(r, Data.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** stubs/stubserver/catalogue.json under the working directory, else on the class path. */
    private static Reader open() throws IOException {
        Path p = Paths.get(System.getProperty("user.dir"), "stubs", "stubserver", "catalogue.json");
        InputStream in = java.nio.file.Files.exists(p) ? java.nio.file.Files.newInputStream(p)
                : Catalogue.class.getResourceAsStream("catalogue.json");
        if (in == null) throw new IOException("catalogue.json not found (looked at " + p + ")");
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    void register(Map<String, Function<Req, Object>> r) {
        r.put("car/get/brand/list", q -> AppServer.ok(brands(false)));
        r.put("car/get/hotbrand/list", q -> AppServer.ok(brands(true)));
        r.put("car/get/modell/brand/id", q -> AppServer.ok(modelsOf(q.get("id"))));
        r.put("car/get/style/modell/id", this::styles);
        r.put("car/get/list", this::search);
        r.put("car/query", this::query);
        r.put("hot/detail", this::hot);
        r.put("act/get/home/activity", q -> AppServer.ok(banners()));
        r.put("act/page", this::bannerPage);
    }

    // ---- lookups ----

    Brand brand(String key) {
        for (Brand b : data.brands) if (b.key.equals(key)) return b;
        return null;
    }

    Model model(String key) {
        for (Model m : data.models) if (m.key.equals(key)) return m;
        return null;
    }

    Brand brandNamed(String name) {
        for (Brand b : data.brands) if (b.name.equals(name)) return b;
        return null;
    }

    Model modelNamed(String brandKey, String name) {
        for (Model m : data.models) if (m.brand.equals(brandKey) && m.name.equals(name)) return m;
        return null;
    }

    Style style(String id) {
        for (Style s : data.styles) if (s.id.equals(id)) return s;
        return null;
    }

    Plan plan(int id) {
        for (Plan p : data.plans) if (p.id == id) return p;
        return null;
    }

    Plan planByBatch(String batchNo) {
        for (Plan p : data.plans) if (p.batchNo.equals(batchNo)) return p;
        return null;
    }

    // ---- JSON shapes ----

    private Map<String, Object> brandJson(Brand b, int seq) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Integer.parseInt(b.key));
        m.put("key", b.key);
        m.put("value", b.name);
        m.put("extend1", b.logo);
        m.put("type", "car_brand");
        m.put("seq", seq);
        m.put("createTime", CREATED);
        return m;
    }

    private Map<String, Object> modelJson(Model md, int seq) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Integer.parseInt(md.key));
        m.put("key", md.key);
        m.put("value", md.name);
        m.put("extend1", md.brand);
        m.put("type", "car_modell");
        m.put("seq", seq);
        m.put("createTime", CREATED);
        return m;
    }

    private List<Object> brands(boolean hotOnly) {
        List<Object> out = new ArrayList<>();
        for (Brand b : data.brands) {
            if (!hotOnly || b.hot) out.add(brandJson(b, out.size() + 1));
        }
        return out;
    }

    private List<Object> modelsOf(String brandKey) {
        List<Object> out = new ArrayList<>();
        for (Model m : data.models) {
            if (m.brand.equals(brandKey)) out.add(modelJson(m, out.size() + 1));
        }
        return out;
    }

    private Object styles(Req q) {
        Model md = model(q.get("modellId"));
        if (md == null || (q.get("brandId") != null && !md.brand.equals(q.get("brandId")))) {
            return AppServer.fail(-201, "参数填写错误");
        }
        List<Object> out = new ArrayList<>();
        for (Style s : data.styles) {
            if (!s.model.equals(md.key)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.id);
            m.put("style", s.name);
            m.put("guidePrice", s.price);
            StringBuilder pics = new StringBuilder();
            for (String p : s.pictures) pics.append(pics.length() == 0 ? "" : ",").append('\'').append(p).append('\'');
            m.put("pictures", pics.toString());
            m.put("brandId", md.brand);
            m.put("modellId", md.key);
            m.put("typeId", md.type);
            m.put("createTime", CREATED);
            out.add(m);
        }
        return AppServer.ok(out);
    }

    /**
     * Car search: models by body type, brand and model, with styles in the price range, that some
     * new-car plan can finance within the period, down-payment and monthly-payment bounds. Each
     * hit carries the lowest and highest monthly payment found.
     */
    private Object search(Req q) {
        String type = q.get("typeId");
        String brandKey = q.get("brandId");
        String modelKey = q.get("modellId");
        double left = q.getDouble("leftPrice", 0), right = q.getDouble("rightPrice", 0);
        int period = q.getInt("period", 0);
        boolean downSet = q.get("downPaymenMin") != null || q.get("downPaymenMax") != null;
        double downMin = q.getDouble("downPaymenMin", 0), downMax = q.getDouble("downPaymenMax", 0);
        double mrMin = q.getDouble("minMr", 0), mrMax = q.getDouble("maxMr", 0);
        List<Object> out = new ArrayList<>();
        for (Model md : data.models) {
            if (type != null && !type.isEmpty() && !type.equals("none") && !type.equals(md.type)) continue;
            if (brandKey != null && !brandKey.isEmpty() && !brandKey.equals(md.brand)) continue;
            if (modelKey != null && !modelKey.isEmpty() && !modelKey.equals(md.key)) continue;
            double min = Double.MAX_VALUE, max = 0;
            String picture = null;
            for (Style s : data.styles) {
                if (!s.model.equals(md.key) || s.price < left || (right > 0 && s.price > right)) continue;
                for (Plan p : data.plans) {
                    if (!p.newCar) continue;
                    for (int pct = p.minPercent; pct <= p.maxPercent; pct++) {
                        int down = Loans.downPayment(s.price, pct);
                        if (downSet && (down < downMin || down > downMax)) continue;
                        for (int months : p.periods) {
                            if (period > 0 && months != period) continue;
                            double mr = Loans.monthly(s.price - down, p.rate, months);
                            if (mr < mrMin || (mrMax > 0 && mr > mrMax)) continue;
                            min = Math.min(min, mr);
                            max = Math.max(max, mr);
                            if (picture == null) picture = s.pictures.get(0);
                        }
                    }
                }
            }
            if (picture == null) continue;
            Brand b = brand(md.brand);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("brandId", b.key);
            m.put("brandName", b.name);
            m.put("modellId", md.key);
            m.put("modellName", md.name);
            m.put("minMr", Loans.round2(min));
            m.put("maxMr", Loans.round2(max));
            m.put("pictures", picture);
            out.add(m);
        }
        return AppServer.ok(out);
    }

    /** Keyword search over brand and model names. */
    private Object query(Req q) {
        String kw = q.get("keyword") == null ? "" : q.get("keyword").trim().toLowerCase();
        List<Object> out = new ArrayList<>();
        if (kw.isEmpty()) return AppServer.ok(out);
        for (Brand b : data.brands) {
            if (b.name.toLowerCase().contains(kw)) out.add(brandJson(b, out.size() + 1));
        }
        for (Model md : data.models) {
            String full = (brand(md.brand).name + md.name).toLowerCase();
            if (full.contains(kw)) out.add(modelJson(md, out.size() + 1));
        }
        return AppServer.ok(out);
    }

    /** type=hotcar: the hot cars with their lowest monthly payment; type=hotword: hot search words. */
    private Object hot(Req q) {
        String type = q.get("type");
        List<Object> out = new ArrayList<>();
        if ("hotword".equals(type)) {
            List<Object> words = new ArrayList<>();
            for (String key : data.hotWords) {
                Model md = model(key);
                words.add(md != null ? modelJson(md, words.size() + 1) : brandJson(brand(key), words.size() + 1));
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("id", 1);
            group.put("createTime", CREATED);
            group.put("details", words);
            out.add(group);
        } else if ("hotcar".equals(type)) {
            for (HotCar h : data.hotCars) {
                Style s = style(h.style);
                Model md = model(s.model);
                Brand b = brand(md.brand);
                double best = Double.MAX_VALUE;
                Plan bestPlan = null;
                for (Plan p : data.plans) {
                    if (!p.newCar) continue;
                    int months = p.periods.get(p.periods.size() - 1);
                    double mr = Loans.monthly(s.price - Loans.downPayment(s.price, p.maxPercent), p.rate, months);
                    if (mr < best) {
                        best = mr;
                        bestPlan = p;
                    }
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("carBrandId", b.key);
                d.put("carBrandName", b.name);
                d.put("carModellId", md.key);
                d.put("carModellName", md.name);
                d.put("institutionName", bestPlan.institution);
                d.put("mr", (int) Math.ceil(best));
                d.put("picture", s.pictures.get(0));
                d.put("style", s.name);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", h.seq);
                m.put("type", "hotcar");
                m.put("seq", String.valueOf(h.seq));
                m.put("createTime", CREATED);
                m.put("updateTime", CREATED);
                m.put("details", d);
                out.add(m);
            }
        } else {
            return AppServer.fail(-201, "参数填写错误");
        }
        return AppServer.ok(out);
    }

    private List<Object> banners() {
        List<Object> out = new ArrayList<>();
        for (Banner b : data.banners) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("image", b.image);
            m.put("url", b.url);
            out.add(m);
        }
        return out;
    }

    /** The page a banner links to. */
    private Object bannerPage(Req q) {
        int i = q.getInt("id", 0) - 1;
        if (i < 0 || i >= data.banners.size()) return new AppServer.Resp(404, "text/plain", new byte[0]);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + data.banners.get(i).title + "</title></head><body><h1>"
                + data.banners.get(i).title + "</h1></body></html>";
        return new AppServer.Resp(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
