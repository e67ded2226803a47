/*
 * Parses a response body or a cached string into T with Gson, using the Class passed to the
 * constructor when there is one and otherwise the generic type that BaseCallback.getType reads
 * from the subclass.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.callback;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.TypeAdapters;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 对Json格式的数据Callback
 */
public abstract class JsonCallBack<T> extends BaseCallback<T> {
	/**
	 * Keeps the raw text of the latest network parse, because a response body can be read only
	 * once.
	 */
	public String responseString;
	Class<T> mClass = null;
	private Gson gson;

	public JsonCallBack() {
		initGson();
	}

	public JsonCallBack(Class<T> mClass) {
		try {
			this.mClass = mClass;
		} catch (Exception e) {
			e.printStackTrace();
		}
		initGson();
	}

	/**
	 * Builds a fresh Gson with Gson's own adapters registered for the primitive long, double, int
	 * and float types.
	 */
	void initGson() {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(long.class, TypeAdapters.LONG);
		builder.registerTypeAdapter(double.class, TypeAdapters.DOUBLE);
		builder.registerTypeAdapter(int.class, TypeAdapters.INTEGER);
		builder.registerTypeAdapter(float.class, TypeAdapters.FLOAT);
		gson = builder.create();

	}

	@SuppressWarnings("unchecked")
	@Override
	public T parseNetworkResponse(Response response) throws Exception {
		T t = null;
		ResponseBody body = response.body();
		if (body != null) {
			responseString = body.string();
			// A null mClass, as left by the no-arg constructor, falls back to the subclass's
			// generic type.
			if (mClass != null) {
				t = gson.fromJson(responseString, mClass);
			} else {
				t = gson.fromJson(responseString, getType());
			}
		}
		return t;
	}


	@SuppressWarnings("unchecked")
	@Override
	public T parseCacheResponse(String cacheString) throws Exception {
		T t = null;
		if (cacheString != null) {
			if (mClass != null) {
				t = gson.fromJson(cacheString, mClass);
			} else {
				t = gson.fromJson(cacheString, getType());
			}
		}
		return t;
	}

}
