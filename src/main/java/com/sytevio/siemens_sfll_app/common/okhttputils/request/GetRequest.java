/*
 * Turns a URL, tag, headers and parameters into an OkHttp GET Request, adding the parameters to
 * the URL's query string. getRequest builds a new Request from the stored fields each time it is
 * called.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class GetRequest {
    private String url;
    private Object tag;
    private Map<String, String> headers;
    private Map<String, String> params;

    public GetRequest(String url, Object tag, Map<String, String> headers, Map<String, String> params) {
        this.url = url;
        this.tag = tag;
        this.headers = headers;
        this.params = params;
    }

    public Request getRequest() {
        Request.Builder builder = new Request.Builder().url(appendParams()).tag(tag);
        if (headers != null) {
            builder.headers(Headers.of(headers));
        }
        return builder.get().build();
    }

    /**
     * Values are form-encoded, so a space becomes "+" and a "+" becomes "%2B"; a null value is sent
     * empty.
     */
    private String appendParams() {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // Appends to any existing query: "a?x=1" plus y=2 gives "a?x=1&y=2", while "a" gives
        // "a?y=2".
        char separator = url.contains("?") ? '&' : '?';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Keys are encoded too; characters are sent as percent-encoded UTF-8 bytes, so "é"
                // becomes "%C3%A9".
                sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // Java platforms always support UTF-8, so this branch cannot be reached.
            throw new AssertionError(e);
        }
        return sb.toString();
    }
}
