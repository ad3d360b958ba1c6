/*
 * Base activity over Cocos2dxActivity that forwards each lifecycle call, activity result, new
 * intent and configuration change to the IPlatUtils singleton. In every override the super call
 * comes first, so the framework's handling of each stage runs before the plugins'. getContentView
 * reaches the root content view through the static Cocos2dx context, which must be an Activity.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.plugins.IPlatUtils;

/**
 * The game's activity base: passes each lifecycle call on to IPlatUtils, which fans it out to the
 * loaded plugins.
 */
public class AppActivity extends Cocos2dxActivity {

	/**
	 * Casts the static context, so it throws ClassCastException if that context is not an
	 * Activity.
	 */
	public static View getContentView() {
		return ((Activity) getContext()).findViewById(android.R.id.content);
	}

	/**
	 * Returns a fixed address, not one read from the device.
	 */
	public String getHostIpAddress() {
		return "0.0.0.0";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IPlatUtils.getInstance().onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		IPlatUtils.getInstance().onStart(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		IPlatUtils.getInstance().onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IPlatUtils.getInstance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		IPlatUtils.getInstance().onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		IPlatUtils.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IPlatUtils.getInstance().onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		IPlatUtils.getInstance().onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		IPlatUtils.getInstance().onNewIntent(this, intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only the new configuration is passed on, without the activity.
		IPlatUtils.getInstance().onConfigurationChanged(newConfig);
	}
}
