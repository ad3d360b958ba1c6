package org.cocos2dx.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import plugin.exports.pay_webpay.R;

public class loginActivity extends Activity {
	private IPlatUtils utils = null;


	/**
	 * Uses the IPlatUtils context instead of this activity, so it can still be called right after
	 * finish(), as myWebClient does.
	 */
	private void showToast(final String log ) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(utils.getContext(), log, Toast.LENGTH_LONG ).show();
			}
		};
		utils.runOnUiThread(runnable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		utils = IPlatUtils.getInstance();
		setContentView(R.layout.activity_login);

		// getExtras returns null when the activity is started without extras, and the next line
		// would then throw.
		Bundle bundle = getIntent().getExtras();
		String orderid = bundle.getString("orderid");
		String paytype = bundle.getString("paytype");
		String money = bundle.getString("money");
		String url = bundle.getString("url");
		String warename = bundle.getString("warename");


		WebView webView = (WebView) findViewById(R.id.webView2);
		webView.setWebViewClient(new myWebClient());
		webView.setWebChromeClient(new myWebChromeClient());

		WebSettings webSettings = webView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		// 设置图片大小适配屏幕
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		try {
			Log.e("MainActivity", "进入网站页面了");

		    // The parameters are added straight onto url, so url must already end with "?" or "&".
		    // For example, url "pay?" and orderid "A1", with the other values empty, give
		    // "pay?orderid=A1&paytype=&money=&warename=".
		    final String pay_url=url+"orderid="+orderid+"&paytype="+paytype+"&money="+money+"&warename="+warename;

			webView.loadUrl(pay_url);

			Log.e("MainActivity", "网站加载地址"+pay_url);

		} catch (Exception e) {
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_LONG).show();
		}


		// The button only finishes the activity and reports no result.
		Button button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("MainActivity", "点击返回游戏");
				loginActivity.this.finish();
			}
		});

	}

	/**
	 * Returning true tells the WebView that the URL was handled here and must not be loaded in the
	 * page.
	 */
	private class myWebClient extends WebViewClient {
		myWebClient() {}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("weixin")) {
				try {
					// If WeiXin cannot be opened, the activity is finished and the user is told to
					// check that WeiXin is installed.
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(in);
				} catch (Exception e) {
					loginActivity.this.finish();
					loginActivity.this.showToast("拉起微信失败，请检查是否安装微信");
				}
				return true;

			} else if (url.startsWith("alipays")) {
				try {
					// If the open fails, the error is ignored, and the method still returns true
					// so the page does not try to load the scheme.
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(in);
				} catch (Exception e) {
				}
				return true;

			} else if (url.startsWith("intent://")) {
				Log.e("MainActivity", "zhifubao+++");
				try {
					Intent in1 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					in1.addCategory("android.intent.category.BROWSABLE");
					in1.setComponent(null);
					in1.setSelector(null);
					startActivity(in1);
				} catch (Exception e) {
				}
				return true;

			} else if (url.startsWith("closeme")) {
				// Finishes the activity and returns false, so the WebView may still try to load
				// the closeme URL.
				loginActivity.this.finish();
				return false;
			} else {
				return false;
			}
		}
	}

	private class myWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

			try {
				// The dialog cannot be cancelled and has a single OK button with no action.
				AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
				builder.setTitle("警告");
				builder.setCancelable(false);
				builder.setMessage(message);
				builder.setPositiveButton("确定", null);
				builder.create();
				builder.show();
				// The alert is confirmed right away, so the page's script continues without
				// waiting for the user to tap OK.
				result.confirm();
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// A window.close() from the page's script ends this activity and returns to the game.
			loginActivity.this.finish();
		}
	}

}
