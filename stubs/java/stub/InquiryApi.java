package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Inquiries: a vendor submits one and, as the back office would, it goes to the sales person who looks
 * after the vendor's company (UserId, StatusId 2; StatusId 1, to be assigned, while the company has none);
 * that person claims it (StatusId 3). And the industry list.
 */
class InquiryApi {
    static final Map<String, String> STATUS = Map.of("1", "待分配", "2", "待认领", "3", "已认领");

    static void register(StubServer s) {
        s.on("Industry/GetIndustryDic", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject i : s.db.table("industries")) list.add(Db.pick(i, "IndustryId", "IndustryName"));
            return StubServer.ok(list);
        });
        s.on("Inquiry/GetInquiryGroupByCreateTime", true, r -> {
            List<String> statuses = List.of(r.param("StatusIds", r.param("StatusId", "")).split(","));
            String owner = "Sales".equals(r.param("RoleName")) ? "UserId" : "VendorId";
            List<JsonObject> list = s.db.where("inquiries", owner, r.userId()).stream()
                    .filter(o -> statuses.contains(Db.str(o, "StatusId")))
                    .map(o -> Db.pick(o, "ID", "CustomName", "Amount", "StatusId", "Status", "CreateTime"))
                    .collect(Collectors.toList());
            return StubServer.ok(Db.group(Db.sorted(list, "CreateTime", true),
                    o -> Db.str(o, "CreateTime").substring(0, 10), "CreateTime", "List"));
        });
        s.on("Inquiry/GetInquiryDetail", true, r -> {
            JsonObject q = s.db.find("inquiries", "ID", r.param("Id"));
            if (q == null) return StubServer.fail("询价不存在");
            return StubServer.ok(Db.pick(q, "CustomName", "CreateTime", "Amount", "Product", "Remark"));
        });
        s.on("Inquiry/SalesCloseInquiryByID", true, r -> {
            JsonObject q = s.db.find("inquiries", "ID", r.param("Id"));
            if (q == null || !r.userId().equals(Db.str(q, "UserId"))) return StubServer.fail("询价不存在");
            if (!"2".equals(Db.str(q, "StatusId"))) return StubServer.fail("该询价已被认领");
            q.addProperty("StatusId", "3");
            q.addProperty("Status", STATUS.get("3"));
            return StubServer.ok(null);
        });
        s.on("Inquiry/VendorSalesSubmitInquiry", true, r -> {
            for (String f : new String[]{"CustomName", "Amount", "Product"}) {
                if (r.param(f, "").trim().isEmpty()) return StubServer.fail("请填写完整信息");
            }
            JsonObject q = new JsonObject();
            q.addProperty("VendorId", r.userId());
            for (String f : new String[]{"CustomName", "Amount", "Product", "Remark"}) q.addProperty(f, r.param(f, ""));
            // The back office's part: the salesperson who looks after the vendor's company gets it to claim.
            String sales = s.salesOf(r.user);
            if (sales != null) q.addProperty("UserId", sales);
            String status = sales != null ? "2" : "1";
            q.addProperty("StatusId", status);
            q.addProperty("Status", STATUS.get(status));
            q.addProperty("CreateTime", Db.now());
            s.db.insert("inquiries", "ID", q);
            return StubServer.ok(null);
        });
    }
}
