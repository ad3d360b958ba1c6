package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.plugins.CompleteCallback;

public class PlatUtilsForLua {

	/**
	 * Hands the callback's data to a Lua function, then releases that function, so it fires once.
	 */
	public static class LuaFunctor extends CompleteCallback {
		private int luaFunction;

		public LuaFunctor(int luaFunction) {
			this.luaFunction = luaFunction;
		}

		@Override
		public void run() {
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, data);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
		}
	}
}
