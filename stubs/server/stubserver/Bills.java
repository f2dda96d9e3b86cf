// Server replacement: a stadium's monthly bills, computed from its paid court orders (by booking day).
// billid = stadiumid * 1000000 + yyyyMM. Months before the current one are settled (state 2), the
// current one is open (state 0).
package stubserver;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import static stubserver.StubServer.on;

class Bills {
    static void register() {
        // AccountMananger (Gson AccountMonth): ?stadiumid= (else the staff's token) -> rows [{billid,
        // billcode, year, month, fromdate, todate ("yyyy-MM-dd 00:00:00"), totalorder, totalamount,
        // TotalAmountWithSubsidy, weixinamount, aliamount, state, stadiumid}], newest first.
        on("/api/Bill/GetBillList", r -> {
            String stadiumid = r.p("stadiumid");
            if (stadiumid == null || stadiumid.isEmpty()) stadiumid = r.data.stadiumOfToken(r);
            if (r.data.find("stadiums", "stadiumid", stadiumid) == null) return Api.fail("场馆不存在");
            TreeSet<YearMonth> months = new TreeSet<>();
            months.add(YearMonth.now());
            for (Map<String, Object> o : paid(r.data, stadiumid)) months.add(YearMonth.from(Data.day(o.get("date"))));
            List<Object> rows = new ArrayList<>();
            for (YearMonth m : months.descendingSet()) {
                int count = 0;
                double paid = 0, all = 0;
                for (Map<String, Object> o : paid(r.data, stadiumid))
                    if (YearMonth.from(Data.day(o.get("date"))).equals(m)) {
                        count++;
                        paid += Data.num(o.get("payamount"));
                        all += Data.num(o.get("amount"));
                    }
                long billid = (long) Data.num(stadiumid) * 1000000L + m.getYear() * 100L + m.getMonthValue();
                rows.add(Api.obj("billid", billid, "billcode", "B" + billid, "stadiumid", stadiumid,
                        "year", m.getYear(), "month", m.getMonthValue(),
                        "fromdate", m.atDay(1).format(Data.DAY) + " 00:00:00",
                        "todate", m.atEndOfMonth().format(Data.DAY) + " 00:00:00", "totalorder", count,
                        "totalamount", Data.money(paid), "TotalAmountWithSubsidy", Data.money(all),
                        "weixinamount", 0, "aliamount", 0, "state", m.isBefore(YearMonth.now()) ? "2" : "0"));
            }
            return Api.rows(rows);
        });

        // AccountDetail (Gson AccountDetailInfo): ?billid=&date=yyyy/MM/dd -> rows, one per court type
        // with orders that day: {courtypename, courttypeid, TotalBillItemAmount, userordercount,
        // membordercount, userorderamount, memborderamount, TotalOrderSubsidy, couponamount, itemdate, billid}.
        // Member orders are those paid by member card; the subsidy is what coupons paid.
        on("/api/Bill/GetBillDetail", r -> {
            long billid = (long) Data.num(r.p("billid"));
            String stadiumid = String.valueOf(billid / 1000000L);
            LocalDate day = Data.day(r.p("date"));
            if (billid <= 0 || day == null) return Api.fail("参数有误");
            if (day.getYear() * 100L + day.getMonthValue() != billid % 1000000L) return Api.rows(new ArrayList<>());
            Map<String, Map<String, Object>> types = new LinkedHashMap<>();
            for (Map<String, Object> o : paid(r.data, stadiumid)) {
                if (!day.equals(Data.day(o.get("date")))) continue;
                Map<String, Object> t = types.computeIfAbsent(Data.str(o.get("courttypeid")), k -> Api.obj(
                        "billitemid", billid * 100 + (long) Data.num(k), "billid", billid, "itemdate", day.format(Data.DAY),
                        "courttypeid", o.get("courttypeid"), "courtypename", Dicts.sportTypeName(r.data, k),
                        "userordercount", 0.0, "membordercount", 0.0, "userorderamount", 0.0, "memborderamount", 0.0,
                        "TotalOrderSubsidy", 0.0, "couponamount", 0.0, "TotalBillItemAmount", 0.0,
                        "totalamount", 0.0, "weixinamount", 0, "aliamount", 0));
                boolean member = Data.num(o.get("paytype")) == 1;
                add(t, member ? "membordercount" : "userordercount", 1);
                add(t, member ? "memborderamount" : "userorderamount", Data.num(o.get("payamount")));
                add(t, "TotalOrderSubsidy", Data.num(o.get("couponamount")));
                add(t, "couponamount", Data.num(o.get("couponamount")));
                add(t, "totalamount", Data.num(o.get("payamount")));
                add(t, "TotalBillItemAmount", Data.num(o.get("amount")));
            }
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : types.values()) {
                for (Map.Entry<String, Object> e : t.entrySet())
                    if (e.getValue() instanceof Double) e.setValue(Data.money((Double) e.getValue()));
                rows.add(t);
            }
            return Api.rows(rows);
        });
    }

    private static void add(Map<String, Object> t, String k, double v) { t.put(k, (Double) t.get(k) + v); }

    private static List<Map<String, Object>> paid(Data data, String stadiumid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : data.where("orders", "stadiumid", stadiumid))
            if (Data.num(o.get("state")) == Orders.PAID) out.add(o);
        return out;
    }
}
