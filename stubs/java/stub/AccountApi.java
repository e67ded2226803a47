package stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/** Log-in paths: SMS codes and the password and SMS log-ins of customers, sales staff and vendors. */
class AccountApi {
    private static final SecureRandom random = new SecureRandom();

    static void register(StubServer s) {
        s.on("Mobile/SendVCode", false, r -> {
            String mobile = r.param("Name");
            if (mobile == null || !mobile.matches("1[0-9]{10}")) return StubServer.fail("手机号码格式不正确");
            s.sms.send(mobile, String.format("%06d", random.nextInt(1000000)));
            return StubServer.ok(null);
        });
        s.on("Mobile/CustomerLogin", false, r -> passwordLogin(s, r, "1"));
        s.on("Mobile/SFLLLogin", false, r -> passwordLogin(s, r, "2"));
        s.on("Mobile/VendorLogin", false, r -> passwordLogin(s, r, "3"));
        s.on("Mobile/CustomerSMSLogin", false, r -> smsLogin(s, r, "1"));
        s.on("Mobile/VendorSMSLogin", false, r -> smsLogin(s, r, "3"));
    }

    static JsonObject account(StubServer s, String name, String roleType) {
        for (JsonObject a : s.db.where("accounts", "Name", name)) {
            if (roleType.equals(Db.str(a, "RoleType"))) return a;
        }
        return null;
    }

    private static Object passwordLogin(StubServer s, StubServer.Req r, String roleType) {
        String code = r.param("Code");
        if (code == null || !code.equalsIgnoreCase(r.param("Ecode"))) return StubServer.fail("验证码错误");
        JsonObject a = account(s, r.param("Name"), roleType);
        if (a == null || !Db.str(a, "Password").equals(r.param("Password"))) return StubServer.fail("用户名或密码错误");
        return loggedIn(s, a);
    }

    private static Object smsLogin(StubServer s, StubServer.Req r, String roleType) {
        if (!s.sms.check(r.param("Name"), r.param("Password"))) return StubServer.fail("验证码错误");
        JsonObject a = account(s, r.param("Name"), roleType);
        return a == null ? StubServer.fail("该手机号尚未注册") : loggedIn(s, a);
    }

    /** The account's profile (JsonUser) without its password, with a fresh token. */
    static JsonObject loggedIn(StubServer s, JsonObject account) {
        JsonObject u = account.deepCopy();
        u.remove("Password");
        u.addProperty("Success", "true");
        u.addProperty("StatusCode", "00");
        u.addProperty("Token", s.newToken(account));
        return u;
    }
}
