package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Visit reports for managers: a sales manager (Role 2/3) sees the members of the salesGroups he is
 * manager of, the head of sales (Role 4) every group. Records are VisitApi's, StatusId 2 = submitted.
 */
class ReportApi {
    static void register(StubServer s) {
        s.on("Sales/GetSales", true, r -> {
            JsonArray list = new JsonArray();
            for (String id : team(s, r)) {
                JsonObject o = new JsonObject();
                o.addProperty("Value", id);
                o.addProperty("Text", Db.str(s.db.find("accounts", "UserId", id), "Display"));
                list.add(o);
            }
            return StubServer.ok(list);
        });
        s.on("CRM/GetSMSalesVisitRecordByDate", true, r -> {
            List<JsonObject> list = records(s, team(s, r), r.param("StatusId", "2"), r.param("Date", ""));
            return StubServer.ok(Db.group(Db.sorted(list, "DateOfMeetting", true), "DateOfMeetting", "Date", "VisitRecords"));
        });
        s.on("CRM/ViewAllSalesGroupMessage", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : s.db.table("salesGroups")) {
                JsonObject o = Db.pick(g, "GroupName");
                o.add("Id", g.get("GroupId"));
                list.add(o);
            }
            return StubServer.ok(list);
        });
        s.on("CRM/HSViewVisitRecordListForMobile", true, r -> {
            JsonObject g = s.db.find("salesGroups", "GroupId", r.param("GroupId"));
            if (g == null) return StubServer.fail("销售组不存在");
            JsonArray sales = new JsonArray();
            int total = 0;
            for (String id : members(g)) {
                List<JsonObject> list = records(s, List.of(id), "2", r.param("YearAndMonth", ""));
                if (list.isEmpty()) continue;
                JsonObject o = new JsonObject();
                o.addProperty("SalesName", Db.str(s.db.find("accounts", "UserId", id), "Display"));
                JsonArray rows = new JsonArray();
                Db.sorted(list, "DateOfMeetting", true).forEach(rows::add);
                o.add("DataList", rows);
                sales.add(o);
                total += list.size();
            }
            JsonObject o = Db.pick(g, "GroupName");
            o.addProperty("VisitTotal", String.valueOf(total));
            o.add("SalesList", sales);
            return StubServer.ok(o);
        });
    }

    /** The salespeople the user may see: all for Role 4, else the members of the groups he manages. */
    private static List<String> team(StubServer s, StubServer.Req r) {
        boolean head = "4".equals(Db.str(r.user, "Role"));
        List<String> ids = new ArrayList<>();
        for (JsonObject g : s.db.table("salesGroups")) {
            if (!head && !r.userId().equals(Db.str(g, "manager"))) continue;
            for (String id : members(g)) if (!ids.contains(id)) ids.add(id);
        }
        return ids;
    }

    private static List<String> members(JsonObject g) {
        List<String> ids = new ArrayList<>();
        g.getAsJsonArray("members").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    /** List rows of the users' records with that status whose meeting date lies in month (yyyy-MM). */
    private static List<JsonObject> records(StubServer s, List<String> users, String status, String month) {
        return s.db.table("visitRecords").stream()
                .filter(v -> users.contains(Db.str(v, "UserId")) && status.equals(Db.str(v, "StatusId"))
                        && Db.str(v, "DateOfMeetting").startsWith(month + "-"))
                .map(v -> Db.pick(v, VisitApi.ROW))
                .collect(Collectors.toList());
    }
}
