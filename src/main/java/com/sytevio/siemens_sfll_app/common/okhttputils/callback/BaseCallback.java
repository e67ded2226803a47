/*
 * Gives callbacks empty before and after hooks and a cache parse that returns null, and reads the
 * type argument T that a concrete subclass fixes so a JSON parser can target it.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils.callback;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Callback基类,获取到泛型参数的Type
 */

public abstract class BaseCallback<T> implements IBaseCallBack<T> {
	@Override
	public void onBefore() {
	}

	@Override
	public void onAfter() {
	}

	@Override
	public T parseCacheResponse(String cacheResult) throws Exception {
		return null;
	}

	Type getType() {
		Type genType = getClass().getGenericSuperclass();
		// Works only when the runtime class directly extends a parameterized BaseCallback, for
		// example by naming T in its extends clause.
		Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
		Type type = params[0];
		if (type instanceof Class) {
			return type;
		} else {
			return TypeToken.get(type).getType();
		}
	}

}
