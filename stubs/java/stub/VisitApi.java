package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Visit records of a sales person: drafts (StatusId 1) saved and edited, submitted ones (StatusId
 * 2) listed by meeting date or province; the form's lists (industries, provinces, purposes) and
 * the photo upload.
 */
class VisitApi {
    static final String TABLE = "visitRecords";
    static final String[] FORM = {"CompanyID", "CompanyName", "ProvinceName", "PlaceOfMeeting", "Purpose",
            "Participants", "CustomerAttendant", "DiscussionTopics"};
    static final String[] ROW = {"VisitId", "Id", "CompanyName", "IndustryName", "DateOfMeetting", "PlaceOfMeeting", "Purpose"};

    static void register(StubServer s) {
        s.on("Industry/GetIndustries", true, r -> {
            String mine = Db.str(r.user, "Industry");
            List<String> ids = List.of(mine.split(","));
            JsonArray list = new JsonArray();
            for (JsonObject i : s.db.table("industries")) {
                if (!"0".equals(mine) && !ids.contains(Db.str(i, "IndustryId"))) continue;
                JsonObject o = new JsonObject();
                o.add("Value", i.get("IndustryId"));
                o.add("Text", i.get("IndustryName"));
                list.add(o);
            }
            return StubServer.ok(list);
        });
        s.on("Industry/GetVisitRecordRequestDescription", true, r -> {
            JsonObject i = s.db.find("industries", "IndustryId", r.param("Id"));
            return i == null ? StubServer.fail("行业不存在") : StubServer.ok(Db.pick(i, "Description"));
        });
        s.on("Province/GetProvinces", true, r -> StubServer.ok(s.db.table("provinces")));
        s.on("VisitPurpose/GetVisitPurposes", true, r -> StubServer.ok(s.db.table("purposes")));
        s.on("Mobile/FileUpload", true, r -> {
            StubServer.Upload u = r.files.get("file");
            if (u == null || u.data.length == 0) return StubServer.fail("请选择文件");
            JsonObject f = new JsonObject();
            f.addProperty("FileName", u.fileName);
            f.addProperty("SavePath", s.saveUpload(u.fileName, u.data));
            return StubServer.ok(s.db.insert("files", "FileId", f));
        });
        s.on("CRM/GetSalesVisitRecordGroupByDateOfMeeting", true, r ->
                StubServer.ok(mine(s, r, "DateOfMeetting", "Date")));
        s.on("CRM/GetSalesVisitRecordGroupByProvince", true, r ->
                StubServer.ok(mine(s, r, "ProvinceName", "Province")));
        s.on("CRM/GetCRMVisitRecord", true, r -> {
            JsonObject v = s.db.find(TABLE, "VisitId", r.param("VisitID"));
            if (v == null) v = s.db.find(TABLE, "Id", r.param("VisitID"));
            if (v == null) return StubServer.fail("拜访记录不存在");
            JsonObject o = v.deepCopy();
            o.remove("UserId");
            return StubServer.ok(o);
        });
        s.on("CRM/SaveVisitRecord", true, r -> save(s, r, "1"));
        s.on("CRM/SubmitVisitRecord", true, r -> save(s, r, "2"));
        s.on("CRM/DeleteVisitRecord", true, r -> {
            JsonObject v = draft(s, r);
            if (v == null) return StubServer.fail("拜访记录不存在或已提交");
            s.db.table(TABLE).remove(v);
            return StubServer.ok(null);
        });
    }

    /**
     * The user's records of StatusId whose company name holds CompanyName, latest meeting first,
     * grouped by field into {keyName, VisitRecords}.
     */
    private static JsonArray mine(StubServer s, StubServer.Req r, String field, String keyName) {
        String status = r.param("StatusId", "1");
        String name = r.param("CompanyName", "");
        List<JsonObject> list = s.db.where(TABLE, "UserId", r.userId()).stream()
                .filter(v -> status.equals(Db.str(v, "StatusId")) && Db.str(v, "CompanyName").contains(name))
                .collect(Collectors.toList());
        JsonArray groups = Db.group(Db.sorted(list, "DateOfMeetting", true), field, keyName, "VisitRecords");
        for (JsonElement g : groups) {
            JsonArray rows = new JsonArray();
            for (JsonElement v : g.getAsJsonObject().getAsJsonArray("VisitRecords")) rows.add(Db.pick(v.getAsJsonObject(), ROW));
            g.getAsJsonObject().add("VisitRecords", rows);
        }
        return groups;
    }

    private static JsonObject draft(StubServer s, StubServer.Req r) {
        JsonObject v = s.db.find(TABLE, "VisitId", r.param("VisitID"));
        return v != null && r.userId().equals(Db.str(v, "UserId")) && "1".equals(Db.str(v, "StatusId")) ? v : null;
    }

    /** Creates the record, or changes the draft VisitID, with the form's fields and the given status. */
    private static Object save(StubServer s, StubServer.Req r, String status) {
        JsonObject industry = s.db.find("industries", "IndustryId", r.param("IndustryId"));
        if (industry == null) return StubServer.fail("行业不存在");
        String date;
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-M-d");
            in.setLenient(false);
            date = new SimpleDateFormat("yyyy-MM-dd").format(in.parse(r.param("DateOfMeetting", "")));
        } catch (ParseException e) {
            return StubServer.fail("拜访日期不正确");
        }
        JsonArray images = new JsonArray();
        for (String id : r.param("ImageIdList", "").split(",")) {
            JsonObject f = s.db.find("files", "FileId", id);
            if (f != null) images.add(f);
        }
        JsonObject v = new JsonObject();
        if (r.param("VisitID") != null) {
            v = draft(s, r);
            if (v == null) return StubServer.fail("拜访记录不存在或已提交");
        } else {
            String id = Db.newId();
            v.addProperty("VisitId", id);
            v.addProperty("Id", id);
            v.addProperty("UserId", r.userId());
            s.db.insert(TABLE, "VisitId", v);
        }
        v.addProperty("StatusId", status);
        v.add("IndustryId", industry.get("IndustryId"));
        v.add("IndustryName", industry.get("IndustryName"));
        for (String f : FORM) v.addProperty(f, r.param(f, ""));
        v.addProperty("DateOfMeetting", date);
        v.add("ImageList", images);
        return StubServer.ok(null);
    }
}
