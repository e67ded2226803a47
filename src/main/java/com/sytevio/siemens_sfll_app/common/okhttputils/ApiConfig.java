/*
 * Holds timeout constants and turns a relative API path into a full URL; a null or empty path
 * comes back unchanged instead of becoming the bare base URL.
 */
package com.sytevio.siemens_sfll_app.common.okhttputils;

import android.text.TextUtils;

public class ApiConfig {
	public static final int CONNECT_TIMEOUT = 10;
	public static final int READ_TIMEOUT = 30;
	public static final int WRITE_TIMEOUT = 10;

	public static String getUrl(String subUrl){
		if(!TextUtils.isEmpty(subUrl)){
			subUrl = System.getProperty("sfll.api.url", "https://www.app-server.example/SFLLAPP/api/")+subUrl;
		}
		return subUrl;
	}
}
