/*
 * Implements both required setup hooks with empty bodies, adding nothing to its base activity.
 */
package com.soltavex.lac.activity;

import com.soltavex.lac.activity.base.BaseLexingActivity;

public class TestActivity extends BaseLexingActivity {
	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
	}
}
