/*
 * Base for payment plugins. Callers can ask isNeedPayWithOrder, which is false unless overridden,
 * then call one of the two showPayView forms.
 */
package org.cocos2dx.plugins;

import org.json.JSONObject;

public abstract class IPayBase extends IPluginBase {
    public interface PayCall {
        void onSuccess(boolean continuePay, String orderId);

        void onFail(boolean continuePay);
    }

    public boolean isNeedPayWithOrder() {
        return false;
    }

    public abstract void showPayView(JSONObject json, CompleteCallback cbEnd);

    public abstract void showPayView(JSONObject json, CompleteCallback cbEnd, PayCall call);
}
