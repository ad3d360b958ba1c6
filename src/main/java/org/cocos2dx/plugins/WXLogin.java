/*
 * Wraps WeiXin SDK login. onCreate creates the IWXAPI and registers it with WeiXin_AppID, so the
 * id must be set first. loginUseSdk stores the callbacks, checks that WeiXin is installed and
 * sends a SendAuth request. The SDK result later reaches onResp, which fills cbLogin with JSON and
 * posts it to the GL thread. That JSON has ret "1" and the code on success, or ret "0" and errinfo
 * otherwise.
 */
package org.cocos2dx.plugins;

import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.json.JSONException;

public class WXLogin {
	private IWXAPI api = null;
	
	public String WeiXin_AppID = "";
	public String WeiXin_Secret = "";	
	
	public static String Tag = "Tencent_WXLogin";
	public void onCreate() {
		api = WXAPIFactory.createWXAPI(IPlatUtils.getInstance().getContext(), WeiXin_AppID, true);
		api.registerApp(WeiXin_AppID);
		
	}

	public IWXAPI GetWXAPI(){
		return api;
	}
	
	public boolean isWXAppInstall() {

		// If the SDK check fails, a scan of installed packages for "com.tencent.mm" can still
		// return true, even when isWXAppSupportAPI is false.
		boolean installStatus= (api.isWXAppInstalled() && api.isWXAppSupportAPI());
		if (!installStatus ) {
			List<PackageInfo> packages = IPlatUtils.getInstance().getContext().getPackageManager().getInstalledPackages(0);
			if(packages != null) {
				for (int i = 0; i < packages.size(); i++) {
					if (packages.get(i).packageName.equals("com.tencent.mm")) {
						return true;
					}
				}
			}
			return false;
		}
		return installStatus;
	}
	
	private CompleteCallback cbLogin = null;
	private CompleteCallback cbLogout = null;
	/**
	 * The callbacks are kept in fields because onResp needs them later; each call replaces the
	 * previous pair.
	 */
	public void loginUseSdk( CompleteCallback cbLogin, CompleteCallback cbLogout) {
		this.cbLogin = cbLogin;
		this.cbLogout = cbLogout;

		if( !isWXAppInstall() ) {
			// The JSON is written with single quotes, and every one is then turned into a double
			// quote, e.g. {'ret':'0',...} becomes {"ret":"0",...}.
			String tempData = String.format("{'ret':'0', 'errinfo':'%s'}", "未安装微信" );
			cbLogin.setDataJson(tempData.replace("'", "\""));
			IPlatUtils.getInstance().runOnGLThread(cbLogin);
			return;
		}			

		
	    // scope asks for user info; state is a fixed tag string sent with the request.
	    final SendAuth.Req req = new SendAuth.Req();
	    req.scope = "snsapi_userinfo";
	    req.state = "me_wx_login";
	    api.sendReq(req);
	    Log.v(Tag, "reqLogin");	
	}
	
	/**
	 * Posted to the UI thread because a Toast must be shown there.
	 */
	private void showToast( final String log ) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(IPlatUtils.getInstance().getContext(), log, Toast.LENGTH_SHORT).show();
			}
		};
		IPlatUtils.getInstance().runOnUiThread(run);
	}
	
	public void onResp(BaseResp resp) throws JSONException {
		Log.v(Tag, "resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr);
		/**
		 * ERR_OK = 0;            //用户同意
		 * ERR_AUTH_DENIED = -4;  //用户拒绝授权
		 * ERR_USER_CANCEL = -2;
		 * */
		if(this.cbLogin==null){
			Log.v(Tag, "onResp: cbLogin is null");
			return;
		}
	    // A null cbLogin, meaning no login was requested, is handled above, so each branch below
	    // can fill and post the callback.
	    switch (resp.errCode) {
	    case BaseResp.ErrCode.ERR_AUTH_DENIED:
		{
			String tempData = String.format("{'ret':'0', 'errinfo':'%s'}", "微信 登陆被拒绝" );
			cbLogin.setDataJson(tempData.replace("'", "\""));
			IPlatUtils.getInstance().runOnGLThread(cbLogin);
	    }
		break;
	    case BaseResp.ErrCode.ERR_OK:
		{
			IPlatUtils.getInstance().setExtendData("Tencent_WeiXin", "weixin");
			// The cast assumes a SendAuth response; Tencent.onResp routes here only while isLogin
			// is true.
			SendAuth.Resp sendResp = (SendAuth.Resp)resp;
			// userId is always the constant "weixin"; retCode carries the code field of the
			// response.
			String tempData = String.format("{'ret':'1', 'userId':'%s', 'retCode':'%s'}", "weixin",  sendResp.code);	
			cbLogin.setDataJson(tempData.replace("'", "\""));
			IPlatUtils.getInstance().runOnGLThread(cbLogin);
		}
		break;
	    case BaseResp.ErrCode.ERR_USER_CANCEL:
		{
			String tempData = String.format("{'ret':'0', 'errinfo':'%s'}", "微信 登陆取消" );
			cbLogin.setDataJson(tempData.replace("'", "\""));
			IPlatUtils.getInstance().runOnGLThread(cbLogin);	
		}
		
		break;
	    // Any other error code reports failure, shows a toast, and also posts cbLogout; it has to
	    // be set, or posting it may fail.
	    default:			
		{
			String tempData = String.format("{'ret':'0', 'errinfo':'%s'}", "微信 登陆异常" );
			cbLogin.setDataJson(tempData.replace("'", "\""));	
			IPlatUtils.getInstance().runOnGLThread(cbLogin);
			showToast("微信 登陆返回");
			IPlatUtils.getInstance().runOnGLThread(cbLogout);
		}
		break;
		}
	    
	}
	

}
