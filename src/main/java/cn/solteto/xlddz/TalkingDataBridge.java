/*
 * Static bridge that turns JSON argument strings into TalkingData game analytics calls for custom
 * events, virtual-currency rewards and charge requests and successes. Each method parses its
 * argument with JSONObject, so malformed JSON throws JSONException to the caller, while missing
 * keys become 0 through optInt or "" through optString. init stores the Context that setLevel
 * passes on. The inited flag is read and written only through isInited and setInited.
 */
package cn.solteto.xlddz;

import android.content.Context;
import android.util.Log;

import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkingDataBridge {
    /**
     * Null until init runs; setLevel passes it to getDeviceId.
     */
    private static Context mContext = null;
    /**
     * 0 by default and after a setInited whose JSON lacks a numeric "inited" key.
     */
    private static int inited;

	public static void init(Context c) {
		mContext = c;
	}
	
	public static int isInited()
	{
		return inited;
	}
	
	public static void setInited(String args) throws JSONException
	{
		JSONObject value = new JSONObject(args);
		inited = value.optInt("inited");
	}

	public static void setConfigValue(String args) throws JSONException
	{

	}
	
    public static void onEvent(String args) throws JSONException
    {
    	JSONObject value = new JSONObject(args);
		// Every key other than event_id becomes a string parameter, so
		// {"event_id":"win","score":3} sends event "win" with score "3"; without event_id the id
		// stays empty.
		Iterator<String> keys = value.keys();
		String event_id = "";
        Map<String, String> param = new HashMap<String,String>();
        while(keys.hasNext())
        {
            String key = keys.next();
            Object val = value.get(key);
            if(key.equals("event_id") == true)
            {
				event_id = String.valueOf(val);
        		Log.d("Debug", "================= trackCustomEvent event_id ======================:" + event_id);
            }
            else
            {
				// String.valueOf turns numbers and nested objects into text.
				String val_temp = String.valueOf(val);
        		Log.d("Debug", "================= trackCustomEvent value ======================:" + val_temp);
                param.put(key, val_temp);
	        }
        }

	    TalkingDataGA.onEvent(event_id, param);
    }
    
    public static void setLevel(String args) throws JSONException
    {
    	JSONObject value = new JSONObject(args);
    	value.optInt("level");
    	String userid = value.optString("userid");
		// optString returns "" for a missing userid, so that case also takes this branch.
		if (userid.equals("") == true)
		{
			TalkingDataGA.getDeviceId(mContext);
		}
    }
    
    public static void onProfileSignIn(String args) throws JSONException
    {
    }
    
    public static void onReward(String args) throws JSONException
    {
    	JSONObject value = new JSONObject(args);
    	// A missing or non-numeric amount becomes 0.
    	int virtualCurrencyAmount = value.optInt("virtualCurrencyAmount");
    	String reason = value.optString("reason");
        TDGAVirtualCurrency.onReward(virtualCurrencyAmount,reason);
    }
    
    public static void onChargeRequest(String args) throws JSONException
    {
    	JSONObject value = new JSONObject(args);
        String orderId = value.optString("orderId");
		String iapId = value.optString("iapId");
		int currencyAmount = value.optInt("currencyAmount");
		String currencyType = value.optString("currencyType");
		int virtualCurrencyAmount = value.optInt("virtualCurrencyAmount");
		String paymentType = value.optString("paymentType");
    	// Passes the six fields in this order; absent strings arrive as "" and absent numbers as
    	// 0.
    	TDGAVirtualCurrency.onChargeRequest(orderId,iapId,currencyAmount,currencyType,virtualCurrencyAmount,paymentType);
    }
    
    public static void onChargeSuccess(String args) throws JSONException
    {
    	JSONObject value = new JSONObject(args);
        String orderId = value.optString("orderId");
    	// Only orderId is read, so it should match the one sent to onChargeRequest.
    	TDGAVirtualCurrency.onChargeSuccess(orderId);
    }

}
