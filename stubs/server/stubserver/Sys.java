// Server replacement: the app's version check, articles and feedback.
package stubserver;

import java.util.Map;

import static stubserver.StubServer.on;

class Sys {
    static void register() {
        // Welcome and DrawerView send bsnsUserType and read an UpdateInfo envelope; AboutActivity
        // sends none and reads the body "null" (no update) or a bare {version, detail, url}.
        on("/api/Sys/CheckUpdate", r -> {
            Map<String, Object> current = r.data.table("versions").get(0);
            boolean newer = compare(Data.str(current.get("version")), r.p("curversion")) > 0;
            if (r.p("bsnsUserType") == null) {
                if (!newer) return "null";
                return Map.of("version", current.get("version"), "detail", current.get("detail"), "url", current.get("updatelocation"));
            }
            return Api.reply(newer, newer ? "" : "当前已是最新版本", newer ? current : null);
        });

        // BadMintonOrderHelpActivity, BadMintonCouPonRuleActivity and AboutActivity read "title" and
        // "text" at the top level (no data wrapper).
        on("/api/Article/GetArticle", r -> {
            Map<String, Object> a = r.data.find("articles", "articleid", r.i("articleid", -1));
            Map<String, Object> m = Api.reply(a != null, a != null ? "" : "文章不存在", null);
            m.put("articleid", a != null ? a.get("articleid") : null);
            m.put("title", a != null ? a.get("title") : "");
            m.put("text", a != null ? a.get("text") : "");
            return m;
        });

        // FeedbackActivity: ?userid=&detail=; reads result.
        on("/api/Sys/AddFeedback", r -> {
            String detail = r.p("detail");
            if (detail == null || detail.trim().isEmpty()) return Api.fail("反馈内容不能为空");
            r.data.insert("feedbacks", "feedbackid", "userid", r.i("userid", 0), "detail", detail.trim(),
                    "createtime", Data.now());
            return Api.reply(true, "感谢您的反馈", null);
        });
    }

    /** Compares dotted version numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? (int) Data.num(x[i]) : 0, q = i < y.length ? (int) Data.num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
