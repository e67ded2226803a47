package stub;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Calculations saved from the web calculators (TypeId Standard, HC, STF, IN). A View… list is the
 * caller's own, grouped by customer, or for a sales manager (Role 2) the team's, grouped by
 * salesperson; a SalesManagerViewMy… list is the manager's own.
 */
class CalculatorApi {
    static final String[][] PATHS = {
            {"Standard", "ViewStandardListToMobile", "SalesManagerViewMyStandardListForMobile"},
            {"HC", "ViewForfeitingHCListToMobile", "SalesManagerViewMyForfeitingHCListForMobile"},
            {"STF", "ViewSTFCalculatorListToMobile", "SalesManagerViewMySTFListForMobile"},
            {"IN", "ViewForfeitingINListToMobile", "SalesManagerViewMyForfeitingINListForMobile"}};

    static void register(StubServer s) {
        for (String[] p : PATHS) {
            s.on("Calculator/" + p[1], true, r -> "2".equals(Db.str(r.user, "Role"))
                    ? list(s, p[0], ProjectApi.team(s, r.userId()), "SalesName")
                    : list(s, p[0], List.of(r.userId()), "ProjectOrCustomer"));
            s.on("Calculator/" + p[2], true, r -> list(s, p[0], List.of(r.userId()), "ProjectOrCustomer"));
        }
    }

    static JsonObject list(StubServer s, String type, List<String> users, String groupBy) {
        List<JsonObject> rows = s.db.where("calculations", "TypeId", type).stream()
                .filter(c -> users.contains(Db.str(c, "UserId")))
                .map(c -> {
                    JsonObject o = Db.pick(c, "Id", "ProjectOrCustomer", "CreateDate", "IRRForApproval", "TotalLeaseAmount");
                    o.addProperty("SalesName", ProjectApi.name(s, Db.str(c, "UserId")));
                    return o;
                }).collect(Collectors.toList());
        return StubServer.ok(Db.group(Db.sorted(rows, "CreateDate", true), groupBy, groupBy, "DataList"));
    }
}
