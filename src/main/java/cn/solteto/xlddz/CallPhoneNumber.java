/*
 * Opens the system dialer prefilled with the given number; ACTION_DIAL only shows the number, and
 * the user still has to place the call.
 */
package cn.solteto.xlddz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CallPhoneNumber {

	public static void CallCustomService(String strCustomerServicePhone){
		String url = "tel:"+strCustomerServicePhone;
    	Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	// The Cocos2d-x context must be an Activity for startActivityForResult, and the request
    	// code lets AppActivity tell this result apart.
    	Activity activity = (Activity) Cocos2dxActivity.getContext();
    	activity.startActivityForResult(intent, AppActivity.CALLSERVICEPHONE);
	}

}
