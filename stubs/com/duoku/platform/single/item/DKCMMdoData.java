/* Stand-in for the Duoku single-player SDK's card-game setting (billing is not rebuilt here). */
package com.duoku.platform.single.item;

public class DKCMMdoData {
	private static boolean sCardgameFlag;

	public static void setCardgameFlag(boolean flag) {
		sCardgameFlag = flag;
	}
}
