/*
 * Chooses where the app goes once the splash animation ends. Prefs are persisted first, then the
 * stored user is checked: no user or a blank phone leads to the guide page. With primaryFlag on,
 * login(coreUserInfo) must succeed, or preferences are cleared and the guide page opens. A
 * logged-in user then goes to the main frame. Otherwise a DataSyncTask with prefs and the
 * activity's handler runs on dataCache when primaryFlag is on, or the login screen opens when it
 * is off.
 */
package com.soltavex.lac.activity;

import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.soltavex.lac.activity.base.BaseLexingActivity;
import com.soltavex.lac.bean.CoreUserInfo;
import com.soltavex.lac.download.DataSyncTask;
import com.soltavex.lac.util.DisplayUtils;

class SplashAnimationListener implements AnimationListener {
	final SplashActivity activity;
	SplashAnimationListener(SplashActivity activity) { this.activity = activity; }

	@Override
	public void onAnimationEnd(Animation animation) {
		Log.i("tag", "animation end");

		// persistPrefs runs before any branch, so it happens on every path.
		activity.persistPrefs();
		CoreUserInfo coreUserInfo = activity.lexingApp.getUserInfo();
		if (coreUserInfo != null) {
			String access = coreUserInfo.getPhone();
			if (!DisplayUtils.isBlank(access) && !DisplayUtils.isBlank(access)) {

				if(BaseLexingActivity.primaryFlag) {
					if (activity.login(coreUserInfo)) {

						// 如果已经登录过
						if (activity.isLoggedIn()) {
							activity.jumpTo(MainFrameActivity.class);
						} else {
							if(BaseLexingActivity.primaryFlag) {
								DataSyncTask task = new DataSyncTask(activity, activity.lexingApp,
										activity.prefs, activity.handler);
								activity.dataCache.execute(task);
							} else {
								activity.jumpTo(LoginActivity.class);
							}
						}

					} else {
						// Preferences are cleared before the guide page opens, so the failed
						// account data is not reused.
						activity.lexingApp.clearPreferences();
						activity.jumpTo(GuidePageActivity.class);
					}

				} else {

					if (activity.isLoggedIn()) {
						activity.jumpTo(MainFrameActivity.class);
					} else {

						if(BaseLexingActivity.primaryFlag) {
							DataSyncTask task = new DataSyncTask(activity, activity.lexingApp,
									activity.prefs, activity.handler);
							activity.dataCache.execute(task);
						} else {
							activity.jumpTo(LoginActivity.class);
						}

					}
				}

			} else {
				activity.jumpTo(GuidePageActivity.class);
			}
		} else {
			// 如果没有登录过
			activity.jumpTo(GuidePageActivity.class);
		}
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
		Log.i("tag", "animation repeat");
	}

	@Override
	public void onAnimationStart(final Animation animation) {
		Log.i("tag", "animation start");
	}
}
