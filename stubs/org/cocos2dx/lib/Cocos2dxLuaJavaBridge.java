/*
 * Stand-in for the cocos2d-x Lua bridge (the engine and its Lua state are not rebuilt here): it
 * logs, under the tag Cocos2dxLuaJavaBridge, what would reach Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "Cocos2dxLuaJavaBridge";

	public static int retainLuaFunction(int luaFunctionId) {
		Log.i(TAG, "retain " + luaFunctionId);
		return 1;
	}

	public static void releaseLuaFunction(int luaFunctionId) {
		Log.i(TAG, "release " + luaFunctionId);
	}

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i(TAG, "call " + luaFunctionId + " " + value);
		return 0;
	}
}
