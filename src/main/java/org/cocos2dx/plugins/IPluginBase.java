/*
 * Root type of every plugin. It derives a plugin id from the class name, reads application
 * manifest meta-data, and offers empty activity lifecycle hooks for subclasses to override. It can
 * also invoke a plugin method by name through reflection: prepareCallMethod turns a method name
 * and arguments into a CallMethod. CallMethod then looks up a public method with matching
 * parameter types on the plugin's runtime class and invokes it.
 */
package org.cocos2dx.plugins;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class IPluginBase {
    private String pluginId = null;

    /**
     * The id is the simple class name, computed once and cached. For example,
     * "org.cocos2dx.plugins.FenteNix" gives "FenteNix".
     */
    public String getPluginId() {
        if (null == pluginId) {
            String fullName = getClass().getName();
            // split takes a regex, so the dot is escaped. A nested class such as D2eam.ClassLoader
            // has the runtime name with a '$', so its id is "D2eam$ClassLoader".
            String[] pathParts = fullName.split("\\.");
            if (pathParts != null && pathParts.length > 1) {
                pluginId = pathParts[pathParts.length - 1];
            } else {
                pluginId = fullName;
            }
        }
        return pluginId;
    }

    public String getPluginVersion() {
        return "";
    }

    static public String loadString(String key) {
        try {
            // Needs IPlatUtils set and holding an activity. Any failure, including a missing key
            // (get returns null and toString then throws), prints the stack trace and returns
            // null.
            Application context = (Application)IPlatUtils.getInstance().getContext().getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = applicationInfo.metaData.get(key);
            if (value instanceof String) {
                // strip the "\ " escape prefix used for string meta-data values
                if (value.toString().startsWith("\\ ")) {
                    return value.toString().substring(2);
                }
                return value.toString();
            } else {
                // Non-string values come back in their toString form, e.g. an integer meta-data
                // value 5 gives "5".
                return value.toString();
            }
        } catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface IClassLoader {
        IPluginBase newInstance();
    }

    public interface IClassLoaderEx {
        IPluginBase newInstance(Application application);
    }

    public void initAppliction(Application application) {}

    public void onCreate(Activity activity) {}

    public void onStart(Activity activity) {}

    public void onStop(Activity activity) {}

    public void onDestroy(Activity activity) {}

    public void onResume(Activity activity) {}

    public void onPause(Activity activity) {}

    public void onRestart(Activity activity) {}

    public void onConfigurationChanged(Configuration configuration) {}

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    public void onNewIntent(Activity activity, Intent intent) {}

    static public class CallMethod {
        public Class<?>[] types;
        public Object[] args;
        public String name;

        /**
         * getMethod finds only public methods, inherited ones included, and needs exact parameter
         * types. That is why prepareCallMethod rewrites the types first.
         */
        public Object call(IPluginBase obj) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            Method method = obj.getClass().getMethod(name, types);
            return method.invoke(obj, args);
        }

        /**
         * Same lookup, but a missing method yields null instead of throwing. A void method also
         * yields null, so null alone doesn't show whether the method existed.
         */
        public Object callWithIgnoreNoSuchMethodException(IPluginBase obj) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            Method method = null;
            Class<?> clazz = obj.getClass();
            try {
                method = clazz.getMethod(name, types);
            } catch (NoSuchMethodException e) {
                return null;
            }
            return method.invoke(obj, args);
        }
    }

    public Object callMethod(String method, Object... args) throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        return prepareCallMethod(method, args).call(this);
    }

    static public CallMethod prepareCallMethod(String method, Object... args) {
        CallMethod call = new CallMethod();
        // Each argument's runtime class becomes a parameter type. A null argument throws
        // NullPointerException here, because getClass is called on it.
        Class[] types = new Class[args.length];
        for(int i = 0; i < args.length; i++) {
            types[i] = args[i].getClass();
            // Boxed Integer, Float and Boolean map to int, float and boolean, so a method declared
            // with Integer would not be found. Long, Double and other types stay as they are.
            // Example: callMethod("showPayView", json, anonymousCallback, payCall) yields types
            // {JSONObject, CompleteCallback, PayCall}.
            if (types[i].equals(Integer.class)) {
                types[i] = Integer.TYPE;
            } else if(types[i].equals(Float.class)) {
                types[i] = Float.TYPE;
            } else if(types[i].equals(Boolean.class)) {
                types[i] = Boolean.TYPE;
            } else if(CompleteCallback.class.isAssignableFrom(types[i])) {
                types[i] = CompleteCallback.class;
            } else if(IPayBase.PayCall.class.isAssignableFrom(types[i])) {
                types[i] = IPayBase.PayCall.class;
            }
        }
        call.name = method;
        call.args = args;
        call.types = types;
        return call;
    }

    public void loginUseSdkEX(CompleteCallback cbLogin, CompleteCallback cbLogout) {}
}
