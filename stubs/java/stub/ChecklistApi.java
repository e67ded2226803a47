package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.Collator;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Checklist templates (by industry: a user whose Industry is "0" sees all) and the sales person's
 * checklist instances: StatusId 1 saved, 2 submitted, 0 deleted. An instance holds a copy of its
 * template's categories and items with its own ticks. Also the sales person's companies.
 */
class ChecklistApi {
    /** The first GB2312 character of each pinyin initial, in collation order. */
    private static final String BOUNDS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    static void register(StubServer s) {
        s.on("ChecklistTemplate/GetChecklistTemplatesByCustomer", true, r -> templates(s, r));
        s.on("ChecklistTemplate/GetChecklistTemplatesBySales", true, r -> templates(s, r));
        s.on("ChecklistTemplateCategory/GetChecklistTemplateCategorys", true, r -> {
            JsonObject t = template(s, r, r.param("ChecklistTemplateId"));
            if (t == null) return StubServer.fail("检查单模板不存在");
            return StubServer.ok(Db.pick(t, "ChecklistTemplateId", "SubmissionRatio", "ChecklistTemplateCategorys"));
        });
        s.on("ChecklistInstance/GetSalesChecklistInstancesByDate", true, r ->
                StubServer.ok(Db.group(instances(s, r), o -> Db.str(o, "CreateTime").substring(0, 10), "Date", "ChecklistInstanceOutput")));
        s.on("ChecklistInstance/GetSalesChecklistInstancesByLetter", true, r -> {
            List<JsonObject> list = instances(s, r).stream()
                    .sorted(Comparator.comparing((JsonObject o) -> letter(Db.str(o, "CompanyName")))
                            .thenComparing(o -> Db.str(o, "CompanyName"), Collator.getInstance(Locale.CHINA)))
                    .collect(Collectors.toList());
            return StubServer.ok(Db.group(list, o -> letter(Db.str(o, "CompanyName")), "Letter", "ChecklistInstanceOutput"));
        });
        s.on("ChecklistInstance/AddChecklistInstance", true, r -> {
            JsonObject t = template(s, r, r.param("ChecklistTemplateId"));
            if (t == null) return StubServer.fail("检查单模板不存在");
            if (r.param("CompanyName", "").trim().isEmpty()) return StubServer.fail("请输入公司名称");
            Set<String> ticked = ticked(r.param("StrChecklistTemplateCategory"), "ChecklistTemplateCategoryItemIds");
            JsonObject i = new JsonObject();
            String id = Db.newId();
            i.addProperty("ChecklistInstanceId", id);
            i.addProperty("UserId", r.userId());
            i.add("ChecklistTemplateId", t.get("ChecklistTemplateId"));
            i.addProperty("CreateTime", Db.now());
            JsonArray categories = new JsonArray();
            for (JsonElement c : t.getAsJsonArray("ChecklistTemplateCategorys")) {
                JsonObject category = new JsonObject();
                category.addProperty("ChecklistInstanceCategoryId", Db.newId());
                category.add("Name", c.getAsJsonObject().get("Name"));
                JsonArray items = new JsonArray();
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("ChecklistTemplateCategoryItems")) {
                    JsonObject item = new JsonObject();
                    item.addProperty("ChecklistInstanceCategoryItemId", Db.newId());
                    item.add("Name", e.getAsJsonObject().get("Name"));
                    item.addProperty("IsSubmit", ticked.contains(Db.str(e.getAsJsonObject(), "ChecklistTemplateCategoryItemId")));
                    items.add(item);
                }
                category.add("ChecklistInstanceCategoryItems", items);
                categories.add(category);
            }
            i.add("ChecklistInstanceCategorys", categories);
            update(i, r);
            s.db.insert("checklistInstances", "ChecklistInstanceId", i);
            return StubServer.ok(null);
        });
        s.on("ChecklistInstance/EditChecklistInstanceIds", true, r -> {
            String status = r.param("StatusId", "");
            if (!List.of("0", "1", "2").contains(status)) return StubServer.fail("状态不正确");
            for (String id : r.param("StrChecklistInstanceIds", "").split(",")) {
                JsonObject i = own(s, r, id.trim());
                if (i == null) return StubServer.fail("检查单不存在");
                i.addProperty("StatusId", status);
            }
            return StubServer.ok(null);
        });
        s.on("ChecklistInstanceCategory/GetChecklistInstanceCategorys", true, r -> {
            JsonObject i = own(s, r, r.param("ChecklistInstanceId"));
            if (i == null) return StubServer.fail("检查单不存在");
            JsonObject o = Db.pick(i, "CompanyName", "Remark", "ChecklistTemplateId", "ChecklistInstanceCategorys");
            o.add("CompanyID", i.get("CompanyId"));
            o.add("SubmissionRatio", s.db.find("checklistTemplates", "ChecklistTemplateId", Db.str(i, "ChecklistTemplateId")).get("SubmissionRatio"));
            return StubServer.ok(o);
        });
        s.on("ChecklistInstanceCategory/EditChecklistInstanceCategorys", true, r -> {
            JsonObject i = own(s, r, r.param("ChecklistInstanceId"));
            if (i == null) return StubServer.fail("检查单不存在");
            if (!"1".equals(Db.str(i, "StatusId"))) return StubServer.fail("该检查单已提交");
            if (r.param("CompanyName", "").trim().isEmpty()) return StubServer.fail("请输入公司名称");
            Set<String> ticked = ticked(r.param("StrChecklistInstanceCategory"), "ChecklistInstanceCategoryItemIds");
            for (JsonElement c : i.getAsJsonArray("ChecklistInstanceCategorys")) {
                for (JsonElement e : c.getAsJsonObject().getAsJsonArray("ChecklistInstanceCategoryItems")) {
                    JsonObject item = e.getAsJsonObject();
                    item.addProperty("IsSubmit", ticked.contains(Db.str(item, "ChecklistInstanceCategoryItemId")));
                }
            }
            update(i, r);
            return StubServer.ok(null);
        });
        s.on("Company/GetCompanyBySales", true, r -> {
            String name = r.param("CompanyName", "");
            JsonArray list = new JsonArray();
            for (JsonObject c : s.db.where("companies", "SalesUserId", r.userId())) {
                if (!Db.str(c, "CompanyName").contains(name)) continue;
                JsonObject o = Db.pick(c, "CompanyName", "ProvinceId", "Address");
                o.add("CompanyID", c.get("CompanyId"));
                o.add("ProvinceName", c.get("Province"));
                list.add(o);
            }
            return StubServer.ok(list);
        });
    }

    private static Object templates(StubServer s, StubServer.Req r) {
        JsonArray list = new JsonArray();
        for (JsonObject t : s.db.table("checklistTemplates")) {
            if (template(s, r, Db.str(t, "ChecklistTemplateId")) != null) list.add(Db.pick(t, "ChecklistTemplateId", "Name"));
        }
        return StubServer.ok(list);
    }

    /** The template if the user's Industry ("0" = all, else comma-separated ids) covers it. */
    private static JsonObject template(StubServer s, StubServer.Req r, String id) {
        JsonObject t = s.db.find("checklistTemplates", "ChecklistTemplateId", id);
        String industry = Db.str(r.user, "Industry");
        boolean all = industry == null || industry.isEmpty() || "0".equals(industry);
        return t != null && (all || List.of(industry.split(",")).contains(Db.str(t, "IndustryId"))) ? t : null;
    }

    private static JsonObject own(StubServer s, StubServer.Req r, String id) {
        JsonObject i = s.db.find("checklistInstances", "ChecklistInstanceId", id);
        return i != null && r.userId().equals(Db.str(i, "UserId")) && !"0".equals(Db.str(i, "StatusId")) ? i : null;
    }

    /** The caller's instances with StatusId, whose company name holds CompanyName if given, newest first, as list rows. */
    private static List<JsonObject> instances(StubServer s, StubServer.Req r) {
        String status = r.param("StatusId", ""), name = r.param("CompanyName", "");
        return Db.sorted(s.db.where("checklistInstances", "UserId", r.userId()), "CreateTime", true).stream()
                .filter(i -> status.equals(Db.str(i, "StatusId")) && Db.str(i, "CompanyName").contains(name))
                .map(i -> {
                    JsonObject t = s.db.find("checklistTemplates", "ChecklistTemplateId", Db.str(i, "ChecklistTemplateId"));
                    JsonObject o = Db.pick(i, "ChecklistInstanceId", "CompanyId", "CompanyName", "StatusId", "CreateTime",
                            "SubmissionTime", "Remark");
                    o.add("Name", t.get("Name"));
                    o.add("IndustryName", s.db.find("industries", "IndustryId", Db.str(t, "IndustryId")).get("IndustryName"));
                    return o;
                }).collect(Collectors.toList());
    }

    /** Company, remark and status from the form; IsSubmit 1 submits. */
    private static void update(JsonObject i, StubServer.Req r) {
        i.addProperty("CompanyId", r.param("CompanyID", ""));
        i.addProperty("CompanyName", r.param("CompanyName").trim());
        i.addProperty("Remark", r.param("Remark", ""));
        boolean submit = "1".equals(r.param("IsSubmit"));
        i.addProperty("StatusId", submit ? "2" : "1");
        if (submit) i.addProperty("SubmissionTime", Db.now());
    }

    /** The item ids listed under key in the form's JSON ([{...CategoryId, key: [ids]}], or ""). */
    private static Set<String> ticked(String json, String key) {
        Set<String> ids = new HashSet<>();
        if (json == null || json.isEmpty()) return ids;
        for (JsonElement c : new JsonParser().parse(json).getAsJsonArray()) {
            for (JsonElement id : c.getAsJsonObject().getAsJsonArray(key)) ids.add(id.getAsString());
        }
        return ids;
    }

    /** The pinyin initial of a name's first character (a Latin letter as is), "#" otherwise. */
    private static String letter(String name) {
        char c = name.isEmpty() ? '#' : name.charAt(0);
        if (c < 128) return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        Collator collator = Collator.getInstance(Locale.CHINA);
        String letter = "#";
        for (int k = 0; k < BOUNDS.length() && collator.compare(String.valueOf(c), BOUNDS.substring(k, k + 1)) >= 0; k++) {
            letter = LETTERS.substring(k, k + 1);
        }
        return letter;
    }
}
