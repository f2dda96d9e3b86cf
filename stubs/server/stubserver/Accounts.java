// Server replacement: player accounts (verification codes, registration, password reset, login).
// Replies go through DataLogic.loginLogic / verificationLogic: the envelope, and the user in "data".
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.on;

class Accounts {
    static void register() {
        // RegisterFragment (validCodeType=Regist) and ForgetPasswordActivity (ResetPwd): ?phone=&validCodeType=
        on("/api/user/getvalidcode", r -> {
            String phone = r.p("phone"), type = r.p("validCodeType");
            if (phone == null || !phone.matches("^1\\d{10}$")) return Api.fail("手机号格式有误");
            boolean known = r.data.find("users", "phone", phone) != null;
            if ("Regist".equalsIgnoreCase(type) && known) return Api.fail("该手机号已注册");
            if ("ResetPwd".equalsIgnoreCase(type) && !known) return Api.fail("该手机号未注册");
            String code = String.format("%06d", r.data.random.nextInt(1000000));
            r.data.codes.put(phone, code);
            // The code is only printed to this server's standard output for whoever runs it to
            // read; nothing sends it to the phone, although the reply says it was sent.
            System.out.println("[sms] " + phone + " " + code);
            return Api.reply(true, "验证码已发送", null);
        });

        // RegisterFragment: ?phone=&pwd=&validcode=
        on("/api/user/regist", r -> {
            String phone = r.p("phone"), pwd = r.p("pwd");
            String error = checkCode(r, phone, pwd);
            if (error != null) return Api.fail(error);
            if (r.data.find("users", "phone", phone) != null) return Api.fail("该手机号已注册");
            r.data.codes.remove(phone);
            Map<String, Object> user = r.data.insert("users", "userid", "phone", phone, "pwd", pwd,
                    "username", phone, "nickname", phone.substring(0, 3) + "****" + phone.substring(7),
                    "realname", "", "head", "", "gender", 0, "age", -1, "birthday", "", "email", "",
                    "signature", "", "introduce", "", "state", 1, "dongaccesstoken", r.data.newToken(),
                    "createtime", Data.now());
            return Api.reply(true, "注册成功", user(r.data, user));
        });

        // ForgetPasswordActivity: ?phone=&pwd=&validcode=
        on("/api/User/ResetPwd", r -> {
            String phone = r.p("phone"), pwd = r.p("pwd");
            String error = checkCode(r, phone, pwd);
            if (error != null) return Api.fail(error);
            Map<String, Object> user = r.data.find("users", "phone", phone);
            if (user == null) return Api.fail("该手机号未注册");
            r.data.codes.remove(phone);
            user.put("pwd", pwd);
            return Api.reply(true, "密码已重置", user(r.data, user));
        });

        // MainActivity and HomeFragment: ?phone=&pwd=
        on("/api/user/login", r -> {
            Map<String, Object> user = r.data.find("users", "phone", r.p("phone"));
            if (user == null || r.p("pwd") == null || !Data.str(user.get("pwd")).equals(r.p("pwd")))
                return Api.fail("用户名或密码错误");
            if (Data.str(user.get("dongaccesstoken")).isEmpty()) user.put("dongaccesstoken", r.data.newToken());
            return Api.reply(true, "登录成功", user(r.data, user));
        });
    }

    private static String checkCode(StubServer.Req r, String phone, String pwd) {
        if (phone == null || !phone.matches("^1\\d{10}$")) return "手机号格式有误";
        if (pwd == null || pwd.isEmpty()) return "请输入密码";
        String code = r.data.codes.get(phone);
        if (code == null || !code.equals(r.p("validcode"))) return "验证码错误";
        return null;
    }

    /** A user in the UserInfo shape (lists present, userstadiums the user's relations; no password). */
    static Map<String, Object> user(Data data, Map<String, Object> u) {
        List<Object> rels = new ArrayList<>();
        for (Map<String, Object> rel : data.where("userstadiums", "userid", u.get("userid"))) {
            Map<String, Object> s = data.find("stadiums", "stadiumid", rel.get("stadiumid"));
            rels.add(Api.obj("stadiumid", rel.get("stadiumid"), "stadiumname", s == null ? "" : s.get("name"),
                    "createtime", rel.get("createtime"), "reltype", rel.get("reltype"),
                    "UserStadiumRelID", rel.get("UserStadiumRelID")));
        }
        // Apart from the stored columns, the fields from loginstate to deviceid and the empty
        // usercourts and userimg lists are fixed values here, not read from any table, and tokenid
        // repeats dongaccesstoken.
        return Api.obj("userid", u.get("userid"), "phone", u.get("phone"), "username", u.get("username"),
                "nickname", u.get("nickname"), "realname", u.get("realname"), "head", u.get("head"),
                "gender", u.get("gender"), "age", u.get("age"), "birthday", u.get("birthday"),
                "email", u.get("email"), "signature", u.get("signature"), "introduce", u.get("introduce"),
                "state", u.get("state"), "loginstate", 1, "attendrate", 0, "acceptinfo", true,
                "viewbynearby", true, "deviceid", "", "password", "", "dongaccesstoken", u.get("dongaccesstoken"),
                "tokenid", u.get("dongaccesstoken"), "usercourts", new ArrayList<>(),
                "userstadiums", rels, "userimg", new ArrayList<>());
    }
}
