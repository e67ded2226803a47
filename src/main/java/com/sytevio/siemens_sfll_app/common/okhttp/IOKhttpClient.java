/*
 * Contract for a network client with form POST, GET and file upload, each reporting its outcome
 * through a NetResultCallback.
 */
package com.sytevio.siemens_sfll_app.common.okhttp;

import java.util.Map;

public interface IOKhttpClient {

    public void httpPostPairs(String url, Map<String, String> reqParams, NetResultCallback callback);
    void httpGet(String url, Map<String, String> reqParams, NetResultCallback callback);
    void upLoadFile(String url, Map<String, Object> reqParams, final NetResultCallback callback);
}
