/*
 * A Glide module that registers an OkHttp-backed loader, so Glide fetches GlideUrl models as
 * InputStreams through an OkHttp client built with OkHttp's defaults.
 */
package com.sytevio.siemens_sfll_app.common.glideutils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

public class OkHttpGlideModule implements GlideModule {


    /**
     * No Glide options are changed here; the module's only effect is the loader registered in
     * registerComponents.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // 使用默认的证书与主机名校验
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .build()
                ;
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
