/*
 * Keeps a count per card value in a caller-supplied array that this class updates in place.
 */
package cn.solteto.xlddzrobot;

/**
 * 记录牌面数值。例如可以记录，3有几个，
 *
 */
public class CardValue {
	// 记录数值,与ALCard中的值一一对应
	int[] cardValues;
	
	public CardValue(int[] cardValues) {
		this.cardValues = cardValues;
	}
	
	/**
	 * Values are 1-based: value v is stored at index v-1.
	 */
	public void addValue(int v) {
		cardValues[v-1]++;
	}
	
	public void removeValue(int v) {
		cardValues[v-1]--;
	}
	
	public int getValue(int v) {
		return cardValues[v-1];
	}
	
	public boolean isClear() {
		for(int i = 0; i < cardValues.length; i++) {
			if(cardValues[i] > 0) {
				return false;
			}
		}
		return true;
	}
	
	
}
