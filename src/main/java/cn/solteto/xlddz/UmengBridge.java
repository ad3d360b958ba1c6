/*
 * Static bridge that turns JSON argument strings into Umeng analytics calls: custom events through
 * MobclickAgent, and sign-in, sign-off, level, buy, use, bonus and pay through UMGameAgent. Each
 * method parses its argument with JSONObject, so malformed JSON throws JSONException, while
 * missing keys become "", 0 or NaN through optString, optInt and optDouble. init must run before
 * onEvent, which passes the stored Context.
 */
package cn.solteto.xlddz;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengBridge {
    /**
     * Null until init; only onEvent uses it.
     */
    private static Context mContext = null;
    
	public static void init(Context c) {
		mContext = c;
	}
	
    public static void onEvent(String args) throws JSONException
    {
    	JSONObject value = new JSONObject(args);
		// Keys other than event_id become string parameters, so {"event_id":"buy","n":2} sends
		// event "buy" with n "2"; a missing event_id leaves the id empty.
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
				String val_temp = String.valueOf(val);
        		Log.d("Debug", "================= trackCustomEvent value ======================:" + val_temp);
                param.put(key, val_temp);
	        }
        }

	    // If init has not run, mContext is still null here.
	    MobclickAgent.onEvent(mContext, event_id, param);
    }
    
    public static void onProfileSignIn(String args) throws JSONException
    {
    	JSONObject value = new JSONObject(args);
    	// Key names are case-sensitive: "Provider" and "ID" exactly, and a missing key gives "".
    	String Provider = value.optString("Provider");
    	String ID = value.optString("ID");
    	
    	UMGameAgent.onProfileSignIn(Provider,ID);
    }
    
    public static void onProfileSignOff(String args) throws JSONException
    {
    	// parsed only to reject malformed arguments
    	new JSONObject(args);
    	UMGameAgent.onProfileSignOff();
    }
    
    public static void setPlayerLevel(String args) throws JSONException
    {
    	JSONObject value = new JSONObject(args);
    	// A missing level becomes 0.
    	int level = value.optInt("level");
    	
    	UMGameAgent.setPlayerLevel(level);
    }
    
    public static void buy(String args) throws JSONException
    {
    	JSONObject value = new JSONObject(args);
    	String item = value.optString("item");
    	int number = value.optInt("number");
    	// A missing price becomes NaN rather than 0.
    	double price = value.optDouble("price");
    	
    	UMGameAgent.buy(item, number, price);
    }
    
    public static void use(String args) throws JSONException
    {
    	JSONObject value = new JSONObject(args);
    	String item = value.optString("item");
    	int number = value.optInt("number");
    	double price = value.optDouble("price");
    	
    	UMGameAgent.use(item, number, price);
    }
    
    public static void bonus(String args) throws JSONException
    {
    	JSONObject value = new JSONObject(args);
    	String item = value.optString("item");
    	// Reads the count from "num", not "number" as buy and use do.
    	int num = value.optInt("num");
    	double price = value.optDouble("price");
    	// A missing trigger becomes 0.
    	int trigger = value.optInt("trigger");
    	
    	UMGameAgent.bonus(item, num, price, trigger);
    }
    
    public static void pay(String args) throws JSONException
    {
    	JSONObject value = new JSONObject(args);
    	double money = value.optDouble("money");
    	double price = value.optDouble("price");
    	// A missing money or price becomes NaN and a missing source becomes 0.
    	int source = value.optInt("source");
    	
    	UMGameAgent.pay(money, price,source);
    }

}
