/*
 * Sends WeiXin share requests through the IWXAPI held by WXLogin: either a web page with the app
 * icon as thumbnail, or a local image file. onCreate looks up the "Tencent" module, so that module
 * must be registered before this is called. shareToWeiXin saves the caller's callback in
 * endCallFunc. onResp, reached through Tencent while isLogin is false, invokes that callback once
 * with "ReqWxShare:<errCode>" and clears it.
 */
package org.cocos2dx.plugins;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WXShare {
	public static String Tag = "WXShare";

	/**
	 * Pending share callback; it is cleared after one call, so a second response does not fire it
	 * again.
	 */
	private CompleteCallback endCallFunc = null;

	private WXLogin wxLogin = null;
	private IPlatUtils utils = null;
	public void onCreate() {
		wxLogin = ((Tencent)IPlatUtils.getInstance().getModule("Tencent")).wxLogin;
		utils = IPlatUtils.getInstance();
	}

	/**
	 * Only the error code reaches the caller, e.g. ERR_OK (0) gives "ReqWxShare:0" and a user
	 * cancel (-2) gives "ReqWxShare:-2".
	 */
	public void onResp(BaseResp resp) throws JSONException {
		Log.v(Tag, Integer.toString(resp.errCode));
		JSONObject retObj = new JSONObject();
		retObj.put("ret", Integer.toString(resp.errCode));
		retObj.put("app_id", wxLogin.WeiXin_AppID);
		retObj.put("app_secret", wxLogin.WeiXin_Secret);
		retObj.put("errCode", resp.errCode);
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:{
			retObj.put("ret_string", "分享被拒绝");
		}
			break;
		case BaseResp.ErrCode.ERR_OK:{
			retObj.put("ret_string", "分享成功");
		}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:{
			retObj.put("ret_string", "分享取消");
		}
			break;
		default: {
			retObj.put("ret_string", "分享返回");
		}
		break;
		}
		
		Iterator<String> it = retObj.keys();
		String msg = "";
		String json = "";
		while(it.hasNext()){
			String key = it.next();
			msg += "," + key + "=";
			json += ",\"" + key + "\":";
			Object value = retObj.get(key);
			if(value instanceof String){
				msg += "\"" + value + "\"";
				json += "\"" + value + "\"";
			}else{
				msg += value;
				json += value;			
			}
		}
		msg = "{1--1:/*\n" + msg +"\n--*/1" + json+"\n" +"}";
		if(endCallFunc!=null) {
			endCallFunc.invoke("ReqWxShare:"+resp.errCode);
			endCallFunc = null;
		}
	}

	/**
	 * The quality value has no effect for PNG, which is lossless. With needRecycle the bitmap is
	 * freed after compression, so callers must not use it afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns null when the package info cannot be found; the cast throws if the icon is not a
	 * BitmapDrawable.
	 */
	private Bitmap getAppIcon() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = utils.getContext().getApplicationContext()
					.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(utils.getContext()
					.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		if (packageManager == null || applicationInfo == null) {
			return null;
		}
		final BitmapDrawable iconDrawable = (BitmapDrawable) packageManager
				.getApplicationIcon(applicationInfo);
		return iconDrawable == null ? null : iconDrawable.getBitmap();
	}

	/**
	 * If WeiXin is not installed, the callback gets "ReqWxShare:-1001" at once and nothing is
	 * sent. A non-empty imgFilePath sends an image share; an empty one sends a web page share. A
	 * null imgFilePath throws at isEmpty.
	 */
	public void shareToWeiXin(int scene, String imgFilePath, String url, String title, String desc, CompleteCallback callback) {
		if(!wxLogin.isWXAppInstall()){
			if(callback!=null) {
				callback.invoke("ReqWxShare:-1001");
			}
			return;
		}
		((Tencent)IPlatUtils.getInstance().getModule("Tencent")).isLogin = false;
		Log.v(Tag, "public void ShareToWeiXin" );
		endCallFunc = callback;

		Log.v(Tag, "check filename" );

		if(!imgFilePath.isEmpty()) {
			ShareToWeiXinImg(scene, imgFilePath, title, desc, callback);
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = desc;
		Bitmap bmp = getAppIcon();
		// A 90x90 thumbnail is made from the app icon; if getAppIcon returned null,
		// createScaledBitmap throws.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 90, 90, true);
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		Log.v(Tag, "SendMessageToWX.Req req = new SendMessageToWX.Req();");
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = wxLogin.WeiXin_Secret;
		req.message = msg;
		// A scene of 1 selects the timeline; any other value sends to a chat session.
		req.scene = (scene == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxLogin.GetWXAPI().sendReq(req);	
		Log.v(Tag, "api.sendReq(req);");

	}
    // compress image
	private  Bitmap compressImage(Bitmap image) {
        // Re-encodes the bitmap as JPEG until the bytes are at most 200 KB. Each pass compresses
        // at the current quality and then lowers it by 10, so the first pass repeats 100 and the
        // passes go 100, 90, ... 0. After the pass at 0, quality becomes -10 and the loop stops,
        // whatever the size. The bytes are decoded back into a Bitmap with the same dimensions.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while ( baos.toByteArray().length / 1024> 200 && quality >= 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }


	/**
	 * A missing file only logs and returns, so the callback is not invoked and stays in
	 * endCallFunc.
	 */
	public void ShareToWeiXinImg(int scene, String filename, String title, String desc, CompleteCallback callback){
		((Tencent)IPlatUtils.getInstance().getModule("Tencent")).isLogin = false;
		this.endCallFunc = callback;
		
		File file = new File(filename);
		if(!file.exists()){
			Log.d(Tag, "reqShare file not exists:"+filename);
			return;
		}
		
		Log.v("WXShare", " f SendMessageToWX.Req req = new SendMessageToWX.Req();");
		Bitmap bmp = BitmapFactory.decodeFile(filename);
		Bitmap compressedBmp = compressImage(bmp);
		WXImageObject imgObj = new WXImageObject(compressedBmp);
		WXMediaMessage msg = new WXMediaMessage(imgObj);
		msg.title = title;
		msg.description = desc;
		// The 128x72 thumbnail comes from the compressed bitmap, so the original bitmap is no
		// longer needed and can be recycled on the next line.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(compressedBmp, 128, 72, true);
		bmp.recycle();
		msg.thumbData = bmpToByteArray(thumbBmp, true); // 设置缩略图
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = wxLogin.WeiXin_Secret;
		req.message = msg;
		req.scene = (scene == 1) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		wxLogin.GetWXAPI().sendReq(req);
		Log.d(Tag, "reqShare Ok:"+filename);	
	}


	
}
