/*
 * Turns a server order response into a FenteNix SDK payment. showPayView checks the response's ret
 * code, initialises the SDK when the app id changes, and builds and signs the order with the app
 * key. It then starts the payment and maps the SDK result code to a string that it passes to cbEnd
 * through invoke. onCreate must run first, because the payment path uses the cached IPlatUtils.
 */
package org.cocos2dx.plugins;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.fentenix.interfaces.callback.IPayResultCallback;
import com.fentenix.sdk.main.FenteNixOrderUtils;

import org.json.JSONObject;

public class FenteNix extends IPayBase {
	protected static final String TAG = "FenteNix";

	private IPlatUtils utils = null;
	private CompleteCallback cbLogin = null;
	private CompleteCallback cbLogout = null;

	static public class ClassLoader implements IClassLoader {
		@Override
		public IPluginBase newInstance() {
			return new FenteNix();
		}
	}

	@Override
	public void onCreate(Activity activity) {
		utils = IPlatUtils.getInstance();
	}

	/**
	 * Posts the toast to the UI thread through IPlatUtils, so it can be called from any thread.
	 */
	private void showToast(final String s) {
		utils.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				Toast.makeText(utils.getContext(), s, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean isNeedPayWithOrder() {
		return false;
	}

	@Override
	public void showPayView(JSONObject json, CompleteCallback cbEnd,
			PayCall call) {
		try {
			int ret = json.getInt("ret");
			// Any ret other than 1 stops here. An errInfo of "reInitsdk" registers a retry
			// callback with IPlatUtils. Any other errInfo is only shown as a toast, and cbEnd is
			// not called.
			if (ret != 1) {
				String errinfo = json.getString("errInfo");
				if ("reInitsdk".equals(errinfo)) {
					utils.ReSdkInitCallback(new CompleteCallback() {
						@Override
						public void run() {
							showPayView(json, cbEnd);
						}
					});
				} else {
					showToast(json.getString("errInfo"));
				}
				return;
			}
			String appTrasnsId = json.getString("orderId");
			JSONObject argvPay = json.getJSONObject("argvPay");
			String fentenix_appid = argvPay.getString("fentenix_appid");
			String fentenix_appkey = argvPay.getString("fentenix_appkey");
			final String fentenix_publickey = argvPay.getString("fentenix_publickey");
			int waresid = argvPay.getInt("waresid");
			double price = argvPay.getInt("price");
			String waresname = argvPay.getString("waresname");
			String notifyurl = argvPay.getString("notifyurl");
			// 第一次初始设置
			if(!fentenix_appid.equals(strAppId)){
			com.fentenix.sdk.main.FenteNix.init(utils.getContext(), 0, fentenix_appid);
			strAppId = fentenix_appid;
		}
			FenteNixOrderUtils iapporder = new FenteNixOrderUtils();
			iapporder.setAppid(fentenix_appid);
			iapporder.setWaresid(waresid);
			iapporder.setCporderid(appTrasnsId);
			iapporder.setAppuserid("123");
			iapporder.setPrice((float)price);
			iapporder.setWaresname(waresname);// 商品名称
			iapporder.setCpprivateinfo(appTrasnsId);
			iapporder.setNotifyurl(notifyurl);

			// The app key signs the order data here. The public key is kept final for the
			// signature check inside the result callback.
			String transdata = iapporder.getTransdata(fentenix_appkey);
			com.fentenix.sdk.main.FenteNix.startPay(utils.getContext(),transdata, new IPayResultCallback() {
				@Override
				public void onPayResult(int resultCode, String signvalue,
						String resultInfo) {
					// 0: paid, 4: payment in progress
					switch (resultCode) {
					case 0:
						boolean payState = FenteNixOrderUtils.checkPayResult(signvalue,
								fentenix_publickey);
						// The payment is reported as succeeded only when the signature verifies
						// against the public key. If the check fails, cbEnd is not called for this
						// payment.
						if (payState) {
							// 支付成功，商户处理自己的业务
							cbEnd.invoke("succeeded");
							Toast.makeText(utils.getContext(), "支付成功", Toast.LENGTH_LONG).show();
						}
						break;
					case 4:
						Toast.makeText(utils.getContext(), "正在支付", Toast.LENGTH_LONG).show();
						cbEnd.invoke("paying");
						break;
					default:
						Toast.makeText(utils.getContext(), resultInfo, Toast.LENGTH_LONG).show();
						cbEnd.invoke("failed");
						break;
					}
					Log.d(TAG, "requestCode:" + resultCode + ",signvalue:" + signvalue + ",resultInfo:" + resultInfo);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a missing or mistyped JSON key, is reported to cbEnd as
			// "error".
			cbEnd.invoke("error");
		}
	}
	
	private String strAppId;

	@Override
	public void showPayView(JSONObject json, CompleteCallback cbEnd) {
		
	}
}
