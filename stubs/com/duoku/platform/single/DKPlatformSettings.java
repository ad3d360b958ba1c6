/* Stand-in for the Duoku single-player SDK's settings (billing is not rebuilt here). */
package com.duoku.platform.single;

public class DKPlatformSettings {
	public enum SdkMode {
		SDK_PAY
	}
}
