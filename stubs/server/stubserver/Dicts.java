// Server replacement: dictionaries (cities, districts, business districts, sport types, sort options,
// price ranges) and their versions, as SelectActivity, SelectAreaActivity and DicVersionLogic read them.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.on;

class Dicts {
    static final String CITY_TABLE = "kCityListTable";

    static void register() {
        // SelectActivity (getCityListLogic): rows [{cid, name, pid, sort, isopen (bool)}].
        on("/api/dict/getcitylist", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> c : sorted(r.data.table("cities")))
                rows.add(Api.obj("cid", c.get("cid"), "name", c.get("name"), "pid", c.get("pid"),
                        "sort", c.get("sort"), "isopen", Data.num(c.get("isopen")) != 0));
            return Api.rows(rows);
        });

        // SelectAreaActivity (Gson HotDistrict): ?cid= -> data.districts[{did, name, cid, sort,
        // bsnsDistricts[{bdid, did, district, name, sort, ishot}]}].
        on("/api/Dict/GetDistrictListWithHotBD", r -> {
            List<Object> districts = new ArrayList<>();
            for (Map<String, Object> d : sorted(r.data.where("districts", "cid", r.i("cid", 1)))) {
                List<Object> bds = new ArrayList<>();
                for (Map<String, Object> b : sorted(r.data.where("bsnsdistricts", "did", d.get("did"))))
                    bds.add(Api.obj("bdid", b.get("bdid"), "did", d.get("did"), "district", d.get("did"),
                            "name", b.get("name"), "sort", b.get("sort"), "ishot", b.get("ishot")));
                districts.add(Api.obj("did", d.get("did"), "name", d.get("name"), "cid", d.get("cid"),
                        "sort", d.get("sort"), "bsnsDistricts", bds));
            }
            Map<String, Object> m = Api.reply(true, "", Api.obj("districts", districts));
            m.put("total", districts.size());
            return m;
        });

        // DicVersionLogic: rows [{dictid, name, sort, curversion, value (local table), courttypeid}].
        on("/api/Dict/GetDictVersionList", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> v : sorted(r.data.table("dictversions")))
                rows.add(Api.obj("dictid", v.get("dictid"), "name", v.get("name"), "sort", v.get("sort"),
                        "curversion", v.get("curversion"), "value", v.get("value"), "courttypeid", 0));
            return Api.rows(rows);
        });

        // DicVersionLogic: ?parentID=<dictversions dictid>. The city dictionary gives one row per
        // district {cid, name, pid, sort, isopen (0/1), did, district}; the others their items.
        on("/api/Dict/GetDictByParent", r -> {
            Map<String, Object> version = r.data.find("dictversions", "dictid", r.i("parentID", -1));
            if (version == null) return Api.fail("字典不存在");
            List<Object> rows = new ArrayList<>();
            if (CITY_TABLE.equals(version.get("value"))) {
                for (Map<String, Object> c : sorted(r.data.table("cities")))
                    for (Map<String, Object> d : sorted(r.data.where("districts", "cid", c.get("cid"))))
                        rows.add(Api.obj("cid", c.get("cid"), "name", c.get("name"), "pid", c.get("pid"),
                                "sort", c.get("sort"), "isopen", (long) Data.num(c.get("isopen")),
                                "did", d.get("did"), "district", d.get("name")));
                return Api.rows(rows);
            }
            return Api.rows(items(r.data, version.get("dictid")));
        });

        // Urls.GetStadiumTypeList (no caller in the code): the sport types.
        on("/api/dict/getstadiumtypelist", r -> Api.rows(items(r.data, SPORT_TYPES)));
    }

    static final int SPORT_TYPES = 100;

    static List<Object> items(Data data, Object parentid) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> i : sorted(data.where("dicts", "parentid", parentid)))
            rows.add(Api.obj("dictid", i.get("dictid"), "parentid", i.get("parentid"), "name", i.get("name"),
                    "sort", i.get("sort"), "curversion", i.get("curversion"), "value", i.get("value"),
                    "courttypeid", i.get("courttypeid")));
        return rows;
    }

    /** A sport type (court type) by its dictid, or null. */
    static Map<String, Object> sportType(Data data, Object dictid) {
        for (Map<String, Object> i : data.where("dicts", "parentid", SPORT_TYPES))
            if (Data.str(i.get("dictid")).equals(Data.str(dictid))) return i;
        return null;
    }

    static String sportTypeName(Data data, Object dictid) {
        Map<String, Object> t = sportType(data, dictid);
        return t == null ? "" : Data.str(t.get("name"));
    }

    static List<Map<String, Object>> sorted(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingDouble(m -> Data.num(m.get("sort"))));
        return out;
    }
}
