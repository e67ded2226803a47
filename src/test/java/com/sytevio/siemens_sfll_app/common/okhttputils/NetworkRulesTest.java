/*
 * Tests how the request layer builds and handles calls: encoding GET parameters, choosing a form
 * or multipart POST body, adding the Token header, the cache modes, manual parsing, and two number
 * formatters. The first three tests only build calls with getCall and inspect the request, so
 * nothing is sent. The tests that do send requests go to TestSupport.server, which starts when
 * TestSupport is first loaded. Those tests enqueue a Reply and wait with waitUntil until its
 * onAfter count reaches one.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sytevio.siemens_sfll_app.TestSupport;
import com.sytevio.siemens_sfll_app.bean.JsonListItem;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.BaseBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.common.okhttputils.modle.JsonEntityList;
import com.sytevio.siemens_sfll_app.common.okhttputils.request.GetRequest;
import com.sytevio.siemens_sfll_app.utils.StringUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {
    /**
     * A fixed address, used only by tests that inspect requests without sending them.
     */
    private static final String URL = "http://127.0.0.1/SFLLAPP/api/Article/GetArticles";

    @Test
    public void getEncodesValuesOntoTheAddress() {
        Map<String, String> params = new LinkedHashMap<>();
        // The value has spaces, colons and a plus, so the expected address shows each one encoded:
        // a space becomes +, a colon %3A and a plus %2B.
        params.put("MaxPublishDate", "Mon Jan 05 14:30:00 GMT+08:00 2015");
        // A null value still adds its key, with an empty value (ColumnId=).
        params.put("ColumnId", null);
        // The query already on the address is kept, and the map's entries follow in LinkedHashMap
        // insertion order.
        String url = new GetRequest(URL + "?StatusId=2", null, null, params).getRequest().url().toString();
        assertEquals(URL + "?StatusId=2&MaxPublishDate=Mon+Jan+05+14%3A30%3A00+GMT%2B08%3A00+2015&ColumnId=", url);
        // With null params the address comes back unchanged, with no trailing question mark.
        assertEquals(URL, new GetRequest(URL, null, null, null).getRequest().url().toString());
    }

    @Test
    public void postIsAFormUnlessAFileIsAdded() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        // Three kinds of value: in the form, the space stays as typed in value(0), null turns into
        // an empty string, and the Integer turns into "2".
        params.put("Name", "a b");
        params.put("Ecode", null);
        params.put("Role", 2);
        // getCall builds the call without sending it, so its request body can be read directly.
        RequestBody body = new PostFormBuilder(new OkHttpClient()).url(URL).setParam(params).getCall().request().body();
        FormBody form = (FormBody) body;
        assertEquals(3, form.size());
        assertEquals("a b", form.value(0));
        assertEquals("", form.value(1));
        assertEquals("2", form.value(2));

        // Adding a file turns the body into a two-part multipart body: the plain parameter and the
        // file part, which carries its filename.
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), "JPEGDATA".getBytes("UTF-8"));
        PostFormBuilder builder = new PostFormBuilder(new OkHttpClient()).url(URL);
        builder.addParam("filename", "123.jpg");
        builder.addFile("file", "123.jpg", file);
        body = builder.getCall().request().body();
        assertEquals(2, ((MultipartBody) body).size());
        // Writing the body into an okio Buffer gives its wire text, so the part headers and the
        // file bytes can be searched.
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        String text = buffer.readUtf8();
        assertTrue(text.contains("name=\"filename\""));
        assertTrue(text.contains("name=\"file\"; filename=\"123.jpg\""));
        assertTrue(text.contains("JPEGDATA"));
    }

    @Test
    public void tokenHeaderOnlyWhenLoggedIn() {
        // An empty token means no Token header at all, not an empty header.
        LoginManager.setToken("");
        assertNull(ApiClient.getInstance().get().url(URL).getCall().request().header("Token"));
        LoginManager.setToken("abc");
        // The same token is sent by both the GET builder and the form POST builder.
        assertEquals("abc", ApiClient.getInstance().get().url(URL).getCall().request().header("Token"));
        assertEquals("abc", ApiClient.getInstance().postForm().url(URL).getCall().request().header("Token"));
    }

    @Test
    public void cacheThenNetworkLoadsWhenNothingIsCachedYetAndFillsTheCache() {
        // Nothing is cached yet: the request goes out, onBefore runs once, and the reply fills the cache.
        String url = TestSupport.server.baseUrl() + "Article/GetArticles?ColumnId=";
        Reply<JsonEntityList> first = new Reply<JsonEntityList>() {};
        ApiClient.getInstance().get().url(url).cacheType(BaseBuilder.CACHE_TYPE_CACHE_AND_NET).enqueue(first);
        TestSupport.waitUntil(() -> first.after == 1);
        assertEquals("true", first.response.Success);
        assertEquals(1, first.before);
        Reply<JsonEntityList> cached = new Reply<JsonEntityList>() {};
        // The second call uses CACHE_TYPE_CACHE; its Data must have as many items as the first
        // reply's, and onBefore still runs once.
        ApiClient.getInstance().get().url(url).cacheType(BaseBuilder.CACHE_TYPE_CACHE).enqueue(cached);
        TestSupport.waitUntil(() -> cached.after == 1);
        assertEquals(first.response.Data.size(), cached.response.Data.size());
        assertEquals(1, cached.before);
    }

    @Test
    public void manualParseGetsTheResponseAndAParameterizedTypeIsKept() throws Exception {
        // A manual parse hands over the Response; a list of models parses into that list.
        Reply<Response> manual = new Reply<Response>() {};
        ApiClient.getInstance().get().url(TestSupport.server.baseUrl() + "Article/GetArticles")
                .parseType(BaseBuilder.PARSE_TYPE_MANUAL).enqueue(manual);
        TestSupport.waitUntil(() -> manual.after == 1);
        assertTrue(manual.response.body().string().contains("\"Data\""));
        // Reply is abstract, so {} makes an anonymous subclass whose superclass type keeps
        // List<JsonListItem> at run time; the JSON array must parse into that list.
        List<JsonListItem> items = new Reply<List<JsonListItem>>() {}.parseCacheResponse("[{\"Title\":\"a\"}]");
        assertEquals("a", items.get(0).Title);
    }

    @Test
    public void moneyAndNumberFormats() {
        // formatMoney groups thousands and keeps two decimals: 1234567.8 gives 1,234,567.80, 0.005
        // must round up to 0.01, and an empty string stays empty.
        assertEquals("1,234,567.80", StringUtil.formatMoney("1234567.8"));
        assertEquals("750.00", StringUtil.formatMoney("750.0"));
        assertEquals("0.01", StringUtil.formatMoney("0.005"));
        assertEquals("", StringUtil.formatMoney(""));
        // formatNumber keeps two decimals without grouping: 12.499999999999998 gives 12.50, and
        // 1234.567 gives 1234.57.
        assertEquals("12.50", StringUtil.formatNumber("12.499999999999998"));
        assertEquals("1234.57", StringUtil.formatNumber("1234.567"));
    }

    /**
     * Records callbacks for the async tests: it counts onBefore and onAfter and keeps the last
     * parsed response. Failures and progress are ignored, so a failed call leaves response null or
     * ends in a waitUntil timeout.
     */
    private abstract static class Reply<T> extends JsonCallBack<T> {
        int before, after;
        T response;

        @Override
        public void onBefore() {
            before++;
        }

        @Override
        public void onAfter() {
            after++;
        }

        @Override
        public void onProgress(long currentLength, long totalLength, boolean isDone) {
        }

        @Override
        public void onFailure(Call call, Exception e) {
        }

        @Override
        public void onResponse(Call call, T response) {
            this.response = response;
        }
    }
}
