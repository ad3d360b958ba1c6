/*
 * Payment plugin that opens a web payment page. onCreate must run first, because it stores the
 * Activity used to start loginActivity. The three-argument showPayView reads "ret" from the order
 * JSON. When ret is 1, it passes orderId and weburl to loginActivity and reports success as soon
 * as the activity starts, not when the payment finishes. The other overloads either do nothing or
 * always report failure.
 */
package org.cocos2dx.plugins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

public class WebPay extends IPlatBase {

    protected static final String TAG = "plat_WebPay";

    /**
     * Factory that the plugin loader calls to create this module.
     */
    public static class ClassLoader implements IPluginBase.IClassLoader {

        @Override
        public IPluginBase newInstance() {
            return new WebPay();
        }
    }

    private IPlatUtils utils = null;

    @Override
    public void onCreate(Activity activity) {
        utils = IPlatUtils.getInstance();
        this.activity = activity;
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void showExitView(CompleteCallback callback) {

    }


    /**
     * Set in onCreate; null until then, so showPayView cannot start the activity before onCreate.
     */
    private Activity activity;
    /**
     * Ignores all its arguments: it always shows a toast and reports "failed"; callback must not
     * be null.
     */
    public void showPayView(int result, String message,String error,
                            String state, int moneyType,
                            String oOnceFlg, CompleteCallback callback) {


        showToast("支付失败...old pay WebPay");
        callback.invoke("failed");


    }
    /**
     * The toast is posted to the UI thread and uses the IPlatUtils context.
     */
    private void showToast(final String log ) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(utils.getContext(), log, Toast.LENGTH_SHORT ).show();
            }
        };
        utils.runOnUiThread(runnable);
    }

    @Override
    public void showPayView(JSONObject info, CompleteCallback callback) {

    }
    //	0表示服务端返回为0，1表示服务端返回为1
    @Override
    public void showPayView(JSONObject info, CompleteCallback cb, IPayBase.PayCall payCall) {

        try {
            Log.i("WebPay11",info.toString());

            // Any ret other than 1 calls payCall.onFail(false) and returns without invoking cb.
            int ret = info.getInt("ret");
            if (ret != 1){
                payCall.onFail(false);
                return;
            }

            String orderId = info.getString("orderId");
            String weburl = info.getString("weburl");

            Intent intent = new Intent(activity,
                    loginActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("orderid", orderId);
            // These are left empty, so loginActivity adds them to the URL as empty parameters.
            bundle.putString("money", "");
            bundle.putString("paytype", "");
            bundle.putString("warename", "");
            bundle.putString("url", weburl);
            intent.putExtras(bundle);

            activity.startActivity(intent);

            // Success means only that the page was opened; the payment result is not known here.
            cb.invoke("ok");
            payCall.onSuccess(true,"1");



        } catch (Exception e) {
            // A missing key or a non-numeric "ret" throws JSONException and lands here, which
            // reports failure to both payCall and cb with "error".
            e.printStackTrace();
            payCall.onFail(false);
            cb.invoke("error");
        }

    }
}
