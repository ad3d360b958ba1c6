/* Stand-in for the QQ open SDK (a sign-in service is not rebuilt here): what hears the sign-in's outcome. */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
