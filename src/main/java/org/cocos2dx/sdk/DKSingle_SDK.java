/*
 * Holds the pending payment request in static fields and routes it either to DKSingleHelp's SDK
 * payment on the UI thread or, for pay methods 5 and 6, to a web pay view shown by PlatUtils.
 * DKsingle_doBilling sets mFlag to 1, so a failed result in DKSingleHelp's callback replays the
 * stored fields once through the no-arg DKsingle_doBillingEx with flag 0. resetData clears the
 * fields after the result goes to Lua. setContext must be called before the other entry points,
 * because every path uses context.
 */
package org.cocos2dx.sdk;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.PlatUtils;
import org.cocos2dx.lua.PlatUtilsForLua;
import org.cocos2dx.plugins.IPlatUtils;
import org.json.JSONObject;

public class DKSingle_SDK {
	private static Cocos2dxActivity context;
	private static final String TAG = "SDK->pay, DKSingle_SDK";
	
	private static String mPrice;
	private static String mOrderId;
	private static String mDescripiton;
	private static String mChargeCode;
	private static String mChargeID;
	private static String mPropsId;
	/**
	 * When this is 1, DKSingleHelp's RechargeCallback retries a failed payment instead of
	 * reporting it to Lua.
	 */
	public static int mFlag;
	/**
	 * Reset to true by resetData and cleared by the no-arg entry points before they replay, so a
	 * replay never keeps it true.
	 */
	public static boolean checkXLPay = true;
	/**
	 * True only while the current pay method is "51".
	 */
	public static boolean isCloseCheck = false;
	private static String mpaymethod;
	private static String mMDOData;

	public static void setContext(Cocos2dxActivity c) {
		context = c;
	}

	public static Cocos2dxActivity getContext() {
		return context;
	}
	
	private static int mLuaFunctionId;
	
	/**
	 * Called after the result is delivered, so a later no-arg replay would send empty fields.
	 */
	public static void resetData() {
		Log.d(TAG, "重置参数!");
		checkXLPay = true;

		mPrice = "";
		mOrderId = "";
		mDescripiton = "";
		mChargeCode = "";
		mChargeID = "";
		mLuaFunctionId = 0;
		mPropsId = "";
		mpaymethod = "";
        mMDOData = "";
	}
	public static void DKsingle_initApp(){
		DKSingleHelp.initSDK(context);

	}
	/**
	 * Replays the stored request with mFlag 1, which allows another retry.
	 */
	public static void DKsingle_doBilling() {
		checkXLPay = false;
		DKsingle_doBilling(mPrice, mOrderId, mDescripiton, mPropsId, mChargeCode, mChargeID, mpaymethod, mMDOData, mLuaFunctionId);
	}
	public static void DKsingle_doBillingEx() {
		checkXLPay = false;
		DKsingle_doBillingEx(mPrice, mOrderId, mDescripiton, mPropsId, mChargeCode, mChargeID, mpaymethod, mMDOData, mLuaFunctionId, 0);
	}
	public static void DKsingle_doBilling(final String price, final String orderId,final String description,final String mPropsId,final String mChargeCode,
			final String mChangeID,final String mpaymethod, final String mMDOData, final int luaFunctionId) {
		
		mFlag = 1;

		mPrice = price;
		mOrderId = orderId;
		mDescripiton = description;
		DKSingle_SDK.mChargeCode = mChargeCode;
		DKSingle_SDK.mChargeID = mChangeID;
		DKSingle_SDK.mLuaFunctionId = luaFunctionId;
		DKSingle_SDK.mPropsId = mPropsId;
		DKSingle_SDK.mpaymethod = mpaymethod;
		DKSingle_SDK.mMDOData = mMDOData;

		Log.d(TAG, "价格: " + price + " 订单号：" + orderId + " 描述: " + description + " mChargeCode: " + DKSingle_SDK.mChargeCode + " mChargeID: " + DKSingle_SDK.mChargeID + " mPropsId: " + DKSingle_SDK.mPropsId + " mpaymethod: " + DKSingle_SDK.mpaymethod + " mMDOData: " + DKSingle_SDK.mMDOData);
	
		// An empty order id is only logged: no payment starts and Lua is not called. A non-numeric
		// mpaymethod throws at the parse just below.
		if(mOrderId.equals("")){
			Log.d(TAG, "无效订单号!!!");
		} else {
			isCloseCheck = false;
			if (Integer.parseInt(DKSingle_SDK.mpaymethod) == 51) {
				isCloseCheck = true;
			}
			// Example: "50" with checkXLPay true gives true, "1" gives false, and a props id of
			// "0" then forces false.
			DKSingle_SDK.checkXLPay = isSMSPay(mpaymethod) && checkXLPay;
			if (mPropsId.equals("0")) {
				DKSingle_SDK.checkXLPay = false;
				Log.d(TAG, "not xlpay, pay PropsId: " + mPropsId);
			}
			final PlatUtilsForLua.LuaFunctor m_LuaFunc = new PlatUtilsForLua.LuaFunctor(luaFunctionId);
			// Here xlpay is always 1, so in DKSingleHelp every method other than "4" opens the
			// "tencentmm" channel.
			if(Integer.parseInt(DKSingle_SDK.mpaymethod) != 5 && Integer.parseInt(DKSingle_SDK.mpaymethod) != 6){
				context.runOnUiThread(new Runnable() {
					public void run() {	
						Log.d(TAG, "dk pay -----> ");
						DKSingleHelp.doBilling(context, price,
								orderId, description, mChargeCode, mChangeID, luaFunctionId, DKSingle_SDK.mpaymethod, 1);

					}
				});				
			}else{
				String payChannel = "WebPay";
			    Log.d("TAG", "payChannel is "+payChannel);
			    try {
			        // mMDOData must be a JSON object string; if parsing fails, the catch logs it
			        // and neither a pay view nor a Lua callback happens.
			        JSONObject body = new JSONObject(mMDOData);
			        body.put("price", price);
			        body.put("orderId", orderId);
			        body.put("productName", description);
			        body.put("productId", mChargeCode);
			        body.put("ext", orderId);
			        Log.v(TAG, body.toString());
			         
			        ((PlatUtils) IPlatUtils.getInstance()).showNewPayView(payChannel, body, m_LuaFunc);
			    } catch (Exception e) {
			        e.printStackTrace();
			    }
			}
		}
	}
	
	public static void DKsingle_doBillingEx(final String price, final String orderId,final String description,final String mPropsId,final String mChargeCode,
			final String mChangeID,final String mpaymethod, final String mMDOData, final int luaFunctionId, final int flag) {

		// A flag of 0 makes a failed result go straight to Lua without another retry.
		mFlag = flag;

		mPrice = price;
		mOrderId = orderId;
		mDescripiton = description;
		DKSingle_SDK.mChargeCode = mChargeCode;
		DKSingle_SDK.mChargeID = mChangeID;
		DKSingle_SDK.mLuaFunctionId = luaFunctionId;
		DKSingle_SDK.mPropsId = mPropsId;
		DKSingle_SDK.mpaymethod = mpaymethod;
		DKSingle_SDK.mMDOData = mMDOData;

		Log.d(TAG, "1 价格: " + price + " 订单号：" + orderId + " 描述: " + description + " mChargeCode: " + DKSingle_SDK.mChargeCode + " mChargeID: " + DKSingle_SDK.mChargeID + " mPropsId: " + DKSingle_SDK.mPropsId + " mpaymethod: " + DKSingle_SDK.mpaymethod + " mMDOData: " + DKSingle_SDK.mMDOData);

		if(mOrderId.equals("")){
			Log.d(TAG, "无效订单号!!!");
		} else {
			isCloseCheck = false;
			if (Integer.parseInt(DKSingle_SDK.mpaymethod) == 51) {
				isCloseCheck = true;
			}
			DKSingle_SDK.checkXLPay = isSMSPay(mpaymethod) && checkXLPay;
			if (mPropsId.equals("0")) {
				DKSingle_SDK.checkXLPay = false;
				Log.d(TAG, "1 not xlpay, pay PropsId: " + mPropsId);
			}
			final PlatUtilsForLua.LuaFunctor m_LuaFunc = new PlatUtilsForLua.LuaFunctor(luaFunctionId);
			// Unlike DKsingle_doBilling, every pay method, including 5 and 6, goes to the SDK
			// path.
			context.runOnUiThread(new Runnable() {
				public void run() {
					Log.d(TAG, "1 dk pay -----> ");
					DKSingleHelp.doBilling(context, price,
									orderId, description, mChargeCode, mChangeID, luaFunctionId, DKSingle_SDK.mpaymethod, flag);

				}
			});
		}

	}
	
	public static void DKsingle_exit() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				DKSingleHelp.exitGame(context);
			}
		});
	}
	
	public static String DKsingle_SMSPay(){
		Log.d(TAG, "调用返回新的接入短代");
		return "HPay,HJPay";
	}
	
	/**
	 * Example: "1" and "2" return false, "50", "51" and "80" return true, and any other value
	 * returns false.
	 */
	public static boolean isSMSPay(String sPayMethod) {
		if(sPayMethod.equals("1") || sPayMethod.equals("2")) {
			Log.d(TAG, "调用星罗短代");
			return false;
		} else if (sPayMethod.equals("50") || sPayMethod.equals("51")) {
			Log.d(TAG, "调用优易付短代");
			return true;
		} else if (sPayMethod.equals("80")) {
			Log.d(TAG, "调用冰峰谷短代");
			return true;
		}
		
		return false;
	}
	
}
