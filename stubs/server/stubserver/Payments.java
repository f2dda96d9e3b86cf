// Server replacement: paying for court orders. The member card (hours, visits or money, kept by this
// server) and coupons are the only ways to pay; an online payment (WeChat/Alipay) would need an outside
// service, so those paths answer that the order stays unpaid. Also the card types of a stadium, a user's
// member cards and a user's coupons.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.on;

public class Payments {
    static void register() {
        // LoginFragment (parseCardTypeInfos): ?stadiumID= -> rows of CardTypeItem (capitalised keys).
        on("/api/Card/GetCardType", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> t : r.data.where("cardtypes", "StadiumID", r.any("stadiumID", "stadiumid")))
                rows.add(Api.obj("CardTypeID", t.get("CardTypeID"), "StadiumID", t.get("StadiumID"), "Name", t.get("Name"),
                        "Detail", t.get("Detail"), "CardPrice", t.get("CardPrice"), "SalePrice", t.get("SalePrice"),
                        "PriceIntro", t.get("PriceIntro"), "ConsumeType", t.get("ConsumeType"), "SaleInApp", t.get("SaleInApp"),
                        "Count", t.get("Count"), "DurationDay", t.get("DurationDay"), "Recharge", t.get("Recharge")));
            return Api.rows(rows);
        });

        // UserCardActivity (?userID=) and BadMintonCardPayDetailActivity (?stadiumID=&userid=)
        // (parseUserCardLogic): rows of UserCardItem.
        on("/api/Card/GetUserCard", r -> {
            String userid = r.any("userID", "userid"), stadiumid = r.any("stadiumID", "stadiumid");
            if (userid == null) return Api.fail("请先登录");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : r.data.where("cards", "userid", userid))
                if (stadiumid == null || stadiumid.equals(Data.str(c.get("stadiumid")))) rows.add(cardRow(r.data, c));
            return Api.rows(rows);
        });

        // BadMintonOrderChoosePayDetailActivity: ?orderid=&paytype=1 (member card). data = a
        // PrePayOrderEntry {amount, hourcount, count, payamount, paytype, discount, ispayable, payablemsg,
        // prepaymsg, cardItem, orderItems[]} plus releasetime (seconds the courts stay held).
        on("/api/COrder/PrePayOrder", r -> {
            Orders.expire(r.data);
            Map<String, Object> order = r.data.find("orders", "corderid", r.any("orderid", "corderid"));
            String why = unpaidProblem(order);
            if (why != null) return Api.fail(why);
            if (r.i("paytype", 1) != 1) return Api.fail("暂不支持在线支付，请使用会员卡支付");
            Map<String, Object> card = chooseCard(r.data, order);
            if (card == null) return Api.fail("您在该场馆没有可用的会员卡");
            order.put("cardid", card.get("cardid"));
            String lack = lack(r.data, card, order);
            double need = need(r.data, card, order);
            int type = (int) Data.num(card.get("consumetype"));
            double rate = discount(card) / 10;
            List<Object> items = Orders.itemRows(r.data, order);
            if (type == 3)
                for (Object o : items) {
                    @SuppressWarnings("unchecked") Map<String, Object> i = (Map<String, Object>) o;
                    i.put("payamount", Data.money(Data.num(i.get("payamount")) * rate));
                }
            long left = java.time.Duration.between(java.time.LocalDateTime.now(),
                    java.time.LocalDateTime.parse(Data.str(order.get("releasetime")), Data.TIME)).getSeconds();
            Map<String, Object> data = Api.obj("amount", Data.str(order.get("amount")),
                    "hourcount", type == 1 ? Data.str(Data.money(need)) : "0", "count", type == 2 ? Data.str(Data.money(need)) : "0",
                    "payamount", Data.str(Data.money(type == 3 ? need : Data.num(order.get("payamount")))),
                    "paytype", "1", "discount", Data.str(card.get("discount")), "usecouponpwd", "",
                    "ispayable", String.valueOf(lack == null), "payablemsg", lack == null ? "" : lack,
                    "prepaymsg", "使用会员卡" + card.get("cardno") + "支付", "cardItem", cardRow(r.data, card),
                    "orderItems", items, "releasetime", Math.max(0, left));
            return Api.reply(true, "", data);
        });

        // BadMintonCardPayDetailActivity: ?orderid= ; takes the hours, one visit or the (discounted)
        // money off the card chosen at PrePayOrder. Reads result and msg (the share text).
        on("/api/COrder/PayOrderByMemberCard", r -> {
            Orders.expire(r.data);
            Map<String, Object> order = r.data.find("orders", "corderid", r.any("orderid", "corderid"));
            String why = unpaidProblem(order);
            if (why != null) return Api.fail(why);
            Map<String, Object> card = r.data.find("cards", "cardid", order.get("cardid"));
            if (card == null || !usable(r.data, card, order.get("userid"), order.get("stadiumid"), order.get("courttypeid")))
                card = chooseCard(r.data, order);
            if (card == null) return Api.fail("您在该场馆没有可用的会员卡");
            String lack = lack(r.data, card, order);
            if (lack != null) return Api.fail(lack);
            double need = need(r.data, card, order);
            int type = (int) Data.num(card.get("consumetype"));
            String text;
            if (type == 3) {
                card.put("cardbalance", Data.money(Data.num(card.get("cardbalance")) - need));
                text = "订场消费¥" + Data.money(need);
            } else {
                card.put("count", Data.money(Data.num(card.get("count")) - need));
                text = "订场消费" + Data.money(need) + (type == 1 ? "小时" : "次");
            }
            card.put("lastconsumptiondate", Data.now());
            r.data.insert("cardlogs", "cardlogid", "cardid", card.get("cardid"), "corderid", order.get("corderid"),
                    "consumevalue", Data.money(need), "consumetext", text, "createtime", Data.now());
            order.put("cardid", card.get("cardid"));
            order.put("paytype", 1);
            Orders.paid(r.data, order);
            return Api.reply(true, Orders.shareText(r.data, order),
                    Api.obj("orderid", order.get("corderid"), "paiedcode", order.get("paiedcode")));
        });

        // Urls.CreatePayOrder (no caller in the code): an online payment needs an outside service, so
        // the order is answered as still unpaid.
        on("/api/COrder/CreatePayOrder", r -> {
            Orders.expire(r.data);
            Map<String, Object> order = r.data.find("orders", "corderid", r.any("orderid", "corderid"));
            String why = unpaidProblem(order);
            if (why != null) return Api.fail(why);
            return Api.reply(false, "暂不支持在线支付，订单未支付，请使用会员卡支付",
                    Api.obj("orderid", order.get("corderid"), "state", order.get("state"), "ispaid", false,
                            "payamount", Data.str(order.get("payamount"))));
        });

        // Urls.CouponPayOrder (no caller in the code): ?orderid=&couponid= ; pays an unpaid order with a
        // coupon when the coupon covers all that is left to pay.
        on("/api/COrder/PayOrderByCoupon", r -> {
            Orders.expire(r.data);
            Map<String, Object> order = r.data.find("orders", "corderid", r.any("orderid", "corderid"));
            String why = unpaidProblem(order);
            if (why != null) return Api.fail(why);
            if (Data.num(order.get("couponid")) > 0) return Api.fail("该订单已使用优惠券");
            Map<String, Object> coupon = r.data.find("coupons", "couponid", r.i("couponid", 0));
            why = couponProblem(r.data, coupon, order.get("userid"), order.get("stadiumid"), Data.num(order.get("amount")));
            if (why != null) return Api.fail(why);
            Map<String, Object> ct = couponType(r.data, coupon);
            int hours = (int) Data.num(ct.get("hourcount"));
            List<Map<String, Object>> items = Orders.items(r.data, order);
            int minutes = 0;
            for (Map<String, Object> i : items) minutes += Data.minutes(i.get("timeto")) - Data.minutes(i.get("timefrom"));
            double covered = hours > 0 ? (hours * 60 >= minutes ? Data.num(order.get("payamount")) : 0) : Data.num(ct.get("price"));
            if (covered < Data.num(order.get("payamount"))) return Api.fail("优惠券不足以支付该订单");
            for (Map<String, Object> i : items) {
                i.put("couponamount", Data.money(Data.num(i.get("couponamount")) + Data.num(i.get("payamount"))));
                i.put("payamount", 0);
                i.put("couponid", coupon.get("couponid"));
            }
            order.put("couponid", coupon.get("couponid"));
            order.put("couponamount", order.get("amount"));
            order.put("payamount", 0);
            order.put("paytype", 2);
            coupon.put("State", 1);
            coupon.put("consumetime", Data.now());
            coupon.put("corderid", order.get("corderid"));
            Orders.paid(r.data, order);
            return Api.reply(true, Orders.shareText(r.data, order),
                    Api.obj("orderid", order.get("corderid"), "paiedcode", order.get("paiedcode")));
        });

        // MyCouponActivity (parseCouponDetailEntry): ?userid= -> rows [{couponid, couponpwd, State (0
        // unused, 1 used, 2 expired), coupontypeid, createtime, consumed, userid, consumetime, creator,
        // couponType{...}}], unused first.
        on("/api/Coupon/GetCouponByUserID", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : r.data.where("coupons", "userid", r.any("userid", "userID"))) {
                Map<String, Object> t = couponType(r.data, c);
                rows.add(Api.obj("couponid", c.get("couponid"), "couponpwd", c.get("couponpwd"), "State", couponState(r.data, c),
                        "coupontypeid", c.get("coupontypeid"), "createtime", c.get("createtime"),
                        "consumed", Data.num(c.get("State")) == 1, "userid", c.get("userid"),
                        "consumetime", c.get("consumetime"), "creator", "admin",
                        "couponType", Api.obj("coupontypeid", t.get("coupontypeid"), "name", t.get("name"),
                                "starttime", t.get("starttime"), "endtime", t.get("endtime"), "publishtype", 1,
                                "price", Data.str(t.get("price")), "pricefrom", Data.str(t.get("pricefrom")),
                                "hourcount", (long) Data.num(t.get("hourcount")), "totalcount", 0,
                                "descript", t.get("descript"), "allusable", Data.num(t.get("stadiumid")) == 0)));
            }
            rows.sort(Comparator.comparingDouble((Map<String, Object> m) -> Data.num(m.get("State")))
                    .thenComparingDouble(m -> Data.num(m.get("couponid"))));
            return Api.rows(rows);
        });
    }

    // ------------------------------------------------------------------ coupons

    static Map<String, Object> couponType(Data data, Map<String, Object> coupon) {
        Map<String, Object> t = data.find("coupontypes", "coupontypeid", coupon.get("coupontypeid"));
        return t == null ? Api.obj("hourcount", 0, "price", 0, "name", "", "starttime", "", "endtime", "", "descript", "") : t;
    }

    /** 0 unused, 1 used, 2 expired (an unused coupon past its type's endtime). */
    static int couponState(Data data, Map<String, Object> coupon) {
        if (Data.num(coupon.get("State")) == 1) return 1;
        String end = Data.str(couponType(data, coupon).get("endtime"));
        if (end.length() == 10) end += " 23:59:59";
        return !end.isEmpty() && end.compareTo(Data.now()) < 0 ? 2 : 0;
    }

    /** Why the user can't use the coupon on an order of that amount at that stadium, or null. */
    static String couponProblem(Data data, Map<String, Object> coupon, Object userid, Object stadiumid, double amount) {
        if (coupon == null || !Data.str(coupon.get("userid")).equals(Data.str(userid))) return "优惠券不存在";
        int state = couponState(data, coupon);
        if (state == 1) return "优惠券已使用";
        if (state == 2) return "优惠券已过期";
        Map<String, Object> t = couponType(data, coupon);
        if (Data.str(t.get("starttime")).compareTo(Data.now()) > 0) return "优惠券尚未生效";
        if (Data.num(t.get("stadiumid")) != 0 && !Data.str(t.get("stadiumid")).equals(Data.str(stadiumid)))
            return "该优惠券不能在本场馆使用";
        if (amount < Data.num(t.get("pricefrom"))) return "订单金额未满" + Data.money(Data.num(t.get("pricefrom"))) + "元，不能使用该优惠券";
        return null;
    }

    /** Gives an order's coupon back (cancel, return). */
    static void releaseCoupon(Data data, Map<String, Object> order) {
        Map<String, Object> c = data.find("coupons", "couponid", order.get("couponid"));
        if (c != null && Data.str(c.get("corderid")).equals(Data.str(order.get("corderid")))) {
            c.put("State", 0);
            c.put("consumetime", "");
            c.put("corderid", "");
        }
    }

    // ------------------------------------------------------------------ member cards

    /** A card in the UserCardItem shape (card type, stadium and user joined in). Public for the card handlers. */
    public static Map<String, Object> cardRow(Data data, Map<String, Object> c) {
        Map<String, Object> t = data.find("cardtypes", "CardTypeID", c.get("cardtypeid"));
        Map<String, Object> s = data.find("stadiums", "stadiumid", c.get("stadiumid"));
        String typeName = t == null ? "" : Data.str(t.get("Name"));
        return Api.obj("cardid", Data.str(c.get("cardid")), "cardno", c.get("cardno"), "UserID", c.get("userid"),
                "userid", c.get("userid"), "name", c.get("name"), "phone", c.get("phone"), "gender", c.get("gender"),
                "cardtypeid", c.get("cardtypeid"), "cardtypename", typeName, "CardTypeName", typeName,
                "cardtypedetail", t == null ? "" : t.get("Detail"), "cardtypepriceintro", t == null ? "" : t.get("PriceIntro"),
                "recharge", t == null ? "" : t.get("Recharge"), "saleprice", t == null ? "" : t.get("SalePrice"),
                "cardprice", t == null ? "" : t.get("CardPrice"), "stadiumid", c.get("stadiumid"),
                "stadiumname", s == null ? "" : s.get("name"), "stadiumlogo", s == null ? "" : s.get("logo"),
                "stadiumphone", s == null ? "" : s.get("tel"), "consumetype", c.get("consumetype"),
                "count", Data.str(c.get("count")), "totalcount", Data.str(c.get("totalcount")),
                "cardbalance", Data.str(c.get("cardbalance")), "accountbalance", Data.str(c.get("cardbalance")),
                "discount", Data.str(c.get("discount")), "cardstate", Data.str(c.get("cardstate")),
                "startdate", c.get("startdate"), "enddate", c.get("enddate"), "starttime", c.get("startdate"),
                "endtime", c.get("enddate"), "courttypeids", Data.str(c.get("courttypeids")),
                "photourl", c.get("photourl"), "photo", c.get("photourl"), "remark", c.get("remark"),
                "lastconsumptiondate", Data.str(c.get("lastconsumptiondate")), "createtime", c.get("createtime"),
                "cardbg", "", "integral", "0", "paytype", "1");
    }

    /** Approved, in date, at the stadium and (when the card names court types) for the court type. */
    static boolean usable(Data data, Map<String, Object> c, Object userid, Object stadiumid, Object courttypeid) {
        if (!Data.str(c.get("userid")).equals(Data.str(userid)) || Data.num(c.get("cardstate")) != 1) return false;
        if (!Data.str(c.get("stadiumid")).equals(Data.str(stadiumid))) return false;
        LocalDate today = LocalDate.now(), from = Data.day(c.get("startdate")), to = Data.day(c.get("enddate"));
        if ((from != null && from.isAfter(today)) || (to != null && to.isBefore(today))) return false;
        String types = Data.str(c.get("courttypeids"));
        return types.isEmpty() || ("," + types + ",").contains("," + Data.str(courttypeid) + ",");
    }

    static List<Map<String, Object>> usableCards(Data data, Object userid, Object stadiumid, Object courttypeid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : data.where("cards", "userid", userid))
            if (usable(data, c, userid, stadiumid, courttypeid)) out.add(c);
        return out;
    }

    /** The first usable card that can pay the order, else the first usable card, else null. */
    static Map<String, Object> chooseCard(Data data, Map<String, Object> order) {
        List<Map<String, Object>> cards = usableCards(data, order.get("userid"), order.get("stadiumid"), order.get("courttypeid"));
        for (Map<String, Object> c : cards) if (lack(data, c, order) == null) return c;
        return cards.isEmpty() ? null : cards.get(0);
    }

    static double discount(Map<String, Object> card) {
        double d = Data.num(card.get("discount"));
        return d <= 0 || d > 10 ? 10 : d;
    }

    /** What the order takes off the card: hours (type 1), visits (2) or money after the discount (3). */
    static double need(Data data, Map<String, Object> card, Map<String, Object> order) {
        int type = (int) Data.num(card.get("consumetype"));
        if (type == 3) return Data.num(Data.money(Data.num(order.get("payamount")) * discount(card) / 10));
        double minutes = 0;
        for (Map<String, Object> i : Orders.items(data, order))
            if (Data.num(i.get("payamount")) > 0) minutes += Data.minutes(i.get("timeto")) - Data.minutes(i.get("timefrom"));
        if (type == 2) return minutes > 0 ? 1 : 0;
        return minutes / 60;
    }

    /** Why the card can't pay the order, or null. */
    static String lack(Data data, Map<String, Object> card, Map<String, Object> order) {
        int type = (int) Data.num(card.get("consumetype"));
        double need = need(data, card, order);
        if (type == 3) return Data.num(card.get("cardbalance")) < need ? "会员卡余额不足，还需¥" + Data.money(need) : null;
        if (type == 2) return Data.num(card.get("count")) < need ? "会员卡剩余次数不足" : null;
        return Data.num(card.get("count")) < need ? "会员卡剩余时间不足，还需" + Data.money(need) + "小时" : null;
    }

    /** Gives a returned order's card charge back. */
    static void refundCard(Data data, Map<String, Object> order) {
        if (Data.num(order.get("paytype")) != 1) return;
        Map<String, Object> card = data.find("cards", "cardid", order.get("cardid"));
        Map<String, Object> log = null;
        for (Map<String, Object> l : data.where("cardlogs", "corderid", order.get("corderid"))) log = l;
        if (card == null || log == null) return;
        double v = Data.num(log.get("consumevalue"));
        if (Data.num(card.get("consumetype")) == 3) card.put("cardbalance", Data.money(Data.num(card.get("cardbalance")) + v));
        else card.put("count", Data.money(Data.num(card.get("count")) + v));
        data.insert("cardlogs", "cardlogid", "cardid", card.get("cardid"), "corderid", order.get("corderid"),
                "consumevalue", Data.money(-v), "consumetext", "退单退回", "createtime", Data.now());
    }

    /** Why an order can't be paid now, or null. */
    static String unpaidProblem(Map<String, Object> order) {
        if (order == null) return "订单不存在";
        switch ((int) Data.num(order.get("state"))) {
            case Orders.UNPAID: return null;
            case Orders.PAID: return "订单已支付";
            case Orders.CANCELLED: return "订单已取消或支付超时";
            default: return "订单已退单";
        }
    }
}
