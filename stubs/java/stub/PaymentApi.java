package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Payments of a customer's lease contracts (instalment Status 1 paid, 2 not yet due, 3 overdue) and
 * credit limits. A limit application is routed to its company's sales person (UserId) as StatusId
 * 1 (to be claimed); that person claims (2), rejects (3) or approves (4) it.
 */
class PaymentApi {
    static final Map<String, String> TYPES = Map.of("1", "保理项目", "2", "短期融资项目");

    static void register(StubServer s) {
        s.on("Payment/GetAllSumPayment", true, r -> {
            BigDecimal sum = BigDecimal.ZERO, undue = BigDecimal.ZERO, overdue = BigDecimal.ZERO;
            for (JsonObject c : s.db.where("contracts", "CompanyId", Db.str(r.user, "CompanyId"))) {
                sum = sum.add(total(s, c, "1", "2", "3"));
                undue = undue.add(total(s, c, "2"));
                overdue = overdue.add(total(s, c, "3"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("CompanyName", Db.str(r.user, "CompanyNameCn"));
            o.addProperty("UndueRent", money(undue));
            o.addProperty("SumAmount", money(sum));
            o.addProperty("AmountToBeSettled", money(overdue));
            return StubServer.ok(o);
        });
        s.on("Payment/GetSumPayment", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : s.db.where("contracts", "CompanyId", Db.str(r.user, "CompanyId"))) {
                List<JsonObject> items = instalments(s, c);
                JsonObject o = Db.pick(c, "ContractNo", "ActivationNo", "BPNo");
                o.addProperty("SumAmount", money(total(s, c, "1", "2", "3")));
                o.addProperty("UndueRent", money(total(s, c, "2")));
                o.addProperty("NumAmount", money(total(s, c, "2", "3")));
                o.addProperty("AllNum", String.valueOf(items.size()));
                o.addProperty("Num", items.stream().filter(i -> !"1".equals(Db.str(i, "Status")))
                        .map(i -> Db.str(i, "PaymentNo")).findFirst().orElse("0"));
                o.addProperty("StartDate", Db.str(items.get(0), "Duedate"));
                o.addProperty("EndDate", Db.str(items.get(items.size() - 1), "Duedate"));
                list.add(o);
            }
            return StubServer.ok(list);
        });
        s.on("Payment/GetPayment", true, r -> {
            JsonObject c = s.db.where("contracts", "CompanyId", Db.str(r.user, "CompanyId")).stream()
                    .filter(o -> r.param("BPNo", "").equals(Db.str(o, "BPNo"))
                            && r.param("ContractNo", "").equals(Db.str(o, "ContractNo"))
                            && r.param("ActivationNo", "").equals(Db.str(o, "ActivationNo")))
                    .findFirst().orElse(null);
            if (c == null) return StubServer.fail("合同不存在");
            JsonArray list = new JsonArray();
            for (JsonObject i : instalments(s, c)) list.add(Db.pick(i, "PaymentNo", "Amount", "Duedate", "Status"));
            return StubServer.ok(list);
        });
        s.on("CustomerAvailableLimit/GetCustomerAvailableLimits", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject l : s.db.where("limits", "CompanyId", Db.str(r.user, "CompanyId"))) {
                list.add(Db.pick(l, "BusinessTypeId", "BusinessTypeName", "ApprovedLimit", "AvailableLimit", "ExpireDate"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("CompanyName", Db.str(r.user, "CompanyNameCn"));
            o.add("CustomerAvailableLimits", list);
            return StubServer.ok(o);
        });
        s.on("ApplicationAmount/GetApplicationAmounts", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : Db.sorted(s.db.where("applications", "CompanyId", Db.str(r.user, "CompanyId")), "CreateTime", true)) {
                JsonObject o = Db.pick(a, "ApplicationAmountId", "Amount", "StatusId", "TypeId");
                o.addProperty("TypeName", TYPES.get(Db.str(a, "TypeId")));
                list.add(o);
            }
            return StubServer.ok(list);
        });
        s.on("ApplicationAmount/AddApplicationAmount", true, r -> {
            String type = r.param("TypeId", "");
            if (!TYPES.containsKey(type)) return StubServer.fail("额度类型不正确");
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.param("Amount", "").trim());
            } catch (NumberFormatException e) {
                return StubServer.fail("请输入正确的金额");
            }
            if (amount.signum() <= 0) return StubServer.fail("请输入正确的金额");
            String sales = s.salesOf(r.user);
            JsonObject a = new JsonObject();
            a.addProperty("CompanyId", Db.str(r.user, "CompanyId"));
            if (sales != null) a.addProperty("UserId", sales);
            a.addProperty("TypeId", type);
            a.addProperty("Amount", money(amount));
            a.addProperty("Remarks", r.param("Remarks", ""));
            a.addProperty("StatusId", "1");
            a.addProperty("CreateTime", Db.now());
            s.db.insert("applications", "ApplicationAmountId", a);
            JsonObject reply = StubServer.ok(null);
            reply.addProperty("Data", String.valueOf(sales != null));
            return reply;
        });
        s.on("ApplicationAmount/GetApplicationAmountsByDate", true, r ->
                StubServer.ok(Db.group(salesList(s, r), o -> monthOf(Db.str(o, "CreateTime")), "Date", "ApplicationAmountsOutput")));
        s.on("ApplicationAmount/GetApplicationAmountsByProvince", true, r -> {
            List<JsonObject> list = salesList(s, r).stream()
                    .sorted(Comparator.comparing(o -> Db.str(o, "Province"))).collect(Collectors.toList());
            return StubServer.ok(Db.group(list, "Province", "Province", "ApplicationAmountsOutput"));
        });
        s.on("ApplicationAmount/GetApplicationAmount", true, r -> {
            JsonObject a = s.db.find("applications", "ApplicationAmountId", r.param("ApplicationAmountId"));
            if (a == null) return StubServer.fail("额度申请不存在");
            JsonObject o = Db.pick(a, "TypeId", "Amount", "StatusId", "CreateTime", "Remarks");
            o.addProperty("TypeName", TYPES.get(Db.str(a, "TypeId")));
            JsonObject limit = s.db.where("limits", "CompanyId", Db.str(a, "CompanyId")).stream()
                    .filter(l -> Db.str(a, "TypeId").equals(Db.str(l, "BusinessTypeId"))).findFirst().orElse(null);
            o.addProperty("ApprovedLimit", limit == null ? "0.00" : Db.str(limit, "ApprovedLimit"));
            o.addProperty("AvailableLimit", limit == null ? "0.00" : Db.str(limit, "AvailableLimit"));
            return StubServer.ok(o);
        });
        s.on("ApplicationAmount/EditApplicationAmountStatusId", true, r -> {
            JsonObject a = s.db.find("applications", "ApplicationAmountId", r.param("ApplicationAmountId"));
            if (a == null || !r.userId().equals(Db.str(a, "UserId"))) return StubServer.fail("额度申请不存在");
            String from = Db.str(a, "StatusId"), to = r.param("StatusId", "");
            if (!("2".equals(to) ? "1" : "2").equals(from) || !List.of("2", "3", "4").contains(to)) {
                return StubServer.fail("该申请状态已变更");
            }
            a.addProperty("StatusId", to);
            return StubServer.ok(null);
        });
    }

    /** The caller's applications whose StatusId is in StrStatusIds, newest first, as list rows. */
    private static List<JsonObject> salesList(StubServer s, StubServer.Req r) {
        List<String> statuses = List.of(r.param("StrStatusIds", "").split(","));
        return Db.sorted(s.db.where("applications", "UserId", r.userId()), "CreateTime", true).stream()
                .filter(a -> statuses.contains(Db.str(a, "StatusId")))
                .map(a -> {
                    JsonObject company = s.db.find("companies", "CompanyId", Db.str(a, "CompanyId"));
                    JsonObject o = Db.pick(a, "Amount", "StatusId", "TypeId", "CreateTime");
                    o.add("ApplicationAmountsId", a.get("ApplicationAmountId"));
                    o.addProperty("CompanyName", Db.str(company, "CompanyName"));
                    o.addProperty("Province", Db.str(company, "Province"));
                    return o;
                }).collect(Collectors.toList());
    }

    /** "2016-05-03 ..." as "2016.5". */
    private static String monthOf(String date) {
        return date.substring(0, 4) + "." + Integer.parseInt(date.substring(5, 7));
    }

    private static List<JsonObject> instalments(StubServer s, JsonObject contract) {
        return s.db.where("instalments", "ContractNo", Db.str(contract, "ContractNo")).stream()
                .filter(i -> Db.str(contract, "ActivationNo").equals(Db.str(i, "ActivationNo")))
                .sorted(Comparator.comparingInt(i -> Integer.parseInt(Db.str(i, "PaymentNo"))))
                .collect(Collectors.toList());
    }

    private static BigDecimal total(StubServer s, JsonObject contract, String... statuses) {
        List<String> in = List.of(statuses);
        return instalments(s, contract).stream().filter(i -> in.contains(Db.str(i, "Status")))
                .map(i -> new BigDecimal(Db.str(i, "Amount"))).reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }
}
