/*
 * Gson type token for an ArrayList of QuestionDetailInfo, kept past erasure; it holds the
 * application reference.
 */
package com.soltavex.lac.util;

import com.google.gson.reflect.TypeToken;
import com.soltavex.lac.bean.QuestionDetailInfo;

import java.util.ArrayList;

class QuestionDetailListTypeToken extends TypeToken<ArrayList<QuestionDetailInfo>>{
	final LeXingApplation application;
	QuestionDetailListTypeToken(LeXingApplation application){
		this.application = application;
	}
}
