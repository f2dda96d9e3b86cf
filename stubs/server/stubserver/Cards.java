// Server replacement: member cards as the stadium staff keep them (list, detail, opening a card at the
// desk, verifying a card bought in the app, card photos, the card's log) and as a player buys or drops
// one (CreateCard, DeleteNonPayCard). Uses the tables cards, cardtypes, cardlogs, stadiums, users and
// stadiummsgs (see Data); the card columns added here: fontimgurl, backimgurl (phototype 2 and 3 of
// UpdateCardPhoto), saleschannel (1 at the desk, 2 in the app), payamount (what an unpaid card costs).
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.on;

class Cards {
    static final int UNPAID = 0, APPROVED = 1, AWAITING = 6, REJECTED = 7;

    static void register() {
        // StadiumUserCardActivity (Gson StadiumUserCardInfo): ?stadiumid=&offset=<rows loaded>&pagesize=15.
        // rows of UserCardItem, newest first; an empty rows past the end. Cards not paid yet are left out.
        on("/api/Card/GetCardListByStadium", r -> {
            String stadiumid = Pictures.stadium(r);
            if (stadiumid == null) return Api.fail("请先登录");
            List<Map<String, Object>> cards = new ArrayList<>();
            for (Map<String, Object> c : r.data.where("cards", "stadiumid", stadiumid))
                if (Data.num(c.get("cardstate")) != UNPAID) cards.add(c);
            cards.sort((a, b) -> Double.compare(Data.num(b.get("cardid")), Data.num(a.get("cardid"))));
            int offset = Math.max(0, r.i("offset", 0)), size = r.i("pagesize", 15);
            if (size <= 0) size = 15;
            List<Object> rows = new ArrayList<>();
            for (int i = offset; i < cards.size() && i < offset + size; i++) rows.add(Payments.cardRow(r.data, cards.get(i)));
            Map<String, Object> m = Api.rows(rows);
            m.put("total", cards.size());
            return m;
        });

        // StadiumUserCardDetailActivity and AddUserCardActivity (Gson StaduimUserCardDeatail): ?cardid= ;
        // "rows" is ONE object (see detail()), "data" stays null.
        on("/api/Card/GetCardDetail", r -> {
            Map<String, Object> card = r.data.find("cards", "cardid", r.any("cardid", "CardID"));
            if (card == null) return Api.fail("会员卡不存在");
            Map<String, Object> m = Api.reply(true, "", null);
            m.put("total", 1);
            m.put("rows", detail(r.data, card));
            return m;
        });

        // AddUserCardActivity: POST {StadiumID, Name, Gender (1/2), Remark, Phone, CardTypeID, Count, CardNo,
        // StartDate "yyyy-M-d", EndDate "yyyy-MM-dd" (the form computes it: StartDate + the type's DurationDay),
        // Photo, AccountBalance}.
        // Reads result, msg and data = the new card's id (for UpdateCardPhoto). A card opened at the desk
        // is approved at once; it belongs to the player account with that phone number, if there is one.
        on("/api/Card/AddCardByStadium", r -> {
            String stadiumid = r.any("StadiumID", "stadiumid");
            String own = r.data.stadiumOfToken(r);
            if (stadiumid == null) stadiumid = own;
            if (r.data.find("stadiums", "stadiumid", stadiumid) == null) return Api.fail("场馆不存在");
            if (own != null && !own.equals(stadiumid)) return Api.fail("无权为该场馆开卡");
            Map<String, Object> type = cardType(r.data, r.p("CardTypeID"), stadiumid);
            if (type == null) return Api.fail("请选择会员卡类型");
            String name = Data.str(r.p("Name")).trim(), phone = Data.str(r.p("Phone")).trim();
            if (name.isEmpty()) return Api.fail("请输入姓名");
            if (!phone.matches("^1\\d{10}$")) return Api.fail("手机号格式有误");
            LocalDate start = Data.day(r.p("StartDate"));
            if (start == null) return Api.fail("请选择开卡日期");
            LocalDate end = Data.day(r.p("EndDate"));
            if (end == null) return Api.fail("请选择到期日期");
            if (end.isBefore(start)) return Api.fail("截止日期早于开卡日期");
            String cardno = Data.str(r.p("CardNo")).trim();
            if (cardno.isEmpty() || "null".equals(cardno)) return Api.fail("请输入卡号");
            if (numberTaken(r.data, stadiumid, cardno, null)) return Api.fail("卡号已存在");
            Map<String, Object> user = r.data.find("users", "phone", phone);
            Map<String, Object> card = r.data.insert("cards", "cardid", "cardno", cardno,
                    "userid", user == null ? 0 : user.get("userid"), "name", name, "phone", phone,
                    "gender", gender(r.p("Gender")), "cardtypeid", type.get("CardTypeID"), "stadiumid", (long) Data.num(stadiumid));
            fill(card, type, r.p("Count"), r.p("AccountBalance"));
            card.put("cardstate", APPROVED);
            card.put("startdate", start.format(Data.DAY));
            card.put("enddate", end.format(Data.DAY));
            card.put("photourl", Data.str(r.p("Photo")));
            card.put("remark", Data.str(r.p("Remark")));
            card.put("createtime", Data.now());
            card.put("saleschannel", 1);
            card.put("payamount", 0);
            return Api.reply(true, "开卡成功", Data.str(card.get("cardid")));
        });

        // AddUserCardActivity (verify mode, card state 6): POST the AddCardByStadium keys plus CardID and
        // CardState (1 approve: card number and start date required, the form's values are kept; 7 reject).
        // Reads result and msg. The stadium's "会员认证" message of the card is marked handled.
        on("/api/Card/UpdateCardState", r -> {
            Map<String, Object> card = r.data.find("cards", "cardid", r.any("CardID", "cardid"));
            if (card == null) return Api.fail("会员卡不存在");
            String own = r.data.stadiumOfToken(r);
            if (own != null && !own.equals(Data.str(card.get("stadiumid")))) return Api.fail("无权审核该会员卡");
            int state = r.i("CardState", -1);
            if (state != APPROVED && state != REJECTED) return Api.fail("审核状态有误");
            int now = (int) Data.num(card.get("cardstate"));
            if (now != AWAITING && now != state) return Api.fail("该会员卡不在待审核状态");
            if (state == APPROVED) {
                Map<String, Object> type = cardType(r.data, r.p("CardTypeID") == null || r.p("CardTypeID").isEmpty()
                        ? card.get("cardtypeid") : r.p("CardTypeID"), card.get("stadiumid"));
                if (type == null) return Api.fail("请选择会员卡类型");
                String cardno = Data.str(r.p("CardNo")).trim();
                if (cardno.isEmpty() || "null".equals(cardno)) return Api.fail("请输入卡号");
                if (numberTaken(r.data, card.get("stadiumid"), cardno, card)) return Api.fail("卡号已存在");
                LocalDate start = Data.day(r.p("StartDate"));
                if (start == null) return Api.fail("请选择开卡日期");
                for (String[] k : new String[][] {{"Name", "name"}, {"Phone", "phone"}, {"Remark", "remark"}})
                    if (r.p(k[0]) != null && !r.p(k[0]).trim().isEmpty()) card.put(k[1], r.p(k[0]).trim());
                card.put("gender", gender(r.p("Gender")));
                card.put("cardno", cardno);
                card.put("cardtypeid", type.get("CardTypeID"));
                fill(card, type, r.p("Count"), r.p("AccountBalance"));
                card.put("startdate", start.format(Data.DAY));
                card.put("enddate", end(type, start).format(Data.DAY));
            }
            card.put("cardstate", state);
            for (Map<String, Object> msg : r.data.where("stadiummsgs", "bsnsid", card.get("cardid")))
                if (Data.num(msg.get("clsid")) == 2) msg.put("ishandled", 1);
            return Api.reply(true, state == APPROVED ? "审核通过" : "已拒绝", null);
        });

        // AddUserCardActivity: multipart POST ?CardID=<id>&&phototype=1 with one part "image" (no
        // Authorization). phototype 1 = the holder's photo (photourl), 2 = front (fontimgurl), 3 = back
        // (backimgurl). Success is HTTP 200 (failures answer 500); the body is only printed.
        on("/api/Card/UpdateCardPhoto", r -> {
            Map<String, Object> card = r.data.find("cards", "cardid", r.any("CardID", "cardid"));
            if (card == null) throw new IllegalArgumentException("会员卡不存在");
            Pictures.Part image = Pictures.part(r, "image");
            if (image == null || image.bytes.length == 0) throw new IllegalArgumentException("没有图片");
            int phototype = r.i("phototype", 1);
            String column = phototype == 2 ? "fontimgurl" : phototype == 3 ? "backimgurl" : "photourl";
            String old = Data.str(card.get(column));
            if (old.startsWith(Pictures.FILES)) r.data.files.remove(old.substring(Pictures.FILES.length()));
            String name = Pictures.store(r.data, "card" + card.get("cardid") + "_" + column, image);
            card.put(column, Pictures.FILES + name);
            return Api.reply(true, "上传成功", card.get(column));
        });

        // Urls.GetCardLog (no caller in the code; bean UserCardLogItem): ?cardid= ; rows
        // [{cardlog, cardid, consumevalue, consumetext, createtime}], newest first.
        on("/api/Card/GetCardLog", r -> {
            Map<String, Object> card = r.data.find("cards", "cardid", r.any("cardid", "CardID"));
            if (card == null) return Api.fail("会员卡不存在");
            List<Map<String, Object>> logs = r.data.where("cardlogs", "cardid", card.get("cardid"));
            logs.sort((a, b) -> Double.compare(Data.num(b.get("cardlogid")), Data.num(a.get("cardlogid"))));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> l : logs)
                rows.add(Api.obj("cardlog", Data.str(l.get("cardlogid")), "cardid", Data.str(l.get("cardid")),
                        "corderid", Data.str(l.get("corderid")), "consumevalue", Data.str(l.get("consumevalue")),
                        "consumetext", l.get("consumetext"), "createtime", l.get("createtime")));
            return Api.rows(rows);
        });

        // UserCardActivity: ?CardID= ; reads result ("true" -> reload). Only a card not paid yet goes.
        on("/api/Card/DeleteNonPayCard", r -> {
            Map<String, Object> card = r.data.find("cards", "cardid", r.any("CardID", "cardid"));
            if (card == null) return Api.fail("会员卡不存在");
            if (Data.num(card.get("cardstate")) != UNPAID) return Api.fail("只能删除未支付的会员卡");
            r.data.table("cards").remove(card);
            return Api.reply(true, "删除成功", null);
        });

        // UserCardComfirmPayActivity: POST {UserID, StadiumID, CardTypeID, Name, Gender, Phone, Remark,
        // StartDate, EndDate, Photo}. Reads result, msg and data (CardPrePayOrderEntry: payamount, ...).
        // Only a type sold in the app (SaleInApp 1) can be bought.
        // A card type with a sale price is stored unpaid (state 0) and payamount = the price (nothing can
        // pay it here); a free one awaits the stadium's verification (state 6, a "会员认证" message).
        // Buying again a type the player holds unpaid updates that card instead of adding one.
        on("/api/Card/CreateCard", r -> {
            Map<String, Object> user = r.data.find("users", "userid", r.any("UserID", "userid"));
            if (user == null) return Api.fail("请先登录");
            String stadiumid = r.any("StadiumID", "stadiumid");
            Map<String, Object> stadium = r.data.find("stadiums", "stadiumid", stadiumid);
            if (stadium == null) return Api.fail("场馆不存在");
            Map<String, Object> type = cardType(r.data, r.p("CardTypeID"), stadiumid);
            if (type == null) return Api.fail("会员卡类型不存在");
            if (Data.num(type.get("SaleInApp")) != 1) return Api.fail("该会员卡不支持在线办理");
            String name = Data.str(r.p("Name")).trim(), phone = Data.str(r.p("Phone")).trim();
            if (name.isEmpty()) return Api.fail("请输入姓名");
            if (!phone.matches("^1\\d{10}$")) return Api.fail("手机号格式有误");
            LocalDate start = r.p("StartDate") == null || r.p("StartDate").isEmpty() ? LocalDate.now() : Data.day(r.p("StartDate"));
            if (start == null) return Api.fail("开卡日期有误");
            LocalDate end = Data.day(r.p("EndDate"));
            if (end == null) end = end(type, start);
            if (end.isBefore(start)) return Api.fail("截止日期早于开卡日期");
            double price = Data.num(type.get("SalePrice"));
            Map<String, Object> card = null;
            for (Map<String, Object> c : r.data.where("cards", "userid", user.get("userid")))
                if (Data.num(c.get("cardstate")) == UNPAID && Data.str(c.get("cardtypeid")).equals(Data.str(type.get("CardTypeID"))))
                    card = c;
            if (card == null) card = r.data.insert("cards", "cardid", "cardno", "", "userid", user.get("userid"));
            card.put("name", name);
            card.put("phone", phone);
            card.put("gender", gender(r.p("Gender")));
            card.put("cardtypeid", type.get("CardTypeID"));
            card.put("stadiumid", stadium.get("stadiumid"));
            fill(card, type, null, null);
            card.put("cardstate", price > 0 ? UNPAID : AWAITING);
            card.put("startdate", start.format(Data.DAY));
            card.put("enddate", end.format(Data.DAY));
            card.put("photourl", Data.str(r.p("Photo")));
            card.put("remark", Data.str(r.p("Remark")));
            card.put("createtime", Data.now());
            card.put("saleschannel", 2);
            card.put("payamount", Data.money(price));
            if (price <= 0)
                r.data.stadiumMsg(stadium.get("stadiumid"), 2, "会员认证",
                        name + "（" + phone + "）申请开通" + type.get("Name") + "，请审核", card.get("cardid"));
            Map<String, Object> data = Api.obj("cardid", Data.str(card.get("cardid")), "amount", Data.str(Data.money(price)),
                    "payamount", Data.str(Data.money(price)), "paytype", "", "discount", Data.str(card.get("discount")),
                    "count", Data.str(card.get("count")), "hourcount", "0", "ispayable", String.valueOf(price > 0),
                    "payablemsg", price > 0 ? "暂不支持在线支付" : "", "prepaymsg", "", "usecouponpwd", "",
                    "cardItem", Payments.cardRow(r.data, card));
            return Api.reply(true, price > 0 ? "会员卡待支付" : "申请已提交，等待场馆审核", data);
        });
    }

    /** The card type (of that stadium), or null. */
    static Map<String, Object> cardType(Data data, Object cardtypeid, Object stadiumid) {
        Map<String, Object> t = data.find("cardtypes", "CardTypeID", cardtypeid);
        if (t == null || cardtypeid == null || Data.str(cardtypeid).isEmpty()) return null;
        return Data.str(t.get("StadiumID")).equals(Data.str(stadiumid)) ? t : null;
    }

    /** The day a card of the type started on that day ends: start + DurationDay (a year when unset). */
    static LocalDate end(Map<String, Object> type, LocalDate start) {
        long days = (long) Data.num(type.get("DurationDay"));
        return start.plusDays(days > 0 ? days : 365);
    }

    static int gender(String g) {
        int v = (int) Data.num(g);
        return v == 1 || v == 2 ? v : 0;
    }

    static boolean numberTaken(Data data, Object stadiumid, String cardno, Map<String, Object> self) {
        for (Map<String, Object> c : data.where("cards", "stadiumid", stadiumid))
            if (c != self && cardno.equals(Data.str(c.get("cardno")))) return true;
        return false;
    }

    /** The card type's terms on the card: consume type, hours/visits (type 1, 2) or balance (type 3),
     *  discount. A count or balance typed at the desk (numeric) replaces the type's. */
    static void fill(Map<String, Object> card, Map<String, Object> type, String count, String balance) {
        int consume = (int) Data.num(type.get("ConsumeType"));
        card.put("consumetype", consume);
        double n = isNumber(count) ? Data.num(count) : Data.num(type.get("Count"));
        double money = isNumber(balance) ? Data.num(balance) : Data.num(type.get("CardPrice"));
        card.put("count", consume == 3 ? 0 : Data.money(n));
        card.put("totalcount", consume == 3 ? 0 : Data.money(n));
        card.put("cardbalance", consume == 3 ? Data.money(money) : 0);
        String discount = Data.str(type.get("Discount"));
        card.put("discount", discount.isEmpty() ? "10" : discount);
        if (!card.containsKey("courttypeids")) card.put("courttypeids", "");
        if (!card.containsKey("lastconsumptiondate")) card.put("lastconsumptiondate", "");
    }

    static boolean isNumber(String s) {
        if (s == null || s.trim().isEmpty()) return false;
        try { Double.parseDouble(s.trim()); return true; } catch (Exception e) { return false; }
    }

    /** StaduimUserCardDeatail.RowsEntity: the int fields as whole numbers (Gson would refuse 1.5),
     *  Recharge a boolean, dates "yyyy-MM-dd" (never null). */
    static Map<String, Object> detail(Data data, Map<String, Object> c) {
        Map<String, Object> t = data.find("cardtypes", "CardTypeID", c.get("cardtypeid"));
        Map<String, Object> s = data.find("stadiums", "stadiumid", c.get("stadiumid"));
        int consume = (int) Data.num(c.get("consumetype"));
        String unit = consume == 1 ? "小时" : consume == 2 ? "次" : "元";
        Object left = consume == 3 ? Data.money(Data.num(c.get("cardbalance"))) : Data.money(Data.num(c.get("count")));
        return Api.obj("cardid", (long) Data.num(c.get("cardid")), "cardno", c.get("cardno"),
                "userid", (long) Data.num(c.get("userid")), "name", c.get("name"), "phone", c.get("phone"),
                "gender", (long) Data.num(c.get("gender")), "cardtypeid", (long) Data.num(c.get("cardtypeid")),
                "cardtypename", t == null ? "" : t.get("Name"), "cardtypedetail", t == null ? "" : t.get("Detail"),
                "cardtypepriceintro", t == null ? "" : t.get("PriceIntro"),
                "cardprice", t == null ? "" : Data.str(t.get("CardPrice")), "saleprice", t == null ? "" : Data.str(t.get("SalePrice")),
                "realsaleprice", Data.str(c.get("payamount")), "Recharge", t != null && truthy(t.get("Recharge")),
                "consumetype", consume, "count", (long) Data.num(c.get("count")),
                "totalcount", (long) Data.num(c.get("totalcount")), "cardbalance", Data.str(c.get("cardbalance")),
                "accountbalance", (long) Data.num(c.get("cardbalance")), "discount", Data.str(c.get("discount")),
                "cardstate", (long) Data.num(c.get("cardstate")), "paytype", (long) Data.num(c.get("paytype")),
                "saleschannel", (long) Data.num(c.get("saleschannel")), "integral", 0,
                "cardnummsg", Data.str(left), "cardunitmsg", unit,
                "startdate", Data.str(c.get("startdate")), "enddate", Data.str(c.get("enddate")),
                "createtime", Data.str(c.get("createtime")), "lastconsumptiondate", Data.str(c.get("lastconsumptiondate")),
                "photourl", Data.str(c.get("photourl")), "photo", Data.str(c.get("photourl")),
                "fontimgurl", Data.str(c.get("fontimgurl")), "frontimg", Data.str(c.get("fontimgurl")),
                "backimgurl", Data.str(c.get("backimgurl")), "backimg", Data.str(c.get("backimgurl")),
                "remark", Data.str(c.get("remark")), "courttypeids", Data.str(c.get("courttypeids")),
                "stadiumid", (long) Data.num(c.get("stadiumid")), "stadiumname", s == null ? "" : s.get("name"),
                "stadiumphone", s == null ? "" : s.get("tel"), "stadiumlogo", s == null ? "" : s.get("logo"),
                "cardbg", "", "creator", "");
    }

    static boolean truthy(Object o) {
        String s = Data.str(o).trim();
        return s.equalsIgnoreCase("true") || (Cards.isNumber(s) && Data.num(s) != 0);
    }
}
