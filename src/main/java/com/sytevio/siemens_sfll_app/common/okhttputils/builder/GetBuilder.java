/*
 * A concrete builder for GET requests: getCall passes the collected url, tag, headers and params
 * to GetRequest and wraps the resulting Request in a new Call from the shared client.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.builder;

import com.sytevio.siemens_sfll_app.common.okhttputils.request.GetRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GetBuilder extends BaseBuilder<GetBuilder> {

    public GetBuilder(OkHttpClient okHttpClient) {
        super(okHttpClient);
    }

    @Override
    public Call getCall() {
        Request request = new GetRequest(url, tag, headers, params).getRequest();

        return mOkHttpClient.newCall(request);
    }
}
