// Server replacement: the player's side (home banner ads, hot and searched stadiums, a stadium's page
// with its idle courts and pictures, reviews, the user's own and collected stadiums, the user's
// profile, friends, friend requests and teams). Idle courts are counted on Orders.slots (the same grid
// GetCourtDetail shows); pictures come from Pictures (stadiumimgs).
//
// Tables (seed-player.json):
// ads: adid, cid (0 = every city), stadiumid, adtype, name, img (URL), url, linktype, remark, sort
// reviews: reviewid, stadiumid, courttypeid, userid, text, qualitystar, hardstar, svcstar, devicestar, trafficstar, coststar (0-5 each), createtime
// userstadiums: UserStadiumRelID, userid, stadiumid, courttypeid, reltype (1 the user's stadium, 2 collected), createtime
// friends: friendrelid, userid, friendid, createtime (one row per pair, either way round)
// applies: applyid, userid (who asks), touserid, applytype (1 friend), state (0 waiting, 1 accepted, 2 refused), createtime
// teams: teamid, name, logo, leaderid (a userid), introduce, createtime
// teammembers: teammemberid, teamid, userid, createtime
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.on;

class Player {
    /** Days of idle-court chips (today and the next days). */
    static final int DAYS = 7;
    /** Stadiums of a city on the hot list. */
    static final int HOT = 10;

    static void register() {
        // HomeFragment (getAdlistLogic): ?adtype=1&cid= ; rows [AdsItem {adid, stadiumid, adtype, name, img, url,
        // linktype, remark}] of that city (and those for every city), in their order.
        on("/api/ad/getadlist", r -> {
            int cid = r.i("cid", 0);
            List<Map<String, Object>> ads = new ArrayList<>();
            for (Map<String, Object> a : r.data.table("ads"))
                if ((r.p("adtype") == null || Data.str(a.get("adtype")).equals(r.p("adtype")))
                        && (Data.num(a.get("cid")) == 0 || Data.num(a.get("cid")) == cid)) ads.add(a);
            ads.sort(Comparator.comparingDouble(a -> Data.num(a.get("sort"))));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> a : ads)
                rows.add(Api.obj("adid", a.get("adid"), "stadiumid", a.get("stadiumid"), "adtype", a.get("adtype"),
                        "name", a.get("name"), "img", a.get("img"), "url", Data.str(a.get("url")),
                        "linktype", Data.str(a.get("linktype")), "remark", Data.str(a.get("remark"))));
            return Api.rows(rows);
        });

        // HomeFragment (getStadiumListLogic): ?cid= ; rows [StadiumInfo] of the city's open stadiums, the
        // most booked first (paid orders), then the best rated; at most HOT.
        on("/api/stadium/GetHotStadiumList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> s : hot(r.data, r.p("cid"))) rows.add(stadiumInfo(r.data, s, null));
            return Api.rows(rows);
        });

        // OrderActivity (parseOrderListLogic), list and search: ?courttypeid= (0 any) &cid= [&did=] &orderby=
        // (a dictid of the sort dictionary 101: distance / default / price / star) &asc=1|0 [&pricefrom=&priceto=]
        // (the lowest hourly price) &date=yyyy-MM-dd [&timefrom=HH:mm] (a free court starting then) [&name=]
        // (part of the name) &longitude=&latitude= &pagesize=10 [&offset=]. rows [OrderItem], total = all matches.
        on("/api/Stadium/GetStadiumList", r -> {
            Orders.expire(r.data);
            String type = r.p("courttypeid");
            boolean anyType = type == null || type.isEmpty() || Data.num(type) == 0;
            LocalDate day = Data.day(r.p("date"));
            if (day == null) day = LocalDate.now();
            String time = r.p("timefrom");
            int from = time == null ? -1 : Data.minutes(time);
            String name = Data.str(r.p("name")).trim();
            double lon = Data.num(r.p("longitude")), lat = Data.num(r.p("latitude"));
            boolean located = lon != 0 || lat != 0;
            double pricefrom = r.p("pricefrom") == null || r.p("pricefrom").isEmpty() ? 0 : Data.num(r.p("pricefrom"));
            double priceto = r.p("priceto") == null || r.p("priceto").isEmpty() ? Double.MAX_VALUE : Data.num(r.p("priceto"));
            List<Map<String, Object>> found = new ArrayList<>();
            Map<Object, Object[]> keys = new LinkedHashMap<>();
            for (Map<String, Object> s : open(r.data)) {
                if (r.p("cid") != null && !r.p("cid").isEmpty() && !Data.str(s.get("cid")).equals(r.p("cid"))) continue;
                if (r.p("did") != null && !r.p("did").isEmpty() && Data.num(r.p("did")) != -1
                        && !Data.str(s.get("did")).equals(r.p("did"))) continue;
                if (!name.isEmpty() && !Data.str(s.get("name")).contains(name)) continue;
                List<Map<String, Object>> types = types(r.data, s, anyType ? null : type);
                if (types.isEmpty()) continue;
                double low = low(types);
                if (low < pricefrom || low > priceto) continue;
                int idle = 0;
                boolean startsThen = false;
                for (Map<String, Object> ct : types)
                    for (Map<String, Object> slot : Orders.slots(r.data, s.get("stadiumid"), ct.get("courttypeid"), day)) {
                        @SuppressWarnings("unchecked")
                        List<Map<String, Object>> items = (List<Map<String, Object>>) slot.get("courtItems");
                        for (Map<String, Object> it : items)
                            if ("0".equals(it.get("state"))) {
                                idle++;
                                startsThen |= Data.minutes(it.get("timefrom")) == from;
                            }
                    }
                if (from >= 0 && !startsThen) continue;
                found.add(s);
                keys.put(s.get("stadiumid"), new Object[] {low, idle, located ? km(lon, lat, s) : -1.0});
            }
            String sort = sortKey(r.data, r.i("orderby", 2));
            if ("distance".equals(sort) && !located) sort = "default";
            final String by = sort;
            Comparator<Map<String, Object>> order = Comparator.comparingDouble(s -> {
                Object[] k = keys.get(s.get("stadiumid"));
                switch (by) {
                    case "distance": return (Double) k[2];
                    case "price": return (Double) k[0];
                    case "star": return star(r.data, s);
                    default: return Data.num(s.get("stadiumid"));
                }
            });
            found.sort("0".equals(r.p("asc")) ? order.reversed() : order);
            int offset = Math.max(0, r.i("offset", 0)), size = r.i("pagesize", 10);
            if (size <= 0) size = 10;
            List<Object> rows = new ArrayList<>();
            List<Map<String, Object>> hot = hot(r.data, null);
            for (int i = offset; i < found.size() && i < offset + size; i++) {
                Map<String, Object> s = found.get(i);
                Object[] k = keys.get(s.get("stadiumid"));
                List<Map<String, Object>> types = types(r.data, s, anyType ? null : type);
                Map<String, Object> ct = types.get(0);
                List<String> imgs = Pictures.urls(r.data, s.get("stadiumid"), ct.get("courttypeid"));
                rows.add(Api.obj("stadiumid", s.get("stadiumid"), "cid", s.get("cid"), "did", s.get("did"),
                        "pid", pid(r.data, s), "name", s.get("name"), "address", s.get("address"),
                        "latitude", Data.str(s.get("latitude")), "longitude", Data.str(s.get("longitude")),
                        "LogoUrl", Data.str(s.get("logo")), "logo", Data.str(s.get("logo")),
                        "lowprice", Data.str(Data.money((Double) k[0])), "minprice", Data.str(Data.money((Double) k[0])),
                        "maxprice", Data.str(Data.money(high(types))), "star", Data.str(Data.money(star(r.data, s))),
                        "distance", (Double) k[2] < 0 ? "" : String.format("%.1f", (Double) k[2]),
                        "idlecourtcount", String.valueOf(k[1]), "stadiumimg", imgs.isEmpty() ? "" : imgs.get(0),
                        "courttypedetail", priceDetail(ct), "pricedetail", priceDetail(ct),
                        "detail", Data.str(s.get("introduce")), "introduce", Data.str(s.get("introduce")),
                        "phone", Data.str(s.get("phone")), "tel", Data.str(s.get("tel")), "isdel", "false",
                        "creator", "", "createtime", Data.str(s.get("createtime")), "ishot", hot.contains(s)));
            }
            Map<String, Object> m = Api.rows(rows);
            m.put("total", found.size());
            return m;
        });

        // MainStadiumListAdapter, BadMintonOrderDetailActivity, BadMintonOrderScreeningActivity
        // (parseBadMintonOrderDetailLogic): ?stadiumID=&courtType= (0 or none = the stadium's first type).
        // data = BadMintonOrderDetailEntry, idlecourtcount = [[free courts, "yyyy-MM-dd"], ...] for DAYS days.
        on("/api/Stadium/GetStadium", r -> {
            Orders.expire(r.data);
            Map<String, Object> s = r.data.find("stadiums", "stadiumid", r.any("stadiumID", "stadiumid"));
            if (s == null) return Api.fail("场馆不存在");
            Map<String, Object> ct = courtType(r.data, s, r.any("courtType", "courttypeid"));
            if (ct == null) return Api.fail("该场馆暂无此项目");
            return Api.reply(true, "", detail(r.data, s, ct));
        });

        // Urls.GetIdleCourtCount (no caller in the code; beans CountInfo/Count): ?stadiumID=&courtType= ;
        // rows [{count, courtdate}] for DAYS days.
        on("/api/Stadium/GetIdleCourtCount", r -> {
            Orders.expire(r.data);
            Map<String, Object> s = r.data.find("stadiums", "stadiumid", r.any("stadiumID", "stadiumid"));
            if (s == null) return Api.fail("场馆不存在");
            Map<String, Object> ct = courtType(r.data, s, r.any("courtType", "courttypeid"));
            if (ct == null) return Api.fail("该场馆暂无此项目");
            List<Object> rows = new ArrayList<>();
            for (String[] d : idleDays(r.data, s, ct)) rows.add(Api.obj("count", Long.parseLong(d[0]), "courtdate", d[1]));
            return Api.rows(rows);
        });

        // MainStadiumFragment (getStadiumListLogic): ?userid=[&cid=] ; rows [StadiumInfo] of the user's
        // stadiums (userstadiums reltype 1, and those where the user holds an approved or awaiting card) in
        // the city, each with courttypeids ("1,2") and dailyidlecourt [[count, date], ...] of the first type.
        on("/api/Stadium/GetHomeStadium", r -> {
            Map<String, Object> user = r.data.find("users", "userid", r.p("userid"));
            if (user == null) return Api.fail("请先登录");
            Orders.expire(r.data);
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> rel : r.data.where("userstadiums", "userid", user.get("userid")))
                if (Data.num(rel.get("reltype")) == 1) add(mine, r.data.find("stadiums", "stadiumid", rel.get("stadiumid")));
            for (Map<String, Object> c : r.data.where("cards", "userid", user.get("userid")))
                if (Data.num(c.get("cardstate")) == Cards.APPROVED || Data.num(c.get("cardstate")) == Cards.AWAITING)
                    add(mine, r.data.find("stadiums", "stadiumid", c.get("stadiumid")));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> s : mine)
                if (Data.num(s.get("state")) == 1 && (r.p("cid") == null || r.p("cid").isEmpty()
                        || Data.str(s.get("cid")).equals(r.p("cid"))) && !types(r.data, s, null).isEmpty())
                    rows.add(stadiumInfo(r.data, s, courtType(r.data, s, null)));
            return Api.rows(rows);
        });

        // BadMintonReviewListActivity (parseOrderReviewLogic): ?stadiumID=&courtTypeID= ; rows [ReviewItem
        // {id, nickname, head, text, star (the mean of the six marks), createtime, ...}], newest first.
        on("/api/Stadium/GetReviewList", r -> {
            String stadiumid = r.any("stadiumID", "stadiumid"), type = r.any("courtTypeID", "courttypeid");
            if (r.data.find("stadiums", "stadiumid", stadiumid) == null) return Api.fail("场馆不存在");
            List<Map<String, Object>> reviews = r.data.where("reviews", "stadiumid", stadiumid);
            reviews.sort((a, b) -> Double.compare(Data.num(b.get("reviewid")), Data.num(a.get("reviewid"))));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> v : reviews) {
                if (type != null && Data.num(type) != 0 && !Data.str(v.get("courttypeid")).equals(type)) continue;
                Map<String, Object> u = r.data.find("users", "userid", v.get("userid"));
                String phone = u == null ? "" : Data.str(u.get("phone"));
                rows.add(Api.obj("id", Data.str(v.get("reviewid")), "nickname", u == null ? "" : Data.str(u.get("nickname")),
                        "head", u == null ? "" : Data.str(u.get("head")), "icon", u == null ? "" : Data.str(u.get("head")),
                        "telephone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone,
                        "text", Data.str(v.get("text")), "reviewContent", Data.str(v.get("text")),
                        "star", Data.str(Data.money(reviewStar(v))), "rate", Data.str(Data.money(reviewStar(v))),
                        "createtime", Data.str(v.get("createtime")), "time", Data.str(v.get("createtime"))));
            }
            return Api.rows(rows);
        });

        // BadMintonUserReviewActivity: POST {stadiumid, courttypeid, userid, text, qualitystar, hardstar, svcstar,
        // devicestar, trafficstar, coststar} (0-5); reads result ("true" -> RESULT_OK).
        on("/api/Stadium/AddReview", r -> {
            Map<String, Object> user = r.data.find("users", "userid", r.p("userid"));
            if (user == null) return Api.fail("请先登录");
            Map<String, Object> s = r.data.find("stadiums", "stadiumid", r.p("stadiumid"));
            if (s == null) return Api.fail("场馆不存在");
            String text = Data.str(r.p("text")).trim();
            if (text.isEmpty()) return Api.fail("请输入点评内容");
            Map<String, Object> v = r.data.insert("reviews", "reviewid", "stadiumid", s.get("stadiumid"),
                    "courttypeid", (long) Data.num(r.p("courttypeid")), "userid", user.get("userid"), "text", text);
            for (String k : STARS) v.put(k, (long) Math.max(0, Math.min(5, Data.num(r.p(k)))));
            v.put("createtime", Data.now());
            return Api.reply(true, "评论成功", null);
        });

        // UserCollectActivity: ?userid= ; rows [BadMintonOrderDetailEntry] of the collected stadiums
        // (userstadiums reltype 2; courttypeDetail of the collected court type).
        on("/api/User/GetCollectStadiumList", r -> {
            Map<String, Object> user = r.data.find("users", "userid", r.p("userid"));
            if (user == null) return Api.fail("请先登录");
            Orders.expire(r.data);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> rel : r.data.where("userstadiums", "userid", user.get("userid"))) {
                if (Data.num(rel.get("reltype")) != 2) continue;
                Map<String, Object> s = r.data.find("stadiums", "stadiumid", rel.get("stadiumid"));
                Map<String, Object> ct = s == null ? null : courtType(r.data, s, rel.get("courttypeid"));
                if (ct == null) ct = s == null ? null : courtType(r.data, s, null);
                if (ct != null) rows.add(detail(r.data, s, ct));
            }
            return Api.rows(rows);
        });

        // MyAccountsActivity (loginLogic): ?userid= ; data = the user as the login reply has it, without
        // the access token.
        on("/api/User/GetUserInfo", r -> {
            Map<String, Object> u = r.data.find("users", "userid", r.p("userid"));
            if (u == null) return Api.fail("用户不存在");
            Map<String, Object> user = Accounts.user(r.data, u);
            user.put("dongaccesstoken", "");
            user.put("tokenid", "");
            return Api.reply(true, "", user);
        });

        // MainActivity (fastjson ContactSportAllPojo): ?userid= ; result, msg (always present), rows
        // [{grouptype 1, friendlist [the user's teams {ID, name, logo}]}, {grouptype 2, friendlist [friends]}].
        on("/api/User/GetFriendGroupList", r -> {
            Map<String, Object> u = r.data.find("users", "userid", r.p("userid"));
            if (u == null) return Api.fail("用户不存在");
            List<Object> teams = new ArrayList<>();
            for (Map<String, Object> m : r.data.where("teammembers", "userid", u.get("userid"))) {
                Map<String, Object> t = r.data.find("teams", "teamid", m.get("teamid"));
                if (t != null) teams.add(Api.obj("ID", t.get("teamid"), "name", t.get("name"), "logo", Data.str(t.get("logo"))));
            }
            List<Object> friends = new ArrayList<>();
            for (Map<String, Object> f : friendsOf(r.data, u.get("userid"))) friends.add(contact(f));
            return Api.rows(List.of(Api.obj("grouptype", 1, "friendlist", teams),
                    Api.obj("grouptype", 2, "friendlist", friends)));
        });

        // MainActivity (fastjson VerifyInfo; only the count is used): ?userid=&ApplyType=-1 (any) ; rows of
        // the requests waiting for this user.
        on("/api/User/GetApplyMsg", r -> {
            Map<String, Object> u = r.data.find("users", "userid", r.p("userid"));
            if (u == null) return Api.fail("用户不存在");
            int kind = r.i("ApplyType", -1);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> a : r.data.where("applies", "touserid", u.get("userid"))) {
                if (Data.num(a.get("state")) != 0 || (kind != -1 && Data.num(a.get("applytype")) != kind)) continue;
                Map<String, Object> from = r.data.find("users", "userid", a.get("userid"));
                rows.add(Api.obj("applyid", a.get("applyid"), "userid", a.get("userid"), "touserid", a.get("touserid"),
                        "applytype", a.get("applytype"), "state", a.get("state"), "createtime", a.get("createtime"),
                        "name", from == null ? "" : from.get("nickname"), "logo", from == null ? "" : Data.str(from.get("head"))));
            }
            return Api.rows(rows);
        });

        // MessageFragment: ?userid=&phone= ; rows [ContactInfoBase {ID, name, logo}] of the user with that phone.
        on("/api/User/SearchUser", r -> {
            String phone = Data.str(r.p("phone")).trim();
            if (phone.isEmpty()) return Api.fail("请输入手机号");
            Map<String, Object> found = r.data.find("users", "phone", phone);
            if (found == null) return Api.fail("没有找到该用户");
            if (Data.str(found.get("userid")).equals(Data.str(r.p("userid")))) return Api.fail("不能添加自己为好友");
            return Api.rows(List.of(contact(found)));
        });

        // MessageFragment: POST {userid, friendid}; reads result and msg. Adds a waiting friend request.
        on("/api/User/ApplyToFriend", r -> {
            Map<String, Object> u = r.data.find("users", "userid", r.p("userid"));
            Map<String, Object> f = r.data.find("users", "userid", r.p("friendid"));
            if (u == null) return Api.fail("请先登录");
            if (f == null) return Api.fail("用户不存在");
            if (u == f) return Api.fail("不能添加自己为好友");
            if (friendsOf(r.data, u.get("userid")).contains(f)) return Api.fail("你们已经是好友了");
            for (Map<String, Object> a : r.data.where("applies", "userid", u.get("userid")))
                if (Data.str(a.get("touserid")).equals(Data.str(f.get("userid"))) && Data.num(a.get("applytype")) == 1
                        && Data.num(a.get("state")) == 0) return Api.fail("已发送过好友申请，请等待对方确认");
            r.data.insert("applies", "applyid", "userid", u.get("userid"), "touserid", f.get("userid"),
                    "applytype", 1, "state", 0, "createtime", Data.now());
            return Api.reply(true, "好友申请已发送", null);
        });

        // GroupTransferMain: ?teamid= ; rows [ContactInfoBase] of the team's members (the leader too).
        on("/api/Team/GetTeamMember", r -> {
            Map<String, Object> t = r.data.find("teams", "teamid", r.p("teamid"));
            if (t == null) return Api.fail("球队不存在");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> m : r.data.where("teammembers", "teamid", t.get("teamid"))) {
                Map<String, Object> u = r.data.find("users", "userid", m.get("userid"));
                if (u != null) rows.add(contact(u));
            }
            return Api.rows(rows);
        });

        // GroupTransferMain: ?teamid=&userid=<the new leader> ; reads result and msg.
        on("/api/Team/TransferTeam", r -> {
            Map<String, Object> t = r.data.find("teams", "teamid", r.p("teamid"));
            if (t == null) return Api.fail("球队不存在");
            boolean member = false;
            for (Map<String, Object> m : r.data.where("teammembers", "teamid", t.get("teamid")))
                member |= Data.str(m.get("userid")).equals(Data.str(r.p("userid")));
            if (!member) return Api.fail("该用户不是球队成员");
            if (Data.str(t.get("leaderid")).equals(Data.str(r.p("userid")))) return Api.fail("该成员已是队长");
            t.put("leaderid", (long) Data.num(r.p("userid")));
            return Api.reply(true, "转让成功", null);
        });
    }

    static final String[] STARS = {"qualitystar", "hardstar", "svcstar", "devicestar", "trafficstar", "coststar"};

    // ------------------------------------------------------------------ stadiums

    static List<Map<String, Object>> open(Data data) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> s : data.table("stadiums")) if (Data.num(s.get("state")) == 1) out.add(s);
        return out;
    }

    /** The city's (or every city's, cid null) open stadiums by paid orders, then rating; at most HOT per city. */
    static List<Map<String, Object>> hot(Data data, String cid) {
        Map<String, List<Map<String, Object>>> byCity = new LinkedHashMap<>();
        for (Map<String, Object> s : open(data))
            if ((cid == null || Data.str(s.get("cid")).equals(cid)) && !types(data, s, null).isEmpty())
                byCity.computeIfAbsent(Data.str(s.get("cid")), k -> new ArrayList<>()).add(s);
        List<Map<String, Object>> out = new ArrayList<>();
        for (List<Map<String, Object>> list : byCity.values()) {
            list.sort(Comparator.<Map<String, Object>>comparingDouble(s -> -paidOrders(data, s))
                    .thenComparingDouble(s -> -star(data, s)).thenComparingDouble(s -> Data.num(s.get("stadiumid"))));
            out.addAll(list.subList(0, Math.min(HOT, list.size())));
        }
        return out;
    }

    static int paidOrders(Data data, Map<String, Object> s) {
        int n = 0;
        for (Map<String, Object> o : data.where("orders", "stadiumid", s.get("stadiumid")))
            if (Data.num(o.get("state")) == Orders.PAID) n++;
        return n;
    }

    /** The stadium's court types (only the given one when not null), in court type order. */
    static List<Map<String, Object>> types(Data data, Map<String, Object> s, String courttypeid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> ct : Stadiums.courtTypes(data, s.get("stadiumid")))
            if (courttypeid == null || Data.str(ct.get("courttypeid")).equals(courttypeid)) out.add(ct);
        return out;
    }

    /** The stadium's court type; 0, empty or null give its first type. Null if it has not that type. */
    static Map<String, Object> courtType(Data data, Map<String, Object> s, Object courttypeid) {
        List<Map<String, Object>> all = types(data, s, null);
        if (all.isEmpty()) return null;
        if (courttypeid == null || Data.str(courttypeid).isEmpty() || Data.num(courttypeid) == 0) return all.get(0);
        for (Map<String, Object> ct : all) if (Data.str(ct.get("courttypeid")).equals(Data.str(courttypeid))) return ct;
        return null;
    }

    static String typeIds(Data data, Map<String, Object> s) {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> ct : types(data, s, null)) {
            if (b.length() > 0) b.append(',');
            b.append((long) Data.num(ct.get("courttypeid")));
        }
        return b.toString();
    }

    static double low(List<Map<String, Object>> types) {
        double v = Double.MAX_VALUE;
        for (Map<String, Object> ct : types)
            v = Math.min(v, Math.min(Data.num(ct.get("price")), ct.get("peakprice") == null ? Double.MAX_VALUE : Data.num(ct.get("peakprice"))));
        return v == Double.MAX_VALUE ? 0 : v;
    }

    static double high(List<Map<String, Object>> types) {
        double v = 0;
        for (Map<String, Object> ct : types) v = Math.max(v, Math.max(Data.num(ct.get("price")), Data.num(ct.get("peakprice"))));
        return v;
    }

    /** "08:00-18:00 ¥40/小时，18:00-22:00 ¥60/小时" */
    static String priceDetail(Map<String, Object> ct) {
        int open = Data.minutes(ct.get("opentime")), close = Data.minutes(ct.get("closetime"));
        int peak = ct.get("peakfrom") == null ? close : Data.minutes(ct.get("peakfrom"));
        if (peak <= open || peak >= close)
            return Data.hhmm(open) + "-" + Data.hhmm(close) + " ¥" + Data.money(Data.num(ct.get("price"))) + "/小时";
        return Data.hhmm(open) + "-" + Data.hhmm(peak) + " ¥" + Data.money(Data.num(ct.get("price"))) + "/小时，"
                + Data.hhmm(peak) + "-" + Data.hhmm(close) + " ¥" + Data.money(Data.num(ct.get("peakprice"))) + "/小时";
    }

    /** The mean of the stadium's review marks, or its seeded star when it has no review. */
    static double star(Data data, Map<String, Object> s) {
        List<Map<String, Object>> reviews = data.where("reviews", "stadiumid", s.get("stadiumid"));
        if (reviews.isEmpty()) return Data.num(s.get("star"));
        double sum = 0;
        for (Map<String, Object> v : reviews) sum += reviewStar(v);
        return Math.round(sum / reviews.size() * 10) / 10.0;
    }

    static double reviewStar(Map<String, Object> v) {
        double sum = 0;
        for (String k : STARS) sum += Data.num(v.get(k));
        return Math.round(sum / STARS.length * 10) / 10.0;
    }

    static Object pid(Data data, Map<String, Object> s) {
        Map<String, Object> city = data.find("cities", "cid", s.get("cid"));
        return city == null ? 0 : city.get("pid");
    }

    /** Great-circle distance in km from (lon, lat) to the stadium. */
    static double km(double lon, double lat, Map<String, Object> s) {
        double la1 = Math.toRadians(lat), la2 = Math.toRadians(Data.num(s.get("latitude")));
        double dla = la2 - la1, dlo = Math.toRadians(Data.num(s.get("longitude")) - lon);
        double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The sort dictionary's (101) value for the orderby id: distance, default, price or star. */
    static String sortKey(Data data, int orderby) {
        for (Map<String, Object> d : data.where("dicts", "parentid", 101))
            if ((int) Data.num(d.get("dictid")) == orderby) return Data.str(d.get("value"));
        return "default";
    }

    /** Free courts of a court type on each of the next DAYS days: [count, "yyyy-MM-dd"]. */
    static List<String[]> idleDays(Data data, Map<String, Object> s, Map<String, Object> ct) {
        List<String[]> out = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < DAYS; i++) {
            LocalDate day = today.plusDays(i);
            int idle = 0;
            for (Map<String, Object> slot : Orders.slots(data, s.get("stadiumid"), ct.get("courttypeid"), day)) {
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> items = (List<Map<String, Object>>) slot.get("courtItems");
                for (Map<String, Object> it : items) if ("0".equals(it.get("state"))) idle++;
            }
            out.add(new String[] {String.valueOf(idle), day.format(Data.DAY)});
        }
        return out;
    }

    /** StadiumInfo (hot list, the user's stadiums); with a court type, its dailyidlecourt. */
    static Map<String, Object> stadiumInfo(Data data, Map<String, Object> s, Map<String, Object> ct) {
        List<Map<String, Object>> types = types(data, s, null);
        Map<String, Object> first = types.isEmpty() ? null : types.get(0);
        return Api.obj("stadiumid", s.get("stadiumid"), "pid", pid(data, s), "cid", s.get("cid"), "did", s.get("did"),
                "name", s.get("name"), "detail", Data.str(s.get("introduce")), "introduce", Data.str(s.get("introduce")),
                "phone", Data.str(s.get("phone")), "tel", Data.str(s.get("tel")), "address", Data.str(s.get("address")),
                "latitude", Data.str(s.get("latitude")), "longitude", Data.str(s.get("longitude")),
                "LogoUrl", Data.str(s.get("logo")), "logo", Data.str(s.get("logo")),
                "pricedetail", first == null ? "" : priceDetail(first), "lowprice", Data.str(Data.money(low(types))),
                "ishot", hot(data, Data.str(s.get("cid"))).contains(s), "creator", "", "createtime", Data.str(s.get("createtime")),
                "notice", Data.str(s.get("notice")), "svctag", "", "specialtag", "", "light", "", "svctagdict", "",
                "specialtagdict", "", "dailyidlecourt", ct == null ? new ArrayList<>() : idleDays(data, s, ct),
                "floorh", "", "board", "", "courttypeids", typeIds(data, s),
                "sportType", first == null ? "" : Data.str(first.get("courttypeid")), "tranceIndex", 0);
    }

    /** BadMintonOrderDetailEntry of a stadium for one of its court types. */
    static Map<String, Object> detail(Data data, Map<String, Object> s, Map<String, Object> ct) {
        List<Map<String, Object>> all = types(data, s, null), one = List.of(ct);
        Map<String, Object> courttypeDetail = Api.obj("stadiumid", s.get("stadiumid"), "courttypeid", ct.get("courttypeid"),
                "id", Data.str(ct.get("id")), "createtime", Data.str(s.get("createtime")), "floorh", "",
                "pricedetail", priceDetail(ct), "netbook", true, "netpay", true, "svctag", "",
                "openfrom", Data.str(ct.get("opentime")), "opento", Data.str(ct.get("closetime")), "specialtag", "",
                "detail", Dicts.sportTypeName(data, ct.get("courttypeid")), "creator", "",
                "lowprice", Data.str(Data.money(low(one))), "light", "", "board", "");
        return Api.obj("stadiumid", s.get("stadiumid"), "cid", s.get("cid"), "pid", pid(data, s), "did", s.get("did"),
                "name", s.get("name"), "address", Data.str(s.get("address")), "star", Data.str(Data.money(star(data, s))),
                "minprice", Data.str(Data.money(low(all))), "maxprice", Data.str(Data.money(high(all))),
                "lowprice", Data.str(Data.money(low(one))), "distance", "",
                "longitude", Data.str(s.get("longitude")), "latitude", Data.str(s.get("latitude")),
                "phone", Data.str(s.get("phone")), "tel", Data.str(s.get("tel")), "pricedetail", priceDetail(ct),
                "courttypeids", typeIds(data, s), "detail", Data.str(s.get("introduce")), "creator", "",
                "createtime", Data.str(s.get("createtime")), "notice", Data.str(s.get("notice")), "isdel", false,
                "introduce", Data.str(s.get("introduce")), "ishot", hot(data, Data.str(s.get("cid"))).contains(s),
                "logo", Data.str(s.get("logo")), "LogoUrl", Data.str(s.get("logo")),
                "idlecourtcount", idleDays(data, s, ct), "stadiumimg", Pictures.urls(data, s.get("stadiumid"), ct.get("courttypeid")),
                "courttypeDetail", courttypeDetail);
    }

    static void add(List<Map<String, Object>> list, Map<String, Object> s) {
        if (s != null && !list.contains(s)) list.add(s);
    }

    // ------------------------------------------------------------------ friends

    static List<Map<String, Object>> friendsOf(Data data, Object userid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> f : data.table("friends")) {
            Object other = Data.str(f.get("userid")).equals(Data.str(userid)) ? f.get("friendid")
                    : Data.str(f.get("friendid")).equals(Data.str(userid)) ? f.get("userid") : null;
            Map<String, Object> u = other == null ? null : data.find("users", "userid", other);
            if (u != null && !out.contains(u)) out.add(u);
        }
        return out;
    }

    /** A user as ContactInfoBase {ID, name (nickname), logo (head)}. */
    static Map<String, Object> contact(Map<String, Object> u) {
        String name = Data.str(u.get("nickname"));
        return Api.obj("ID", u.get("userid"), "name", name.isEmpty() ? Data.str(u.get("username")) : name,
                "logo", Data.str(u.get("head")));
    }
}
