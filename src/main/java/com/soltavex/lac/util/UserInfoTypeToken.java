/*
 * Gson type token that captures CoreUserInfo for deserialization; it stores the application passed
 * in.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.CoreUserInfo;

class UserInfoTypeToken extends TypeToken<CoreUserInfo>{
	final LeXingApplation application;
	UserInfoTypeToken(LeXingApplation application){
		this.application = application;
	}
}
