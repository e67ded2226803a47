package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Articles of the columns (published: StatusId 2; "Private": "1" only on the column pages of sales
 * staff and vendors; a column with ParentId is a child of a category column), favourites, article
 * comments, left messages and the user's messages.
 */
class ArticleApi {
    static final String[] ITEM = {"ArticleId", "Title", "Summary", "SummaryUrl", "PublishDate", "ColumnName", "ColumnId"};

    static void register(StubServer s) {
        s.on("Article/GetArticles", false, r -> StubServer.ok(search(s, r, ids(s, r.param("ColumnId", ""), false))));
        s.on("Article/GetArticlesAndItems", false, r -> StubServer.ok(search(s, r, ids(s, r.param("ColumnId", ""), true))));
        s.on("Home/GetColumnAndArticle", false, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : s.db.where("columns", "ParentId", r.param("ColumnId"))) {
                JsonObject o = Db.pick(c, "ColumnId", "Name");
                o.add("Articles", items(s, Db.str(c, "ColumnId"), false));
                list.add(o);
            }
            return StubServer.ok(list);
        });
        s.on("Home/ViewAritcleByColumnIdForMobile", true, r -> {
            JsonObject c = s.db.find("columns", "ColumnId", r.param("ColumnId"));
            if (c == null) return StubServer.fail("栏目不存在");
            boolean privateToo = !"1".equals(Db.str(r.user, "RoleType"));
            JsonObject o = group(s, c, privateToo);
            o.addProperty("IconUrl", Db.str(c, "BannerUrl"));
            JsonArray children = new JsonArray();
            for (JsonObject child : s.db.where("columns", "ParentId", Db.str(c, "ColumnId"))) children.add(group(s, child, privateToo));
            o.addProperty("IsHaveChildren", children.size() > 0 ? "1" : "0");
            o.add("ChildrenArticleList", children);
            return StubServer.ok(o);
        });

        s.on("Article/ViewArticleCollectionList", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject f : Db.sorted(s.db.where("favourites", "UserId", r.userId()), "CreateTime", true)) {
                JsonObject a = s.db.find("articles", "ArticleId", Db.str(f, "ArticleId"));
                if (a != null) list.add(Db.pick(a, ITEM));
            }
            return StubServer.ok(list);
        });
        s.on("Article/JudgmentArticleCollection", true, r -> StubServer.ok(favourite(s, r) != null));
        s.on("Article/SubmitArticleCollection", true, r -> {
            if (s.db.find("articles", "ArticleId", r.param("ArticleId")) == null) return StubServer.fail("文章不存在");
            if (favourite(s, r) != null) return StubServer.fail("已收藏");
            JsonObject f = new JsonObject();
            f.addProperty("UserId", r.userId());
            f.addProperty("ArticleId", r.param("ArticleId"));
            f.addProperty("CreateTime", Db.now());
            s.db.table("favourites").add(f);
            return StubServer.ok(null);
        });
        s.on("Article/DeleteArticleCollection", true, r -> {
            JsonObject f = favourite(s, r);
            if (f == null) return StubServer.fail("未收藏");
            s.db.table("favourites").remove(f);
            return StubServer.ok(null);
        });

        s.on("ArticleComments/AddArticleComments", true, r -> {
            if (s.db.find("articles", "ArticleId", r.param("ArticleId")) == null) return StubServer.fail("文章不存在");
            if (r.param("Content", "").trim().isEmpty()) return StubServer.fail("请输入评论内容");
            JsonObject c = new JsonObject();
            c.addProperty("ArticleId", r.param("ArticleId"));
            c.addProperty("UserId", r.userId());
            c.addProperty("UserName", Db.str(r.user, "Display"));
            c.addProperty("Content", r.param("Content").trim());
            c.addProperty("CreateTime", Db.now());
            s.db.insert("articleComments", "CommentId", c);
            return StubServer.ok(null);
        });
        s.on("LeaveComments/AddLeaveComments", false, r -> {
            if (r.param("UserName", "").trim().isEmpty() || r.param("Message", "").trim().isEmpty()) {
                return StubServer.fail("请填写姓名和留言内容");
            }
            JsonObject c = new JsonObject();
            if (r.user != null) {
                c.addProperty("UserId", r.userId());
            } else if (!s.sms.check(r.param("ContactInformation"), r.param("MobileVerificationCode"))) {
                return StubServer.fail("验证码错误");
            }
            for (String f : new String[]{"UserName", "Message", "TypeId", "ContactInformation"}) c.addProperty(f, r.param(f, ""));
            c.addProperty("CreateTime", Db.now());
            s.db.insert("leaveComments", "LeaveCommentId", c);
            return StubServer.ok(null);
        });

        s.on("Message/NewMessage", true, r -> StubServer.ok(
                s.db.where("messages", "UserId", r.userId()).stream().anyMatch(m -> "0".equals(Db.str(m, "IsRead"))) ? "1" : "0"));
        s.on("Message/MobileGet", true, r -> {
            JsonArray list = new JsonArray();
            for (JsonObject m : Db.page(Db.sorted(s.db.where("messages", "UserId", r.userId()), "CreateTime", true),
                    r.intParam("PageIndex", 1), r.intParam("PageSize", 25))) {
                m.addProperty("IsRead", "1");
                list.add(Db.pick(m, "Content", "CreateTime"));
            }
            return StubServer.ok(list);
        });
    }

    /** The column and, for a category search, its child columns; null for all columns. */
    private static List<String> ids(StubServer s, String columnId, boolean children) {
        if (columnId.isEmpty()) return null;
        List<String> ids = s.db.where("columns", children ? "ParentId" : "ColumnId", columnId).stream()
                .map(c -> Db.str(c, "ColumnId")).collect(Collectors.toList());
        ids.add(columnId);
        return ids;
    }

    /** Page PageIndex of the published public articles of the columns, newest first, by keyword and MaxPublishDate. */
    private static List<JsonObject> search(StubServer s, StubServer.Req r, List<String> columns) {
        String keyword = r.param("ArticleKeyword", "").toLowerCase();
        String max = maxDate(r.param("MaxPublishDate"));
        List<JsonObject> list = s.db.table("articles").stream()
                .filter(a -> columns == null || columns.contains(Db.str(a, "ColumnId")))
                .filter(a -> r.param("StatusId", "2").equals(Db.str(a, "StatusId")) && !"1".equals(Db.str(a, "Private")))
                .filter(a -> max == null || Db.str(a, "PublishDate").compareTo(max) <= 0)
                .filter(a -> (Db.str(a, "Title") + " " + Db.str(a, "Summary")).toLowerCase().contains(keyword))
                .map(a -> Db.pick(a, ITEM)).collect(Collectors.toList());
        return Db.page(Db.sorted(list, "PublishDate", true), r.intParam("PageIndex", 1), r.intParam("PageSize", 25));
    }

    /** The app sends java.util.Date.toString(); as "yyyy-MM-dd HH:mm:ss", or null when absent. */
    private static String maxDate(String date) {
        if (date == null || date.isEmpty()) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(date));
        } catch (ParseException e) {
            return null;
        }
    }

    /** The column's published articles, public or private, newest first. */
    private static JsonArray items(StubServer s, String columnId, boolean privateOnes) {
        JsonArray list = new JsonArray();
        for (JsonObject a : Db.sorted(s.db.where("articles", "ColumnId", columnId), "PublishDate", true)) {
            if ("2".equals(Db.str(a, "StatusId")) && privateOnes == "1".equals(Db.str(a, "Private"))) list.add(Db.pick(a, ITEM));
        }
        return list;
    }

    private static JsonObject group(StubServer s, JsonObject column, boolean privateToo) {
        JsonObject o = Db.pick(column, "ColumnId", "Name");
        o.add("PublicArticleList", items(s, Db.str(column, "ColumnId"), false));
        o.add("PrivateArticleList", privateToo ? items(s, Db.str(column, "ColumnId"), true) : new JsonArray());
        return o;
    }

    private static JsonObject favourite(StubServer s, StubServer.Req r) {
        return s.db.where("favourites", "UserId", r.userId()).stream()
                .filter(f -> r.param("ArticleId", "").equals(Db.str(f, "ArticleId"))).findFirst().orElse(null);
    }
}
