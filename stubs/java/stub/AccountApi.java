package stub;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

/** Log-in paths: SMS codes and the password and SMS log-ins of customers, sales staff and vendors. */
class AccountApi {
    private static final SecureRandom random = new SecureRandom();
    /** The domain of the sales staff's addresses, appended by the app to the typed part. */
    static final String SALES_DOMAIN = "@company.example";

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
        s.on("Mobile/CustomerRegister", false, r -> register(s, r, 1));
        s.on("Mobile/VendorRegister", false, r -> register(s, r, 3));
        s.on("Mobile/SFLLRegister", false, r -> {
            String mail = r.param("Name", "");
            if (!mail.endsWith(SALES_DOMAIN)) return StubServer.fail("请使用公司邮箱注册");
            if (account(s, mail, "2") != null) return StubServer.fail("该邮箱已注册");
            JsonObject a = Db.pick(s.db.where("accounts", "RoleType", "2").get(0), "CompanyId", "CompanyNameCn", "CompanyNameEn");
            a.addProperty("Name", mail);
            a.addProperty("Display", mail.substring(0, mail.indexOf('@')));
            profile(a, 2, "1");
            a.addProperty("Password", mailPassword(mail));
            s.db.insert("accounts", "UserId", a);
            return StubServer.ok(null);
        });
        s.on("Sales/ForgetPasswordEmailAuthorize", false, r -> {
            JsonObject a = account(s, r.param("Email"), "2");
            if (a == null) return StubServer.fail("该邮箱未注册");
            a.addProperty("Password", mailPassword(r.param("Email")));
            return StubServer.ok(null);
        });
        s.on("Account/ChangePassword", true, r -> {
            if (!r.param("OldPassword", "").equals(Db.str(r.user, "Password"))) return StubServer.fail("原密码错误");
            if (r.param("NewPassword", "").isEmpty()) return StubServer.fail("请输入新密码");
            r.user.addProperty("Password", r.param("NewPassword"));
            return StubServer.ok(null);
        });
        s.on("MobileAgreement/GetMobileAgreement", false, r -> {
            JsonObject a = s.db.find("agreements", "AgreementType", r.param("AgreementType"));
            return a == null ? StubServer.fail("没有该协议") : StubServer.ok(Db.pick(a, "MobileAgreementId", "Agreement"));
        });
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
        if (a == null || !r.param("Password", "").equals(Db.str(a, "Password"))) return StubServer.fail("用户名或密码错误");
        return loggedIn(s, a);
    }

    private static Object smsLogin(StubServer s, StubServer.Req r, String roleType) {
        if (!s.sms.check(r.param("Name"), r.param("Password"))) return StubServer.fail("验证码错误");
        JsonObject a = account(s, r.param("Name"), roleType);
        return a == null ? StubServer.fail("该手机号尚未注册") : loggedIn(s, a);
    }

    /** A customer (1) or vendor (3) account for the mobile the SMS code was sent to; it logs in by SMS code. */
    private static Object register(StubServer s, StubServer.Req r, int roleType) {
        String mobile = r.param("MobilePhoneNo");
        if (account(s, mobile, String.valueOf(roleType)) != null) return StubServer.fail("该手机号已注册");
        if (!s.sms.check(mobile, r.param("Code"))) return StubServer.fail("验证码错误");
        JsonObject a = new JsonObject();
        r.params.forEach(a::addProperty);
        a.remove("Code");
        a.remove("MobilePhoneNo");
        a.addProperty("Name", mobile);
        a.addProperty("Display", r.param("Name"));
        a.addProperty("CompanyNameCn", r.param("CompanyName"));
        a.addProperty("CompanyNameEn", r.param("CompanyName"));
        profile(a, roleType, "0");
        s.db.insert("accounts", "UserId", a);
        return StubServer.ok(null);
    }

    private static void profile(JsonObject a, int roleType, String privilege) {
        a.addProperty("RoleType", roleType);
        a.addProperty("Role", roleType == 2 ? 1 : 0);
        a.addProperty("Privilege", privilege);
        for (String f : new String[]{"CustomerHavePayment", "CustomerHaveLimitation", "Industry"}) a.addProperty(f, "0");
        a.addProperty("RolesSign", roleType == 2 ? "Sales" : "");
        a.addProperty("VendorSign", "");
    }

    /** A new password for the sales address, "mailed" to the server's log; the account keeps it. */
    private static String mailPassword(String mail) {
        String password = String.format("%08d", random.nextInt(100000000));
        System.out.println("Mail to " + mail + ": password " + password);
        return password;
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
