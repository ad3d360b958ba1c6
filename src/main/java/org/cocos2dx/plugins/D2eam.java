/*
 * Stub platform plugin with no real SDK behind it. onCreate caches the shared IPlatUtils, login
 * always answers the login callback with a ret of "0", and the three-argument payment call always
 * answers "cancel".
 */
package org.cocos2dx.plugins;

import android.app.Activity;

import org.json.JSONObject;

public class D2eam extends IPlatBase {
    private final static String TAG = "plat_D2eam";

    private IPlatUtils utils = null;

    static public class ClassLoader implements IClassLoader {
        @Override
        public IPluginBase newInstance() {
            return new D2eam();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        utils = IPlatUtils.getInstance();
    }

    @Override
    public void showPayView(JSONObject json, CompleteCallback cbEnd, IPayBase.PayCall call) {
        cbEnd.invoke("cancel");
    }

    @Override
    public void showPayView(JSONObject json, CompleteCallback cbEnd) {

    }

    @Override
    public void loginUseSdk(JSONObject json, CompleteCallback cbLogin, CompleteCallback cbLogout) {
        // Single quotes become double quotes, giving the JSON text {"ret":"0"}, which invokeJson
        // parses before running cbLogin on the GL thread.
        String sLogin = String.format("{'ret':'0'}");
        sLogin = sLogin.replace("'", "\"");
        cbLogin.invokeJson(sLogin);
    }
}
