/*
 * Background task that, while primaryFlag is set and a user is logged in, downloads a list of
 * question categories and hands it to owner.saveQuestions. It holds the owner.prefs lock
 * throughout. Each array entry becomes a QuestionInfo built from its category and categoryTitle,
 * with the remaining fields set to null or false.
 */
package com.soltavex.lac.push;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.bean.QuestionInfo;
import com.soltavex.lac.util.ApiClient;
import com.soltavex.util.ResponseKeys;
import com.soltavex.util.StringHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class QuestionTypeFetcher implements Runnable {
	
	final ServerPushManager owner;
	
	QuestionTypeFetcher(ServerPushManager owner) {
		this.owner = owner;
	}
	
	/*
	 * (非 Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		if (!BaseLexingActivity.primaryFlag) {
			return;
		}
		
		// get question type list
		synchronized (owner.prefs) {
			final ArrayList<QuestionInfo> loadedQuestionList = new ArrayList<QuestionInfo>();
			final CoreUserInfo userInfo = owner.app.getUserInfo();
			if (userInfo != null) {
				final String lexingKey = userInfo.getLexingKey();
				// The template and its argument 201 are passed to ApiClient.get separately,
				// whereas the other fetchers format their paths with MessageFormat before calling
				// it.
				final String uri = "/general/type/{0}.json";
				@SuppressWarnings("unchecked")
				final Map<String, Object> resultMap = (Map<String, Object>) ApiClient
						.get(lexingKey, uri, 
								new Object[]{Integer.valueOf(201)});
				
				if (resultMap != null) {
					owner.resultCode = StringHelper.parseIntOrDefault(resultMap.get(ResponseKeys.statusHeader));
					if (owner.resultCode == 10001) {
						try {
							JSONArray json = new JSONArray(
									resultMap.get(ResponseKeys.bodyHeader).toString());
							// A missing category or categoryTitle throws JSONException, which
							// skips saveQuestions, so a partly read list is never saved.
							for (int k = 0; k < json.length(); k++) {
								JSONObject quest = json.getJSONObject(k);
								loadedQuestionList.add(
										new QuestionInfo(
												quest.getString("category"), 
												quest.getString("categoryTitle"), 
												null,
												null,
												false));
							}
							
							// This runs even for an empty array, in which case an empty list is
							// passed on.
							owner.saveQuestions(loadedQuestionList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		
	}

}
