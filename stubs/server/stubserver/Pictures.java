// Server replacement: the court pictures of a stadium (PictureManagerActivity), one cover per court
// type, and the multipart uploads (also used by Cards for card photos). Uploaded bytes are kept in
// Data.files and served by StubServer at http://api.example/files/<name>.
//
// Table (seed-player.json):
// stadiumimgs: id, stadiumid, courttypeid, imgpath (URL), isstadiumcoverimg (1 = the cover of its court type), filesize, extension, clsid, bsnsid, creatorid (staffid), createtime
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.on;

class Pictures {
    static final String FILES = "http://api.example/files/";

    static void register() {
        // PictureManagerActivity (Gson StadiumImgListInfo): ?courttypeid= ; the stadium is the signed-in
        // staff's (Authorization) or ?stadiumid=. rows [{id, imgpath, isstadiumcoverimg (int), ...}].
        on("/api/Stadium/GetStadiumImgList", r -> {
            String stadiumid = stadium(r);
            if (stadiumid == null) return Api.fail("请先登录");
            return Api.rows(rows(r.data, stadiumid, r.p("courttypeid")));
        });

        // PictureManagerActivity: multipart POST ?courttypeid= with one part "image", header Authorization.
        // Success is HTTP 200 (any failure answers 500); the body is only printed.
        on("/api/Stadium/AddStadiumCourtImg", r -> {
            String stadiumid = r.data.stadiumOfToken(r);
            if (stadiumid == null) throw new IllegalStateException("请先登录");
            String type = r.p("courttypeid");
            if (courtType(r.data, stadiumid, type) == null) throw new IllegalArgumentException("场馆没有该项目");
            Part image = part(r, "image");
            if (image == null || image.bytes.length == 0) throw new IllegalArgumentException("没有图片");
            String name = store(r.data, "stadium" + stadiumid + "_" + type, image);
            boolean first = images(r.data, stadiumid, type).isEmpty();
            Map<String, Object> staff = r.data.find("staff", "DongAccessToken", r.header("Authorization"));
            Map<String, Object> row = r.data.insert("stadiumimgs", "id", "stadiumid", (long) Data.num(stadiumid),
                    "courttypeid", (long) Data.num(type), "imgpath", FILES + name, "isstadiumcoverimg", first ? 1 : 0,
                    "filesize", image.bytes.length, "extension", extension(name), "clsid", 1,
                    "bsnsid", (long) Data.num(type), "creatorid", staff == null ? 0 : staff.get("staffid"),
                    "createtime", Data.now());
            return Api.reply(true, "上传成功", row(row));
        });

        // PictureManagerActivity: ?imgids=<id>[,<id>...]; reads result. A deleted cover passes to the
        // oldest remaining picture of its court type.
        on("/api/Stadium/DeleteStadiumImg", r -> {
            String own = stadium(r);
            List<Map<String, Object>> gone = new ArrayList<>();
            for (String id : Data.str(r.p("imgids")).split(",")) {
                Map<String, Object> img = r.data.find("stadiumimgs", "id", id.trim());
                if (img == null) return Api.fail("图片不存在");
                if (own != null && !own.equals(Data.str(img.get("stadiumid")))) return Api.fail("无权删除该图片");
                gone.add(img);
            }
            if (gone.isEmpty()) return Api.fail("请选择图片");
            for (Map<String, Object> img : gone) {
                r.data.table("stadiumimgs").remove(img);
                String path = Data.str(img.get("imgpath"));
                if (path.startsWith(FILES)) r.data.files.remove(path.substring(FILES.length()));
                if (Data.num(img.get("isstadiumcoverimg")) == 1) {
                    List<Map<String, Object>> left = images(r.data, img.get("stadiumid"), img.get("courttypeid"));
                    if (!left.isEmpty()) left.get(0).put("isstadiumcoverimg", 1);
                }
            }
            return Api.reply(true, "删除成功", null);
        });

        // PictureManagerActivity: ?stadiumid=&courttypeid=&imgid= ; reads result ("true") and msg.
        on("/api/Stadium/SetStadiumCoverImg", r -> {
            String stadiumid = stadium(r);
            Map<String, Object> img = r.data.find("stadiumimgs", "id", r.p("imgid"));
            if (img == null) return Api.fail("图片不存在");
            if (stadiumid == null || !stadiumid.equals(Data.str(img.get("stadiumid")))) return Api.fail("无权设置该图片");
            Object type = r.p("courttypeid") == null ? img.get("courttypeid") : r.p("courttypeid");
            if (!Data.str(type).equals(Data.str(img.get("courttypeid")))) return Api.fail("图片不属于该项目");
            for (Map<String, Object> other : images(r.data, stadiumid, type))
                other.put("isstadiumcoverimg", other == img ? 1 : 0);
            return Api.reply(true, "封面设置成功", null);
        });
    }

    /** The staff's stadium (token), else ?stadiumid=. */
    static String stadium(StubServer.Req r) {
        String s = r.data.stadiumOfToken(r);
        return s != null ? s : r.any("stadiumid", "stadiumID");
    }

    static Map<String, Object> courtType(Data data, Object stadiumid, Object courttypeid) {
        for (Map<String, Object> ct : data.where("stadiumcourttypes", "stadiumid", stadiumid))
            if (Data.str(ct.get("courttypeid")).equals(Data.str(courttypeid))) return ct;
        return null;
    }

    /** The pictures of a stadium's court type, oldest first. */
    static List<Map<String, Object>> images(Data data, Object stadiumid, Object courttypeid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> img : data.where("stadiumimgs", "stadiumid", stadiumid))
            if (Data.str(img.get("courttypeid")).equals(Data.str(courttypeid))) out.add(img);
        out.sort((a, b) -> Double.compare(Data.num(a.get("id")), Data.num(b.get("id"))));
        return out;
    }

    /** Picture URLs of a court type, the cover first (GetStadium's stadiumimg). */
    static List<String> urls(Data data, Object stadiumid, Object courttypeid) {
        List<String> out = new ArrayList<>();
        for (Map<String, Object> img : images(data, stadiumid, courttypeid))
            if (Data.num(img.get("isstadiumcoverimg")) == 1) out.add(0, Data.str(img.get("imgpath")));
            else out.add(Data.str(img.get("imgpath")));
        return out;
    }

    static List<Object> rows(Data data, Object stadiumid, Object courttypeid) {
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> img : images(data, stadiumid, courttypeid)) rows.add(row(img));
        return rows;
    }

    static Map<String, Object> row(Map<String, Object> img) {
        return Api.obj("id", Data.str(img.get("id")), "imgpath", img.get("imgpath"),
                "isstadiumcoverimg", (long) Data.num(img.get("isstadiumcoverimg")),
                "stadiumid", Data.str(img.get("stadiumid")), "bsnsid", Data.str(img.get("bsnsid")),
                "clsid", Data.str(img.get("clsid")), "creatorid", Data.str(img.get("creatorid")),
                "filesize", Data.str(img.get("filesize")), "extension", Data.str(img.get("extension")),
                "createtime", img.get("createtime"));
    }

    // ------------------------------------------------------------------ uploads

    /** One part of a multipart/form-data body. */
    static class Part {
        String name, filename, contentType;
        byte[] bytes;
    }

    /** The named part of the request's multipart/form-data body, or null. */
    static Part part(StubServer.Req r, String name) {
        for (Part p : parts(r)) if (name.equals(p.name)) return p;
        return null;
    }

    static List<Part> parts(StubServer.Req r) {
        List<Part> out = new ArrayList<>();
        String type = r.contentType == null ? "" : r.contentType;
        int at = type.toLowerCase().indexOf("boundary=");
        if (!type.toLowerCase().startsWith("multipart/") || at < 0 || r.body == null) return out;
        String boundary = type.substring(at + 9).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] body = r.body, delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headersEnd < 0 || next < 0) break;
            Part p = new Part();
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    p.name = param(line, "name");
                    p.filename = param(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    p.contentType = line.substring(13).trim();
                }
            }
            int end = next - 2; // the CRLF before the delimiter
            p.bytes = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, end));
            out.add(p);
            pos = next;
        }
        return out;
    }

    private static String param(String header, String key) {
        for (String piece : header.split(";")) {
            String s = piece.trim();
            if (s.toLowerCase().startsWith(key + "=")) {
                String v = s.substring(key.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i + needle.length <= hay.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Keeps an uploaded file under a name never used before, "<prefix>_<time>.<ext>", and returns it
     *  (a new name for each upload, so no image cache shows an older picture under it). */
    static String store(Data data, String prefix, Part part) {
        String ext = extension(part.filename == null ? "" : part.filename);
        if (ext.isEmpty()) ext = "jpg";
        long n = System.currentTimeMillis();
        while (data.files.containsKey(prefix + "_" + n + "." + ext)) n++;
        String name = prefix + "_" + n + "." + ext;
        data.files.put(name, part.bytes);
        return name;
    }

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }
}
