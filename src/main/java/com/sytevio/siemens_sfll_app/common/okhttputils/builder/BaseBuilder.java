/*
 * A fluent base for building and sending an OkHttp request: subclasses turn the collected url,
 * tag, headers and params into a Call in getCall, and enqueue sends it according to cacheType.
 * Network replies are parsed through the callback and, when cacheType is not plain network, their
 * raw text is stored in ACache under a key derived from the URL; cached text is parsed back the
 * same way. Results and failures are posted to the main thread, where JsonBase replies can log the
 * user out on a 403 or store a new token. cacheType is rewritten while a request runs to chain the
 * cache and network steps, so one builder should carry one request at a time.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.builder;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sytevio.siemens_sfll_app.R;
import com.sytevio.siemens_sfll_app.app.MyApplication;
import com.sytevio.siemens_sfll_app.bean.JsonBase;
import com.sytevio.siemens_sfll_app.common.LoginManager;
import com.sytevio.siemens_sfll_app.common.SimpleDialog;
import com.sytevio.siemens_sfll_app.common.okhttputils.cache.ACache;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.BaseCallback;
import com.sytevio.siemens_sfll_app.common.okhttputils.callback.JsonCallBack;
import com.sytevio.siemens_sfll_app.ui.MainActivity;
import com.sytevio.siemens_sfll_app.utils.LogUtils;
import com.sytevio.siemens_sfll_app.utils.Utils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * T is the concrete subclass, so each setter can return it for chaining; the casts to T are
 * unchecked.
 */
public abstract class BaseBuilder<T extends BaseBuilder> {
    public static final int CACHE_TYPE_NET = 0;                 //默认网络
    public static final int CACHE_TYPE_CACHE = 1;               //仅仅读取缓存
    public static final int CACHE_TYPE_NET_FAILED_CACHE = 2;    //网络失败，读取缓存
    public static final int CACHE_TYPE_CACHE_AND_NET = 3;       //先读取缓存，再网络

    public static final int PARSE_TYPE_GSON = 1;                //Gson解析
    public static final int PARSE_TYPE_MANUAL = 2;              //需要手动在response中解析


    protected OkHttpClient mOkHttpClient;

    private Handler mHandler; //切换主线程

    /**
     * These fields are package-private so subclasses in this package, such as GetBuilder, can read
     * them when building the Request.
     */
    String url;
    Object tag;
    Map<String, String> headers;
    public Map<String, String> params;

    /**
     * The result callbacks also change this value while a request is in flight, switching modes to
     * run a cache step and a network step in turn.
     */
    int cacheType;
    //解析类型,GSON，手动
    int parseType;

    /**
     * When empty, the first cache read or write fills it with the MD5 hex of the request URL, and
     * that key is then kept for this builder's later requests.
     */
    String cacheKey;

    public BaseBuilder(OkHttpClient okHttpClient) {
        // Bound to the main looper so results arriving on OkHttp's background threads are handed
        // to the UI thread before any callback runs.
        mHandler = new Handler(Looper.getMainLooper());
        mOkHttpClient = okHttpClient;
        cacheType = CACHE_TYPE_NET;
        parseType = PARSE_TYPE_GSON;
    }

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /**
     * The map is created on first use and keeps insertion order; adding the same key again
     * replaces its earlier value.
     */
    public T addHeader(String key, String val) {
        if (headers == null) {
            headers = new LinkedHashMap<>();
        }
        headers.put(key, val);
        return (T) this;
    }


    /**
     * Replaces the whole map, discarding any entries added through addHeader; the given map is
     * stored as it is.
     */
    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }

    public T cacheType(int cacheType) {
        this.cacheType = cacheType;
        return (T) this;
    }

    public T parseType(int parseType) {
        this.parseType = parseType;
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    public T addParam(String key, String val) {
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        params.put(key, val);
        return (T) this;
    }
    /**
     * Behaves like params: the whole parameter map is replaced.
     */
    public T setParam(Map<String, String> params){
        this.params = params;
        return (T) this;
    }
    /**
     * A null value is stored as an empty string, and any other value goes through String.valueOf,
     * so 5 becomes "5" and true becomes "true".
     */
    public T addParam(String key, Object val) {
        if (this.params == null) {
            params = new LinkedHashMap<>();
        }
        if(val == null){
            val="";
        }
        params.put(key, String.valueOf(val));

        return (T) this;
    }

    public abstract Call getCall();

    /**
     * onBefore runs before the Call is built; if getCall returns null the method stops there, and
     * neither onFailure nor onAfter is called.
     */
    public void enqueue(final BaseCallback callback) {

        callback.onBefore();
        Call call = getCall();
        if (call == null) {
            return;
        }
        // A cacheType outside the four constants matches no case, so nothing is sent.
        switch (cacheType) {
            case CACHE_TYPE_NET:
                requestNet(call, callback);
                break;
            case CACHE_TYPE_CACHE:
                requestCache(call, callback);
                break;
            // A cache hit triggers the network request from senSuccResultCallback. On a cache miss
            // requestCache sends the network request alone.
            case CACHE_TYPE_CACHE_AND_NET:
                requestCache(call, callback);
                break;
            // This mode starts like plain network; the switch to the cache happens in
            // sendFailResultCallback once the network request fails.
            case CACHE_TYPE_NET_FAILED_CACHE:
                requestNet(call, callback);
                break;
        }

    }

    /**
     * Sends the Call asynchronously and passes the parsed value, or a failure, on to the
     * main-thread result methods.
     */
    private void requestNet(final Call call, final BaseCallback finalCallback) {

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailResultCallback(call, e, finalCallback);
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                try {
                    // A response that arrives for a canceled call is reported as a failure, not
                    // delivered.
                    if (call.isCanceled()) {
                        sendFailResultCallback(call, new IOException("Request had cancel!"), finalCallback);
                        return;
                    }
                    Object o = response;
                    // With PARSE_TYPE_MANUAL nothing is parsed, and the callback receives the
                    // Response itself to read and close.
                    if (parseType == PARSE_TYPE_GSON) {
                        o = finalCallback.parseNetworkResponse(response);
                    }
                    // Only a JsonCallBack exposes responseString, the raw text that gets cached,
                    // and nothing is saved in plain network mode.
                    if (o != null && finalCallback instanceof JsonCallBack && (cacheType != CACHE_TYPE_NET) ) {
                        saveCache(((JsonCallBack)finalCallback).responseString, cacheKey, call);
                    }

                    senSuccResultCallback(call, o, finalCallback);
                } catch (Exception e) {
                    if (call.isCanceled()) {
                        //如果我们手动取消了，就不回调了

                    } else {
                        sendFailResultCallback(call, e, finalCallback);
                    }
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the cached text for this request, parses it and delivers it, or falls back to the
     * network or to a failure when the cache has no entry.
     */
    private void requestCache(final Call call, BaseCallback callback) {
        if (TextUtils.isEmpty(cacheKey)) {
            // md5Hex turns any URL into a fixed 32-character hex key, so the same URL always finds
            // the same entry.
            cacheKey = Util.md5Hex(call.request().url().toString());
        }
        String cache = getCacheString(cacheKey);
        if (cache == null && cacheType == CACHE_TYPE_CACHE_AND_NET) {
            // Nothing is cached yet, e.g. at first launch: the network request goes out once, and
            // its result is saved to the cache.
            cacheType = CACHE_TYPE_NET_FAILED_CACHE;
            requestNet(call, callback);
        } else if (cache == null) {
            sendFailResultCallback(call, new IllegalStateException("get Cache failed!"), callback);
        } else {
            Object o = null;
            try {
                // With PARSE_TYPE_MANUAL there is no Response to hand over, so the callback
                // receives null in place of the cached data.
                if (parseType == PARSE_TYPE_GSON) {
                    o = callback.parseCacheResponse(cache);
                }
                senSuccResultCallback(call, o, callback);
            } catch (Exception e) {
                sendFailResultCallback(call, e, callback);
                e.printStackTrace();
            }

        }
    }


    /**
     * 细粒度控制call的时候
     */
    public void cancel(Object tag) {
        // Calls are matched by tag using equals on both the waiting and the running queues, so tag
        // must be non-null.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * Every failure, including a cache miss, first shows the network error toast on the main
     * thread.
     */
    private void sendFailResultCallback(final Call call, final Exception e, final BaseCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Utils.showToast(MyApplication.getInstance(),R.string.net_error);
                // For example, in network-then-cache mode a failed request switches to cache-only
                // and reads the cache: a hit is delivered as a success, and a miss comes back here
                // with CACHE_TYPE_CACHE and reaches onFailure.
                if (cacheType == CACHE_TYPE_NET_FAILED_CACHE) {
                    cacheType = CACHE_TYPE_CACHE;
                    requestCache(call, callback);
                } else {
                    try {
                        LogUtils.e("requestNet ----- Failure",
                                e.toString()
                        );
                        // onFailure and onAfter are guarded separately, so an exception thrown by
                        // onFailure still lets onAfter run.
                        callback.onFailure(call, e);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        try {
                            callback.onAfter();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                }
            }
        });
    }

    /**
     * Delivers a result on the main thread after handling the server's session signals in JsonBase
     * replies.
     */
    private void senSuccResultCallback(final Call call, final Object response, final BaseCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response instanceof JsonBase) {
                        JsonBase jsonBase = (JsonBase) response;
                        // Success is a string and only the exact text "false" marks a failed
                        // reply; a null Success counts as not failed.
                        if(jsonBase.Success !=null && jsonBase.Success.equals("false")){
                            if("403".equals(jsonBase.StatusCode)){
                               // The dialog is shown only when LoginManager reports a logged-in
                               // user, and logoutUser runs before it appears.
                               if(LoginManager.getIsLogin()){
                                   LoginManager.logoutUser();
                                   new SimpleDialog(MyApplication.getInstance())
                                           .setMessage(R.string.error_token)
                                           .setPositiveBtiion(MyApplication.getInstance().getString(R.string.confirm),  new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   // A visible MainActivity just switches to its home
                                                   // tab; otherwise it is started from the application
                                                   // context, which needs FLAG_ACTIVITY_NEW_TASK, with
                                                   // CLEAR_TOP bringing an existing instance to the
                                                   // top.
                                                   if(MainActivity.isShowing){
                                                       MainActivity.isSpecial = true;
                                                       MainActivity.homeRadioBtn.setChecked(true);
                                                   }else {
                                                       Intent intent = new Intent(MyApplication.getInstance(), MainActivity.class);
                                                       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                       MyApplication.getInstance().startActivity(intent);
                                                   }
                                               }
                                           }).show();

                               }

                            }
                        }else if(! TextUtils.isEmpty(jsonBase.Token) ){
                            // A reply not marked failed that carries a non-empty Token replaces
                            // the stored token.
                            LoginManager.setToken(jsonBase.Token);
                        }

                    }
                    // onResponse is called for failed and 403 replies too, after the session
                    // handling above.
                    callback.onResponse(call, response);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        callback.onAfter();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // After the cached result is delivered, the mode is set to plain network before
                // the request is sent, so the network result does not start another round.
                if (cacheType == CACHE_TYPE_CACHE_AND_NET) {
                    cacheType = CACHE_TYPE_NET;
                    requestNet(call, callback);
                }
            }
        });
    }

    /**
     * Stores under cacheKey whatever key is passed, filling cacheKey from the URL's MD5 if it is
     * empty, so the entry matches the one requestCache looks up; null text is skipped and storage
     * errors are only logged.
     */
    private void saveCache(String response, String key, Call call) {
        if (TextUtils.isEmpty(cacheKey)) {
            cacheKey = Util.md5Hex(call.request().url().toString());
        }
        try {
            if (response != null) {
                    key = cacheKey;
                    ACache.get().put(key, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * requestCache treats a null return as a cache miss.
     */
    private String getCacheString(String key) {
        return ACache.get().getAsString(key);
    }
}
