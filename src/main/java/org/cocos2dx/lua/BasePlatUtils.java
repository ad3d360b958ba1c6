/*
 * Base platform layer that reads plugin and platform settings from the app manifest, instantiates
 * plugin modules, and fans Android lifecycle and script calls out to them. initAppliction must run
 * first: it records the UI thread, loads metadata, builds a device fingerprint through
 * prepareDeviceInfo, and fills the shared modules list and loadedModules map through
 * getModuleWithFullPackage. The activity callbacks then walk that list, forward for
 * create/start/resume and in reverse for stop/pause/destroy. onCreate also records the GL thread,
 * which runOnGLThread and isGLThread compare against, so thread checks depend on both calls having
 * happened.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.plugins.CompleteCallback;
import org.cocos2dx.plugins.IPlatBase;
import org.cocos2dx.plugins.IPlatUtils;
import org.cocos2dx.plugins.IPluginBase;
import org.json.JSONObject;

/**
 * Subclasses inherit the module registry, the device identifiers and the thread helpers;
 * loadedModules and modules hold the same instances, keyed by full class name and in load order
 * respectively.
 */
public abstract class BasePlatUtils extends IPlatUtils {
	private static final String TAG = "BasePlatUtils";
	
	/**
	 * Uppercase 32-character MD5 hex of the concatenated identifiers, or the string "null" if
	 * hashing failed; stays null until prepareDeviceInfo has run.
	 */
	private String szUniqueDeviceIdID = null;
	
	protected String sdkServer = null;
	protected String platformId = null;
	
	protected HTTPLogic httpLogic = new HTTPLogic();
	
	protected String strPayUrl = "";
	protected String strSDKUrl = "";
	
	private String simFixed = null;
	private String simSupport = null;
	private String platformStr = null;
	
	/**
	 * Guards onCreate so modules receive it once even if the activity is recreated.
	 */
	private boolean onCreateCalled = false;
	
	/**
	 * Both ids are 0 until recorded, so before initAppliction or onCreate the "same thread" checks
	 * fail and work is posted to the activity instead.
	 */
	private long uiThreadId = 0;
	private long glThreadId = 0;
	
	private HashMap<String, String> extDataMap = new HashMap<String, String>();

	/**
	 * Maps "org.cocos2dx.plugins.<Name>" to its instance; getModule adds that prefix, so callers
	 * pass only the short name.
	 */
	protected HashMap<String, IPluginBase> loadedModules = new HashMap<String, IPluginBase>();
	/**
	 * Load order is the dispatch order for every lifecycle callback, so the SIM pay plugin, then
	 * the platform plugin, then the listed plugins see events in that order.
	 */
	protected ArrayList<IPluginBase> modules = new ArrayList<IPluginBase>();
	protected IPlatBase platInstance = null;
	
	protected String szImei = "";
	protected String szDevIDShort = "";
	protected String szAndroidID = "";
	protected String szWLANMAC = "";
	protected String szBTMAC = "";
	/**
	 * -1 means unknown; prepareDeviceInfo sets 0, 1 or 2 from the SIM operator code or the phone
	 * number prefix.
	 */
	protected int simType = -1;
	protected String phoneNum = null;
	protected String pkName = null;
	protected String versionName = null;
	
	protected String szAppKey = "";
	protected String strPlatArgs = "";
	
    @Override
    public IPluginBase getModule(String name) {
    	return loadedModules.get("org.cocos2dx.plugins." + name);
    }

	@Override
	public void setExtendData(String key, String value) {
		extDataMap.put(key, value);
	}

	@Override
	public String getExtendData(String key) {
		return extDataMap.get(key);
	}

	
	@Override
	public void initAppliction(Object application) throws Exception {		
		// Re-entry is skipped once any module exists, so a second call does not create duplicate
		// instances.
		if (modules.size() != 0)
			return;
		
		sInstance	  = this;
		uiThreadId    = Thread.currentThread().getId();		
		Application app = (Application)application;
		String plugins = null;
		boolean supportMobile = false;
		boolean supportUnicom = false;
		boolean supportTelecom = false;
		
		//load application config
		try {
			// Any failure here, including missing metadata, is rethrown, so no device info is
			// gathered and no module is loaded.
			ApplicationInfo ai = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
			plugins  = ai.metaData.getString("d2eam_plugins");
			platformStr = ai.metaData.getString("d2eam_platformStr");
			simSupport  = ai.metaData.getString("d2eam_simSupport");
			simFixed    = ai.metaData.getString("d2eam_simFixed");
			szAppKey    = ai.metaData.getString("AppKey");
			sdkServer   = ai.metaData.getString("sdkserver");
			pkName      = app.getPackageName();
			versionName = app.getPackageManager().getPackageInfo(pkName , 0).versionName;
			// Bundle.getInt yields 0 for a missing key, so an absent D2_PlatformID becomes "0"
			// rather than null.
			platformId  = String.valueOf(ai.metaData.getInt("D2_PlatformID"));
			strSDKUrl   = sdkServer;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		prepareDeviceInfo(app);
		// getSimType only returns the field prepareDeviceInfo just set, so this reassigns the same
		// value.
		simType = getSimType(app);
		Log.v("PlatUtils", "load application config completed and simType is " + simType);
		Log.v("PlatUtils", "platformStr = " + (platformStr == null ? "null" : platformStr));
		Log.v("PlatUtils", "simSupport = " + (simSupport == null ? "null" : simSupport));
		Log.v("PlatUtils", "simFixed = " + (simFixed == null ? "null" : simFixed));
		Log.v("PlatUtils", "plugins = " + (plugins == null ? "null" : plugins));
		Log.v("PlatUtils", "sdkserver = " + (sdkServer == null ? "null" : sdkServer));
		Log.v("PlatUtils", "platformId = " + (platformId == null ? "null" : platformId));
		if (simSupport == null && simFixed == null) {
			Log.v("PlatUtils", "ignore sms pay");
		} else {
			// forced sim type only selects the pay plugin, the stored simType stays
			int currentSimType = simType;
			// simFixed takes precedence over simSupport; an unrecognized value such as "Other"
			// sets no support flag, so no pay plugin is chosen.
			if (simFixed != null) {
				Log.v("PlatUtils", "force change sms pay to " + simFixed);
				if (simFixed.equals("Mobile")) {
					supportMobile = true;
					currentSimType = 0;
				} else if (simFixed.equals("Unicom")) {
					supportUnicom = true;
					currentSimType = 1;
				} else if (simFixed.equals("Telecom")) {
					supportTelecom = true;
					currentSimType = 2;
				}
			} else {			
				// Entries must match exactly: "Mobile, Unicom" leaves " Unicom" with a leading
				// space, which matches nothing.
				String splited[] = simSupport.split(",");
				for (String sim : splited) {
					if (sim.equals("Mobile")) {
						supportMobile = true;
					} else if (sim.equals("Unicom")) {
						supportUnicom = true;
					} else if (sim.equals("Telecom")) {
						supportTelecom = true;
					}
				}
			}
			
			// check current sim
			String deviceClass = null;
			// A plugin loads only if the detected (or forced) type is also supported; for example
			// simSupport "Mobile" with a detected type of 1 loads nothing.
			switch (currentSimType) {
			case 0:
				if (supportMobile)
					deviceClass = "org.cocos2dx.plugins.Mobile";
				break;
			case 1:
				if (supportUnicom)
					deviceClass = "org.cocos2dx.plugins.Unicom";
				break;
			case 2:
				if (supportTelecom)
					deviceClass = "org.cocos2dx.plugins.Telecom";
				break;
			default:
				break;
			}
			
			if (deviceClass != null)
				getModuleWithFullPackage(app, deviceClass);
		}
		//load plat
		if (platformStr != null) {
			// The cast requires the configured platform class to implement IPlatBase; if the same
			// name also appears in plugins, the cached instance is reused.
			platInstance = (IPlatBase)getModuleWithFullPackage(app, "org.cocos2dx.plugins." + platformStr);
		}
			
		//load plugins
		if (plugins != null) {
			// Each name is prefixed with the package; a load failure throws out of initAppliction
			// and skips the remaining plugins and the initAppliction fan-out.
			for (String plugin : plugins.split(",")) {
				getModuleWithFullPackage(app, "org.cocos2dx.plugins." + plugin);
			}
		}
		
		// Modules are initialized only after all are loaded, so each one can look up the others
		// during its own initialization.
		for (IPluginBase module : modules) {
			module.initAppliction(app);
		}
	}
	
	
	///////////////////////Activity///////////////
	@Override
	public void logEvent(String data) {
		// Parses the JSON once and invokes onLogEvent on each module that has it; modules without
		// that method are skipped, and a parse error is only logged.
		try {
			JSONObject pData = new JSONObject(data);
			IPluginBase.CallMethod func = IPluginBase.prepareCallMethod("onLogEvent", pData);
			for (IPluginBase module : modules) {
				func.callWithIgnoreNoSuchMethodException(module);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		for (IPluginBase module : modules) {
			module.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(Activity activity) {
		if (onCreateCalled)
			return;
		onCreateCalled = true;
		for (IPluginBase module : modules) {
			module.onCreate(activity);
		}
		
		// Posting to the GL thread is what records glThreadId; until that runnable executes,
		// isGLThread returns false everywhere.
		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				glThreadId = Thread.currentThread().getId();
			}
		});
	}

	@Override
	public void onStart(Activity activity) {
		for (IPluginBase module : modules) {
			module.onStart(activity);
		}
	}

	@Override
	public void onRestart(Activity activity){
		for (IPluginBase module : modules) {
			module.onRestart(activity);
		}
	}

	@Override
	public void onResume(Activity activity) {
		for (IPluginBase module : modules) {
			module.onResume(activity);
		}
	}

	@Override
	public void onStop(Activity activity) {
		// A reversed copy tears modules down opposite to the order they were started, and leaves
		// the shared list itself untouched.
		ArrayList<IPluginBase> list = (ArrayList<IPluginBase>)(modules.clone());
		Collections.reverse(list);
		for (IPluginBase module : list) {
			module.onStop(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		ArrayList<IPluginBase> list = (ArrayList<IPluginBase>)(modules.clone());
		Collections.reverse(list);
		for (IPluginBase module : list) {
			module.onPause(activity);
		}
	}

	@Override
	public void onDestroy(Activity activity) {
		ArrayList<IPluginBase> list = (ArrayList<IPluginBase>)(modules.clone());
		Collections.reverse(list);
		for (IPluginBase module : list) {
			module.onDestroy(activity);
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {
		for (IPluginBase module : modules) {
			module.onNewIntent(activity, intent);
		}
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		for (IPluginBase module : modules) {
			module.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
///////////////////Activity end
	
////////////call method//////////////////////////
	@SuppressWarnings("finally")
	@Override
	public Object callMethod(String moduleId, String method, Object... args) {
		// Returns null both when the module's method returns null and when no module matches or
		// the call throws, so callers cannot tell these cases apart.
		Object result = null;
		try {
			boolean found = false;
			for (IPluginBase module : modules) {
				Log.v(TAG, "check plugin " + moduleId + " and " + module.getPluginId());
				// Matching uses getPluginId, not the class-name keys of loadedModules; the first
				// module with that id handles the call.
				if (moduleId.equals(module.getPluginId())) {
					found = true;
					result = module.callMethod(method, args);
					break;
				}
			}
			
			if (! found) {
				throw new Exception(String.format("plugin \"%s\" not found", moduleId));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Returning from finally discards any exception, hence the suppressed warning.
			return result;
		}
	}
//////////////////////////////////////////////////////	
	
	public String getPlatformId(){
		Log.v(TAG, "调用 getPlatformId= " + platformId);
		// A non-null id from the platform plugin overrides the manifest D2_PlatformID value.
		if (platInstance != null) {
			String pId = platInstance.getPlatformId();
			if (pId != null) {
				Log.v(TAG, "getPlatformId 返回值= " + pId);
				return pId;
			}	
		}
		return platformId;
	}
	
    public IPluginBase getPlatInstance(){
		return platInstance;
	}
    
    public Activity getContext() {
		return (Activity)AppActivity.getContext();
	}
    
    public View getContentView() {
		return AppActivity.getContentView();
    }
    
    public void runOnGLThread(final Runnable r) {
    	// Runs inline when already on the GL thread, which avoids queuing work behind itself;
    	// otherwise the activity queues it.
    	if (Thread.currentThread().getId() == glThreadId) {
    		r.run();
    		return;
    	}
    	
		((AppActivity)this.getContext()).runOnGLThread(r);
    }
    
    public void runOnUiThread(final Runnable r) {
    	if (Thread.currentThread().getId() == uiThreadId) {
    		r.run();
    		return;
    	}
    	
    	((AppActivity)this.getContext()).runOnUiThread(r);
    }
    
    ///////////////////其他通用接口////////
	public String getVersionCode() {		
		String version = "";
        try {
            PackageManager pm = this.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(this.getContext().getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return version;
	}
    
    public void startOtherApp(String packageName, String launchActivityName)
    {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        ComponentName cn = new ComponentName(packageName,launchActivityName);
        intent.setComponent(cn);
        this.getContext().startActivity(intent);
    }
    
    public boolean isPackageExists(String pname)
    {
    	// Comparison ignores case, so "Com.Example" matches an installed "com.example".
    	List<PackageInfo> packageInfos = this.getContext().getPackageManager().getInstalledPackages(0);

    	for (int i = 0; i < packageInfos.size(); i++)
    		if (packageInfos.get(i).packageName.equalsIgnoreCase(pname))
    			return true;

    	return false;
    }
    
    public int getSimType(Context context){
		return simType;
	}
    
	public String getPhoneNum(Context context){
		return phoneNum;		
	}
	
	public String getDeviceId() {
		return szUniqueDeviceIdID;
	}
	
    public String getLocalMacAddress() {
    	return szWLANMAC;
    }
    
    public String getOldDeviceAccount() {
        // Falls back in three steps: telephony device id, then the Wi-Fi MAC with colons removed,
        // then the MD5 device id.
        String MOBILE_DEVICEID = null;
        
        try{
            TelephonyManager tm = (TelephonyManager)this.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            MOBILE_DEVICEID = tm.getDeviceId(); 
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
        
        // An empty string counts as missing, so the next source is tried.
        if(MOBILE_DEVICEID==null || MOBILE_DEVICEID.equals("")){
            try{
            	WifiManager wifiManager = (WifiManager)this.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);  
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
                MOBILE_DEVICEID = wifiInfo.getMacAddress().replaceAll(":", "");                
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
        
        if (MOBILE_DEVICEID == null || MOBILE_DEVICEID.equals(""))
            MOBILE_DEVICEID = szUniqueDeviceIdID;
        
    	return MOBILE_DEVICEID;  
	}
    
    public String getManufacturer() {
    	return Build.MANUFACTURER;
    }
    
    public String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().toString();
    }
 
    public void installApk(final String fileOnExtendStorage) {
    	this.runOnUiThread(new Runnable() {
			@Override
			public void run() {			
				// A missing file returns silently, so the caller gets no signal that nothing was
				// launched.
				File file = new File(fileOnExtendStorage);     
			    if(file==null||!file.exists()) 
			    	return; 		    			    
			    Intent intent = new Intent(); 
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.setAction(Intent.ACTION_VIEW); 
			    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"); 
			    BasePlatUtils.this.getContext().startActivity(intent); 
			}
		});
    }
	////////////////////////////////////////////////
    
    ///////////////广告其他类////////////////////
    public boolean AD(int plat, int slotId, String slotSecondId, int callBack) {
    	try {
	    	IPluginBase module = loadedModules.get("org.cocos2dx.plugins.VivoAd");
	    	// Returns false when the ad plugin was not loaded, letting script code treat ads as
	    	// unavailable.
	    	if (module == null)
	    		return false;
	    		
	    	// The integer callBack is a script-side handle wrapped so the plugin can call back
	    	// into Lua; the plugin's "gg" result is unboxed to boolean.
	    	PlatUtilsForLua.LuaFunctor func = new PlatUtilsForLua.LuaFunctor(callBack);
	    	return (Boolean) module.callMethod("gg", plat, slotId, slotSecondId, func);
		} catch (Exception e) {
			e.printStackTrace();
			return false;	
		}
	}

    
    /**
     * Returns true when realize exposes the method and base does not, or both expose it but
     * realize overrides it, so only real overrides count.
     */
    protected boolean checkValidate(Class<? extends IPluginBase> base, Class<? extends IPluginBase> realize, String method, Object... args)
	{
		try {
			// Lookup types are derived from runtime argument classes; a null argument throws, is
			// caught, and yields false.
			Class<?> []type = new Class<?>[args.length];
			
			Log.v(TAG, "checkValidate with args count = " + args.length);
			for (int i = 0; i < args.length; ++i) {
				Log.v(TAG, "checkValidate with args " + i + " value" + args[i]);
				Log.v(TAG, "checkValidate with args " + i + " type" + args[i].getClass());
				type[i] = args[i].getClass();
				// Boxed Integer, Float and Boolean become primitives so a call passing 5 finds a
				// method declared with int.
				if (type[i].equals(Integer.class)) {
					type[i] = int.class;
				} else if (type[i].equals(Float.class)) {
					type[i] = float.class;
				} else if (type[i].equals(Boolean.class)) {
					type[i] = boolean.class;
				} else if (CompleteCallback.class.isAssignableFrom(type[i])){
					type[i] = CompleteCallback.class;
				}
				Log.v(TAG, "type[" + i + "] = " + type[i].toString());
			}
			
			Method baseMethod = null;
			Method myMethod = null;
			
			try {
				baseMethod = base.getMethod(method, type);
			} catch (NoSuchMethodException e) {
				
			}
			
			try {
				myMethod = realize.getMethod(method, type);
			} catch (NoSuchMethodException e) {
				
			}
			
			if (baseMethod == null && myMethod == null) {
				return false;
			} else if (baseMethod == null && myMethod != null) {
				return true;
			}
			
			Log.v(TAG, "check method [" + method + "] = " + baseMethod.toString() + " | " + myMethod.toString());
			// getMethod also returns inherited methods, so if realize does not override, both
			// lookups give the same Method and the result is false.
			return myMethod.equals(baseMethod) == false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
    
	protected boolean isGLThread() {
		return (Thread.currentThread().getId() == glThreadId);
	}
	
	protected IPluginBase getModuleWithFullPackage(Application app, String name) throws Exception {
		// Each full name is instantiated at most once; repeated requests return the cached
		// instance.
		if (loadedModules.containsKey(name) == false) {
			IPluginBase module = null;
			try {
				Log.v("PlatUtils", "load plugin class with " + name);
				// The plugin class must have a nested ClassLoader type with a public no-argument
				// constructor; IClassLoaderEx variants also receive the Application.
				Object loader = Class.forName(name + "$ClassLoader").newInstance();
				if (loader instanceof IPluginBase.IClassLoader) 
					module = ((IPluginBase.IClassLoader)loader).newInstance();
				else if (loader instanceof IPluginBase.IClassLoaderEx) 
					module = ((IPluginBase.IClassLoaderEx)loader).newInstance(app);
					
				// The instance is added to both collections only after construction succeeds,
				// since exceptions are rethrown before either add.
				modules.add(module);
						
			} catch (Exception e) {
				Log.e("PayUtils", e.toString());
				throw e;
			}
			loadedModules.put(name, module);
		}
		
		
		return loadedModules.get(name);
	}
	
	protected boolean isUIThread() {
		return (Thread.currentThread().getId() == uiThreadId);
	}
	
	private void prepareDeviceInfo(Context context) {
		//设备号
        try {
            // Identifiers persist in the "d2eam_sdk" preferences so the derived device id stays
            // stable across launches.
            SharedPreferences prefs = context.getSharedPreferences("d2eam_sdk", 0);
            szAndroidID = prefs.getString("szAndroidID" , "");
            szImei = prefs.getString("szImei" , "");
            szBTMAC = prefs.getString("szBTMAC" , "");
            szWLANMAC = prefs.getString("szWLANMAC" , "");
            szDevIDShort = prefs.getString("szDevIDShort" , "");
            Log.v(TAG, "loaded szDevIDShort " + szDevIDShort);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // 设备号计算及信息获取
		if (szDevIDShort == null || szDevIDShort.equals("")) {
			// 由各项Build信息的长度拼成的伪设备号
			try {
				// 15 characters: "35" plus one digit per Build field, its length modulo 10; for
				// example a BRAND of length 7 gives "7" and a MODEL of length 12 gives "2".
				szDevIDShort = "35" +  
					    (Build.BOARD.length() % 10)+ (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) +  
					    (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +  
					    (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +  
					    (Build.USER.length() % 10) ; //13 digits
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//IMIE
	        try {
	            TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	            if (mTelephonyManager != null) {
	                // Unavailable sources are stored as the literal "null", which keeps them in
	                // the hash input and the saved preferences.
	                szImei = mTelephonyManager.getDeviceId();
	                if (szImei == null)
	                    szImei = "null";
	            }
	        } catch (Exception e) {
	        	szImei = "null";
	            e.printStackTrace();
	        }
	        
	        //Android ID
	        try {
	            String strAndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	            if (strAndroidID != null)
	                szAndroidID = strAndroidID;
	            else
	                szAndroidID = "null";
	        } catch (Exception e) {
	        	szAndroidID = "null";
	            e.printStackTrace();
	        }
	        
	        // WLAN MAC
	        try {
	            WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	            if (wm != null) {
	                szWLANMAC = wm.getConnectionInfo().getMacAddress();
	                if (szWLANMAC == null)
	                    szWLANMAC = "null";
	            }
	        } catch (Exception e) {
	        	szWLANMAC = "null";
	            e.printStackTrace();
	        }

	        // BT MAC
	        try {
	            BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	            if (m_BluetoothAdapter != null) {
	                szBTMAC = m_BluetoothAdapter.getAddress();
	                if (szBTMAC == null)
	                    szBTMAC = "null";

	            }
	        } catch (Exception e) {
	        	szBTMAC = "null";
	            e.printStackTrace();
	        }
	        
	        // save device id
	        try {
	        	// Runs only when szDevIDShort was empty, so a fresh fingerprint is saved once and
	        	// later launches reuse the stored values.
	        	SharedPreferences prefs = context.getSharedPreferences("d2eam_sdk", 0);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("szAndroidID", szAndroidID);
				editor.putString("szImei", szImei);
			    editor.putString("szBTMAC", szBTMAC);
			    editor.putString("szWLANMAC", szWLANMAC);
			    editor.putString("szDevIDShort", szDevIDShort);
			    editor.commit();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
		}
		
		// calculate md5
        try {
            // The hash input concatenates the five values in a fixed order; changing the order or
            // any stored value changes the device id.
            String szLongID = szAndroidID + szImei + szBTMAC + szWLANMAC + szDevIDShort;

            MessageDigest m = null;
            try {
                m = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            m.update(szLongID.getBytes(), 0, szLongID.length());

            byte p_md5Data[] = m.digest();
            String m_szUniqueID = new String();
            for (int i = 0; i < p_md5Data.length; i++) {
                int b = (0xFF & p_md5Data[i]);

                // Pads single hex digits so each byte gives two characters, for example 0x0A
                // becomes "0a"; 16 bytes give 32 characters, then uppercase.
                if (b <= 0xF)
                    m_szUniqueID += "0";
                m_szUniqueID += Integer.toHexString(b);
            }   
            szUniqueDeviceIdID = m_szUniqueID.toUpperCase(); 
        } catch (Exception e) {
        	szUniqueDeviceIdID = "null";
            e.printStackTrace();
        }
		
		
		//phone num
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getLine1Number can return null, which the phone-number fallback below checks for.
			phoneNum = tm.getLine1Number();
        } catch (Exception e) {
        	phoneNum = "null";
            e.printStackTrace();
        }		
		
        //sim type from sim card
        try {
        	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        	String operatorString = tm.getSimOperator();
        	// The first list yields 0, which initAppliction pairs with "Mobile", the second 1
        	// ("Unicom"), the third 2 ("Telecom"); any other code leaves simType at -1.
        	if (operatorString != null && !operatorString.isEmpty()) {
    			if (operatorString.equals("46020")||operatorString.equals("46000")||
    					operatorString.equals("46002")||operatorString.equals("46007")) {
    				simType = 0;
    			} else if (operatorString.equals("46001")||operatorString.equals("46006")
    					||operatorString.equals("46010")) {
    				simType = 1;
    			} else if (operatorString.equals("46003")||operatorString.equals("46005")
    					||operatorString.equals("46011")) {
    				simType = 2;
    			}
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
		// sim type from phone num
		if (simType == -1) {
			if (phoneNum == null)
				return;
				
			String phoneNumStr = phoneNum.trim(); 
	        if (phoneNumStr.length() != 11)
	        	return;
	        	
	       	// The tables below must stay sorted ascending because Arrays.binarySearch requires it.
	       	String numSeg = phoneNumStr.substring(0, 3);
	       	// 移动
	       	final int mobileTable[] = new int [] {
	       		134, 135, 136, 137, 138, 139, 147, 150, 151, 152, 157, 158, 159, 182, 183, 184, 187, 188	
	       	};
	       	// 联通
	       	final int unicomTable[] = new int [] {
	       		130, 131, 132, 145, 155, 156, 185, 186	
	       	};
	       	// 电信
	       	final int telecomTable[] = new int [] {
	       		133, 153, 180, 181, 189	
	       	};
	       	
	       	// Example: "15012345678" gives segment "150", found in the first table, so simType
	       	// becomes 0.
	       	int numIntSeg = Integer.parseInt(numSeg);
	       	if (Arrays.binarySearch(mobileTable, numIntSeg) >= 0) {
	       		simType = 0;
	       	} else if (Arrays.binarySearch(unicomTable, numIntSeg) >= 0) {
	       		simType = 1;
	       	} else if (Arrays.binarySearch(telecomTable, numIntSeg) >= 0) {
	       		simType = 2;
	       	}
		}
	}
}
