/*
 * Models one played combination of cards. The byte constructors drop zero slots, sort the cards by
 * value and classify the pattern, then take the combination's ranking value from its largest
 * group. Classification runs either loosely through checkType, which trusts that the cards form a
 * legal play, or strictly through checkTypeStrict and checkType2, which test each pattern, leave
 * type 0 when none fits and then skip the value. compareTo orders combinations by type, then
 * length, then value. The isBelong2, removeFrom and add2 pairs test, remove and insert these cards
 * against either a value-sorted card list or a CardValue count table.
 */
package cn.solteto.xlddzrobot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ALCardComb implements Comparable {
	/**
	 * Represents a pass: type and value are -1, and the null card list makes toString print
	 * --PASS--.
	 */
	public static ALCardComb PASS_CC = new ALCardComb((byte) -1, (byte) -1, null);

	private byte type;// 牌型
	private byte value;
	/**
	 * Sorted ascending by value whenever non-empty; the merge walks below rely on that order.
	 */
	private ArrayList<ALCard> cards;
	/**
	 * Raw byte of one card from the group that supplied value, set by checkValue.
	 */
	private byte valueCard;

	/**
	 * Sorts the given list in place and takes type and value as given, without classifying.
	 */
	public ALCardComb(byte type, byte value, ArrayList<ALCard> cards) {
		this.type = type;
		this.value = value;
		this.cards = cards;
		if (cards != null && cards.size() > 0)
			Collections.sort(cards);
	}

	public ALCardComb(byte[] b) {
		this.cards = new ArrayList<ALCard>();
		for (int i = 0; i < b.length; i++) {
			// Zero bytes are empty slots and are skipped.
			if (b[i] == 0) {
				continue;
			}
			this.cards.add(new ALCard(b[i]));
		}
		// With no cards left, type and value stay 0, because checkType and checkValue both read
		// the first card.
		if (cards.size() <= 0) {
			return;
		}
		Collections.sort(this.cards);
		checkType();
		checkValue();
	}

	public ALCardComb(byte[] b, boolean strict) {
		this.cards = new ArrayList<ALCard>();
		for (int i = 0; i < b.length; i++) {
			if (b[i] == 0) {
				continue;
			}
			this.cards.add(new ALCard(b[i]));
		}
		if (cards.size() <= 0) {
			return;
		}
		Collections.sort(this.cards);
		if (strict) {
			checkTypeStrict();
			// The value is computed only when the strict check found a pattern; type 0 means the
			// cards form no legal play.
			if (type > 0) {
				checkValue();
			}
		} else {
			checkType();
			checkValue();
		}
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public int getLength() {
		return this.cards.size();
	}

	public byte getValue() {
		return value;
	}

	/**
	 * 获取牌型里的最小牌值
	 * 
	 * @return
	 */
	public byte getSmallValue() {
		// Single-value types use value as their smallest value; only the run types need the start
		// of the run.
		if (this.type < ALConst.TYPE_SERIES || this.type > ALConst.TYPE_TRIANGLES_2) {
			return getValue();
		}
		// k is the number of distinct values in the run: the length divided by the cards per step,
		// where wings add one or two cards to each triple.
		int k = this.type == ALConst.TYPE_SERIES ? this.getLength() : this.type == ALConst.TYPE_PAIRS ? this.getLength() / 2 : this.type == ALConst.TYPE_TRIANGLES ? this.getLength() / 3 : this.type == ALConst.TYPE_TRIANGLES_1 ? this.getLength() / 4 : this.getLength() / 5;
		// value is the top of the run, so the start is value - k + 1; pairs of values 1,1,2,2,3,3
		// give k = 3 and 3 - 3 + 1 = 1.
		return (byte) (this.value - k + 1);
	}

	public ArrayList<ALCard> getCards() {
		return this.cards;
	}

	public byte[] getOrgData() {
		// Bytes come out in sorted-value order, not in the order given to the constructor.
		byte[] byteCards = new byte[this.cards.size()];
		for (int i = 0; i < byteCards.length; i++) {
			byteCards[i] = this.cards.get(i).getBCard();
		}
		return byteCards;
	}

	/**
	 * 该数据是否属于parent
	 * 
	 * @param parent
	 * @return
	 */
	public boolean isBelong2(List parent) {
		int parentSize = parent.size();
		int size = this.cards.size();
		if (size > parentSize) {
			return false;
		}
		// Merge walk over two value-sorted lists: the smaller side advances, and equal values
		// consume one card from each, so duplicates need as many copies in parent.
		int src_index = 0;
		int pat_index = 0;
		int num = 0;
		while (src_index < size && pat_index < parentSize) {
			byte src_b = this.cards.get(src_index).getValue();
			byte pat_b = ((ALCard) parent.get(pat_index)).getValue();
			if (src_b > pat_b) {
				pat_index++;
			} else if (src_b < pat_b) {
				src_index++;
			} else {
				src_index++;
				pat_index++;
				num++;
			}
		}
		// Example: values 3,3 against 3,4,4 match once, then 3 < 4 ends the walk with num 1, so
		// the result is false.
		return num == size;
	}

	public boolean isBelong2(CardValue parent) {
		int size = this.cards.size();
		int i = 0;
		boolean match = true;
		for (i = 0; i < size; i++) {
			byte b = this.cards.get(i).getValue();
			// Consumes one count per card and fails when a count goes negative.
			parent.removeValue(b);
			if (parent.getValue(b) < 0) {
				match = false;
				// Advancing i here makes the rollback below also restore the card that drove the
				// count negative.
				i++;
				break;
			}
		}
		// Adds back every value taken, so parent ends unchanged whether or not the cards fit.
		for (int j = 0; j < i; j++) {
			byte b = this.cards.get(j).getValue();
			parent.addValue(b);
		}
		return match;
	}

	/**
	 * 从list中剔除当前的cards
	 * 
	 * @param list
	 */
	public void removeFrom(List list) {
		int size = this.cards.size();
		for (int i = 0; i < size; i++) {
			// remove uses ALCard.equals, so it drops the first card with the same value whatever
			// its color, and drops nothing if no such card is left.
			list.remove(this.cards.get(i));
		}
	}

	public void removeFrom(CardValue parent) {
		for (int i = 0; i < this.cards.size(); i++) {
			byte b = this.cards.get(i).getValue();
			// Decrements without checking, so counts can go negative if the cards are not present.
			parent.removeValue(b);
		}
	}

	/**
	 * 将当前的cards添加到list中 <br>
	 * 原则是list已经按大小排序好了 <br>
	 * 将add中的数据插入到合适的位置
	 * 
	 * @param list
	 */
	public void add2(List list) {
		int size = this.cards.size();
		int addIndex = 0;
		int listIndex = 0;
		while (addIndex < size && listIndex < list.size()) {
			ALCard addCard = this.cards.get(addIndex);
			ALCard tmp = (ALCard) list.get(listIndex);
			// Equal values go before the existing card; after an insert, listIndex++ points back
			// at tmp, so the next card is compared with it again.
			if (addCard.getValue() <= tmp.getValue()) {
				list.add(listIndex, addCard);
				addIndex++;
			}
			listIndex++;
		}
		// Cards larger than everything in list are appended at the end.
		while (addIndex < size) {
			list.add(this.cards.get(addIndex));
			addIndex++;
		}
	}

	/**
	 * 将当前的卡牌放入到parent中
	 * 
	 * @param parent
	 */
	public void add2(CardValue parent) {
		int size = this.cards.size();
		for (int i = 0; i < size; i++) {
			byte b = this.cards.get(i).getValue();
			parent.addValue(b);
		}
	}

	public String toString() {
		if (this.cards != null) {
			return this.cards.toString() + ":type=" + this.type + ",value=" + this.value;
		} else {
			return "--PASS--";
		}
	}

	@Override
	public int compareTo(Object obj) {
		ALCardComb a = (ALCardComb) obj;
		int length = cards.size();
		// The magnitude shows which key decided: 3 for type, 2 for length, 1 for value.
		if (this.type < a.type) {
			return -3;
		} else if (this.type > a.type) {
			return 3;
		}
		if (length < a.getLength()) {
			return -2;
		} else if (length > a.getLength()) {
			return 2;
		}

		if (this.value < a.value) {
			return -1;
		} else if (this.value > a.value) {
			return 1;
		}
		return 0;
	}

	/**
	 * Trusts the cards to be a legal play and infers the pattern from size and group sizes only.
	 */
	private void checkType() {
		int size = cards.size();
		ALCard small = cards.get(0);
		ALCard big = cards.get(size - 1);
		// Four or more cards of one value count as a bomb, and this is tested before the size
		// cases.
		if (size >= 4 && small.getValue() == big.getValue()) {
			type = ALConst.TYPE_BOMB;
		} else if (size == 1) {
			type = ALConst.TYPE_SINGLE;
		} else if (size == 2) {
			if (small.getValue() == ALConst.VALUE_W1) {
				type = ALConst.TYPE_JBOMB;
			} else {
				type = ALConst.TYPE_PAIR;
			}
		} else if (size == 3) {
			type = ALConst.TYPE_TRIANGLE;
		} else if (size == 4) {
			if (small.getValue() == ALConst.VALUE_W1) {
				type = ALConst.TYPE_JBOMB;
			} else {
				type = ALConst.TYPE_TRIANGLE_1;
			}
		} else if (size == 5) {
			ALCard smallnext = cards.get(1);
			// Five cards are a triple with a pair when the two smallest match, and a straight
			// otherwise.
			if (small.getValue() == smallnext.getValue()) {
				type = ALConst.TYPE_TRIANGLE_2;
			} else {
				type = ALConst.TYPE_SERIES;
			}
		} else {
			// numArr holds the smallest and the largest group size.
			int[] numArr = getMostRepeatCount();
			if (numArr[1] == 4) {
				if (size == 6) {
					type = ALConst.TYPE_TETRAD_1;
				} else {
					type = ALConst.TYPE_TETRAD_2;
				}
			} else if (numArr[1] == 3) {
				// Triples with singles as wings, e.g. values 3,3,3,4,4,4,5,6 give min 1 and max 3.
				if (numArr[0] == 1) {
					type = ALConst.TYPE_TRIANGLES_1;
				} else if (numArr[0] == 2) {
					// A minimum of 2 means either pair wings (3,3,3,4,4,4,5,5,6,6, size 10) or one
					// pair used as two singles (size 8).
					if (size % 5 == 0) {
						type = ALConst.TYPE_TRIANGLES_2;
					} else {
						type = ALConst.TYPE_TRIANGLES_1;
					}
				} else {
					// Every group is a triple, so this is a plain run of triples.
					type = ALConst.TYPE_TRIANGLES;
				}
			} else if (numArr[1] == 2) {
				type = ALConst.TYPE_PAIRS;
			} else {
				type = ALConst.TYPE_SERIES;
			}
		}
	}

	private void checkTypeStrict() {
		// 0 marks no legal pattern; each branch sets type only when its check passes.
		type = 0;
		int size = cards.size();
		ALCard small = cards.get(0);
		ALCard big = cards.get(size - 1);
		if (size >= 4 && small.getValue() == big.getValue()) {
			type = ALConst.TYPE_BOMB;
		} else if (size == 1) {
			type = ALConst.TYPE_SINGLE;
		} else if (size == 2) {
			// Two cards are a pair when equal, a joker bomb when the smaller is VALUE_W1, and no
			// type otherwise.
			if (small.getValue() == big.getValue()) {
				type = ALConst.TYPE_PAIR;
			} else if (small.getValue() == ALConst.VALUE_W1) { // 王炸
				type = ALConst.TYPE_JBOMB;
			}
		} else if (size == 3) {
			if (small.getValue() == big.getValue()) {
				type = ALConst.TYPE_TRIANGLE;
			}
		} else if (size == 4) {
			// A four-card JBOMB needs VALUE_W1 lowest and VALUE_W2 highest.
			if (small.getValue() == ALConst.VALUE_W1 && big.getValue() == ALConst.VALUE_W2) {
				type = ALConst.TYPE_JBOMB;
			} else {
				// 3带1
				ALCard smallSecond = cards.get(1);
				ALCard bigsub = cards.get(2);
				// In sorted order the triple is either the first three cards (small equals the
				// third card) or the last three (the second card equals big).
				if (small.getValue() == bigsub.getValue() || smallSecond.getValue() == big.getValue()) {
					type = ALConst.TYPE_TRIANGLE_1;
				}
			}
		} else if (size == 5) {
			// 3带2
			ALCard smallsec = cards.get(1);
			// Accepts triple then pair, pair then triple, or five consecutive values up to 12.
			ALCard bigThirdsub = cards.get(2);
			ALCard bigsub = cards.get(3);
			if ((small.getValue() == smallsec.getValue() && bigThirdsub.getValue() == big.getValue()) || (small.getValue() == bigThirdsub.getValue() && bigsub.getValue() == big.getValue())) {
				type = ALConst.TYPE_TRIANGLE_2;
			} else if (small.getValue() + 1 == smallsec.getValue() && small.getValue() + 2 == bigThirdsub.getValue() && small.getValue() + 3 == bigsub.getValue() && small.getValue() + 4 == big.getValue() && big.getValue() <= ALConst.VALUE_A) {
				type = ALConst.TYPE_SERIES;
			}
		} else {
			// Six or more cards go through checkType2.
			checkType2();
		}
	}

	/**
	 * Tests the patterns for six or more cards in turn and returns at the first match, so a
	 * straight wins over pairs and pairs win over triples; type stays 0 if nothing fits.
	 */
	private void checkType2() {
		int size = cards.size();
		int[] data = new int[size];
		for (int i = 0; i < size; i++) {
			data[i] = cards.get(i).getValue();
		}

		// Runs of singles, pairs and triples are tried only when the top value is at most VALUE_A.
		if (data[size - 1] <= ALConst.VALUE_A) {
			boolean isSeq = true;
			for (int i = 0; i < size - 1; i++) {
				if (data[i] != data[i + 1] - 1) {
					isSeq = false;
					break;
				}
			}
			if (isSeq) {
				type = ALConst.TYPE_SERIES;
				return;
			}
			// Each even/odd pair of positions must hold equal values, and each pair must be one
			// above the previous one, e.g. 3,3,4,4,5,5.
			if (size % 2 == 0) {
				// 检查双顺
				isSeq = true;
				for (int i = 0; i < size / 2; i++) {
					if (data[2 * i] != data[2 * i + 1]) {
						isSeq = false;
						break;
					} else if (i < size / 2 - 1) {
						if (data[2 * i] != data[2 * i + 2] - 1) {
							isSeq = false;
							break;
						}
					}
				}
				if (isSeq) {
					type = ALConst.TYPE_PAIRS;
					return;
				}
			}
			if (size % 3 == 0) {
				// 检查三顺子和飞机
				if (isSeq3(data, 0, size)) {
					type = ALConst.TYPE_TRIANGLES;
					return;
				}
			}
		}

		// Triples with single wings: size / 4 triples, tried at each start offset because wings
		// may sort before them.
		if (size % 4 == 0) {
			// 检查三飞机带翅膀
			boolean isWing = false;
			int num = size / 4;
			int long_seq_len = 3 * num;
			for (int i = 0; i <= size - long_seq_len; i++) {
				if (isSeq3s(data, i, num)) {
					isWing = true;
					break;
				}
			}
			// 三飞机带巴掌
			if (isWing) {
				type = ALConst.TYPE_TRIANGLES_1;
				return;
			}
		}

		// Triples with pair wings: size / 5 triples and as many pairs.
		if (size % 5 == 0) {
			int large_seq_len = size / 5;
			int long_seq_len = 3 * large_seq_len;
			int isWing = 2 * large_seq_len;
			boolean isSamelast = true;
			int last_value = data[0];
			int count = 0;
			// count is the number of values appearing at least twice; each run of equal values
			// adds one, however long it is.
			for (int i = 1; i < size; i++) {
				if (data[i] == last_value) {
					if (isSamelast) {
						count++;
						isSamelast = false;
					}
				} else {
					isSamelast = true;
					last_value = data[i];
				}
			}
			// For 3,3,3,4,4,4,5,5,6,6, size / 5 is 2 and count is 4, which matches isWing, and the
			// triples are then found at offset 0.
			if (isWing == count) {
				boolean threes = false;
				for (int i = 0; i <= size - long_seq_len; i++) {
					if (isSeq3(data, i, long_seq_len)) {
						threes = true;
						break;
					}
				}
				if (threes) {
					type = ALConst.TYPE_TRIANGLES_2;
					return;
				}
			}
		}

		if (size == 6) {
			// In sorted order four equal cards must span positions 0-3, 1-4 or 2-5.
			if (data[0] == data[3] || data[1] == data[4] || data[2] == data[5]) {
				type = ALConst.TYPE_TETRAD_1;
			}
		} else if (size == 8) {
			// Eight cards must first split into four sorted pairs, e.g. 3,3,5,5,5,5,7,7.
			boolean isTs = true;
			for (int i = 0; i < size / 2; i++) {
				if (data[2 * i] != data[2 * i + 1]) {
					isTs = false;
					break;
				}
			}
			if (!isTs) {
				return;
			}
			// Any start from 0 to 4 where data[i] equals data[i + 3] means four cards of one
			// value.
			for (int i = 0; i < 5; i++) {
				if (data[i] == data[i + 3]) {
					type = ALConst.TYPE_TETRAD_2;
					return;
				}
			}
		}
	}

	/**
	 * Counts consecutive triples from offset; step holds the last triple's value, 0 means none
	 * yet, and a value equal to step is stepped over.
	 */
	private boolean isSeq3s(int[] data, int offset, int num) {
		int step = 0;
		int length = data.length;
		int num1 = 0;
		for (int i = offset; i < length - 2; i++) {
			if (data[i] > ALConst.VALUE_A) { // 2以上的不算顺
				break;
			}
			if (data[i] != step) {
				// After the first triple, each new value must be one above the previous triple.
				if (step != 0 && data[i] - step != 1) {
					break;
				}
				if (data[i + 1] != data[i]) {
					break;
				}
				if (data[i + 2] != data[i]) {
					break;
				}
				// Skips the other two cards of the triple, so the loop's i++ lands on the next
				// value.
				i += 2;
				num1++;
				if (num1 == num) {
					// Example: 1,2,2,2,3,3,3,5 with num 2 fails at offset 0, where 1 is no triple,
					// and succeeds at offset 1.
					return true;
				}
				step = data[i];
			}
		}
		return false;
	}

	/**
	 * 判断是否为顺子和 三顺子、三飞机
	 * 
	 * @param data
	 * @param offset
	 * @param size
	 * @return
	 */
	private boolean isSeq3(int[] data, int offset, int size) {
		// The top-value limit applies only to more than one triple, so a lone triple of any value
		// passes.
		if (data[offset + size - 1] > ALConst.VALUE_A && size > 3) {
			return false;
		}
		boolean isSeq = true;
		if (size % 3 == 0) {
			for (int i = 0; i < size / 3; i++) {
				if (data[3 * i + offset] != data[3 * i + 1 + offset] || data[3 * i + offset] != data[3 * i + 2 + offset]) {
					isSeq = false;
					break;
				}
			}
			if (!isSeq) {
				return isSeq;
			}
			// Each triple's value must be one less than the next triple's value.
			for (int i = 0; i < size / 3 - 1; i++) {
				if (data[i * 3 + offset] != data[i * 3 + offset + 3] - 1) {
					isSeq = false;
					break;
				}
			}
		} else {
			isSeq = false;
		}
		return isSeq;
	}

	/**
	 * Finds the largest group of equal values; ties go to the later, higher group because of >=,
	 * so runs report their top value.
	 */
	private void checkValue() {
		int num = 1;
		int firMaxNum;
		ALCard last = cards.get(0);
		byte maxValue = last.getValue();
		valueCard = last.getBCard();
		firMaxNum = 1;
		// Example: 3,3,3,4,4,4,5,6 gives groups of sizes 3, 3, 1 and 1; the triple of 4 wins the
		// tie, so value is 4.
		for (int i = 1; i < cards.size(); i++) {
			ALCard c = cards.get(i);
			if (c.getValue() == last.getValue()) {
				num++;
				last = c;
			} else {
				if (num >= firMaxNum) {
					maxValue = last.getValue();
					valueCard = last.getBCard();
					firMaxNum = num;
				}
				last = c;
				num = 1;
			}
		}
		// the last group is not compared inside the loop
		if (num >= firMaxNum) {
			ALCard c = cards.get(cards.size() - 1);
			maxValue = c.getValue();
			valueCard = c.getBCard();
		}

		this.value = maxValue;
	}

	public byte getValueCard() {
		return valueCard;
	}

	private int[] getMostRepeatCount() {
		// Returns {smallest group size, largest group size}; the minimum starts at 4, so it never
		// reports more than 4.
		int[] result = { 4, 1 };
		byte last = 0;
		int temp = 1;
		for (int i = 0; i < this.cards.size(); i++) {
			ALCard c = cards.get(i);
			byte v = c.getValue();
			if (v == last) {
				temp++;
			} else {
				// The first card only starts a group; there is no earlier group to record.
				if (i != 0) {
					if (temp > result[1]) {
						result[1] = temp;
					}
					if (temp < result[0]) {
						result[0] = temp;
					}
				}
				temp = 1;
			}
			last = c.getValue();
		}
		// The final group is recorded after the loop.
		if (temp > result[1]) {
			result[1] = temp;
		}
		if (temp < result[0]) {
			result[0] = temp;
		}
		return result;
	}

	public static void main(String[] args) {
		// Driver: builds cards of values 1,1,1,2,2,2, one card of value 4 and one joker, then
		// prints the strict classification.
		byte[] z = new byte[8];
		z[0] = 17;
		z[1] = 33;
		z[2] = 49;
		z[3] = 81;
		z[4] = 18;
		z[5] = 34;
		z[6] = 50;
		z[7] = 68;
		ALCardComb c1 = new ALCardComb(z, true);
		System.out.println(c1.getType());
		System.out.println(c1.getValue());
		System.out.println(c1);
	}

}
