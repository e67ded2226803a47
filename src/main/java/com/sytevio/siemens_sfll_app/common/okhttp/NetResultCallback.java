package com.sytevio.siemens_sfll_app.common.okhttp;

/**
 * Okhttp regist callback interface
 */
public interface NetResultCallback {

    /**
     * Receives the response body as a string; failures go to onError with a message instead.
     */
    public void onResult(String jsonString) ;
    void onError(String errStr);
}
