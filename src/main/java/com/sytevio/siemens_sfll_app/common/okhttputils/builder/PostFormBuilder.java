/*
 * Builds a POST call whose body is URL-encoded form fields, or multipart form data once any file
 * is attached. setParam and addFile fill the inherited params map and a file list. getCall reads
 * both, plus url, tag and headers from BaseBuilder, and returns an unexecuted Call from the shared
 * client.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends BaseBuilder<PostFormBuilder> {
    /**
     * Null until the first addFile; getCall uses that null to choose a plain form body.
     */
    private List<MultipartBody.Part> files;

    public PostFormBuilder(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    /**
     * Raw Map so both Map<String,String> and Map<String,Object> are taken; values go through
     * addParam(String,Object).
     */
    @Override
    public PostFormBuilder setParam(Map params) {
        // Replaces earlier params instead of merging with them.
        this.params = new LinkedHashMap<>();
        for (Object key : params.keySet()) {
            // A key that is not a String throws ClassCastException.
            addParam((String) key, params.get(key));
        }
        return this;
    }

    public PostFormBuilder addFile(String name, String fileName, File file) {
        if (files == null) {
            files = new ArrayList<>();
        }
        String type = URLConnection.guessContentTypeFromName(fileName);
        // The type is guessed from the file name's extension; an unknown extension falls back to a
        // generic binary type.
        MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
        // The file is not read now. The body streams it when the call executes, so the file must
        // still exist then.
        files.add(MultipartBody.Part.createFormData(name, fileName, RequestBody.create(mediaType, file)));
        return this;
    }

    /**
     * A form body, or a multipart body when addFile was called; a null value is sent empty.
     */
    @Override
    public Call getCall() {
        RequestBody body;
        if (files == null) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            body = form.build();
        } else {
            // FORM makes the body multipart/form-data instead of OkHttp's default multipart/mixed.
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    multipart.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            // Files come after all text fields, in the order addFile was called.
            for (MultipartBody.Part part : files) {
                multipart.addPart(part);
            }
            body = multipart.build();
        }
        Request.Builder builder = new Request.Builder().url(url).tag(tag).post(body);
        if (headers != null) {
            // Headers.of builds the request's whole header set from the map.
            builder.headers(Headers.of(headers));
        }
        return mOkHttpClient.newCall(builder.build());
    }
}
