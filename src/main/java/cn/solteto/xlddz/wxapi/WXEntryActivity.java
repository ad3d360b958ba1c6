package cn.solteto.xlddz.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.plugins.IPlatUtils;
import org.cocos2dx.plugins.Tencent;
import org.json.JSONException;

/**
 * WeChat answers the app through this activity: the answer goes to the Tencent plugin, then the
 * activity finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private Tencent getTencent() {
		return (Tencent) IPlatUtils.getInstance().getModule("Tencent");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTencent().GetWXAPI().handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		try {
			getTencent().onResp(resp);
		} catch (JSONException e) {
			Log.e("WXEntryActivity", "onResp", e);
		}
	}
}
