/*
 * Wraps the DKPlatform SDK for a Cocos2d-x game: it initializes the SDK, opens a payment activity,
 * and turns the SDK's payment result into a numeric code that is sent to a Lua function. doBilling
 * stores the price, order id and Lua function id in static fields, and the shared RechargeCallback
 * reads them when the result arrives. RechargeCallback maps function_status_code to a tip string
 * and then, through ErrorCheck, to a code from 1000 to 1006. It then either asks DKSingle_SDK to
 * retry through another entry point or resets DKSingle_SDK and calls back Lua. initAds runs only
 * after initSDK's callback reports code 5001.
 */
package org.cocos2dx.sdk;

import android.util.Log;
import android.widget.Toast;

import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.DKCMMdoData;
import com.duoku.platform.single.item.GamePropsInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class DKSingleHelp implements ErrCode {
    /**
     * Activity used by every static method here; initSDK sets it and each doBilling overwrites it,
     * and RechargeCallback uses it to reach Lua.
     */
    private static Cocos2dxActivity mContext;
    
    /**
     * Payment state written by doBilling and RechargeCallback and read later by callbackLua; a
     * second doBilling before the result arrives overwrites these values.
     */
    private static String mUserdata;
    private static int payStatusCode;
    private static String orderPrice;
    private static String tips; 


    private static final String TAG = "SDK->pay, DKSingleHelp";

    public static void initSDK(Cocos2dxActivity context){
    	mContext = context;
        IDKSDKCallBack initListener = new IDKSDKCallBack(){
            public void onResponse(String jsonRes){
                Log.d(TAG, "dk init callback");
                try {
                    JSONObject jsonRes1 = new JSONObject(jsonRes);
                    //初始化回调的状态码
                    int function_code = jsonRes1
                            .getInt("function_code");
                    // Only 5001 starts the ad init; any other code is ignored without a log.
                    if (5001 == function_code) {
                        Log.d(TAG, "dk init successfully");

                        initAds();

                    }

                } catch (Exception e) {
                   // A parse failure or a missing "function_code" ends here and is only logged.
                   e.printStackTrace();
                }
            }
        }; 
        DKPlatform.getInstance().init(mContext, true,
    			DKPlatformSettings.SdkMode.SDK_PAY, initListener);
    }

    private static void initAds() {
    	Log.d(TAG, "initAds bggameInit");

        DKPlatform.getInstance().bdgameInit(mContext, new IDKSDKCallBack(){
            @Override
            public void onResponse(String jsonRes){
                Log.d(TAG, "bggameInit success");

            }
        });

    }
    //start pay
    public static void doBilling(Cocos2dxActivity context, String price, String orderId, String description, String mChargeCode, String mChanelID, int LuaFunctionID, String payMethod, final int xlpay){
        mContext = context;
    	
        orderPrice = price;

        // The channel id is only logged; it does not affect which payment path is chosen below.
        if (null != mChanelID && !"".equals(mChanelID)) {
            Log.d(TAG, mChanelID) ;
        } else {
            Log.d(TAG, "Empty gbBillingIndex");
        }
        String ratedPrice = String.valueOf(price);
        mUserdata = orderId;  //自定参数
        // Kept in a static because RechargeCallback is a single shared instance that carries no
        // per-call data.
        payCallback = LuaFunctionID;

        GamePropsInfo mPayCmd = new GamePropsInfo(mChargeCode, ratedPrice, description, mUserdata);
        //设置是否是sdk内通用卡
        DKCMMdoData.setCardgameFlag(true);
        //设置通用卡第三方
        mPayCmd.setThirdPay("qpfangshua");
        Log.d(TAG, "优先微信: "+xlpay);

        // Example: payMethod "4" opens the "alipay" channel, "3" or xlpay 1 opens "tencentmm", and
        // anything else uses the overload with null channels. A non-numeric payMethod throws
        // NumberFormatException before any activity opens.
        if(Integer.parseInt(payMethod) == 4){
            Log.d(TAG, "接入支付方式: alipay");

            //使用支付宝
            DKPlatform.getInstance().invokePayCenterActivity(mContext, mPayCmd, RechargeCallback, "alipay");
        } else if (Integer.parseInt(payMethod) == 3 || xlpay == 1) {
            Log.d(TAG, "接入支付方式: 微信");
            DKPlatform.getInstance().invokePayCenterActivity(mContext, mPayCmd, RechargeCallback, "tencentmm");
        } else {
            Log.d(TAG, "接入支付方式: 全部");
            DKPlatform.getInstance().invokePayCenterActivity(mContext, mPayCmd, null, null, RechargeCallback);
        }
    }  
    //充值接口回调
    static int payCallback;
    static IDKSDKCallBack RechargeCallback = new IDKSDKCallBack(){
        public void onResponse(String jsonRes){
            Log.d(TAG, "RechargeCallback onResponse " + jsonRes);
            try {
                JSONObject object = new JSONObject(jsonRes);
                String bd_order_id = "";// 充值订单号
                String bd_order_status = "";// 返回充值结果
                String bd_order_productid = "";// 商品计费标识
                String bd_order_paychannel = "";// 用户充值使用的充值通道
                String price = null;
                String price_original = null;
                int originalPrice = 0;
                // If "function_status_code" is missing, getInt throws, the catch below handles it,
                // and Lua is never called.
                int functionCode = object
                        .getInt("function_status_code");
                if(functionCode == 3010 )        //充值成功
                {
                    if (object.has("bd_order_id")) {
                        bd_order_id = object.getString("bd_order_id");
                    }
                    if (object.has("bd_order_status")) {
                        bd_order_status = object
                                .getString("bd_order_status");
                    }
                    if (object.has("bd_order_product_id")) {
                        bd_order_productid = object
                                .getString("bd_order_product_id");
                    }
                    if (object.has("bd_order_pay_channel")) {
                        bd_order_paychannel = object
                                .getString("bd_order_pay_channel");
                    }
                    if (object.has("bd_order_price")) {
                        price = object.getString("bd_order_price");
                    }
                    if (object.has("bd_order_price_original")) {
                        price_original = object
                                .getString("bd_order_price_original");
                    }
                    // Uses the original price when it is present and non-empty, otherwise the
                    // charged price; either one must be an integer string.
                    if (!"".equals(price_original)
                            && null != price_original) {
                        originalPrice = Integer
                                .valueOf(price_original);
                    } else {
                        originalPrice = Integer.valueOf(price);
                    }
                    tips = "RECHARGE_SUCCESS";
                    // Example: status 3012 sets "RECHARGE_CANCEL", which ErrorCheck maps to 1005.
                    payStatusCode = ErrorCheck(tips);
                }
                //没有传入用户自定参数参数
                else if(functionCode == 3015)
                {
                    tips = "RECHARGE_USRERDATA_ERROR";
                    payStatusCode = ErrorCheck(tips);
                }
                //活动已经关闭
                else if(functionCode == 3014)
                {
                    tips = "RECHARGE_ACTIVITY_CLOSED";
                    payStatusCode = ErrorCheck(tips);
                }

                //充值失败
                else if(functionCode == 3011)
                {
                    tips = "RECHARGE_FAIL";
                    payStatusCode = ErrorCheck(tips);
                }
                //充值异常
                else if(functionCode == 3013)
                {
                    tips = "RECHARGE_EXCEPTION";
                    payStatusCode = ErrorCheck(tips);
                }
                //充值取消
                else if(functionCode == 3012)
                {
                    tips = "RECHARGE_CANCEL";
                    payStatusCode = ErrorCheck(tips);
                }
                else
                {
                    tips = "RECHARGE_OTHER";
                    payStatusCode = ErrorCheck(tips);
                }

                // 回调lua 3rd_pay_callback 方法
                Log.d(TAG, "第三方支付结果: " + tips + " 标记: " + DKSingle_SDK.mFlag);
                // mFlag is 1 after DKsingle_doBilling, so a first non-success triggers one replay.
                // The no-arg DKsingle_doBillingEx sets mFlag to 0, so its result always goes to
                // Lua. Example: cancel, retry, cancel again gives resetData and then Lua receives
                // "1005,price,orderId".
                if (DKSingle_SDK.mFlag == 1 && functionCode != 3010) {
                    // 尝试切换其他方式接入点
                    DKSingle_SDK.DKsingle_doBillingEx();
                } else {
                    DKSingle_SDK.resetData();
                    callbackLua(mContext, payCallback);
                }

            } catch (Exception e) {
                // After an exception neither the retry nor the Lua callback happens, so the Lua
                // function is not released.
                e.printStackTrace();
            }
        }
    };

    // 调用SDK退出方法
    public static void exitGame(Cocos2dxActivity context) {
    	Log.d(TAG, "--------duoku exitGame ------------");
        DKPlatform.getInstance().bdgameExit(context, new IDKSDKCallBack() {
			
			@Override
			public void onResponse(String jsonRes) {
				Log.d(TAG, "DKSingle-->duoku single exitGame");
				// The toast is shown, then the activity is finished and the process is killed, so
				// nothing after this callback runs.
				Toast.makeText(context, "退出游戏", Toast.LENGTH_LONG).show();
				context.finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
    }

    public static void gamePause(Cocos2dxActivity context) {

        DKPlatform.getInstance().bdgamePause(context, new IDKSDKCallBack(){
            public void onResponse(String jsonRes){
                Log.d("GameMainActivity", "bdgamePause success");

            }
        });
    }

    /**
     * The Lua work is posted to the GL thread, where the Cocos2d-x Lua engine runs.
     */
    public static void callbackLua(Cocos2dxActivity context , final int luaFunction){
        try {
            context.runOnGLThread(new Runnable() {
                public void run() {
                    // Sends "code,price,orderId", for example "1000,6,A1". The function is
                    // released right after, so each id can be called back only once.
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunction, payStatusCode + "," + orderPrice +"," + mUserdata);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunction);
                }
            });
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
    
    //Lua 层接收错误响应码
    
    public static int ErrorCheck(String err){
        int errCode;
        // Matching is by prefix and in this order; unknown text such as "RECHARGE_OTHER" falls
        // through to 1006.
        if (err.startsWith("RECHARGE_SUCCESS")) {
            errCode = 1000;
        } else if (err.startsWith("RECHARGE_FAIL")) {
            errCode = 1001;
        } else if (err.startsWith("RECHARGE_USRERDATA_ERROR")) {
            errCode = 1002;
        } else if (err.startsWith("RECHARGE_ACTIVITY_CLOSED")) {
            errCode = 1003;
        } else if (err.startsWith("RECHARGE_EXCEPTION")) {
            errCode = 1004;
        } else if (err.startsWith("RECHARGE_CANCEL")) {
            errCode = 1005;
        } else  {
            errCode = 1006;
        }

        return errCode;
    }
}
