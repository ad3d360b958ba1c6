package cn.solteto.xlddzrobot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A list of card combinations: singles, pairs, triples, tetrads, series, bombs
 */
public class ALCardCombList extends LinkedList<ALCardComb> implements Comparable {
	
	////////////////////////////////////////////////////
	// fields
	// remaining number of cards, used when comparing combination lists
	private int remainCount = 20;
	public int getRemainCount() {
		return remainCount;
	}
	public void setRemainCount(int remainCount) {
		this.remainCount = remainCount;
	}
	
	
	////////////////////////////////////////////////////
	// methods
	// total number of cards in all combinations
	public int getCardCount() {
		int result = 0;
		ALCardComb curr = null;
		for (int i = 0; i < size(); i++) {
			curr = get(i);
			result += curr.getLength();
		}
		return result;
	}
	
	// from the combinations, take out all the card combinations of the given type
	public ArrayList<ALCardComb> getByType(byte type_) {
		ALCardComb curr = null;
		byte currType = 0;
		ArrayList<ALCardComb> result = new ArrayList<ALCardComb>();
		
		for (int i = 0; i < size(); i++) {
			curr = get(i);
			currType = curr.getType();
			if (currType == type_) {
				result.add(curr);
			}
		}
		return result;
	}
	
	// all bombs (including the joker bomb)
	public ArrayList<ALCardComb> getBombs() {
		ArrayList<ALCardComb> result = new ArrayList<ALCardComb>();
		Iterator<ALCardComb> it = this.iterator();
		ALCardComb curr = null;
		byte currType = 0;
		while (it.hasNext()) {
			curr = it.next();
			currType = curr.getType();
			// Only TYPE_BOMB and TYPE_JBOMB are at or above TYPE_BOMB, so joker bombs count here
			// too.
			if (currType >= ALConst.TYPE_BOMB) {
				result.add(curr);
			}
		}
		
		return result;
	}
	
	// get the number of all bombs (including the joker bomb)
	public int getAllBombCount() {
		int result = 0;
		ALCardComb curr = null;
		byte currType = 0;
		for (int i = 0; i < this.size(); i++) {
			curr = get(i);
			currType = curr.getType();
			if (currType >= ALConst.TYPE_BOMB) {
				result++;
			}
		}
		return result;
	}
	
	// take out the card combinations with the given type and length
	public ArrayList<ALCardComb> getByTypeAndLen(byte type_, int len_) {
		ArrayList<ALCardComb> result = new ArrayList<ALCardComb>();
		Iterator<ALCardComb> it = this.iterator();
		ALCardComb curr = null;
		byte currType = 0;
		int currLen = 0;
		while (it.hasNext()) {
			curr = it.next();
			currType = curr.getType();
			currLen = curr.getLength();
			if (currType == type_ && currLen == len_) {
				result.add(curr);
			}
		}
		return result;
	}
	
	// number of combinations of the given type
	public int getCountByType(byte type_) {
		int result = 0;
		ALCardComb curr = null;
		byte currType = 0;
		for (int i = 0; i < this.size(); i++) {
			curr = get(i);
			currType = curr.getType();
			if (currType == type_) {
				result++;
			}
		}
		return result;
	}
	
	// number of combinations with the given type and length
	public int getCountByTypeAndLen(byte type_, int len_) {
		int result = 0;
		ALCardComb curr = null;
		byte currType = 0;
		int currLen = 0;
		for (int i = 0; i < this.size(); i++) {
			curr = get(i);
			currType = curr.getType();
			currLen = curr.getLength();
			if (currType == type_ && currLen == len_) {
				result++;
			}
		}
		return result;
	}
	
	// number of combinations of the given type whose value is not greater than the given value
	public int getCountByTypeAndBValue(byte type_, byte value_) {
		int result = 0;
		ALCardComb curr = null;
		byte currType = 0;
		byte currValue = 0;
		for (int i = 0; i < this.size(); i++) {
			curr = get(i);
			currType = curr.getType();
			currValue = curr.getValue();
			// The bound is inclusive, so a combination whose value equals value_ is counted.
			if (currType == type_ && currValue <= value_) {
				result++;
			}
		}
		return result;
	}
	
	// find a combination of the same type and length that beats cc_,
	// otherwise fall back to a bomb, then to the joker bomb
	public ALCardComb getBiggerCardComb(ALCardComb cc_) {
		ALCardComb result = null;
		ALCardComb curr = null;
		
		// first search the card groups of the same type
		ArrayList<ALCardComb> cards = getByTypeAndLen(cc_.getType(), cc_.getLength());
		Iterator<ALCardComb> it = cards.iterator();
		while (it.hasNext()) {
			curr = it.next();
			// This takes the first combination in list order that compares greater, which is not
			// necessarily the smallest one that does.
			if (curr.compareTo(cc_) > 0) {
				result = curr;
				break;
			}
		}
		
		// then search the bombs
		if (result == null) {
			cards = getByType(ALConst.TYPE_BOMB);
			// Any bomb beats a non-bomb, so the first plain bomb in list order is taken without
			// comparing values. A bomb can only be beaten by a bigger bomb. If nothing qualifies,
			// the method returns null.
			if (cc_.getType() < ALConst.TYPE_BOMB) {
				if (cards.size() > 0) {
					result = cards.get(0);
				}
			} else if (cc_.getType() == ALConst.TYPE_BOMB) {
				for (int i = 0; i < cards.size(); i++) {
					curr = cards.get(i);
					if (curr.compareTo(cc_) > 0) {
						result = curr;
						break;
					}
				}
			}
		}
		
		// finally search the joker bombs
		if (result == null) {
			cards = getByType(ALConst.TYPE_JBOMB);
			if (cards.size() > 0) {
				result = cards.get(0);
			}
		}
		return result;
	}
	
	// find a combination of the same type and length as cc_ that beats it
	// only matching types, bombs are not considered
	public ALCardComb getBiggerCardCombByType(ALCardComb cc_) {
		ALCardComb result = null;
		ALCardComb curr = null;
		
		// first search the card groups of the same type
		ArrayList<ALCardComb> cards = getByTypeAndLen(cc_.getType(), cc_.getLength());
		Iterator<ALCardComb> it = cards.iterator();
		while (it.hasNext()) {
			curr = it.next();
			if (curr.compareTo(cc_) > 0) {
				result = curr;
				break;
			}
		}
		
		return result;
	}
	
	// find a combination of the same type and length that is smaller than cc_
	public ALCardComb getSmallerCardComb(ALCardComb cc_) {
		ALCardComb result = null;
		// if it is a bomb, only compare with the first combination
		if (cc_.getType() < ALConst.TYPE_BOMB) {
			ALCardComb currCC = null;
			ArrayList<ALCardComb> cards = getByTypeAndLen(cc_.getType(), cc_.getLength());
			Iterator<ALCardComb> it = cards.iterator();
			while (it.hasNext()) {
				currCC = it.next();
				if (currCC.compareTo(cc_) < 0) {
					result = currCC;
					break;
				}
			}
		} else {
			// For bombs only the first element is checked, whatever its type. get(0) throws
			// IndexOutOfBoundsException on an empty list.
			ALCardComb theMaxBomb = get(0);
			if (theMaxBomb.compareTo(cc_) < 0) {
				result = theMaxBomb;
			}
		}
		
		return result;
	}
	
	// determine which combination list is more effective
	// sorting principle:
	// 1. more bombs is better
	// 2. then fewer remaining cards
	// 3. then fewer combinations
	// 4. then higher average combination value
	public int compareTo(ALCardCombList list_) {
		// A positive result means this list is the better one. Bomb counts include joker bombs.
		int result = 0;
		int bombCount1 = getBombs().size(), bombCount2 = list_.getBombs().size();
		if (bombCount1 > bombCount2) { // more bombs
			return 1;
		} else if (bombCount1 < bombCount2) {
			return -1;
		}
		if (remainCount < list_.remainCount) { // fewer remaining cards
			return 1;
		} else if (remainCount > list_.remainCount) {
			return -1;
		}
		
		// The bomb-count variables are reused here to hold the number of combinations.
		bombCount1 = size();
		bombCount2 = list_.size();
		if (bombCount1 < bombCount2) { // fewer combinations
			return 1;
		} else if (bombCount1 > bombCount2) {
			return -1;
		}
		
		// Consider the combination of the effective value.
		int value1 = getValue();
		int value2 = list_.getValue();
		if (value1 > value2) {
			return 1;
		} else if (value1 < value2) {
			return -1;
		}
		return result;
	}
	
	// compare by bombs, remaining cards, then number of singles
	public int compareTo2(ALCardCombList list_) {
		int result = 0;
		int bombCount1 = getBombs().size(), bombCount2 = list_.getBombs().size();
		if (bombCount1 > bombCount2) { // more bombs
			return 1;
		} else if (bombCount1 < bombCount2) {
			return -1;
		}
		if (remainCount < list_.remainCount) { // fewer remaining cards
			return 1;
		} else if (remainCount > list_.remainCount) {
			return -1;
		}
		// Here the third criterion is the number of singles, instead of combination count and
		// average value.
		int powCount1 = getCountByType(ALConst.TYPE_SINGLE);
		int powCount2 = list_.getCountByType(ALConst.TYPE_SINGLE);
		if (powCount1 < powCount2) { // fewer singles
			return 1;
		} else if (powCount1 > powCount2) {
			return -1;
		}
		return result;
	}
	
	// average value of the combinations
	public int getValue() {
		int result = 0;
		// An empty list yields 0 rather than dividing by zero.
		if (size() <= 0) return result;
		
		ALCardComb curr = null;
		for (int i = 0; i < size(); i++) {
			curr = get(i);
			result += curr.getValue();
		}
		// Integer division truncates; for example values 3, 4 and 6 give 13/3 = 4.
		result /= size();
		return result;
	}
	
	public int getSmallerCount(ALCardComb cc_) {
		int count = 0;
		// Only combinations of the same type and length are counted, and only those with strictly
		// lower values.
		Iterator<ALCardComb> it = getByTypeAndLen(cc_.getType(), cc_.getLength()).iterator();
		// count all combinations of the same type and length with a smaller value
		while (it.hasNext()) {
			if (it.next().getValue() < cc_.getValue()) {
				count++;
			}
		}
		return count;
	}
	
	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException for anything that is not an ALCardCombList. Bombs, remaining
		// count and average value are ignored, and equal singles and pairs give 0.
		ALCardCombList list_ = (ALCardCombList) o;
		int powCount1 = getCountByType(ALConst.TYPE_SINGLE);
		int powCount2 = list_.getCountByType(ALConst.TYPE_SINGLE);
		if (powCount1 < powCount2) { // fewer singles
			return 1;
		} else if (powCount1 > powCount2) {
			return -1;
		}
		powCount1 = getCountByType(ALConst.TYPE_PAIR);
		powCount2 = list_.getCountByType(ALConst.TYPE_PAIR);
		if (powCount1 < powCount2) { // fewer pairs
			return 1;
		} else if (powCount1 > powCount2) {
			return -1;
		}
		
		return 0;
	}

}
