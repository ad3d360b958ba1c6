/*
 * QQ login through the Tencent SDK. QQ_AppID must be set before onCreate, which creates the
 * Tencent instance from it. loginUseSdk stores the callbacks and starts login with the
 * "get_user_info" scope and the shared listener. The host must forward activity results to
 * onActivityResult so the SDK can deliver the outcome to that listener. On success the listener
 * stores the token and openid on the Tencent instance and sends cbLogin JSON with ret "1". On
 * error or cancel it sends ret "0".
 */
package org.cocos2dx.plugins;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin {
    public com.tencent.tauth.Tencent mTencent;
    public static String Tag = "Tencent_QQLogin";
    public String QQ_AppID = "";
    private CompleteCallback cbLogin = null;
    private CompleteCallback cbLogout = null;
    public void onCreate() {
        // Needs IPlatUtils set and holding an activity, which is used as the SDK context.
        mTencent = com.tencent.tauth.Tencent.createInstance(QQ_AppID, IPlatUtils.getInstance()
                .getContext());
    }
    public void loginUseSdk(CompleteCallback cbLogin, CompleteCallback cbLogout) {
        this.cbLogin = cbLogin;
        this.cbLogout = cbLogout;
        mTencent.login(IPlatUtils.getInstance().getContext(), "get_user_info", listener);
    }
    private void showToast(final String msg) {
        IPlatUtils.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(IPlatUtils.getInstance().getContext(),
                        msg,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
    IUiListener listener = new BaseUIListener() {
        @Override
        protected void doComplete(JSONObject values) {
            if(values == null){
                if(cbLogin != null) {
                    // Single quotes are replaced so the text becomes valid JSON before setDataJson
                    // parses it.
                    String sLogin = String.format("{'ret':'0', 'errinfo':'QQ 登陆取消'}");
                    sLogin = sLogin.replace("'", "\"");
                    cbLogin.setDataJson(sLogin);
                    IPlatUtils.getInstance().runOnGLThread(cbLogin);
                }
                return;
            }
            // A missing key makes getString throw JSONException, which is only printed. An empty
            // token, expiry or openid skips the block. In all these cases cbLogin gets no answer.
            try {
                String token = values.getString("access_token");
                String expires = values.getString("expires_in");
                String openId = values.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    mTencent.setAccessToken(token, expires);
                    mTencent.setOpenId(openId);
                    // Example: openid "A1" and token "T9" give {"ret":"1", "userId":"QQ",
                    // "retCode":"A1:T9"}.
                    String sLogin = String.format("{'ret':'1', 'userId':'QQ', 'retCode':'%s:%s'}", openId, token);
                    sLogin = sLogin.replace("'", "\"");
                    cbLogin.setDataJson(sLogin);
                    IPlatUtils.getInstance().runOnGLThread(cbLogin);
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
    };
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only after loginUseSdk has set cbLogin.
        if(cbLogin != null) {
            showToast("onActivityResult");
            com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        }
    }
    /**
     * Adapts the SDK callbacks to one doComplete call. Success passes the response JSON; error and
     * cancel pass null.
     */
    private class BaseUIListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // A null or empty JSON response returns early without calling doComplete, so cbLogin
            // gets no answer. Any other response is cast to JSONObject, shows a toast and is
            // passed on.
            if (null == response) {
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                return;
            }
            showToast("登录成功");
            doComplete(jsonResponse);
        }

        /**
         * Does nothing here. The login listener overrides it to build the cbLogin result.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            showToast("onError: " + e.errorDetail);
            // Errors and cancellation both pass null, which doComplete answers with ret "0".
            doComplete(null);
        }

        @Override
        public void onCancel() {
            showToast("onCancel: ");
            doComplete(null);
        }

    }
}
