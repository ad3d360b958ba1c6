/*
 * Decodes one card byte into a color code (b / 16) and a value (b % 16). Jokers of color 5 are
 * shifted up by 13 so they sort after the 13 ordinary values. toString prints the card as a color
 * letter followed by a value label.
 */
package cn.solteto.xlddzrobot;

/**
 * Ordering, equals and hashCode use only the value, so cards of different colors are equal and
 * List.remove takes the first one with that value.
 */
public class ALCard implements Comparable {
	/**
	 * Indexed by color - 1, so each color code from 1 to 5 maps to one letter.
	 */
	private static final String colors = "fmhbw";
	/**
	 * Indexed by value - 1 for the ordinary values 1 to 13.
	 */
	private static final String values = "34567890JQKA2";

	private byte bCard;
	private byte color;
	private byte value;

	public static void main(String[] args) {
		// 68 decodes to color 4 and value 4, which prints as b6.
		byte b = 68;
		ALCard c = new ALCard(b);
		System.out.println(c);
	}

	public ALCard(byte b) {
		bCard = b;
		color = (byte) (b / 16);
		value = (byte) (b % 16);
		if (color == 5) {// 王牌
			// Without this shift a joker would take the value of an ordinary card with the same
			// low part.
			value += 13;
		}
	}

	public byte getBCard() {
		return bCard;
	}

	public byte getValue() {
		return value;
	}

	@Override
	public boolean equals(Object obj) {
		ALCard c = (ALCard) obj;
		return this.value == c.value;
	}

	@Override
	public int hashCode() {
		return value;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(colors.substring(color - 1, color));
		if (color != 5) {
			buf.append(values.substring(value - 1, value));
		} else {
			// Jokers keep their shifted value, so only VALUE_W1 prints 1 and every other joker
			// value prints 2.
			if (value == ALConst.VALUE_W1) {
				buf.append(1);
			} else {
				buf.append(2);
			}
		}
		return buf.toString();
	}

	@Override
	public int compareTo(Object o) {
		ALCard c = (ALCard) o;
		if (this.value < c.value) {
			return -1;
		} else if (this.value > c.value) {
			return 1;
		}
		return 0;
	}

}
