// Server replacement: court bookings (the court x time-slot grid, creating, cancelling and returning
// orders, the stadium's order lists and details) and the staff's paid-code check, which also covers
// group-card orders (city cards and service tickets).
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.on;

public class Orders {
    static final int UNPAID = 1, CANCELLED = 2, PAID = 3, RETURNED = 4;
    /** Seconds an unpaid order holds its courts. */
    static final int HOLD_SECONDS = 15 * 60;

    static void register() {
        // BadMintonOrderScreeningActivity: ?stadiumID=&courtType=&date=yyyy-MM-dd (also stadiumid,
        // courttypeid). rows: one {timeid, courtItems[...]} per time slot, see slots().
        on("/api/Stadium/GetCourtDetail", r -> {
            expire(r.data);
            String stadiumid = r.any("stadiumID", "stadiumid");
            String type = r.any("courtType", "courttypeid");
            LocalDate day = r.p("date") == null ? LocalDate.now() : Data.day(r.p("date"));
            if (r.data.find("stadiums", "stadiumid", stadiumid) == null) return Api.fail("场馆不存在");
            if (day == null) return Api.fail("日期有误");
            return Api.rows(slots(r.data, stadiumid, type, day));
        });

        // BadMintonOrderPayDetailActivity: POST {userid, stadiumid, stadiumname, courttypeid, createtime
        // (the booking day), amount, phone, cordertype, couponid (0/-1 none), orderitems[{courtid,
        // timefrom, timeto, subtotal, dailycourtid, ...}]}. Each subtotal must be the slot's current
        // price (the one the grid showed); the amounts are the server's. Reads result, msg and
        // data{orderid, iscardpayable, ispaidcomplete, payamount, sharepaiedmsg, orderitems[]}.
        on("/api/COrder/CreateCOrder", r -> {
            expire(r.data);
            Map<String, Object> user = r.data.find("users", "userid", r.i("userid", 0));
            if (user == null) return Api.fail("请先登录");
            Map<String, Object> stadium = r.data.find("stadiums", "stadiumid", r.i("stadiumid", 0));
            if (stadium == null) return Api.fail("场馆不存在");
            int type = r.i("courttypeid", 0);
            List<Map<String, Object>> wanted = r.list("orderitems");
            if (wanted.isEmpty()) return Api.fail("请选择场地");
            LocalDate day = Data.day(r.p("createtime"));
            if (day == null) day = dayOfDailyCourt(wanted.get(0).get("dailycourtid"));
            if (day == null) return Api.fail("日期有误");
            Map<String, Map<String, Object>> free = new LinkedHashMap<>();
            for (Map<String, Object> entry : slots(r.data, stadium.get("stadiumid"), type, day))
                for (Object o : (List<?>) entry.get("courtItems")) {
                    @SuppressWarnings("unchecked") Map<String, Object> slot = (Map<String, Object>) o;
                    free.put(Data.str(slot.get("courtid")) + "@" + slot.get("timefrom"), slot);
                }
            List<Map<String, Object>> chosen = new ArrayList<>();
            double amount = 0;
            for (Map<String, Object> w : wanted) {
                int from = Data.minutes(w.get("timefrom"));
                Map<String, Object> slot = free.remove(Data.str(w.get("courtid")) + "@" + (from < 0 ? "" : Data.hhmm(from)));
                if (slot == null) return Api.fail("所选场地不存在或重复，请重新选择");
                if ("3".equals(slot.get("state"))) return Api.fail("所选时段已过，请重新选择");
                if (!"0".equals(slot.get("state"))) return Api.fail("所选场地已被预订，请重新选择");
                if (w.get("subtotal") == null || Data.num(w.get("subtotal")) != Data.num(slot.get("price")))
                    return Api.fail("场地价格已变动，请重新选择");
                chosen.add(slot);
                amount += Data.num(slot.get("price"));
            }
            // the coupon: hours cover whole slots in the order given; money comes off slot by slot
            double[] off = new double[chosen.size()];
            Map<String, Object> coupon = null;
            int couponid = r.i("couponid", 0);
            if (couponid > 0) {
                coupon = r.data.find("coupons", "couponid", couponid);
                String why = Payments.couponProblem(r.data, coupon, user.get("userid"), stadium.get("stadiumid"), amount);
                if (why != null) return Api.fail(why);
                Map<String, Object> ct = Payments.couponType(r.data, coupon);
                int hours = (int) Data.num(ct.get("hourcount"));
                double money = Data.num(ct.get("price"));
                for (int i = 0; i < chosen.size(); i++) {
                    double price = Data.num(chosen.get(i).get("price"));
                    int len = Data.minutes(chosen.get(i).get("timeto")) - Data.minutes(chosen.get(i).get("timefrom"));
                    if (hours * 60 >= len && hours > 0) { off[i] = price; hours -= len / 60; }
                    else if (money > 0) { off[i] = Math.min(price, money); money -= off[i]; }
                }
            }
            double couponAmount = 0;
            for (double o : off) couponAmount += o;
            double pay = amount - couponAmount;
            String now = Data.now();
            boolean complete = pay <= 0;
            Map<String, Object> order = r.data.insert("orders", "corderid", "stadiumid", stadium.get("stadiumid"),
                    "userid", user.get("userid"), "phone", r.p("phone") != null ? r.p("phone") : user.get("phone"),
                    "realname", user.get("realname"), "courttypeid", type, "date", day.format(Data.DAY),
                    "createtime", now, "amount", Data.money(amount), "payamount", Data.money(pay),
                    "couponid", coupon == null ? 0 : coupon.get("couponid"), "couponamount", Data.money(couponAmount),
                    "state", complete ? PAID : UNPAID, "paytype", complete ? 2 : 0, "cardid", 0,
                    "paytime", complete ? now : "", "paiedcode", complete ? r.data.newPaidCode() : "",
                    "isconsumed", 0, "consumetime", "",
                    "releasetime", LocalDateTime.now().plusSeconds(HOLD_SECONDS).format(Data.TIME));
            Object orderid = order.get("corderid");
            for (int i = 0; i < chosen.size(); i++) {
                Map<String, Object> s = chosen.get(i);
                r.data.insert("orderitems", "corderitemid", "corderid", orderid, "courtid", s.get("courtid"),
                        "timefrom", s.get("timefrom"), "timeto", s.get("timeto"), "subtotal", s.get("price"),
                        "payamount", Data.money(Data.num(s.get("price")) - off[i]),
                        "couponid", off[i] > 0 && off[i] >= Data.num(s.get("price")) ? couponid : 0,
                        "couponamount", Data.money(off[i]));
            }
            if (coupon != null) {
                coupon.put("State", 1);
                coupon.put("consumetime", now);
                coupon.put("corderid", orderid);
            }
            if (complete) paid(r.data, order);
            Map<String, Object> data = Api.obj("orderid", orderid, "amount", Data.money(amount),
                    "payamount", Data.str(Data.money(pay)), "couponamount", Data.money(couponAmount),
                    "iscardpayable", !Payments.usableCards(r.data, user.get("userid"), stadium.get("stadiumid"), type).isEmpty(),
                    "ispaidcomplete", complete, "paiedcode", order.get("paiedcode"),
                    "sharepaiedmsg", shareText(r.data, order), "releasetime", complete ? 0 : HOLD_SECONDS,
                    "orderitems", itemRows(r.data, order));
            return Api.reply(true, complete ? "预订成功" : "订单已提交，请在15分钟内完成支付", data);
        });

        // BadMintonOrderChoosePayDetailActivity and BadMintonCardPayDetailActivity: ?corderid= ; reads result.
        on("/api/COrder/CancelOrder", r -> {
            expire(r.data);
            Map<String, Object> order = r.data.find("orders", "corderid", r.any("corderid", "orderid"));
            if (order == null) return Api.fail("订单不存在");
            int state = (int) Data.num(order.get("state"));
            if (state == CANCELLED) return Api.reply(true, "订单已取消", null);
            if (state != UNPAID) return Api.fail("订单已支付，不能取消");
            cancel(r.data, order);
            return Api.reply(true, "订单已取消", null);
        });

        // Urls.ReturnCOrder (no caller in the code): ?corderid= ; a paid, unused order before its
        // first slot is returned, the courts freed, the card charge and the coupon given back.
        on("/api/COrder/ReturnOrder", r -> {
            Map<String, Object> order = r.data.find("orders", "corderid", r.any("corderid", "orderid"));
            if (order == null) return Api.fail("订单不存在");
            if (Data.num(order.get("state")) != PAID) return Api.fail("该订单不能退单");
            if (Data.num(order.get("isconsumed")) == 1) return Api.fail("订单已消费，不能退单");
            if (!start(r.data, order).isAfter(LocalDateTime.now())) return Api.fail("订单已开始，不能退单");
            order.put("state", RETURNED);
            Payments.refundCard(r.data, order);
            Payments.releaseCoupon(r.data, order);
            return Api.reply(true, "退单成功", null);
        });

        // MyOrderDetailActivity (Gson OrderDetailInfo AT THE ROOT): ?corderid=
        on("/api/COrder/GetCOrderDetail", r -> {
            expire(r.data);
            Map<String, Object> order = r.data.find("orders", "corderid", r.any("corderid", "orderid"));
            if (order == null) return Api.fail("订单不存在");
            Map<String, Object> m = Api.reply(true, "", null);
            m.putAll(orderRow(r.data, order));
            m.put("PayOrder", payOrder(r.data, order));
            m.put("orderitemsgroupbycourt", byCourt(r.data, order));
            return m;
        });

        // MyOrderActivity: ?stadiumid=&date=yyyy/M/d -> rows of the paid court orders booked for that
        // day {corderid, createtime, amount, ConsumeState 0/1/2, ...}. MyCardTicketActivity adds
        // &ordermark=2 -> rows of the group-card orders bought that day {groupcardorderid, createtime,
        // amount, state 1..4, ...}. total = the number of rows.
        on("/api/COrder/GetCOrderListbyStadium", r -> {
            expire(r.data);
            String stadiumid = r.p("stadiumid");
            if (stadiumid == null || stadiumid.isEmpty()) stadiumid = r.data.stadiumOfToken(r);
            LocalDate day = r.p("date") == null ? LocalDate.now() : Data.day(r.p("date"));
            if (day == null) return Api.fail("日期有误");
            List<Object> rows = new ArrayList<>();
            if (r.i("ordermark", 1) == 2) {
                for (Map<String, Object> g : r.data.where("grouporders", "stadiumid", stadiumid))
                    if (day.equals(Data.day(g.get("createtime")))) rows.add(groupOrderRow(r.data, g));
            } else {
                for (Map<String, Object> o : r.data.where("orders", "stadiumid", stadiumid))
                    if (Data.num(o.get("state")) == PAID && day.equals(Data.day(o.get("date"))))
                        rows.add(orderRow(r.data, o));
            }
            return Api.rows(rows);
        });

        // MyCardTicketDetailActivity (Gson GroupOrder AT THE ROOT): ?grouporderid=
        on("/api/Stadium/GetGroupOrderDetail", r -> {
            Map<String, Object> g = r.data.find("grouporders", "groupcardorderid", r.any("grouporderid", "groupcardorderid"));
            if (g == null) return Api.fail("订单不存在");
            Map<String, Object> m = Api.reply(true, "", null);
            m.putAll(groupOrderRow(r.data, g));
            return m;
        });

        // VerificationActivity (Gson CodeOrderInfo): ?paiedcode= ; the staff's stadium comes from the
        // Authorization token. A valid code is consumed; data{ordermark "1" court order | "2" city card |
        // "3" service ticket, order{...}}. Used, returned, expired, foreign or unknown codes are refused.
        on("/api/COrder/CheckPaiedCode", r -> {
            expire(r.data);
            String code = r.p("paiedcode") == null ? "" : r.p("paiedcode").trim();
            String own = r.data.stadiumOfToken(r);
            Map<String, Object> order = code.isEmpty() ? null : r.data.find("orders", "paiedcode", code);
            if (order != null) {
                if (own != null && !own.equals(Data.str(order.get("stadiumid")))) return Api.fail("该验证码不属于本场馆");
                if (Data.num(order.get("state")) == RETURNED) return Api.fail("该订单已退单");
                if (Data.num(order.get("state")) != PAID) return Api.fail("该订单未支付");
                if (Data.num(order.get("isconsumed")) == 1) return Api.fail("该验证码已使用（" + order.get("consumetime") + "）");
                if (Data.day(order.get("date")).isBefore(LocalDate.now())) return Api.fail("该订单已过期");
                order.put("isconsumed", 1);
                order.put("consumetime", Data.now());
                Map<String, Object> o = orderRow(r.data, order);
                o.put("orderitemsgroupbycourt", byCourt(r.data, order));
                return Api.reply(true, "验证成功", Api.obj("ordermark", "1", "order", o));
            }
            Map<String, Object> g = code.isEmpty() ? null : r.data.find("grouporders", "paiedcode", code);
            if (g == null) return Api.fail("验证码不存在");
            if (own != null && !own.equals(Data.str(g.get("stadiumid")))) return Api.fail("该验证码不属于本场馆");
            int state = groupState(r.data, g);
            if (state == 2) return Api.fail("该验证码已使用（" + g.get("consumetime") + "）");
            if (state == 3) return Api.fail("该卡券已过期");
            if (state == 4) return Api.fail("该订单已退单");
            g.put("isconsumed", 1);
            g.put("state", 2);
            g.put("consumetime", Data.now());
            Map<String, Object> card = r.data.find("groupcards", "groupcardid", g.get("groupcardid"));
            String mark = card == null ? "3" : Data.str(card.get("groupcardtype"));
            return Api.reply(true, "验证成功", Api.obj("ordermark", mark, "order", groupOrderRow(r.data, g)));
        });
    }

    // ------------------------------------------------------------------ slots

    /** The court x time-slot grid of a stadium's court type for a day: one {timeid, courtItems} per
     *  hour from opentime to closetime; each court item {courtid, courtname, courttypeid, dailycourtid,
     *  timeid, timefrom, timeto, timefromstr, timetostr, corderdate, price, state, orderid}.
     *  state: "0" free, "1" booked (paid), "2" held by an unpaid order, "3" past. Public for the
     *  handlers that count free courts (GetStadium's idlecourtcount). */
    public static List<Map<String, Object>> slots(Data data, Object stadiumid, Object courttypeid, LocalDate day) {
        List<Map<String, Object>> rows = new ArrayList<>();
        Map<String, Object> ct = null;
        for (Map<String, Object> t : data.where("stadiumcourttypes", "stadiumid", stadiumid))
            if (Data.str(t.get("courttypeid")).equals(Data.str(courttypeid))) ct = t;
        if (ct == null) return rows;
        List<Map<String, Object>> courts = new ArrayList<>();
        for (Map<String, Object> c : data.where("courts", "stadiumid", stadiumid))
            if (Data.str(c.get("courttypeid")).equals(Data.str(courttypeid))) courts.add(c);
        courts.sort(Comparator.comparingDouble(c -> Data.num(c.get("sort"))));
        Map<String, Object> taken = new LinkedHashMap<>();
        for (Map<String, Object> o : data.where("orders", "stadiumid", stadiumid)) {
            int state = (int) Data.num(o.get("state"));
            if ((state != PAID && state != UNPAID) || !day.equals(Data.day(o.get("date")))) continue;
            for (Map<String, Object> it : data.where("orderitems", "corderid", o.get("corderid")))
                taken.put(Data.str(it.get("courtid")) + "@" + Data.hhmm(Data.minutes(it.get("timefrom"))), o);
        }
        int open = Data.minutes(ct.get("opentime")), close = Data.minutes(ct.get("closetime"));
        int peak = ct.get("peakfrom") == null ? close : Data.minutes(ct.get("peakfrom"));
        LocalDateTime now = LocalDateTime.now();
        long ymd = Long.parseLong(day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        int timeid = 0;
        for (int from = open; from + 60 <= close; from += 60) {
            timeid++;
            List<Object> items = new ArrayList<>();
            boolean past = !day.atTime(LocalTime.of(from / 60, from % 60)).isAfter(now);
            for (Map<String, Object> c : courts) {
                Map<?, ?> o = (Map<?, ?>) taken.get(Data.str(c.get("courtid")) + "@" + Data.hhmm(from));
                String state = o == null ? (past ? "3" : "0") : Data.num(o.get("state")) == PAID ? "1" : "2";
                double price = Data.num(from >= peak ? ct.get("peakprice") : ct.get("price"));
                items.add(Api.obj("courtid", c.get("courtid"), "courtname", c.get("name"), "courttypeid", courttypeid,
                        "dailycourtid", (long) Data.num(c.get("courtid")) * 100000000L + ymd, "timeid", timeid,
                        "timefrom", Data.hhmm(from), "timeto", Data.hhmm(from + 60),
                        "timefromstr", Data.hhmm(from), "timetostr", Data.hhmm(from + 60),
                        "corderdate", day.format(Data.DAY), "price", Data.money(price), "state", state,
                        "orderid", o == null ? "" : Data.str(o.get("corderid"))));
            }
            rows.add(Api.obj("timeid", timeid, "courtItems", items));
        }
        return rows;
    }

    static LocalDate dayOfDailyCourt(Object dailycourtid) {
        long v = (long) Data.num(dailycourtid) % 100000000L;
        try { return LocalDate.parse(String.valueOf(v), java.time.format.DateTimeFormatter.BASIC_ISO_DATE); }
        catch (Exception e) { return null; }
    }

    // ------------------------------------------------------------------ order life

    /** Unpaid orders past their releasetime are cancelled (their courts and coupon freed). */
    static void expire(Data data) {
        String now = Data.now();
        for (Map<String, Object> o : data.table("orders"))
            if (Data.num(o.get("state")) == UNPAID && Data.str(o.get("releasetime")).compareTo(now) < 0) cancel(data, o);
    }

    static void cancel(Data data, Map<String, Object> order) {
        order.put("state", CANCELLED);
        Payments.releaseCoupon(data, order);
    }

    /** Marks an order paid now (with a paid code) and tells the stadium. */
    static void paid(Data data, Map<String, Object> order) {
        order.put("state", PAID);
        order.put("paytime", Data.now());
        if (Data.str(order.get("paiedcode")).isEmpty()) order.put("paiedcode", data.newPaidCode());
        data.stadiumMsg(order.get("stadiumid"), 1, "新的场地预订",
                order.get("phone") + " 预订了 " + order.get("date") + " " + slotText(data, order), order.get("corderid"));
    }

    static List<Map<String, Object>> items(Data data, Map<String, Object> order) {
        List<Map<String, Object>> items = data.where("orderitems", "corderid", order.get("corderid"));
        items.sort(Comparator.comparingInt((Map<String, Object> i) -> Data.minutes(i.get("timefrom")))
                .thenComparingDouble(i -> Data.num(i.get("courtid"))));
        return items;
    }

    static LocalDateTime start(Data data, Map<String, Object> order) {
        List<Map<String, Object>> items = items(data, order);
        int from = items.isEmpty() ? 0 : Data.minutes(items.get(0).get("timefrom"));
        return Data.day(order.get("date")).atTime(from / 60, from % 60);
    }

    static LocalDateTime end(Data data, Map<String, Object> order) {
        int to = 0;
        for (Map<String, Object> i : items(data, order)) to = Math.max(to, Data.minutes(i.get("timeto")));
        return to >= 24 * 60 ? Data.day(order.get("date")).plusDays(1).atStartOfDay()
                : Data.day(order.get("date")).atTime(to / 60, to % 60);
    }

    static String courtName(Data data, Object courtid) {
        Map<String, Object> c = data.find("courts", "courtid", courtid);
        return c == null ? "" : Data.str(c.get("name"));
    }

    static String slotText(Data data, Map<String, Object> order) {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> i : items(data, order))
            b.append(b.length() > 0 ? "，" : "").append(courtName(data, i.get("courtid"))).append(" ")
                    .append(i.get("timefrom")).append("-").append(i.get("timeto"));
        return b.toString();
    }

    static String shareText(Data data, Map<String, Object> order) {
        Map<String, Object> s = data.find("stadiums", "stadiumid", order.get("stadiumid"));
        return "我在" + (s == null ? "" : s.get("name")) + "预订了" + order.get("date") + " "
                + Dicts.sportTypeName(data, order.get("courttypeid")) + "场地（" + slotText(data, order) + "），一起来运动吧！";
    }

    // ------------------------------------------------------------------ reply shapes

    /** The order's items as OrderCourtItem / OrderItemInfo rows. */
    static List<Object> itemRows(Data data, Map<String, Object> order) {
        List<Object> rows = new ArrayList<>();
        LocalDate day = Data.day(order.get("date"));
        long ymd = Long.parseLong(day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE));
        for (Map<String, Object> i : items(data, order)) {
            rows.add(Api.obj("corderitemid", i.get("corderitemid"), "corderid", order.get("corderid"),
                    "orderid", order.get("corderid"), "courtid", i.get("courtid"),
                    "courtname", courtName(data, i.get("courtid")), "courttypeid", order.get("courttypeid"),
                    "courttypename", Dicts.sportTypeName(data, order.get("courttypeid")),
                    "dailycourtid", (long) Data.num(i.get("courtid")) * 100000000L + ymd,
                    "corderdate", order.get("date"), "timefrom", i.get("timefrom"), "timeto", i.get("timeto"),
                    "timefromstr", i.get("timefrom"), "timetostr", i.get("timeto"), "price", i.get("subtotal"),
                    "subtotal", i.get("subtotal"), "payamount", i.get("payamount"), "couponid", i.get("couponid"),
                    "couponamount", i.get("couponamount"), "paytype", order.get("paytype"), "isdel", 0,
                    "state", order.get("state"), "StateStr", stateText(data, order)));
        }
        return rows;
    }

    /** orderitemsgroupbycourt: [{CourtName, CourtID, items[...]}] in court order. */
    static List<Object> byCourt(Data data, Map<String, Object> order) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        List<Object> rows = itemRows(data, order);
        rows.sort(Comparator.comparingDouble(o -> Data.num(((Map<?, ?>) o).get("courtid"))));
        for (Object o : rows) {
            Map<?, ?> i = (Map<?, ?>) o;
            Map<String, Object> g = groups.computeIfAbsent(Data.str(i.get("courtid")), k -> Api.obj(
                    "CourtName", i.get("courtname"), "CourtID", i.get("courtid"), "items", new ArrayList<>()));
            @SuppressWarnings("unchecked") List<Object> items = (List<Object>) g.get("items");
            items.add(i);
        }
        return new ArrayList<>(groups.values());
    }

    static String stateText(Data data, Map<String, Object> order) {
        switch ((int) Data.num(order.get("state"))) {
            case UNPAID: return "待支付";
            case CANCELLED: return "已取消";
            case RETURNED: return "已退单";
            default: return Data.num(order.get("isconsumed")) == 1 ? "已消费"
                    : end(data, order).isBefore(LocalDateTime.now()) ? "已过期" : "未消费";
        }
    }

    /** A court order as the list rows, OrderDetailInfo and CheckPaiedCode's order read it. */
    static Map<String, Object> orderRow(Data data, Map<String, Object> o) {
        Map<String, Object> s = data.find("stadiums", "stadiumid", o.get("stadiumid"));
        Map<String, Object> card = data.find("cards", "cardid", o.get("cardid"));
        boolean consumed = Data.num(o.get("isconsumed")) == 1;
        int consumeState = consumed ? 1 : end(data, o).isBefore(LocalDateTime.now()) ? 2 : 0;
        LocalDateTime start = start(data, o);
        return Api.obj("corderid", o.get("corderid"), "stadiumid", o.get("stadiumid"),
                "stadiumname", s == null ? "" : s.get("name"), "StadiumName", s == null ? "" : s.get("name"),
                "stadiumaaddress", s == null ? "" : s.get("address"), "StadiumAddr", s == null ? "" : s.get("address"),
                "stadiumlogo", s == null ? "" : s.get("logo"), "userid", o.get("userid"), "phone", o.get("phone"),
                "realname", o.get("realname"), "courttypeid", o.get("courttypeid"),
                "CourtTypeName", Dicts.sportTypeName(data, o.get("courttypeid")), "cordertype", 2,
                "createtime", o.get("createtime"), "starttime", start.format(Data.TIME), "amount", o.get("amount"),
                "payamount", o.get("payamount"), "couponid", o.get("couponid"), "couponamount", o.get("couponamount"),
                "couponprice", o.get("couponamount"), "couponhourcount", couponHours(data, o),
                "state", o.get("state"), "StateStr", stateText(data, o), "statestr", stateText(data, o),
                "paytype", o.get("paytype"), "paytime", o.get("paytime"), "cardid", o.get("cardid"),
                "cardno", card == null ? "" : card.get("cardno"), "discount", card == null ? "10" : card.get("discount"),
                "paiedcode", o.get("paiedcode"), "isconsumed", consumed ? 1 : 0, "consumetime", o.get("consumetime"),
                "ConsumeState", String.valueOf(consumeState), "appenablereturnorder",
                Data.num(o.get("state")) == PAID && !consumed && start.isAfter(LocalDateTime.now()),
                "remark", "", "creator", o.get("phone"));
    }

    static Object couponHours(Data data, Map<String, Object> o) {
        Map<String, Object> c = data.find("coupons", "couponid", o.get("couponid"));
        return c == null ? 0 : Payments.couponType(data, c).get("hourcount");
    }

    /** OrderDetailInfo.PayOrder (PayOrderInfo). */
    static Map<String, Object> payOrder(Data data, Map<String, Object> o) {
        Map<String, Object> card = data.find("cards", "cardid", o.get("cardid"));
        String[] types = {"", "会员卡", "优惠券", "在线支付"};
        int paytype = (int) Data.num(o.get("paytype"));
        return Api.obj("payorderid", o.get("corderid"), "corderid", o.get("corderid"), "amount", o.get("amount"),
                "payamount", o.get("payamount"), "realpayamount", o.get("payamount"),
                "couponpayamount", o.get("couponamount"), "paytype", paytype,
                "PayTypeStr", paytype < types.length ? types[paytype] : "", "cardid", o.get("cardid"),
                "CardNo", card == null ? "" : card.get("cardno"), "userid", o.get("userid"), "state", o.get("state"),
                "StateFmt", stateText(data, o), "createtime", o.get("createtime"), "creator", o.get("phone"));
    }

    /** A group-card order's state: 1 unused, 2 used, 3 expired (its card's end date passed), 4 returned. */
    static int groupState(Data data, Map<String, Object> g) {
        int state = (int) Data.num(g.get("state"));
        if (state != 1) return state;
        Map<String, Object> card = data.find("groupcards", "groupcardid", g.get("groupcardid"));
        LocalDate end = card == null ? null : Data.day(card.get("enddate"));
        return end != null && end.isBefore(LocalDate.now()) ? 3 : 1;
    }

    /** A group-card order as GroupOrder / the card-ticket list rows / CheckPaiedCode's order. */
    static Map<String, Object> groupOrderRow(Data data, Map<String, Object> g) {
        Map<String, Object> card = data.find("groupcards", "groupcardid", g.get("groupcardid"));
        Map<String, Object> s = data.find("stadiums", "stadiumid", g.get("stadiumid"));
        int state = groupState(data, g);
        String[] names = {"", "未消费", "已消费", "已过期", "已退单"};
        Object type = card == null ? 0 : card.get("courttypeid");
        return Api.obj("groupcardorderid", g.get("groupcardorderid"), "groupcardid", g.get("groupcardid"),
                "GroupCardName", card == null ? "" : card.get("name"), "groupordertype", card == null ? "" : card.get("groupcardtype"),
                "GroupCardPrice", g.get("amount"), "cardprice", card == null ? "" : card.get("saleprice"),
                "saleprice", card == null ? "" : card.get("saleprice"), "CourtTypeID", type, "courttypeid", type,
                "CourtTypeName", Dicts.sportTypeName(data, type), "soldnum", Data.str(g.get("soldnum")),
                "amount", g.get("amount"), "payamount", g.get("payamount"), "couponamount", (long) Data.num(g.get("couponamount")),
                "couponhourcount", (long) Data.num(g.get("couponhourcount")), "stadiumid", g.get("stadiumid"),
                "StadiumName", s == null ? "" : s.get("name"), "StadiumAddr", s == null ? "" : s.get("address"),
                "userid", g.get("userid"), "phone", g.get("phone"), "realname", g.get("realname"),
                "paiedcode", g.get("paiedcode"), "isconsumed", (long) Data.num(g.get("isconsumed")),
                "consumetime", g.get("consumetime"), "createtime", g.get("createtime"), "paytime", g.get("createtime"),
                "startdate", card == null ? "" : card.get("startdate"), "enddate", card == null ? "" : card.get("enddate"),
                "state", state, "statestr", names[state], "paystate", 1, "paytype", 3, "paytypestr", "在线支付",
                "appenablereturnorder", false, "creator", g.get("phone"));
    }
}
