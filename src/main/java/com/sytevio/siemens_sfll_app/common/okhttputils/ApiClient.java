/*
 * Lazily builds one shared OkHttpClient with the configured timeouts and a logging interceptor,
 * and hands out GET and form-POST builders bound to it. Each builder gets the login token as a
 * "Token" header when get() or postForm() is called. A token stored later reaches only builders
 * made after that.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils;

import android.text.TextUtils;

import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.BaseBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.GetBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.builder.PostFormBuilder;
import com.sytevio.siemens_sfll_app.common.okhttputils.interceptor.LoggerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ApiClient {
    private static ApiClient instance;
    private OkHttpClient okHttpClient;

    private ApiClient() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(ApiConfig.CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(ApiConfig.READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(ApiConfig.WRITE_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new LoggerInterceptor(null))
                .build();
    }

    /**
     * synchronized, so two threads arriving on first use cannot build two clients.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public GetBuilder get() {
        return withToken(new GetBuilder(okHttpClient));
    }

    public PostFormBuilder postForm() {
        return withToken(new PostFormBuilder(okHttpClient));
    }

    private <T extends BaseBuilder> T withToken(T builder) {
        String token = LoginManager.getToken();
        // When logged out or the token is empty, no header is added at all rather than an empty
        // one.
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("Token", token);
        }
        return builder;
    }
}
