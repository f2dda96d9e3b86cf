// Server replacement: the stadium staff's side of a stadium (staff login, stadium info and its edit,
// merchant applications, text messages to players, the stadium's message feed).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.on;

class Stadiums {
    static void register() {
        // LoginFragment: ?username=&pwd= (the password as typed). Gson LoginInfo: result, msg, total,
        // data{Tel, StadiumName, Notice, Phone, Introduce, Address, Staff{...}, CourtType[], CourtTypeIDs[]}.
        on("/api/Staff/Login", r -> {
            Map<String, Object> staff = r.data.find("staff", "username", r.p("username"));
            if (staff == null || r.p("pwd") == null || !Data.str(staff.get("pwd")).equals(r.p("pwd")))
                return Api.fail("用户名或密码错误");
            if (Data.num(staff.get("state")) != 1) return Api.fail("该账号已停用");
            Map<String, Object> stadium = r.data.find("stadiums", "stadiumid", staff.get("stadiumid"));
            if (stadium == null) return Api.fail("场馆不存在");
            if (Data.str(staff.get("DongAccessToken")).isEmpty()) staff.put("DongAccessToken", r.data.newToken());
            return Api.reply(true, "登录成功", loginData(r.data, stadium, staff));
        });

        // StaduimMsgMananger: POST {stadiumid, name, address, phone, tel, notice, introduce, courttypeids "1,3"}.
        // Reads result, msg and data as in Staff/Login (CourtTypeIDs replaces the stored CourtType).
        // An empty courttypeids keeps the stadium's court types (a stadium always has at least one).
        on("/api/Stadium/EditStadium", r -> {
            Map<String, Object> stadium = r.data.find("stadiums", "stadiumid", r.p("stadiumid"));
            if (stadium == null) return Api.fail("场馆不存在");
            String own = r.data.stadiumOfToken(r);
            if (own != null && !own.equals(Data.str(stadium.get("stadiumid")))) return Api.fail("无权修改该场馆");
            String name = r.p("name");
            if (name == null || name.trim().isEmpty()) return Api.fail("请填写场馆名称");
            Set<Long> types = new LinkedHashSet<>();
            for (String id : Data.str(r.p("courttypeids")).split(",")) {
                if (id.trim().isEmpty()) continue;
                Map<String, Object> t = Dicts.sportType(r.data, id.trim());
                if (t == null || Data.num(t.get("dictid")) == 0) return Api.fail("项目类型有误");
                types.add((long) Data.num(id.trim()));
            }
            stadium.put("name", name.trim());
            for (String k : new String[] {"address", "phone", "tel", "notice", "introduce"})
                if (r.p(k) != null) stadium.put(k, r.p(k));
            if (!types.isEmpty()) setCourtTypes(r.data, stadium.get("stadiumid"), types);
            Map<String, Object> staff = r.data.find("staff", "DongAccessToken", r.header("Authorization"));
            if (staff == null) staff = r.data.find("staff", "stadiumid", stadium.get("stadiumid"));
            return Api.reply(true, "修改成功", loginData(r.data, stadium, staff));
        });

        // ApplyActivity: POST {stadiumname, cid, did, bdid, address, phone, contactname, remark}; reads result, msg.
        on("/api/Stadium/ApplyStadium", r -> {
            if (r.p("stadiumname") == null || r.p("stadiumname").trim().isEmpty()) return Api.fail("请填写场馆名称");
            if (r.i("bdid", -1) == -1) return Api.fail("请选择商圈");
            if (r.p("address") == null || r.p("address").trim().isEmpty()) return Api.fail("请填写地址");
            if (r.p("phone") == null || r.p("phone").trim().isEmpty()) return Api.fail("请填写联系电话");
            r.data.insert("applications", "applyid", "stadiumname", r.p("stadiumname").trim(),
                    "cid", r.i("cid", 1), "did", r.i("did", 0), "bdid", r.i("bdid", -1),
                    "address", r.p("address").trim(), "phone", r.p("phone").trim(),
                    "contactname", Data.str(r.p("contactname")), "remark", Data.str(r.p("remark")),
                    "state", 0, "createtime", Data.now());
            return Api.reply(true, "申请已提交，我们会尽快与您联系", null);
        });

        // HomePageActivity: POST ?phone=&stadiumid= with no body; reads result.
        on("/api/TenMgr/SendMes", r -> {
            String phone = r.p("phone");
            if (phone == null || !phone.matches("^1\\d{10}$")) return Api.fail("手机号格式有误");
            Map<String, Object> stadium = r.data.find("stadiums", "stadiumid", r.p("stadiumid"));
            if (stadium == null) return Api.fail("场馆不存在");
            String text = "【" + stadium.get("name") + "】邀请您下载APP，在线预订场地。地址：" + stadium.get("address")
                    + "，电话：" + stadium.get("tel");
            r.data.insert("sms", "smsid", "phone", phone, "stadiumid", stadium.get("stadiumid"), "text", text,
                    "createtime", Data.now());
            System.out.println("[sms] " + phone + " " + text);
            return Api.reply(true, "发送成功", null);
        });

        // HomePageActivity (Gson StadiumMsgInfo): ?currStadiumMsgID= ; the stadium is the signed-in
        // staff's (Authorization token) or ?stadiumid=. rows = the messages newer than that id.
        on("/api/Stadium/GetStadiumMesList", r -> {
            String stadiumid = r.data.stadiumOfToken(r);
            if (stadiumid == null) stadiumid = r.p("stadiumid");
            if (stadiumid == null) return Api.fail("请先登录");
            int after = r.i("currStadiumMsgID", 0);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> m : r.data.where("stadiummsgs", "stadiumid", stadiumid)) {
                if (Data.num(m.get("stadiummsgid")) <= after) continue;
                rows.add(Api.obj("stadiumid", m.get("stadiumid"), "createtime", m.get("createtime"),
                        "stadiummsgid", m.get("stadiummsgid"), "msgversionno", 1, "content", m.get("content"),
                        "title", m.get("title"), "state", m.get("state"), "bsnsid", m.get("bsnsid"),
                        "ishandled", m.get("ishandled"), "clsid", m.get("clsid"), "clsname", m.get("clsname"),
                        "statestr", Data.num(m.get("ishandled")) == 0 ? "未处理" : "已处理"));
            }
            return Api.rows(rows);
        });
    }

    /** The LoginInfo "data" of a stadium as its staff member sees it. */
    static Map<String, Object> loginData(Data data, Map<String, Object> stadium, Map<String, Object> staff) {
        List<Object> types = new ArrayList<>();
        for (Map<String, Object> ct : courtTypes(data, stadium.get("stadiumid"))) {
            Map<String, Object> t = Dicts.sportType(data, ct.get("courttypeid"));
            types.add(Api.obj("code", "", "id", ct.get("id"), "curversion", t == null ? 1 : t.get("curversion"),
                    "courttypeid", ct.get("courttypeid"), "sort", t == null ? 0 : t.get("sort"), "remark", "",
                    "name", t == null ? "" : t.get("name"), "stadiumid", stadium.get("stadiumid"),
                    "parentid", Dicts.SPORT_TYPES, "parentidpath", String.valueOf(Dicts.SPORT_TYPES),
                    "value", t == null ? "" : t.get("value"), "dictid", ct.get("courttypeid"), "isappcache", 1,
                    "issystem", 0, "isjscache", 0, "creator", "admin", "createtime", stadium.get("createtime")));
        }
        Map<String, Object> s = staff == null ? null : Api.obj("username", staff.get("username"),
                "state", staff.get("state"), "birthday", staff.get("birthday"), "departmentid", staff.get("departmentid"),
                "phone", staff.get("phone"), "stadiumid", staff.get("stadiumid"), "gender", staff.get("gender"),
                "creator", staff.get("creator"), "email", staff.get("email"), "realname", staff.get("realname"),
                "DongAccessToken", staff.get("DongAccessToken"), "staffid", staff.get("staffid"), "pwd", "",
                "CourtTimeUnit", staff.get("CourtTimeUnit"), "positionid", staff.get("positionid"),
                "roleid", staff.get("roleid"), "createtime", staff.get("createtime"));
        return Api.obj("Tel", stadium.get("tel"), "StadiumName", stadium.get("name"), "Notice", stadium.get("notice"),
                "Phone", stadium.get("phone"), "Introduce", stadium.get("introduce"), "Address", stadium.get("address"),
                "Staff", s, "CourtType", types, "CourtTypeIDs", types);
    }

    /** The stadium's court types (stadiumcourttypes rows), in court type id order. */
    static List<Map<String, Object>> courtTypes(Data data, Object stadiumid) {
        List<Map<String, Object>> out = data.where("stadiumcourttypes", "stadiumid", stadiumid);
        out.sort(Comparator.comparingDouble(m -> Data.num(m.get("courttypeid"))));
        return out;
    }

    /** Keeps the court types in the set (with their prices), adds the new ones with default hours,
     *  prices and two courts each, and drops the others. */
    static void setCourtTypes(Data data, Object stadiumid, Set<Long> ids) {
        List<Map<String, Object>> rows = data.table("stadiumcourttypes");
        rows.removeIf(ct -> Data.str(ct.get("stadiumid")).equals(Data.str(stadiumid))
                && !ids.contains((long) Data.num(ct.get("courttypeid"))));
        for (Long id : ids) {
            boolean has = false;
            for (Map<String, Object> ct : data.where("stadiumcourttypes", "stadiumid", stadiumid))
                has |= (long) Data.num(ct.get("courttypeid")) == id;
            if (has) continue;
            data.insert("stadiumcourttypes", "id", "stadiumid", stadiumid, "courttypeid", id, "opentime", "08:00",
                    "closetime", "22:00", "peakfrom", "18:00", "price", 50, "peakprice", 70);
            boolean courts = false;
            for (Map<String, Object> c : data.where("courts", "stadiumid", stadiumid))
                courts |= (long) Data.num(c.get("courttypeid")) == id;
            if (!courts)
                for (int i = 1; i <= 2; i++)
                    data.insert("courts", "courtid", "stadiumid", stadiumid, "courttypeid", id, "name", i + "号场", "sort", i);
        }
    }
}
