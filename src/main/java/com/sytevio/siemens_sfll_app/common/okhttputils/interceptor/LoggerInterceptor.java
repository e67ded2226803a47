/*
 * OkHttp interceptor that logs each request line and, for POST form bodies, its parameters, then
 * times the call and logs the response body when its media type looks textual. Reading a body
 * consumes it, so a textual body is read once into a string and the response is rebuilt around a
 * new body made from that string before it goes back up the chain. Non-text bodies and any logging
 * error leave the original response unchanged.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.interceptor;

import android.text.TextUtils;

import com.sytevio.siemens_sfll_app.utils.LogUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OkHttp调试的Log拦截器,打印网络请求的详细参数和返回结果
 */

public class LoggerInterceptor implements Interceptor {

    private static final String TAG = "LoggerInterceptor";
    /**
     * Used only for the response-content lines; the section markers always use the fixed TAG.
     */
    private String tag;

    /**
     * A null or empty tag argument keeps the default TAG.
     */
    public LoggerInterceptor(String tag) {
        this.tag = TAG;
        if (!TextUtils.isEmpty(tag)) {
            this.tag = tag;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logForRequest(request);
        // The elapsed time covers only chain.proceed, meaning later interceptors plus the network
        // call.
        long t1 = System.currentTimeMillis();
        Response response = chain.proceed(request); //next
        long t2 = System.currentTimeMillis();
        return logForResponse(response, t2 - t1);
    }


    /**
     * 请求行Log
     *
     * @param request request
     */
    private void logForRequest(Request request) {
        // Errors while logging are caught here, so a malformed request never stops the call from
        // proceeding.
        try {
            LogUtils.e(TAG, "\n");
            LogUtils.e(TAG, "----------Request Start----------------");
            LogUtils.e(TAG, "| " + request.toString());

            //将所有请求参数拼成字符串输出
            String method = request.method();
            if ("POST".equals(method)) {
                StringBuilder sb = new StringBuilder();
                if (request.body() instanceof FormBody) {
                    FormBody body = (FormBody) request.body();
                    // Joins the fields as name=value pairs, each followed by &; for example fields
                    // a=1 and b=2 give a=1&b=2&, and the trailing & is then removed.
                    for (int i = 0; i < body.size(); i++) {
                        sb.append(body.name(i) + "=" + body.value(i) + "&");
                    }
                    // Guards the trim, so an empty form leaves sb empty instead of throwing.
                    if (sb.length() > 0) {
                        sb.delete(sb.length() - 1, sb.length());
                    }
                    LogUtils.e(TAG, "| RequestParams:{" + sb.toString() + "}");
                }
                LogUtils.e(TAG, "what the fuck,你想直接点击在chrome里访问:" + request.url().toString() + "&" + sb.toString());

            }
            LogUtils.e(TAG, "----------Request End ----------");
            LogUtils.e(TAG, "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 返回值Log
     *
     * @param response  response
     * @param duration 请求时长
     * @return response
     */
    private Response logForResponse(Response response, long duration) {
        try {
            LogUtils.e(TAG, "----------Response Start----------------");

            // A shallow copy that holds the same ResponseBody object, so reading it here still
            // consumes the original's stream.
            Response newResp = response.newBuilder().build();

            ResponseBody responseBody = newResp.body();

            if (responseBody != null) {
                MediaType contentType = responseBody.contentType();

                //1.如果是text字符串类型
                if (contentType != null) {
                    if (isText(contentType)) {
                        //1.1把string打印出来
                        String resp = responseBody.string();
                        LogUtils.e(tag, "responseBody's content : " + resp);
                        LogUtils.e(TAG, "----------Response End " + duration + " ms ----------------");
                        LogUtils.e(TAG, "\n");
                        //1.2 把上面的StringBody转化为responseBody
                        // 这样的话下面我们拿到的response和未Log之前的是一样的了,也就是Log拦截器只是读取了一下response再重新把原来的response返回了而已
                        responseBody = ResponseBody.create(contentType, resp);
                        // Returns a copy carrying the in-memory body, so the code further up the
                        // chain still gets the full text.
                        return response.newBuilder().body(responseBody).build();
                    } else {
                        //2.1如果不是string类型,则说明是文件流,不输出具体内容了,太大了
                        LogUtils.e(tag, "responseBody's content :  maybe [file part] , too large too print , ignored!");
                    }
                }
            }
            LogUtils.e(TAG, "----------Response End----------------");
            LogUtils.e(TAG, "\n");
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no body, no content type or a non-text type, or when logging
        // throws.
        return response;
    }


    /**
     * rules : 1:text字符串  2:Content-Type取html，json，xml之一 3:text的子类型
     *
     * @param mediaType mediaType
     * @return 是否是字符串类型的response
     */
    private boolean isText(MediaType mediaType) {
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        // Otherwise the subtype decides: application/json and application/xml match,
        // application/octet-stream does not.
        if (mediaType.subtype() != null) {
            if (mediaType.subtype().equals("json") || mediaType.subtype().equals("xml") || mediaType.subtype().equals("html") || mediaType.subtype().equals("webviewhtml"))
                return true;
        }
        return false;
    }




}
