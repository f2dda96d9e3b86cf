// Server replacement: a stadium's group-buy tickets ("活动": NoPublishFragment, StaduimActivityList,
// ActivityDetail, PublishStadiumActivity), kept in the groupcards table (see Data). The stadium is the
// signed-in staff's (MyJsonRequest's Authorization token). The rule "the end date must be after today"
// is checked by PublishStadiumActivity when the date is picked; the server takes the dates as sent.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.on;

class GroupTickets {
    static void register() {
        // NoPublishFragment (?state=0) and StaduimActivityList (?state=1), Gson PublishInfo:
        // result, msg, rows [GroupCard, all text]; "data" must not be an object (it stays null).
        on("/api/GroupCard/GetGroupTicketList", r -> {
            String stadiumid = Pictures.stadium(r);
            if (stadiumid == null) return Api.fail("请先登录");
            String state = r.p("state");
            List<Map<String, Object>> cards = r.data.where("groupcards", "stadiumid", stadiumid);
            cards.sort((a, b) -> Double.compare(Data.num(b.get("groupcardid")), Data.num(a.get("groupcardid"))));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> g : cards)
                if (state == null || state.isEmpty() || Data.num(state) == Data.num(g.get("state"))) rows.add(row(r.data, g));
            return Api.rows(rows);
        });

        // ActivityDetail (state=1 publish, 0 withdraw) and PublishStadiumActivity (state=1): POST with no
        // body, ?groupticketid=&state= ; reads result ("true") and msg.
        on("/api/GroupCard/PublishGroupTicket", r -> {
            Map<String, Object> g = r.data.find("groupcards", "groupcardid", r.any("groupticketid", "groupcardid"));
            if (g == null) return Api.fail("活动不存在");
            String own = r.data.stadiumOfToken(r);
            if (own == null) return Api.fail("请先登录");
            if (!own.equals(Data.str(g.get("stadiumid")))) return Api.fail("无权操作该活动");
            int state = r.i("state", -1);
            if (state != 0 && state != 1) return Api.fail("发布状态有误");
            g.put("state", state);
            return Api.reply(true, state == 1 ? "发布成功" : "已取消发布", null);
        });

        // PublishStadiumActivity: POST {name, startdate, enddate ("yyyy-M-d"), cardprice, saleprice,
        // totalcount, soldcount, cardintro, consumedesc, CourtTypeName, CourtTypeID}. Reads result, msg and
        // (Gson PublishActivityInfo) data = the new GroupCard (its groupcardid is published next).
        // The new ticket is unpublished (state 0).
        on("/api/GroupCard/AddGroupTicket", r -> {
            String stadiumid = r.data.stadiumOfToken(r);
            if (stadiumid == null) return Api.fail("请先登录");
            String name = Data.str(r.p("name")).trim();
            if (name.isEmpty()) return Api.fail("请输入活动名称");
            LocalDate start = Data.day(r.p("startdate")), end = Data.day(r.p("enddate"));
            if (start == null || end == null) return Api.fail("请选择活动时间");
            if (end.isBefore(start)) return Api.fail("截止日期早于起始日期");
            String type = r.any("CourtTypeID", "courttypeid");
            if (type == null || Pictures.courtType(r.data, stadiumid, type) == null) return Api.fail("请选择运动类型");
            for (String k : new String[] {"cardprice", "saleprice", "totalcount", "soldcount"})
                if (!Cards.isNumber(r.p(k)) || Data.num(r.p(k)) < 0) return Api.fail("请输入正确的数字");
            if (Data.num(r.p("soldcount")) > Data.num(r.p("totalcount"))) return Api.fail("已售数量不能大于总数");
            Map<String, Object> g = r.data.insert("groupcards", "groupcardid", "stadiumid", (long) Data.num(stadiumid),
                    "name", name, "groupcardtype", 3, "courttypeid", (long) Data.num(type),
                    "cardprice", Data.money(Data.num(r.p("cardprice"))), "saleprice", Data.money(Data.num(r.p("saleprice"))),
                    "totalcount", (long) Data.num(r.p("totalcount")), "soldcount", (long) Data.num(r.p("soldcount")),
                    "startdate", start.format(Data.DAY), "enddate", end.format(Data.DAY),
                    "cardintro", Data.str(r.p("cardintro")), "consumedesc", Data.str(r.p("consumedesc")),
                    "state", 0, "createtime", Data.now());
            return Api.reply(true, "保存成功", row(r.data, g));
        });
    }

    /** A groupcards row as the GroupCard bean (every field text; startdate/enddate and courttypeid never null). */
    static Map<String, Object> row(Data data, Map<String, Object> g) {
        String typeName = Dicts.sportTypeName(data, g.get("courttypeid"));
        int kind = (int) Data.num(g.get("groupcardtype"));
        return Api.obj("groupcardid", Data.str(g.get("groupcardid")), "stadiumid", Data.str(g.get("stadiumid")),
                "name", Data.str(g.get("name")), "groupcardtype", Data.str(g.get("groupcardtype")),
                "GroupCardTypeName", kind == 2 ? "城市卡" : "服务券", "courttypeid", Data.str((long) Data.num(g.get("courttypeid"))),
                "CourtTypeName", typeName, "cardprice", Data.str(g.get("cardprice")), "saleprice", Data.str(g.get("saleprice")),
                "presaleprice", Data.str(g.get("saleprice")), "totalcount", Data.str(g.get("totalcount")),
                "soldcount", Data.str(g.get("soldcount")), "count", Data.str(g.get("totalcount")),
                "startdate", Data.str(g.get("startdate")), "enddate", Data.str(g.get("enddate")),
                "cardintro", Data.str(g.get("cardintro")), "consumedesc", Data.str(g.get("consumedesc")),
                "state", Data.str(g.get("state")), "createtime", Data.str(g.get("createtime")), "creator", "",
                "ishot", "false", "isrecharge", "false", "isUsed", "false", "multiple", "1", "specright", "",
                "durationday", "", "consumetype", "", "consumetypestr", "");
    }
}
