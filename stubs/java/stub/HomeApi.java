package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.stream.Collectors;

/** The home page and the to-do counts. */
class HomeApi {
    /** TypeId, table, open StatusIds: the user's (UserId) records counted by Home/GetToDoItemCount. */
    static final String[][] TODO = {
            {"1", "visitRecords", "1"},
            {"2", "checklistInstances", "1"},
            {"3", "inquiries", "2"},
            {"4", "applications", "1,2"}};

    static void register(StubServer s) {
        s.on("Home/GetHome", false, r -> {
            JsonObject data = new JsonObject();
            JsonArray banners = new JsonArray();
            for (JsonObject b : s.db.table("banners")) banners.add(Db.pick(b, "BannerId", "Name", "ReferenceId", "BannerUrl"));
            data.add("Banners", banners);
            JsonArray columns = new JsonArray();
            JsonObject news = null;
            for (JsonObject c : Db.sorted(s.db.table("columns"), "HomeSlot", false)) {
                String slot = Db.str(c, "HomeSlot");
                if ("news".equals(slot)) news = c;
                else if (slot != null) columns.add(Db.pick(c, "ArticleId", "Name", "ColumnId", "BannerUrl"));
            }
            data.add("Columns", columns);
            JsonArray articles = new JsonArray();
            if (news != null) {
                JsonObject column = Db.pick(news, "ColumnId", "BannerUrl");
                column.add("Title", news.get("Name"));
                data.add("Column", column);
                String id = Db.str(news, "ColumnId");
                List<JsonObject> list = s.db.table("articles").stream()
                        .filter(a -> id.equals(Db.str(a, "ColumnId")) && "2".equals(Db.str(a, "StatusId")))
                        .collect(Collectors.toList());
                for (JsonObject a : Db.page(Db.sorted(list, "PublishDate", true), 1, 5)) {
                    articles.add(Db.pick(a, "ArticleId", "Title", "Summary", "SummaryUrl", "PublishDate"));
                }
            }
            data.add("Articles", articles);
            return StubServer.ok(data);
        });
        s.on("Home/GetToDoItemCount", true, r -> {
            JsonObject reply = StubServer.ok(null);
            JsonArray counts = new JsonArray();
            long total = 0;
            for (String[] t : TODO) {
                List<String> open = List.of(t[2].split(","));
                long n = s.db.where(t[1], "UserId", r.userId()).stream()
                        .filter(o -> open.contains(Db.str(o, "StatusId"))).count();
                total += n;
                JsonObject c = new JsonObject();
                c.addProperty("TypeId", t[0]);
                c.addProperty("Count", String.valueOf(n));
                counts.add(c);
            }
            reply.addProperty("Count", String.valueOf(total));
            reply.add("TypeCount", counts);
            return reply;
        });
    }
}
