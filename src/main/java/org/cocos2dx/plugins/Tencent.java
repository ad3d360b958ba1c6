/*
 * Connects the game plugin to Tencent login and WeiXin sharing. onCreate copies the app ids from
 * the manifest meta-data into the WXLogin and QQLogin helpers, then initialises the three helpers
 * in that order. loginUseSdk chooses WeiXin or QQ from the "Tencent_Login" extend data. The public
 * isLogin flag is shared state: loginUseSdk sets it true and the share calls set it false, and
 * onResp uses it to send each WeiXin SDK response to the login or the share handler. QQ activity
 * results go to QQLogin.
 */
package org.cocos2dx.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent extends IPlatBase {

	/**
	 * Factory that the plugin loader calls to create this module.
	 */
	public static class ClassLoader implements IPluginBase.IClassLoader {

		@Override
		public IPluginBase newInstance() {
			return new Tencent();
		}
	}

	
	private IPlatUtils utils = null;

	public WXLogin wxLogin = new WXLogin();
	public QQLogin qqLogin = new QQLogin();
	public WXShare wxShare = new WXShare();
     
	public static String Tag = "Plugins_Tencent";
	
	@Override
	public void onCreate(Activity activity) {
		utils = IPlatUtils.getInstance();
		try {
			// GET_META_DATA is needed for metaData to be filled; if an exception is thrown here or
			// in a later line, the rest of the block is skipped and the helpers stay
			// uninitialised.
			ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
			wxLogin.WeiXin_AppID = appInfo.metaData.getString("WX_APPID");
			wxLogin.WeiXin_Secret = appInfo.metaData.getString("WX_Secret");
			// The QQ id is read as an int meta-data value and turned into text; Bundle.getInt
			// returns 0 for a missing key, which gives "0".
			qqLogin.QQ_AppID = String.valueOf(appInfo.metaData.getInt("QQ_APPID"));
			Log.v(Tag, qqLogin.QQ_AppID);
			// The ids must be assigned before these calls because WXLogin.onCreate registers with
			// WeiXin_AppID.
			wxLogin.onCreate();
			qqLogin.onCreate();
			wxShare.onCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IWXAPI GetWXAPI(){
		return wxLogin.GetWXAPI();
	}
	
	/**
	 * Routing depends on whichever call, login or share, set isLogin last, so when requests
	 * overlap the most recent one decides.
	 */
	public void onResp(BaseResp resp) throws JSONException {
		if( isLogin ) {
			wxLogin.onResp(resp);
		}else{
			wxShare.onResp(resp);
		}

	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.v(Tag, "onActivityResult " + requestCode + " " + resultCode );
		qqLogin.onActivityResult( requestCode,  resultCode,  data);
	}
	
	@Override
	public void loginUseSdk( JSONObject obj, CompleteCallback cb, CompleteCallback cbLogout ) {
		try {
			isLogin = true;
			
			// Only "WeiXin" and "QQ" start a login. A null value makes equals throw, and the catch
			// below only prints that exception.
			String loginType = utils.getExtendData( "Tencent_Login" );
			if( loginType.equals( "WeiXin" ) ) {
				wxLogin.loginUseSdk(cb, cbLogout);
			}else if( loginType.equals( "QQ" ) ) {
				qqLogin.loginUseSdk(cb, cbLogout);
			}else{
				Log.v(Tag, "utils.getExtendData(Tencent_Login) fail " + loginType );
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts as true, so WeiXin responses go to the login handler until a share call sets it to
	 * false.
	 */
	public boolean isLogin = true;
	public void shareToWeiXin(int scene, String imgFilePath, String url, String title, String desc, CompleteCallback callback) {
		isLogin = false;
		Log.v(Tag, "调用平台分享 tencent shareToWeiXin ");
		wxShare.shareToWeiXin(scene, imgFilePath, url, title, desc, callback);
	}


	@Override
	public void showPayView(JSONObject info, CompleteCallback callback) {

	}

	@Override
	public void showPayView(JSONObject info, CompleteCallback callback, IPayBase.PayCall call) {

	}

}
