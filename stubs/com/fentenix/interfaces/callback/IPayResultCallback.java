/* Stand-in for the FenteNix pay SDK (billing is not rebuilt here). */
package com.fentenix.interfaces.callback;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signvalue, String resultInfo);
}
