/*
 * Contract for one request's life: hooks before and after it, progress updates, then failure or a
 * parsed result, plus two parse steps that turn cached text or a live response into T.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求返回后处理数据的Callback
 */
public interface IBaseCallBack<T> {

	void onBefore(); //请求之前

	void onAfter(); //请求之后

	void onProgress(long currentLength, long totalLength, boolean isDone);//进度回调

	void onFailure(final Call call, final Exception e);//请求失败

	void onResponse(final Call call, final T response);//请求返回

	//解析缓存数据
	T parseCacheResponse(String cacheResult) throws Exception;

	//解析网络数据
	T parseNetworkResponse(Response response) throws Exception;


}
