// Part of the stand-in for the app's server: loan plans, their offers with the monthly payment
// worked out, the down payments and periods each plan allows, and one plan's detail.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Loans {

    final Catalogue catalogue;

    Loans(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    void register(Map<String, Function<Req, Object>> r) {
        r.put("solnew/get/solnew/list", this::offers);
        r.put("solnew/get/period/list/batch", this::periods);
        r.put("solnew/get/solnew/info", this::info);
    }

    // ---- arithmetic ----

    /** Monthly payment of an annuity loan; annual rate in percent. */
    static double monthly(double loan, double annualRate, int months) {
        if (months <= 0) return 0;
        double i = annualRate / 100 / 12;
        double f = Math.pow(1 + i, months);
        return loan * i * f / (f - 1);
    }

    /** Down payment for a price at a percentage in tenths (成). */
    static int downPayment(double price, int percent) {
        return (int) (price * percent / 10);
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /**
     * An offer is one plan at one down-payment percentage and one period; its id tells all three:
     * plan * 1000 + percent * 100 + months.
     */
    static int offerId(int plan, int percent, int months) {
        return plan * 1000 + percent * 100 + months;
    }

    /** The plan, percent and months of an offer id, or null when it names no offer the plan allows. */
    int[] offer(int id) {
        Catalogue.Plan p = catalogue.plan(id / 1000);
        int percent = id % 1000 / 100, months = id % 100;
        if (p == null || percent < p.minPercent || percent > p.maxPercent || !p.periods.contains(months)) return null;
        return new int[] {p.id, percent, months};
    }

    // ---- calls ----

    /**
     * The plans for a new (isNewCar=1) or used car that allow the down payment (startPercent, in
     * tenths) and period asked, each with the monthly payment on loanAmount, within minMr..maxMr
     * (maxMr 0 = no upper bound), sorted by monthly payment (dir asc or desc).
     */
    private Object offers(Req q) {
        boolean newCar = !"0".equals(q.get("isNewCar"));
        double amount = q.getDouble("loanAmount", -1);
        if (amount < 0) return AppServer.fail(-201, "参数填写错误");
        int percent = q.getInt("startPercent", -1);
        int period = q.getInt("period", -1);
        double mrMin = q.getDouble("minMr", 0), mrMax = q.getDouble("maxMr", 0);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalogue.Plan p : catalogue.data.plans) {
            if (newCar ? !p.newCar : !p.usedCar) continue;
            if (percent >= 0 && (percent < p.minPercent || percent > p.maxPercent)) continue;
            if (period > 0 && !p.periods.contains(period)) continue;
            int pct = percent >= 0 ? percent : p.minPercent;
            int months = period > 0 ? period : p.periods.get(p.periods.size() - 1);
            double mr = round2(monthly(amount, p.rate, months));
            if (mr < mrMin || (mrMax > 0 && mr > mrMax)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(offerId(p.id, pct, months)));
            m.put("name", p.name);
            m.put("batchNo", p.batchNo);
            m.put("institutionName", p.institution);
            m.put("interestRate", p.rate);
            m.put("mr", mr);
            m.put("period", String.valueOf(months));
            m.put("feature", p.feature);
            m.put("condition", p.condition);
            m.put("detailed", p.detailed);
            m.put("repaymentMethod", p.repaymentMethod);
            m.put("startPercent", String.valueOf(pct));
            out.add(m);
        }
        Comparator<Map<String, Object>> byMr = Comparator.comparingDouble(m -> (Double) m.get("mr"));
        out.sort("desc".equals(q.get("dir")) ? byMr.reversed() : byMr);
        return AppServer.ok(out);
    }

    /** Each down-payment percentage a plan allows, ascending, with its periods. */
    private Object periods(Req q) {
        Catalogue.Plan p = catalogue.planByBatch(String.valueOf(q.get("batchNo")));
        if (p == null) return AppServer.fail(-201, "参数填写错误");
        List<Object> out = new ArrayList<>();
        for (int pct = p.minPercent; pct <= p.maxPercent; pct++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("percent", pct);
            m.put("periods", p.periods);
            out.add(m);
        }
        return AppServer.ok(out);
    }

    /** One plan at a down payment and period; -401 when the plan does not allow them. */
    private Object info(Req q) {
        Catalogue.Plan p = catalogue.planByBatch(String.valueOf(q.get("batchNo")));
        if (p == null) return AppServer.fail(-201, "参数填写错误");
        int percent = q.getInt("percent", -1), months = q.getInt("period", -1);
        if (percent < p.minPercent || percent > p.maxPercent || !p.periods.contains(months)) {
            return AppServer.fail(-401, "超出范围");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("batchNo", p.batchNo);
        m.put("isOpen", 1);
        m.put("name", p.name);
        m.put("interestRate", p.rate);
        m.put("condition", p.condition);
        m.put("detailed", p.detailed);
        m.put("repaymentMethod", p.repaymentMethod);
        m.put("institutionName", p.institution);
        m.put("period", months);
        m.put("startPercent", percent);
        return AppServer.ok(m);
    }

    // ---- a financed plan, as favourites and applications keep it ----

    /** Plan fields of one offer on a car price: loan, down payment, monthly payment and names. */
    Map<String, Object> solution(int offerId, double price) {
        int[] o = offer(offerId);
        Catalogue.Plan p = catalogue.plan(o[0]);
        int down = downPayment(price, o[1]);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sourceSolutionId", offerId);
        m.put("name", p.name);
        m.put("institutionName", p.institution);
        m.put("interestRate", p.rate);
        m.put("repaymentMethod", p.repaymentMethod);
        m.put("condition", p.condition);
        m.put("detailed", p.detailed);
        m.put("batchNo", p.batchNo);
        m.put("soluBatchNo", p.batchNo);
        m.put("startPercent", o[1]);
        m.put("period", o[2]);
        m.put("paydown", (double) down);
        m.put("loanPrice", price - down);
        double mr = round2(monthly(price - down, p.rate, o[2]));
        m.put("mr", mr);
        m.put("sumPrice", round2(down + mr * o[2]));
        return m;
    }
}
