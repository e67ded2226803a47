package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Projects of the sales staff by StatusId (1 to submit, 10 in approval, 20 approved, 2 signed, 15
 * reserve payment; archived: 35 paid, 30 refused, 50 cancelled). A sales manager's team is the
 * members of the salesGroups he manages (manager).
 */
class ProjectApi {
    static void register(StubServer s) {
        s.on("CRM/SelfProjectForMobile", true, r -> {
            List<JsonObject> list = projects(s, List.of(r.userId()), r.param("StatusId"));
            String total = String.valueOf(list.size());
            JsonObject data = new JsonObject();
            data.addProperty("DataTotalCount", total);
            JsonArray rows = new JsonArray();
            for (JsonObject p : Db.page(list, r.intParam("PageIndex", 1), r.intParam("PageShowCount", 25))) {
                rows.add(Db.pick(p, "ProjectId", "ProjectNumber", "CompanyName", "ProjectType", "BEBAS"));
            }
            data.add("List", rows);
            JsonObject reply = StubServer.ok(data);
            reply.addProperty("DataTotalCount", total);
            return reply;
        });
        s.on("CRM/ViewCRMProjectsForMobile", true, r -> {
            List<JsonObject> list = projects(s, team(s, r.userId()), r.param("StatusId"));
            Map<String, JsonArray> bySales = new LinkedHashMap<>();
            for (JsonObject p : list) {
                JsonObject row = Db.pick(p, "CompanyName", "BEBAS");
                row.add("Id", p.get("ProjectId"));
                row.add("TypeName", p.get("ProjectType"));
                bySales.computeIfAbsent(Db.str(p, "UserId"), k -> new JsonArray()).add(row);
            }
            JsonArray groups = new JsonArray();
            for (Map.Entry<String, JsonArray> g : bySales.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("SalesName", name(s, g.getKey()));
                o.add("DataList", g.getValue());
                groups.add(o);
            }
            JsonObject data = new JsonObject();
            data.addProperty("ProjectTotal", String.valueOf(list.size()));
            data.add("SalesList", groups);
            return StubServer.ok(data);
        });
    }

    /** The users' projects with that status, in the users' order, newest number first. */
    static List<JsonObject> projects(StubServer s, List<String> users, String statusId) {
        List<JsonObject> out = new ArrayList<>();
        for (String u : users) {
            out.addAll(Db.sorted(s.db.where("projects", "UserId", u).stream()
                    .filter(p -> Db.str(p, "StatusId").equals(statusId)).collect(Collectors.toList()), "ProjectNumber", true));
        }
        return out;
    }

    /** The members of the groups the user manages. */
    static List<String> team(StubServer s, String managerId) {
        List<String> out = new ArrayList<>();
        for (JsonObject g : s.db.where("salesGroups", "manager", managerId)) {
            g.getAsJsonArray("members").forEach(m -> out.add(m.getAsString()));
        }
        return out;
    }

    static String name(StubServer s, String userId) {
        return Db.str(s.db.find("accounts", "UserId", userId), "Display");
    }
}
