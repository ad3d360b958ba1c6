/*
 * Connects the game to a remote account and payment service and to the loaded platform plugins.
 * Startup posts to /CheckUrl, which may replace strSDKUrl. initSdk then sends device details and
 * receives the guid and account history that later login, bind, delete and order requests carry,
 * while sdkInitState stops inits from overlapping. Logins post to a per-type endpoint and answer
 * through callbacks with Lua-table-style strings, updating mGameIDList and lastGameID. Payment
 * first has the server create an order, then passes it to the plugin whose id matches. Requests
 * run on new threads, replies go through runOnGLThread, and most plugin calls go through
 * runOnUiThread.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.cocos2dx.plugins.CompleteCallback;
import org.cocos2dx.plugins.IPayBase;
import org.cocos2dx.plugins.IPlatBase;
import org.cocos2dx.plugins.IPluginBase;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds on BasePlatUtils, whose fields (strSDKUrl, strPayUrl, strPlatArgs, platInstance, modules,
 * loadedModules and the device id strings) this class reads and rewrites.
 */
public class PlatUtils extends BasePlatUtils {
    private static final String TAG = "PlatUtils";
    private String vdid = null;
    /**
     * Session id from the init reply. While it is null, login() starts a fresh init instead of
     * logging in, and the request builders that encode it fail before sending.
     */
    private String guid = null;
    /**
     * Id of the current game account, sent as userid by quick login, bind and order requests. The
     * value "" means no current account, and quick login then omits userid.
     */
    private String lastGameID = "";
    /**
     * Account history, most recent first. SortAccList puts the logged-in account at index 0, and
     * an entry whose bindAcc is the string "null" is an unbound guest account.
     */
    private ArrayList<AccInfo> mGameIDList = new ArrayList<AccInfo>();

    /**
     * Fallback receiver of the init result. It is used only when initSdk was given no cbEnd and
     * the automatic login branch is not taken.
     */
    private CompleteCallback sdkInitCallback = null;
    /**
     * 0 means init has not started or was reset, -1 means the /InitSdk request is in flight, and 1
     * means a reply arrived, whether it succeeded or not. initSdk only proceeds from 0.
     */
    private int sdkInitState = 0;
    /**
     * Set when the platform plugin's own login reports ret 1 and cleared by its logout callback.
     * GenOrderId_v1 checks it before paying through the platform's own channel.
     */
    private boolean platLoginSucceed = false;
    /**
     * Label of the active login kind, written into logout events. Null means no login is active,
     * so onDestroy and showExitView skip the logout event.
     */
    private String lastLoginType = null;
    
    @Override
    public void onCreate(final Activity activity) {
        // Base setup must run first because the chain below reads its fields. The URL check then
        // leads to initSdk with no cbEnd, so the init result goes to sdkInitCallback if one is set
        // by then.
        super.onCreate(activity);
        GetSDKUrl(activity, null);
    }

    @Override
    public void onDestroy(final Activity activity) {
        // A logout event is logged only while a login is active, and the label is cleared so the
        // same session is not logged out twice.
        if (lastLoginType != null) {
            logEvent("{\"event_type\":\"userid_logout\", \"user_type\":\"" + lastLoginType + "\", \"device_id\":\"" + getDeviceId() + "\"}");
            lastLoginType = null;
        }

        super.onDestroy(activity);
    }

    @Override
    public void receiveNotification(String customContent) {
        // Forwards the payload through callMethod to the module with the fixed name that the
        // notification helpers further down also use.
        callMethod("XGPush", "receiveNotification", customContent);
    }

    /**
     * Fetches url relative to strSDKUrl on a new thread and stores the reply in cb, as parsed JSON
     * or as a plain string depending on isJson. cb is posted with runOnGLThread after both success
     * and failure, so its handler has to cope with data that was never set.
     */
    public void HttpGetRequest(final String url, final CompleteCallback cb, final boolean isJson) {//http get请求
        Log.i(TAG, url);
        try {
            new Thread() {
                public void run() {
                    try {
                        String response = httpLogic.Get(getContext(), strSDKUrl, url);
                        Log.i(TAG, response);
                        if (response.length() >= 0) {
                            if (isJson)
                                cb.setDataJson(response);
                            else
                                cb.setDataString(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the inner try, so cb is posted even when the request or the data
                    // setter threw.
                    runOnGLThread(cb);
                }
            }.start();
        } catch (Exception e) {
            // Reached only if the thread cannot be created or started. cb still runs, without
            // data.
            e.printStackTrace();
            runOnGLThread(cb);
        }
    }

    /**
     * Same pattern as HttpGetRequest, but it posts data to host plus url. The host is a parameter
     * so requests can go to strSDKUrl, strPayUrl or a host taken from an order.
     */
    public void HttpPostRequest(final String host, final String url, final String data, final CompleteCallback cb, final boolean isJson) {//调用Post 请求
    	Log.v("devlog", "HttpPostRequest " + host+url);
    	// the request body may carry account passwords, so only its size is logged
    	Log.v("devlog", "HttpPostRequest data length = "+(data == null ? 0 : data.length()));
        try {
            new Thread() {
                public void run() {
                    try {
                        // The blocking call runs on the new thread, never on the caller's. Its
                        // reply is stored in cb before cb is posted.
                        String response = httpLogic.Post(getContext(), host, url, data);
                        if (response.length() >= 0) {
                            if (isJson)
                                cb.setDataJson(response);
                            else
                                cb.setDataString(response);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Posted after failures too, which is why every reply handler in this class
                    // first tests json for null.
                    runOnGLThread(cb);
                }
            }.start();
        } catch (Exception e) {
        	Log.v("devlog", "Thread catch");
            e.printStackTrace();
            runOnGLThread(cb);
        }
    }

    /**
     * Asks /CheckUrl, at the current strSDKUrl, which logic server to use for this channel and app
     * key, then runs initSdk with cbEnd. Because initSdk is only called from the reply, it always
     * posts to the updated address when the reply carried logicurl.
     */
    public void GetSDKUrl(final Context ctx,final CompleteCallback cbEnd){
        final JSONObject rs = new JSONObject();
        try {
            // Values are URL-encoded and then placed in JSON, as in the other request bodies. If
            // encoding throws, rs lacks these keys but the request is still sent.
            rs.put("channelid", URLEncoder.encode(""+getPlatformId(), "utf-8"));
            rs.put("appkey",szAppKey);
        }catch (Exception e) {
            e.printStackTrace();
        }
        Log.v("devlog", "GetSDKUrl = "+strSDKUrl);
        //需要发送appkey和渠道号
        HttpPostRequest(strSDKUrl,"/CheckUrl",rs.toString(),new CompleteCallback() {
            @Override
            public void run() {

                // With no parsed reply nothing else happens. initSdk is not called from here, so
                // cbEnd is not invoked on this path.
                if(json != null){
                    try {
                        if(json.has("logicurl")) {
                            Log.v("devlog","strSDKUrl change src : "+strSDKUrl + " / dest : "+json.getString("logicurl"));
                            // From here on every request that uses strSDKUrl, including the
                            // initSdk call below, goes to the new address.
                            strSDKUrl = json.getString("logicurl");
                        }
                        else{
                            // A reply without logicurl is expected to carry errcode. If it does
                            // not, getInt throws, and the finally block still runs init.
                            Log.v("devlog","errcode : "+json.getInt("errcode"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    finally {
                        // In finally so init runs whether the URL changed, stayed, or parsing
                        // threw.
                        initSdk(ctx,cbEnd);
                    }
                }
            }
        }, true);
    }
    /**
     * Posts device and package details to /InitSdk. From the reply it sets guid, the account
     * history and lastGameID, then either logs in automatically or reports "ok", "failed" or the
     * server's errinfo. The true return means only that the call was handled; the outcome arrives
     * later through callbacks.
     */
    public boolean initSdk(Context context,final CompleteCallback cbEnd) {//sdk初始化，通过post
        // 需要发送appkey和渠道号
    	if(sdkInitState != 0){
    		Log.i(TAG, "调起函数 但initSdk sdkInitState != 0");
    		return true;
    	}
    	
    	Log.i(TAG, "调起函数 initSdk");
        final JSONObject rs = new JSONObject();
        try {
            rs.put("channelid", URLEncoder.encode(""+getPlatformId(), "utf-8"));
            rs.put("devicetype", URLEncoder.encode(android.os.Build.MODEL, "utf-8"));            
        	rs.put("packver", versionName);
        	rs.put("packname", pkName);
            rs.put("appkey",szAppKey);
            
            // A missing identifier, or one that already reads "null", is sent as the literal
            // string "null" instead of being left out. The four checks below follow the same rule.
            if(szImei==null||szImei.equals("null")){
                rs.put("imei","null");
            }else{
                rs.put("imei",URLEncoder.encode(szImei,"utf-8"));
            }

            if(szDevIDShort==null||szDevIDShort.equals("null")){
                rs.put("devidshort","null");
            }else{
                rs.put("devidshort",URLEncoder.encode(szDevIDShort,"utf-8"));
            }

            if(szAndroidID==null||szAndroidID.equals("null")){
                rs.put("androidid","null");
            }else{
                rs.put("androidid",URLEncoder.encode(szAndroidID,"utf-8"));
            }

            if(szWLANMAC==null||szWLANMAC.equals("null")){
                rs.put("wlanmac","null");
            }else{
                rs.put("wlanmac",URLEncoder.encode(szWLANMAC,"utf-8"));
            }

            if(szBTMAC==null||szBTMAC.equals("null")){
                rs.put("btmac","null");
            }else{
                rs.put("btmac",URLEncoder.encode(szBTMAC,"utf-8"));
            }
            
            // setup collects "alipay" and/or "wxpay" according to the two AppUtils checks and is
            // sent as JSON text. For example, it is ["alipay"] when only the first check passes
            // and [] when neither does.
            JSONArray setup = new JSONArray();
            if (AppUtils.checkAliPayInstalled(context)) {
            	setup.put("alipay");
			}
            if(AppUtils.isWeixinAvilible(context)){
            	setup.put("wxpay");
            }
            rs.put("setup", setup.toString());

        }catch(Exception e) {
            e.printStackTrace();
        }

        // Marked in flight before the request starts, so an initSdk call made meanwhile returns
        // early.
        sdkInitState = -1;
        Log.v("devlog", "initSdk strSDKUrl = "+strSDKUrl);
        HttpPostRequest(strSDKUrl,"/InitSdk",rs.toString(),new CompleteCallback() {
            @Override
            public void run() {
            	// Marked done before the reply is examined, so a failed init also counts as
            	// finished. A setSdkInitCallback made afterwards therefore answers at once with
            	// "failed" while guid is null.
            	sdkInitState = 1;
            	String err = "failed";
                if (json != null) {
                	Log.v("devlog", "initSdk callback json = "+json.toString());
                    try {
                        // The history is rebuilt only when a reply arrived. A null reply keeps the
                        // old list.
                        mGameIDList.clear();
                        int ret = json.getInt("ret");
                        // Any ret other than 1 is a failure whose errinfo becomes err, and guid
                        // keeps its previous value. If errinfo is missing, getString throws and
                        // err stays "failed".
                        if(ret != 1) {
                            err = json.getString("errinfo");
                            showToast("SDK初始化失败!");
                        }else {
                            guid = json.getString("guid");
                            if(json.has("acclist")){
                                JSONArray array = json.getJSONArray("acclist");
                                Log.v("PlatUtils", " "+array);
                                for(int i=0;i<array.length();i++){
                                    JSONObject rs = (JSONObject) array.get(i);
                                    AccInfo info = new AccInfo();
                                    info.gameid = rs.getString("gameid");
                                    info.bindAcc = rs.getString("bindacc");
                                    mGameIDList.add(info);
                                    // The first entry becomes the current account unless
                                    // defaultuserid below overrides it. An empty or missing
                                    // acclist leaves lastGameID as it was.
                                    if(i==0){
                                        lastGameID = info.gameid;
                                    }
                                }
                            }
                            if(json.has("defaultuserid")) {
                                lastGameID = json.getString("defaultuserid");
                                Log.v("devlog", "新框架获取到的用户id = "+lastGameID);
                            }
                            // Run after loading so that a guest past the first five entries is
                            // pulled up to index 4.
                            SortAccListEx();
                            err = "ok";
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    showToast("SDK初始化失败!");
                }

                // Counts init replies across app runs in SharedPreferences. For example, a stored
                // 2 becomes 3, is written back and is sent in the device_init event. If the
                // preferences throw, the count reached before the exception is what gets logged.
                int initTimes = 0;
                try {
                    SharedPreferences settings = getContext().getSharedPreferences("d2eam_sdk", 0);
                    initTimes = settings.getInt("init_times", 0);
                    ++initTimes;

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("init_times", initTimes);
                    editor.commit();
                } catch(Exception e) {
                    e.printStackTrace();
                }

                logEvent("{\"event_type\":\"device_init\", \"init_times\":" + initTimes + ", \"device_id\":\"" + getDeviceId() + "\"}");

                String pluginId = platInstance.getPluginId();
                Log.v("PlatUtils", "启动平台:"+pluginId);
                // For this plugin id a guest login (type 1) starts automatically once init gave a
                // guid, and cbEnd receives the login result instead of the init result; a failed
                // init is reported as below. An empty callback stands in for a null cbEnd because
                // doLogin's reply handler invokes cbLogin unconditionally.
                if(pluginId.equals("D2eam") && guid != null){
                	
                	Log.v("PlatUtils","D2eam平台自动登录");
                	if(cbEnd!=null){
                    	login(1, "", cbEnd, null);
                	}else{
                		CompleteCallback cc = new CompleteCallback(){
                			@Override
                			public void run() {}
                		};
                    	login(1, "", cc, null);
                }
                }else{
                	Log.v("PlatUtils","接入第三方登录,不自动登录");
                    // Without automatic login the result goes to cbEnd when one was given,
                    // otherwise to sdkInitCallback. With neither set, the result is not delivered.
                    if(cbEnd != null) {
                    	cbEnd.setDataString(err);
                    	runOnGLThread(cbEnd);
                    }
                    else if (sdkInitCallback != null) {
                        sdkInitCallback.setDataString(err);
                        runOnGLThread(sdkInitCallback);
                    }

                }
                
                
            }
        }, true);
        return true;
    }

    
    
    
    /**
     * Returns a device identifier read by the base class: 1 gives szImei, 2 szDevIDShort, 3
     * szAndroidID, 4 szWLANMAC and 5 szBTMAC. Any other code gives "". The chosen field may itself
     * be null or "null".
     */
    public String GetDevValue(int vt) {
        String vs = "";
        if(vt==1) {
            vs = szImei;
        }else if(vt==2) {
            vs = szDevIDShort;
        }else if(vt==3) {
            vs = szAndroidID;
        }else if(vt==4) {
            vs = szWLANMAC;
        }else if(vt==5) {            
            vs = szBTMAC;
        }
        return vs;
    }

    public String GetGameID() {
        return lastGameID;
    }

    /**
     * Sets the current account without touching the history list. DelGameID uses it to clear the
     * account to "".
     */
    public void SetGameID(String gameid) {
        lastGameID = gameid;
    }

    //把当前账号移到列表头部,并把第6个之后的游客号挪到第5位
    public void SortAccList(String gameid,String bindacc) {
        // Worked example: the history is [A,B,C,D,E,G1,F], G1 is a guest at index 5, and X is new.
        // The scan records G1 with guestIndex 5, and X is inserted at 0, giving
        // [X,A,B,C,D,E,G1,F]. Index 6 (G1) is then removed and G1 is put at 4, giving
        // [X,A,B,C,G1,D,E,F]. If gameid is already listed, its entry is removed and the scan stops
        // there, so guests after it are not considered.
        AccInfo guest = null;
        int guestIndex = 0;
        for (int n = 0;n<mGameIDList.size();n++) {
            if(mGameIDList.get(n).gameid.equals(gameid)) {
                mGameIDList.remove(n);
                break;
            }else {
                //记录下靠后的游客号
                if(mGameIDList.get(n).bindAcc.equals("null")&&n>=5){
                    guest =mGameIDList.get(n);
                    guestIndex = n;
                }
            }
        }
        AccInfo obj = new AccInfo();
        obj.gameid = gameid;
        obj.bindAcc = bindacc;
        mGameIDList.add(0, obj);
        // The account passed in always becomes the current one, whether it was new or already in
        // the history.
        lastGameID = gameid;
        // guestIndex is only ever set for n >= 5, so this is true exactly when such a guest was
        // found.
        if(guestIndex>4){
            //移除老的游客号,头部插入后它的位置后移了一位
            mGameIDList.remove(guestIndex + 1);
            //添加新的游客号到多列表中
            mGameIDList.add(4, guest);
        }
    }
    //对列表重新到的账号。进行重排
    public void SortAccListEx() {
        // Moves the last guest found at index 5 or later to index 4 and keeps the other entries in
        // order. For example, with G a guest, [A,B,C,D,E,F,G] becomes [A,B,C,D,G,E,F]. With five
        // or fewer entries, or no guest that far down, nothing changes. A second run leaves the
        // list as it is unless another guest still sits at index 5 or later.
        Log.v("getAccountHistory", "mGameIDList.size() = " + mGameIDList.size());
        AccInfo guest = null;
        int guestIndex = 0;
        for (int n = 0; n < this.mGameIDList.size(); n++) {
            Log.v("getAccountHistory", "mGameIDList.get(n).bindAcc="+mGameIDList.get(n).bindAcc);
            if(mGameIDList.get(n).bindAcc.equals("null")) {
                Log.v("getAccountHistory", "n="+n);
                if(n>=5){
                    guest = mGameIDList.get(n);
                    Log.v("getAccountHistory", "321guset_N = " + n);
                    guestIndex = n;
                }
            }
            Log.v("getAccountHistory", "111n="+n);
        }
        Log.v("getAccountHistory", "321guset_N = " + guestIndex);
        if(guestIndex>4) {
            //移除老的游客号
        	this.mGameIDList.remove(guestIndex);
            //添加新的游客号到多列表中
        	this.mGameIDList.add(4, guest);
            Log.v("getAccountHistory", "123guset_N = " + guestIndex);
        }

    }
    /**
     * Serializes the re-sorted history as gameid#bindAcc pairs joined by @. For example, a guest
     * 101 and an account 102 bound as abc give "101#null@102#abc". An empty list gives "", and so
     * does any exception.
     */
    public String getAccountHistory() {
        String str = "";
        try {
            SortAccListEx();
            for (int n = 0; n < this.mGameIDList.size(); n++) {
                str = str + this.mGameIDList.get(n).gameid + "#" + this.mGameIDList.get(n).bindAcc;
                if (n + 1 < mGameIDList.size()) {
                    str = str + "@";
                }
            }
            Log.v("getAccountHistory", str);
            return str;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void ReSdkInitCallback(CompleteCallback callback){
        // Clearing the state lets the following GetSDKUrl chain actually run initSdk. callback
        // then receives the init result, or a login result when the automatic login branch is
        // taken.
        sdkInitState = 0;
        GetSDKUrl(getContext(), callback);
    }
    
    /**
     * 切换服务器地址
     */
    public void resetSdkServerUrl(String url) {
        // A repeat of the current server is ignored. A null url skips this check and always
        // resets.
        if (url != null && this.sdkServer != null && url.equals(this.sdkServer)) {
            return;
        }

        sdkServer = url;
        // Both the stored server and the request URL switch, and all session state tied to the old
        // server is dropped. login() therefore sees a null guid until the new init succeeds.
        strSDKUrl = sdkServer;
        
        vdid = null;
        guid = null;
        lastGameID = "";
        mGameIDList = new ArrayList<AccInfo>();
        sdkInitCallback = null;
        sdkInitState = 0;

        // Init goes straight to the new URL without the /CheckUrl step and without cbEnd. Since
        // sdkInitCallback was cleared, the result reaches a caller only through automatic login or
        // through a callback registered before the reply.
        initSdk(getContext(), null);
    }

    
    public void setSdkInitCallback(CompleteCallback callback) {
        sdkInitCallback = callback;
        // If a callback is registered after init has finished, it runs at once with "ok" when a
        // guid was obtained, else "failed". While the state is 0 or -1 it is only stored.
        // initSdk's reply then delivers it, but only on the non-automatic-login path or after a
        // failed init, and only when no cbEnd was passed.
        if(sdkInitState != -1 && sdkInitState != 0){
        	sdkInitCallback.setDataString(this.guid != null ? "ok" : "failed");
            runOnGLThread(sdkInitCallback);
        }
    }
    
    /**
     * One history entry: the server's game account id and the bound account name. The string
     * "null" in bindAcc marks an unbound guest.
     */
    static class AccInfo {
        public String gameid;
        public String bindAcc;
    }

    public void registerNotificationHandler(CompleteCallback cb) {
        callMethod("XGPush", "registerNotificationHandler", cb);
    }

    public void localNotification(int nLocalType, String szCustemInfo, int delayInSeconds, String title, String content)
    {
        callMethod("XGPush", "localNotification", nLocalType, szCustemInfo, content);
    }

    public void clearAllNotification() {
        callMethod("XGPush", "clearAllNotification");
    }

    public void registerReyun(String channelId) {
        // Delegates by module name through callMethod, like the notification helpers around it.
        callMethod("ReyunCPA", "registerFromGame", channelId);
    }

    public void setNotificationTag(String notificationTag)
    {
    	callMethod("XGPush", "setNotificationTag", notificationTag);
    }

    public void bandingXGAccount(String xgAcctId)
    {
    	callMethod("XGPush", "bandingXGAccount", xgAcctId);
    }

    public String getXGToken()
    {
    	String token = "";
		try {
			// The token is looked up by name and cast to String. Any exception from the lookup,
			// the call or the cast leaves it as "".
			token = (String) getModule("XGPush").callMethod("getToken");
		} catch (Exception e) {
		}
		return token;
    }

    //参数
    //参数guid    string    sdk返回guid
    //        参数bindacc    string        绑定账号帐号
    //        参数bindpass    string        绑定密码
    //        参数userid    string        用户id
    //        参数channelid    string        渠道号
    public void bindAccount(final String bindAcc, String bindPass, CompleteCallback cbEnd) {
        // Binds the current account (guid plus lastGameID) to the given name and password through
        // /BindAccount. On ret 1 the lastGameID entry moves to the front of the history with its
        // new bound name. cbEnd receives "ok", the server's errinfo, or "failed" when there was no
        // reply, no ret, or errinfo could not be read. If building the request throws, nothing is
        // sent and cbEnd is not called.
        try {
            String strAcc = URLEncoder.encode(bindAcc, "utf-8");
            String strPass = URLEncoder.encode(bindPass, "utf-8");
            String strGUid = URLEncoder.encode(guid, "utf-8");
            String strGameID = URLEncoder.encode(lastGameID, "utf-8");
            String strChannelid = URLEncoder.encode("" + getPlatformId(), "utf-8");

            final JSONObject rs = new JSONObject();
            rs.put("guid", strGUid);
            rs.put("bindacc", strAcc);
            rs.put("bindpass", strPass);
            rs.put("userid", strGameID);
            rs.put("channelid", strChannelid);

            HttpPostRequest(strSDKUrl, "/BindAccount", rs.toString(), new CompleteCallback() {
                @Override
                public void run() {

                    String err = "failed";
                    if (json != null) {
                        try {
                            if (json.has("ret")) {
                                if (json.getInt("ret") == 1) {
                                    err = "ok";
                                    SortAccList(lastGameID,bindAcc);
                                } else {
                                    err = json.getString("errinfo");
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    cbEnd.invoke(err);
                }
            }, true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the login body for type and posts it to strSDKUrl. json carries a platform login
     * result (userId, optional retCode and userType) and is null otherwise. Types 1 and 6 post to
     * /login_Quick, 2 to the platform's own endpoint, 5 to an endpoint with a fixed name, 3 to
     * bind-account login and 4 to bind-account registration. Any other type leaves the path empty.
     */
    public void doLogin(final int type,JSONObject json,String bindAcc,String bindPass,final CompleteCallback cbLogin) {
        //sdk内部登陆
        Log.v("devlog", "doLogin   "+type);
        final JSONObject rs = new JSONObject();
        String userId = null;
        String retCode = null;
        String platAcc = null;
        String sUrl = "";
        // Reported back only for type 2. Every other type reports its own number as userType.
        int userType = 2;//默认登录  
        try {
            if(json != null) {
                userId = URLEncoder.encode(json.getString("userId"), "utf-8");
                platAcc = userId;
                if(json.has("retCode"))
                    retCode = URLEncoder.encode(json.getString("retCode"), "utf-8");
                if(json.has("userType"))
                    userType = json.getInt("userType");
            }
            // An exception while building the body, for example from encoding a null guid, is only
            // printed. The request is still posted with whatever sUrl and rs hold by then.
            bindAcc = URLEncoder.encode(bindAcc, "utf-8");
            bindPass = URLEncoder.encode(bindPass, "utf-8");

            String strGUid = URLEncoder.encode(guid, "utf-8");
            String strGameID = URLEncoder.encode(this.lastGameID, "utf-8");
            String strChannelid = URLEncoder.encode("" + getPlatformId(), "utf-8");
            
            rs.put("guid", strGUid);
            rs.put("channelid", strChannelid);
            
            Log.v("PlatUtils", "" + type);
            if (type == 1 || type == 6) {
                sUrl = "/login_Quick";
                // userid is sent only when a current account is known. With lastGameID "" the
                // server receives no userid.
                if (strGameID.length() != 0 || !strGameID.equals("")) {
                    rs.put("userid", strGameID);
                }
            } else if (type == 2) {
                // For example, a platform plugin with id X posts to /login_X with the platform's
                // user id and code.
                sUrl = String.format("/login_%s", platInstance.getPluginId());
                rs.put("platacc", platAcc);
                rs.put("excode", retCode);
            } else if (type == 5) {
            	sUrl = String.format("/login_%s", "Tencent");
            	rs.put("platacc", platAcc);
            	rs.put("excode", retCode);
			} else if (type == 3 || type == 4) {
                if (type == 3) {
                    sUrl = "/login_BindAccLogin";
                } else if (type == 4) {
                    sUrl = "/login_BindAccReg";
                }
                rs.put("bindacc", bindAcc);
                rs.put("bindpass", bindPass);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}

        // Copied into a final local so the reply handler can read it.
        final int userTypeValue = userType;
        CompleteCallback loginReply = new CompleteCallback(){
            @Override
            public void run() {

                try {
                	
                	Log.v("PlatUtils", "sss");
                    // Each failure returns early with a Lua-style {err=[[...]]} string. Only ret 1
                    // reaches the success path.
                    if (json == null) {
                        // 执行回调
                        cbLogin.invoke("{err=[[未知错误_1001]]}");
                        return;
                    }

                    if (!json.has("ret")) {
                        // 执行回调
                        cbLogin.invoke("{err=[[未知错误_1002]]}");
                        return;
                    }

                    if (json.getInt("ret") != 1) {
                        // 执行回调
                    	
                        cbLogin.invoke("{err=[["+json.getString("errinfo")+"]]}");
                        return;
                    }
                    

                    Log.v("PlatUtils", "ret == "+json.getInt("ret"));
                    Log.v("wokao",  "ret == "+json.toString());
                    
                    // gameid is required on success. Without it getString throws, and the catch
                    // sends the generic error.
                    String gameidnew = json.getString("gameid");
                    
                    // A reply without bindacc records the account as an unbound guest in the
                    // history.
                    String bindaccnew = "null";
                    if(json.has("bindacc")){
                        bindaccnew = json.getString("bindacc");
                    }

                    String is_new = "0";
                    if(json.has("new")){
                        is_new = json.getString("new");
                    }

                    // The pay URL and platform arguments are kept for later order requests and for
                    // getPlatUserInfo. Each keeps its old value when the reply does not carry it.
                    if(json.has("payurl")){
                        strPayUrl = json.getString("payurl");
                    }
                    if(json.has("platArgv")){
                        strPlatArgs = json.getString("platArgv");
                    }
                    SortAccList(gameidnew,bindaccnew);
                    //获取xgtoken;
                    String xgtoken  = "";
                    try {
						xgtoken = (String) getModule("XGPush").callMethod("getToken");
					} catch (Exception e) {
						e.printStackTrace();
					}
                    
                    String token = "";
                    if(json.has("token"))
                    	token = json.getString("token");
                    

                    // The result is a Lua-table literal. For example, type 1 might give {userId =
                    // '101', platformId = '7', token = 't', xgtoken = '', userType = 1}. For type
                    // 2, userType is the platform's value, which defaults to 2.
                    String res = String.format("{userId = '%s', platformId = '%s', token = '%s', xgtoken = '%s', userType = %d}", gameidnew, ""+getPlatformId(), token, xgtoken, type == 2?userTypeValue:type);
                    Log.v("xxxxx", "retnew == "+res);


                    // A still-active session is logged out before the new login is logged, so
                    // switching accounts produces a logout and login pair.
                    if (lastLoginType != null) {
                        logEvent("{\"event_type\":\"userid_logout\", \"user_type\":\"" + lastLoginType + "\", \"device_id\":\"" + getDeviceId() + "\"}");
                    }

                    // Types 5 and 6 fall through to the last, catch-all label.
                    if(type == 1) {
                        lastLoginType = "游客账号";
                    } else if(type == 2) {
                        lastLoginType = "第三方账号";
                    } else if(type == 3 || type == 4) {
                        lastLoginType = "果冻账号";
                    } else {
                        lastLoginType = "未知类型";
                    }

                    logEvent("{\"event_type\":\"userid_login\", \"user_type\":\"" + lastLoginType + "\", \"user_id\":\"" + gameidnew + "\", \"new_user_id\":" + is_new + ", \"device_id\":\"" + getDeviceId() + "\"}");

                    // 执行回调
                    cbLogin.invoke(res);
                    Log.v("PlatUtils", "cbLogin");
                }catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the block above ends here, and cbLogin receives the generic
                    // error string.
                    cbLogin.invoke("{err=[[err exception]]}");
                }
            }
        };
        Log.v("PlatUtils", strSDKUrl+"-->>>>--url");
        HttpPostRequest(strSDKUrl, sUrl, rs.toString(), loginReply, true);
    }
    
    /**
     * Wraps two Lua function ids as callbacks and starts a platform login (type 2) with empty
     * JSON. When guid is null, the success callback first receives {errInit = 1}, and login() then
     * starts a re-init instead of logging in.
     */
    public void loginFromLua(int success, int fail) {
        Log.v("PlatUtils", "loginFromLua");
        PlatUtilsForLua.LuaFunctor cbEnd = new PlatUtilsForLua.LuaFunctor(success);
        PlatUtilsForLua.LuaFunctor cbEnd2 = new PlatUtilsForLua.LuaFunctor(fail);
        
    	if(guid==null){
    		cbEnd.invoke("{errInit = 1}");
    	}
        login(2,"{}",cbEnd, cbEnd2);
    }
    
    /**
     * Same as loginFromLua but with type 3. That login runs through the module loaded under the
     * fixed class name, and its result goes to Lua unchanged.
     */
    public void loginFromLuaByXL(int success, int fail) {
        Log.v("PlatUtils", "loginFromLua loginFromLuaByXL");
        PlatUtilsForLua.LuaFunctor cbEnd = new PlatUtilsForLua.LuaFunctor(success);
        PlatUtilsForLua.LuaFunctor cbEnd2 = new PlatUtilsForLua.LuaFunctor(fail);
        
    	if(guid==null){
    		cbEnd.invoke("{errInit = 1}");
    	}
        login(3,"{}",cbEnd, cbEnd2);
    }
    
    /**
     * Same pattern with type 6, which posts to the quick-login endpoint like a guest login but
     * logs no prepare event.
     */
    public void BindUserFromLua(int success, int fail) {
        Log.v("PlatUtils", "loginFromLua BindUserFromLua");
        PlatUtilsForLua.LuaFunctor cbEnd = new PlatUtilsForLua.LuaFunctor(success);
        PlatUtilsForLua.LuaFunctor cbEnd2 = new PlatUtilsForLua.LuaFunctor(fail);
        
    	if(guid==null){
    		cbEnd.invoke("{errInit = 1}");
    	}
        login(6,"{}",cbEnd, cbEnd2);
    }
    
    /**
     * The arguments are not used here. A full re-init starts with an empty callback, so after it
     * only initSdk's automatic login branch logs anyone in.
     */
    public void initSDKAndLogin(final int type, final String json_data, final CompleteCallback cbLogin,final CompleteCallback cbLogout) {
    	Log.i(TAG, "调起函数 initSDKAndLogin ");
    	ReSdkInitCallback(new CompleteCallback(){
    		@Override
    		public void run(){
    		}
    	});
    }
    

    /**
     * Entry point for every login kind. It returns false only when guid is missing, in which case
     * it starts a re-init and does not carry out this request. Otherwise it returns true at once,
     * including for types that match no branch, and the result arrives later through cbLogin.
     */
    public boolean login(int type, String json_data,CompleteCallback cbLogin,CompleteCallback cbLogout) {
    	if(guid == null){
    		Log.v("PlatUtils", "sdk未成功初始化,尝试初始化!");
    		initSDKAndLogin(type, json_data, cbLogin, cbLogout);
    		return false;
    	}
    	
        if (type == 1) {
        	logEvent("{\"event_type\":\"userid_prepare\", \"login_type\":\"guest\", \"device_id\":\"" + getDeviceId() + "\"}");
            doLogin(1,null, "", "", cbLogin);
        } else if(type == 6){
            doLogin(6,null, "", "", cbLogin);

        }else if (type == 2) {
            logEvent("{\"event_type\":\"userid_prepare\", \"login_type\":\"platacc\", \"device_id\":\"" + getDeviceId() + "\"}");
        	// 执行本包的登陆逻辑
            try {
                JSONObject json = new JSONObject(json_data);

                // If the platform plugin offers loginUseSdk, its own login runs on the UI thread,
                // and a successful result is then exchanged for a game account through doLogin(2).
                // Otherwise this falls back to a guest login.
                if (checkValidate(IPlatBase.class, platInstance.getClass(), "loginUseSdk", json, cbLogin, cbLogout)) {
                    // 调用对应的接口;
                    CompleteCallback _cbLogin = new CompleteCallback() {
                        @Override
                        public void run() {
                            // 执行第三方登录之后的逻辑;
                            String res = "{}";
                            if (json != null) {
                                try {
                                    int ret = json.getInt("ret");
                                    if (ret == 1) {
                                        // Recorded so that later orders on the platform's own
                                        // channel are not sent back through loginAndShowPayView.
                                        platLoginSucceed = true;
                                        doLogin(2,json, "", "", cbLogin);
                                        return;
                                    } else {
                                        if (json.has("errinfo")) {
                                            res = String.format("{\"err\":\"%s\"}", json.getString("errinfo"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    res = "{err='error json'}";
                                }
                            } else {
                                res = "{err='未知错误'}";
                            }
                            cbLogin.invoke(res);
                        }
                    };

                    CompleteCallback _cbLogout = new CompleteCallback() {
                        @Override
                        public void run() {
                            platLoginSucceed = false;
                            // The logout event uses the current label before the label is cleared,
                            // and the plugin's data is then forwarded to cbLogout.
                            logEvent("{\"event_type\":\"userid_logout\", \"user_type\":\"" + lastLoginType + "\", \"device_id\":\"" + getDeviceId() + "\"}");
                            lastLoginType = null;

                            cbLogout.invoke(this.data);
                        }
                    };

                    final JSONObject parm = json;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            platInstance.loginUseSdk(parm, _cbLogin, _cbLogout);
                        }
                    });
                } else {
                    // 否则按照以前流程走;
                    doLogin(1,null, "", "", cbLogin);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type == 3) {
            try {
                JSONObject json = new JSONObject(json_data);
                // Type 3 uses the module registered under the fixed class name, not platInstance.
                // If that module is absent or lacks loginUseSdk, nothing happens and no callback
                // runs.
                final IPlatBase module = (IPlatBase) loadedModules.get("org.cocos2dx.plugins.Tencent");
                if (null != module) {

                    if (checkValidate(IPlatBase.class, module.getClass(), "loginUseSdk", json, cbLogin, cbLogout)) {
                        // 调用对应的接口;
                        CompleteCallback _cbLogin = new CompleteCallback() {
                            @Override
                            public void run() {
                                // 执行第三方登录之后的逻辑;
                                String res = "{}";
                                if (json != null) {
                                    try {
                                        int ret = json.getInt("ret");
                                        if (ret == 1) {
                                            // Success is passed to Lua as the plugin's raw JSON.
                                            // For this type there is no server login, no history
                                            // update and no login event.
                                            cbLogin.invoke(json.toString());
                                            return;
                                        } else {
                                            if (json.has("errinfo")) {
                                                res = String.format("{\"err\":\"%s\"}", json.getString("errinfo"));
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        res = "{\"err\":\"error json\"}";
                                    }
                                } else {
                                    res = "{\"err\":\"未知错误\"}";
                                }
                                cbLogin.invoke(res);
                            }
                        };

                        CompleteCallback _cbLogout = new CompleteCallback() {
                            @Override
                            public void run() {

                                logEvent("{\"event_type\":\"userid_logout\", \"user_type\":\"" + lastLoginType + "\", \"device_id\":\"" + getDeviceId() + "\"}");
                                lastLoginType = null;

                                cbLogout.invoke(this.data);
                            }
                        };

                        final JSONObject parm = json;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                module.loginUseSdk(parm, _cbLogin, _cbLogout);
                            }
                        });
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        return true;
    }

	/**
	 * Logs a prepare event and then logs in with an existing bound account through doLogin type 3.
	 */
	public void bindAccountLogin(String username, String password,
			CompleteCallback cbLogin, CompleteCallback cbLogout) {
		logEvent("{\"event_type\":\"userid_prepare\", \"login_type\":\"bindacc\", \"device_id\":\"" + getDeviceId() + "\"}");
        doLogin(3,null, username, password, cbLogin);
	}

	/**
	 * Registers a bound account through doLogin type 4. Its success reply is handled like a login:
	 * the history is updated, events are logged and cbLogin receives the Lua table.
	 */
	public void createAccount(String username, String password,
			CompleteCallback cbLogin, CompleteCallback cbLogout) {
		logEvent("{\"event_type\":\"userid_prepare\", \"login_type\":\"createacc\", \"device_id\":\"" + getDeviceId() + "\"}");
        doLogin(4,null, username, password, cbLogin);
	}

    /**
     * Asks /DelGameID to forget gameidold for this guid, and on ret 1 drops it from the local
     * history too. cbEnd receives "ok", a Lua-style errinfo, a fixed error when no reply arrived,
     * or "failed" when the reply could not be read.
     */
    public void removeAccHistory(String gameidold,CompleteCallback cbEnd) {
        //自动去接口解除绑定	
        //参数guid    string    sdk返回guid
        //        参数userid    string        用户id
        //        参数channelid    string        渠道号
        try {
            String strGUid = URLEncoder.encode(guid, "utf-8");
            String strGameID = URLEncoder.encode(gameidold, "utf-8");
            String strChannelid = URLEncoder.encode("" + getPlatformId(), "utf-8");
            final JSONObject rs = new JSONObject();
            rs.put("guid", strGUid);
            rs.put("userid", strGameID);
            rs.put("channelid", strChannelid);

            HttpPostRequest(strSDKUrl,"/DelGameID",rs.toString(),new CompleteCallback(){
                public void run() {
                    String err = "failed";
                    if (json == null) {
                        cbEnd.invoke("{err=[[未知错误2001]]}");
                        return;
                    }
                    try {

                        if(json.getInt("ret") == 1) {
                            //删除已登陆的账号历史。
                            err = "ok";
                            DelGameID(gameidold);
                        }
                        else
                            err = "{err=[["+json.getString("errinfo")+"]]}";
                    }catch (Exception e) {
                        e.printStackTrace();
                    }

                    cbEnd.invoke(err);
                }
            }, true);

        } catch (Exception e) {
            // err exception
            e.printStackTrace();
        }
    }
    /**
     * Removes the first entry with that id, then makes the head of the remaining history current,
     * or "" when none remain. For example, deleting 102 from [101,102,103] while 103 is current
     * makes 101 current.
     */
    public void DelGameID(String gameidold) {
        for (int n = 0; n < mGameIDList.size(); n++) {
            if (mGameIDList.get(n).gameid.equals(gameidold)) {
                mGameIDList.remove(n);
                break;
            }
        }
        if (mGameIDList.size() == 0) {
            SetGameID("");
        } else {
            lastGameID = mGameIDList.get(0).gameid;
        }
    }
    
    /**
     * The UI-thread call is queued whatever checkValidate returns. The return value only reports
     * whether the plugin offers showUserCenter.
     */
    public boolean showUserCenter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                platInstance.showUserCenter();
            }
        });
        //校验是否存在
        return checkValidate(IPlatBase.class, platInstance.getClass(), "showUserCenter");
    }

	/**
	 * Runs the URL check and init again with showOrder as cbEnd, so the order is repeated once
	 * init reports. initSdk proceeds, and so reaches showOrder, only while sdkInitState is 0.
	 * showOrder ignores the data it receives.
	 */
	public void loginAndShowPayView(final String pluginId, final JSONObject jsonOrder, final CompleteCallback cbEnd){
    	Log.i(TAG, "调起函数 loginAndShowPayView gameID = " + GetGameID());
    	CompleteCallback showOrder = new CompleteCallback(){
    		public void run(){
    			showPayView(pluginId, jsonOrder, cbEnd);
    		}	
    	};
    	
        GetSDKUrl(getContext(), showOrder);
        
        
    }
    
    /**
     * Parses uri as JSON after dropping its first character, as in "?{\"a\":1}". If that fails,
     * the whole string is tried, so "{}" still parses. Null input, or a string neither attempt can
     * parse, gives null.
     */
    public JSONObject strToJson(String uri) {
        JSONObject params = null;
        if (uri == null) {
            return null;
        }

        try {
            String str = uri.substring(1, uri.length());
            params = new JSONObject(str);
        } catch (Exception e) {
            params = null;
        }

        if (params == null)
        {
            try {
                params = new JSONObject(uri);
            } catch (Exception e2) {
            }
        }
        return params;
    }

    public void showWebPay(String json_order,int cbEnd) {
    	Log.i(TAG, "Lua调起函数 showPayView jsonOrder = " + json_order);
		// The Lua function id becomes the result callback, and the order goes through the usual
		// server order step with the plugin id "WebPay".
		PlatUtilsForLua.LuaFunctor fun = new PlatUtilsForLua.LuaFunctor(cbEnd);
		showPayView("WebPay", strToJson(json_order), fun);
    }

    /**
     * Asks the pay server at strPayUrl, which comes from the last login reply, to create an order
     * from jsonOrder's productId, productName, price, orderId and ext for the current guid and
     * account. It then routes the reply. A missing order field throws before any request, and that
     * path reports only to cbEnd.
     */
    private void GenOrderId_v1(final String pluginId, final JSONObject jsonOrder,final CompleteCallback cbEnd,final IPayBase.PayCall pcall) {
        try {
            final JSONObject rs = new JSONObject();
            rs.put("guid", guid);
            rs.put("userid", GetGameID());//gameid
            rs.put("channelId", getPlatformId());
            rs.put("payChannel", pluginId);//lua[jsoninfostr][pluginId]
            rs.put("productId", jsonOrder.getString("productId"));//lua[jsoninfostr][productId]
            rs.put("productName", jsonOrder.getString("productName"));//lua[jsoninfostr][productName] 
            rs.put("price", jsonOrder.getString("price"));//lua[jsoninfostr][price]
            rs.put("count", 1);
            rs.put("roleId", "0");
            rs.put("serverId", 0);
            rs.put("cpOrderId", jsonOrder.getString("orderId"));
            rs.put("ext", jsonOrder.getString("ext"));
            if(jsonOrder.has("isphone"))
            	rs.put("isphone", jsonOrder.getString("isphone"));
            
            // Until a login reply has supplied a pay URL, the order fails at once through both
            // cbEnd and pcall.
            if(strPayUrl == null || strPayUrl.length() == 0){
            	Log.v("devlog", "strPayUrl is null");
            	cbEnd.invoke("{err = [[strPayUrl is null]]}");
            	pcall.onFail(false);
            	return;
            }
            HttpPostRequest(strPayUrl,"/GenOrderId_v2",rs.toString(),new CompleteCallback(){    
                public void run() {
                	Log.v("devlog", "充值回调");
                    try {
                        if (json == null) {
                            Log.v("devlog", "无法连接服务器,请稍后尝试");
                            cbEnd.invoke("{err = [[无法连接服务器,请稍后尝试]]}");
                            pcall.onFail(false);
                            return;
                        }

                        if(!json.has("ret")) {
                            Log.v("devlog", "参数异常");
                            cbEnd.invoke("{err = [[参数异常]]}");
                            pcall.onFail(false);
                            return;
                        }

                        // ret 2008 triggers a full re-init and then repeats the whole order
                        // through showPayView. Nothing is reported here, and the retry uses a
                        // fresh PayCall whose handlers are empty, so the original pcall is not
                        // called again.
                        if(json.getInt("ret") == 2008) {
                        	Log.v("devlog", "ReSdkInitCallback");
                        	ReSdkInitCallback(new CompleteCallback(){
                                @Override
                                public void run() {
                                	showPayView(pluginId, jsonOrder, cbEnd);
                                }
                            });
                        }else if(json.getInt("ret") != 1) {
                        	String errorStr = json.getString("errinfo");
                        	Log.v("devlog", errorStr);
                            cbEnd.invoke("{err = [[" + errorStr + "]]}");
                            pcall.onFail(false);
                            return;
                        }else {
                            // The plugin is dispatched on the UI thread, so json is read there
                            // after this handler has returned.
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    try {
                                    	Log.v("devlog", "else runOnUiThread!");
                                        String payChannel = json.getString("pluginId");
                                        // Orders on the platform's own channel need a successful
                                        // platform login. Without one, loginAndShowPayView
                                        // re-inits and then requests a new order instead of paying
                                        // this one.
                                        boolean canUseLoginSdk = payChannel.equals("PlatPay") || platInstance.getPluginId().equals(payChannel);
                                        if (canUseLoginSdk && !platLoginSucceed) {
                                        	Log.v("devlog", "else !platLoginSucceed");
                                        	loginAndShowPayView(pluginId, jsonOrder, cbEnd);
                                            return;
                                        }

                                        // The server's reply, which names the channel in pluginId,
                                        // becomes the order that is handed to the plugin.
                                        showPayView_v1(json.toString(), cbEnd,pcall);
                                    } catch (Exception e) {
                                    	Log.v("devlog", "e.printStackTrace!");
                                        e.printStackTrace();
                                        cbEnd.invoke("{err = [[支付失败!]]}");
                                        pcall.onFail(false);
                                    }
                                }
                            });
                        }

                    }catch (Exception e) {
                        // err json
                    	Log.v("devlog", "e.printStackTrace!!");
                        e.printStackTrace();
                        pcall.onFail(false);
                        cbEnd.invoke("{err = [[支付失败!!]]}");
                    }
                }
            }, true);
        } catch (Exception e) {
            Log.v("devlog", "e.printStackTrace!!!");
            e.printStackTrace();
            cbEnd.invoke("{err = [[支付失败!!!]]}");
        }
    }
    /**
     * Resolves the pay channel to a plugin. "PlatPay" or the platform's own id selects
     * platInstance. Any other id selects the first IPayBase module with that id that passes
     * checkValidate. With no match, cbEnd gets an error naming the channel and cl.onFail runs.
     */
    public void showPayView_v1(String json_data,CompleteCallback cbEnd ,IPayBase.PayCall cl) throws Exception {
        JSONObject json = new JSONObject(json_data);
        String payChannel = json.getString("pluginId");
        IPayBase plugin = null;
        Log.v("devlog", "payChannel == "+payChannel);
        if (payChannel.equals("PlatPay") || platInstance.getPluginId().equals(payChannel)) {
            plugin = platInstance;
            payChannel = platInstance.getPluginId();
        } else {
            for (IPluginBase module : modules) {
                if (!(module instanceof IPayBase))
                    continue;

                if (payChannel.equals(module.getPluginId())) {
                    if (checkValidate(IPayBase.class, module.getClass(), "showPayView", json, cbEnd)) {
                        plugin = (IPayBase) module;
                        break;
                    }
                }
            }
        }
        
        if (plugin == null) {
        	Log.v("devlog", "plugin find err");
            cbEnd.invoke("{err = [[没有可用的支付插件"+payChannel+"]]}");
            cl.onFail(false);
            return;
        }
        
        // The plugin is called by name. For the platform channel, payChannel was rewritten above
        // to the platform's id, so "PlatPay" itself never reaches callMethod.
        callMethod(payChannel, "showPayView", json, cbEnd, cl);
    }
    
    private void getPayUrl(final String pluginId, final JSONObject jsonOrder,final CompleteCallback cbEnd,final IPayBase.PayCall pcall) {
    	try {
			// The order supplies the server host and path itself. Both must be strings; any other
			// type fails the cast and ends in the outer catch with an error sent to cbEnd.
			String host = (String) jsonOrder.get("getPayHost");
			String url = (String) jsonOrder.get("getPayUrl");
			
			final JSONObject rs = new JSONObject();
            rs.put("appkey", szAppKey);
            rs.put("userid", "123456");
            rs.put("cporderid", jsonOrder.getString("orderId"));
            rs.put("channelid", platformId);
            rs.put("paychannel", jsonOrder.getString("paychannel"));
            rs.put("price", jsonOrder.getString("price"));
            HttpPostRequest(host,url,rs.toString(),new CompleteCallback(){
                public void run() {
                	Log.v("devlog", "充值回调 getPayUrl");
                    try {
                        if (json == null) {
                            Log.v("devlog", "无法连接服务器,请稍后尝试");
                            cbEnd.invoke("{err = [[无法连接服务器,请稍后尝试]]}");
                            pcall.onFail(false);
                            return;
                        }

                        if(!json.has("ret")) {
                            Log.v("devlog", "参数异常:"+json.toString());
                            cbEnd.invoke("{err = [[参数异常]]}");
                            pcall.onFail(false);
                            return;
                        }
                        if(json.getInt("ret") != 1) {
                        	String errorStr = json.getString("errinfo");
                        	Log.v("devlog", errorStr + ":"+json.toString());
                            cbEnd.invoke("{err = [[" + errorStr + "]]}");
                            pcall.onFail(false);
                            return;
                        }else {
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    try {
                                    	Log.v("devlog", "else runOnUiThread:"+json.toString());
                                    	// paychannel is copied from the order into the server
                                    	// reply, so the plugin receives both in one object.
                                    	json.put("paychannel", jsonOrder.getString("paychannel"));
                                        callMethod(pluginId, "showPayView", json, cbEnd, pcall);
                                    } catch (Exception e) {
                                    	Log.v("devlog", "e.printStackTrace!");
                                        e.printStackTrace();
                                        cbEnd.invoke("{err = [[支付失败!]]}");
                                        pcall.onFail(false);
                                    	return;
                                    }
                                }
                            });
                        }

                    }catch (Exception e) {
                        // err json
                    	Log.v("devlog", "e.printStackTrace!!");
                        e.printStackTrace();
                        pcall.onFail(false);
                        cbEnd.invoke("{err = [[支付失败!!]]}");
                    }
                }
            }, true);
		} catch (Exception e) {
			Log.v("devlog", "e.printStackTrace!!!");
            e.printStackTrace();
            cbEnd.invoke("{err = [[支付失败!!!]]}");
		}
    }
    
    /**
     * Runs getPayUrl with a PayCall whose handlers are empty, so results reach the caller only
     * through cbEnd. true means only that the request was started.
     */
    public boolean showNewPayView(final String pluginId, final JSONObject jsonOrder,final CompleteCallback cbEnd) {
        getPayUrl(pluginId, jsonOrder, cbEnd, new IPayBase.PayCall() {
			
			@Override
			public void onSuccess(boolean success, String data) {
			}
			
			@Override
			public void onFail(boolean call) {
			}
		});
        return true;
    }
    
    /**
     * Convenience form with an empty PayCall. The retries in this class use it, so their outcome
     * reaches only cbEnd.
     */
    public boolean showPayView(final String pluginId, final JSONObject jsonOrder,final CompleteCallback cbEnd) {
        return showPayView(pluginId, jsonOrder, cbEnd, new IPayBase.PayCall() {
			
			@Override
			public void onSuccess(boolean success, String data) {
			}

			@Override
			public void onFail(boolean call) {
			}
		});
    }

    /**
     * Always returns true. Success or failure is reported later through cbEnd and cl by
     * GenOrderId_v1.
     */
    public boolean showPayView(final String pluginId, final JSONObject jsonOrder,final CompleteCallback cbEnd,final IPayBase.PayCall cl) {
        //先走业务服务器生成订单
        Log.i(TAG, "调起d2eam官方支付方式" + "pluginId:" + pluginId + "json:" + jsonOrder.toString());
        Log.e("devpay", "支付");
        GenOrderId_v1(pluginId, jsonOrder, cbEnd, cl);
        return true;
    }

    
    public boolean isNeedPayWithOrder(String paychannel) {
    	// The generic channel name "PlatPay" is mapped to the platform's own plugin id before the
    	// plugin is asked by name.
    	return (boolean) callMethod(paychannel.equals("PlatPay") ? platInstance.getPluginId() : paychannel, "isNeedPayWithOrder");
    }
    
    /**
     * Returns the comma-joined ids of every loaded module that can pay, in modules order, with the
     * platform's own entry listed as "PlatPay", for example "PlatPay,WebPay". With no such modules
     * the result is "".
     */
    public String getPayPlugins() {
        String plugins = "";
        
        for (IPluginBase module : modules) {
        	Log.v("devlog", module.getPluginId());
        	if (!(module instanceof IPayBase))
                continue;
                
        	String pluginId = module.getPluginId();
        	Log.v("devlog", "add");
        	if(module == platInstance){
        		pluginId = "PlatPay";
        	}
        	if(plugins.length() != 0)
        		plugins = plugins + "," + pluginId;
        	else
        		plugins = pluginId;
        }
        
        Log.v("devlog", plugins);
        return plugins;
    }

    /**
     * Ends the active login's session event first. It then asks the first platform module that
     * offers showExitView to show it on the UI thread and returns true, or returns false when no
     * module offers it.
     */
    public boolean showExitView(final CompleteCallback cbExit) {
        if (lastLoginType != null) {
            logEvent("{\"event_type\":\"userid_logout\", \"user_type\":\"" + lastLoginType + "\", \"device_id\":\"" + getDeviceId() + "\"}");
            lastLoginType = null;
        }

        for (final IPluginBase module : modules) {
            if (!(module instanceof IPlatBase))
                continue;
            Log.v("test", "g_showExitView "+module.getClass().getName());
            if (checkValidate(IPlatBase.class, module.getClass(), "showExitView",cbExit)) {
                //调用对应的接口;
                final IPlatBase instance = (IPlatBase) module;
                
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        instance.showExitView(cbExit);
                    }
                });
                
                return true;
            } 
        }
        return false;
    }

    public boolean submitGameInfo(final String jsonKey,final String jsonData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	platInstance.submitGameInfo(jsonKey, jsonData);
            }
        });
        
        // The plugin call above is queued regardless of this check. The return value only reports
        // whether the platform plugin offers submitGameInfo.
        return checkValidate(IPlatBase.class, platInstance.getClass(), "submitGameInfo", jsonKey, jsonData);
    }

	public boolean submitGameProblem(final String jsonData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	platInstance.submitGameProblem(jsonData);
            }
        });
        
        // Same pattern as submitGameInfo: the call is queued first, and the result only reports
        // support.
        return checkValidate(IPlatBase.class, platInstance.getClass(), "submitGameProblem", jsonData);
	}

    public boolean changeAccount() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	platInstance.changeAccount();
            }
        });
        
        // Same queue-then-check pattern: changeAccount is queued whatever the check returns.
        return checkValidate(IPlatBase.class, platInstance.getClass(), "changeAccount");
    }

    @Override
    public boolean returnToLogin() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	platInstance.returnToLogin();
            }
        });
        
        // Same queue-then-check pattern for returnToLogin.
        return checkValidate(IPlatBase.class, platInstance.getClass(), "returnToLogin");
    }
    
    public void setClipboard(String str) {
        // Puts str on the system clipboard as plain text labelled "text". Nothing happens when the
        // clipboard service is unavailable.
        ClipboardManager mClipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (mClipboardManager != null)
        {
            ClipData mClipData = ClipData.newPlainText("text", str);
            if (mClipData != null)
                mClipboardManager.setPrimaryClip(mClipData);
        }
    }
    
    
    public void exitPlat() {
    	Log.v("PlatUtils", "调用平台退出");
    	// letUserLogout is called, by plugin id on the UI thread, only when the platform plugin
    	// offers it. Otherwise nothing happens.
    	if(checkValidate(IPlatBase.class, platInstance.getClass(), "letUserLogout")){
    		runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String pluginId = platInstance.getPluginId();
                    callMethod(pluginId, "letUserLogout");
                }
            });
    	}
    }
    
    public void shareToWeiXin(final int friendGroup,String filename,String url,String title,String desc, int cbId){
    	Log.v("PlatUtils", "调用平台分享 shareToWeiXin");
    	final PlatUtilsForLua.LuaFunctor cbEnd = new PlatUtilsForLua.LuaFunctor(cbId);
    	// The check uses the real arguments, and only when it passes is the platform plugin called
    	// by id on the UI thread. The plugin receives the Lua callback. If the check fails, that
    	// callback never runs.
    	if(checkValidate(IPlatBase.class, platInstance.getClass(), "shareToWeiXin", friendGroup, filename, url, title, desc, cbEnd)){
    		runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String pluginId = platInstance.getPluginId();
                    callMethod(pluginId, "shareToWeiXin", friendGroup, filename, url, title, desc, cbEnd);
                }
            });
    	}
    }
    
    public void shareToWeiXin2(final int friendGroup,String filename,String url,String title,String desc, int cbId){
    	Log.v("PlatUtils", "调用平台分享 shareToWeiXin2");
    	final PlatUtilsForLua.LuaFunctor cbEnd = new PlatUtilsForLua.LuaFunctor(cbId);
    	// Same as shareToWeiXin, but it checks the module loaded under the fixed class name and
    	// calls it by its fixed plugin name.
    	if(checkValidate(IPlatBase.class,((IPlatBase) loadedModules.get("org.cocos2dx.plugins.Tencent")).getClass(), "shareToWeiXin", friendGroup, filename, url, title, desc, cbEnd)){
    		runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callMethod("Tencent", "shareToWeiXin", friendGroup, filename, url, title, desc, cbEnd);
                }
            });
    	}
    }
    
    
    public void getPlatUserInfo(int cbId){
    	Log.v("PlatUtils", "调用获取平台用户信息");
    	PlatUtilsForLua.LuaFunctor cbEnd = new PlatUtilsForLua.LuaFunctor(cbId);
    	// Sends the platform arguments saved from the last login reply's platArgv, or whatever the
    	// base class holds before any login.
    	cbEnd.invoke(strPlatArgs);
    }
    
    public void checkPlatShare(int cbId){
    	Log.v("PlatUtils", "调用平台函数检测");
    	final PlatUtilsForLua.LuaFunctor cbEnd = new PlatUtilsForLua.LuaFunctor(cbId);
    	// Probes with placeholder arguments whether the platform plugin offers sharing and answers
    	// Lua with "1" or "0". Nothing is shared.
    	if(checkValidate(IPlatBase.class, platInstance.getClass(), "shareToWeiXin", 0, "filename", "url", "title", "desc", cbEnd)){
    		cbEnd.invoke("1");
    	}else{
    		cbEnd.invoke("0");
    	}
    }
    
    
    public void getClipboard(int cbId){
    	// The clipboard is read on the UI thread, and the answer goes through the Lua callback, so
    	// it arrives after this method returns.
    	final PlatUtilsForLua.LuaFunctor cbEnd = new PlatUtilsForLua.LuaFunctor(cbId);
    	runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	// Above API level 11 the text is read from the first item of the primary clip.
            	// Otherwise the older ClipboardManager.getText is used. No text gives "".
            	if(Build.VERSION.SDK_INT>11){
            		ClipboardManager myClipboard;
        	        myClipboard  =   (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        	        ClipData myClip =  myClipboard.getPrimaryClip();
        	        ClipData.Item item = myClip == null ? null : myClip.getItemAt(0);
        	        CharSequence text = item == null ? null : item.getText();
        	        cbEnd.invoke(text == null ? "" : text.toString());
            	}else{
            		ClipboardManager myClipboard;
        	        myClipboard  =   (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        	        CharSequence text = myClipboard.getText();
        	        cbEnd.invoke(text == null ? "" : text.toString());
            	}
                
            }
        });
    }
    
    private void showToast(String str){
    	// Only logs the message; no toast is shown, so init failures show up only in the log and
    	// in the callback strings.
    	Log.v("PlatUtils", "调用toast提示"+str);
    }

    @Override
    public void CheckLogin(JSONObject json, CompleteCallback cbEnd) {
    }
}
