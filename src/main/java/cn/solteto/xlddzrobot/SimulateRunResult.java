/*
 * Holds one simulated play-out of a list of card combinations: the source list, the combinations
 * moved out so far and those still remaining, plus an exchangeHand counter. compareTo and
 * compareTo2 rank results by remaining count minus source bombs, then exchangeHand, then the
 * summed value of the remaining combinations, with different final tie-breakers. compareTo3 uses
 * only the first key.
 */
package cn.solteto.xlddzrobot;

import java.util.ArrayList;

public class SimulateRunResult implements Comparable {

	public ALCardCombList srcCCList;
	public ALCardCombList runCCList;
	public ALCardCombList remainCCList;

	public int exchangeHand = 0;

	public SimulateRunResult(ALCardCombList srcCCList) {
		this.srcCCList = srcCCList;
		runCCList = new ALCardCombList();
		remainCCList = new ALCardCombList();
		// Starts as the whole source; addToRunlist removes each added combination, so it stays
		// source minus run while every added item comes from the source.
		remainCCList.addAll(srcCCList);
	}

	public void addToRunlist(ALCardComb cc) {
		runCCList.add(cc);
		remainCCList.remove(cc);
	}

	public void addToRunlist(ArrayList aList) {
		runCCList.addAll(aList);
		for (int i = 0; i < aList.size(); i++) {
			ALCardComb cc = (ALCardComb) aList.get(i);
			remainCCList.remove(cc);
		}
	}

	public int getRemainCount() {
		return remainCCList.size();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("run cclist=" + runCCList);
		sb.append(",remain cclist=" + remainCCList);
		return sb.toString();
	}

	@Override
	public int compareTo(Object o) {
		SimulateRunResult other = (SimulateRunResult) o;

		int srcmcount = srcCCList.getBombs().size();
		int otherSrcMCount = other.srcCCList.getBombs().size();
		int testc = remainCCList.size() - srcmcount;
		int otherc = other.remainCCList.size() - otherSrcMCount;

		if (testc > otherc) {
			return -1;
		}
		if (testc < otherc) {
			return 1;
		}
		if (exchangeHand < other.exchangeHand) {
			return 1;
		}
		if (exchangeHand > other.exchangeHand) {
			return -1;
		}
		
		int v1 = getValue(remainCCList);
		int v2 = getValue(other.remainCCList);
		
		final int mcount = srcCCList.getCountByType(ALConst.TYPE_SINGLE);
		final int mcount2 = other.srcCCList.getCountByType(ALConst.TYPE_SINGLE);
		
		if (v1 > v2) {
			return 1;
		}
		if (v1 < v2) {
			return -1;
		}
		if (mcount > mcount2) {
			return -1;
		}
		if (mcount < mcount2) {
			return 1;
		}
		if (srcCCList.size() > other.srcCCList.size()) {
			return -1;
		}
		if (srcCCList.size() < other.srcCCList.size()) {
			return 1;
		}
		return 0;
	}

	/**
	 * Same first three keys as compareTo, then lower source value first, then larger source first.
	 */
	public int compareTo2(Object o) {
		SimulateRunResult other = (SimulateRunResult) o;

		int srcmcount = srcCCList.getBombs().size();
		int otherSrcMCount = other.srcCCList.getBombs().size();
		int testc = remainCCList.size() - srcmcount;
		int otherc = other.remainCCList.size() - otherSrcMCount;

		if (testc > otherc) {
			return -1;
		}
		if (testc < otherc) {
			return 1;
		}
		if (exchangeHand < other.exchangeHand) {
			return 1;
		}
		if (exchangeHand > other.exchangeHand) {
			return -1;
		}

		int v1 = getValue(remainCCList);
		int v2 = getValue(other.remainCCList);

		if (v1 > v2) {
			return 1;
		}
		if (v1 < v2) {
			return -1;
		}
		if (srcCCList.getValue() > other.srcCCList.getValue()) {
			return 1;
		}
		if (srcCCList.getValue() < other.srcCCList.getValue()) {
			return -1;
		}

		if (srcCCList.size() > other.srcCCList.size()) {
			return -1;
		}
		if (srcCCList.size() < other.srcCCList.size()) {
			return 1;
		}
		return 0;
	}

	/**
	 * Equal counts compare as 0, so no further key separates them.
	 */
	public int compareTo3(Object o) {
		SimulateRunResult other = (SimulateRunResult) o;

		int c1 = srcCCList.getBombs().size();
		int c2 = other.srcCCList.getBombs().size();
		int testc = remainCCList.size() - c1;
		int otherc = other.remainCCList.size() - c2;

		if (testc > otherc) {
			return -1;
		}
		if (testc < otherc) {
			return 1;
		}
		return 0;
	}

	/**
	 * Sums getValue over every combination, so an empty list gives 0.
	 */
	private int getValue(ALCardCombList ccList) {
		int value = 0;
		for (int i = 0; i < ccList.size(); i++) {
			ALCardComb a = ccList.get(i);
			value += a.getValue();
		}
		return value;
	}
}
