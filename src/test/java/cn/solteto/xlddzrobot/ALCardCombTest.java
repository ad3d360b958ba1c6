/*
 * Checks how ALCardComb classifies and ranks plays given by value, and which member of an
 * ALCardCombList is chosen to beat a play. cards turns values into the byte codes ALCardComb
 * reads, comb wraps them, and each test asserts getType, getValue, getSmallValue or the member
 * that getBiggerCardComb or getBiggerCardCombByType returns. The cases pin the rules a robot plays
 * by: straights below the 2 that are at least five long, and runs of consecutive pairs or triples.
 * Triples and quads take kickers, any bomb beats every other type, and the joker pair beats bombs.
 */
package cn.solteto.xlddzrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The play rules the robot rests on: which cards form a combination and which play beats which. */
public class ALCardCombTest {
	/** Cards of the given values (1 = 3 ... 13 = 2, 14 and 15 the jokers), suits taken in turn. */
	static byte[] cards(int... values) {
		byte[] res = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// Jokers map to 81 and 82; other cards get a suit nibble cycling 1 to 4 by position,
			// times 16, plus the value. Example: cards(5, 5) gives 16 + 5 = 21 and 32 + 5 = 37,
			// the same value in two suits.
			res[i] = (byte) (values[i] >= 14 ? 81 + values[i] - 14 : (i % 4 + 1) * 16 + values[i]);
		}
		return res;
	}

	static ALCardComb comb(int... values) {
		return new ALCardComb(cards(values), true);
	}

	@Test
	public void recognisesEachCombination() {
		assertEquals(ALConst.TYPE_SINGLE, comb(13).getType());
		assertEquals(ALConst.TYPE_PAIR, comb(5, 5).getType());
		assertEquals(ALConst.TYPE_TRIANGLE, comb(5, 5, 5).getType());
		// A single kicker of any value joins a triple, while a pair kicker makes TYPE_TRIANGLE_2
		// instead.
		assertEquals(ALConst.TYPE_TRIANGLE_1, comb(2, 5, 5, 5).getType());
		assertEquals(ALConst.TYPE_TRIANGLE_2, comb(5, 5, 5, 9, 9).getType());
		assertEquals(ALConst.TYPE_SERIES, comb(1, 2, 3, 4, 5).getType());
		// Unsorted input is still recognised as one straight.
		assertEquals(ALConst.TYPE_SERIES, comb(8, 9, 10, 11, 12, 7).getType());
		assertEquals(ALConst.TYPE_PAIRS, comb(3, 3, 4, 4, 5, 5).getType());
		assertEquals(ALConst.TYPE_TRIANGLES, comb(3, 3, 3, 4, 4, 4).getType());
		// Two consecutive triples take two single kickers, here a 6 and a joker.
		assertEquals(ALConst.TYPE_TRIANGLES_1, comb(1, 1, 1, 2, 2, 2, 4, 14).getType());
		assertEquals(ALConst.TYPE_TRIANGLES_2, comb(6, 6, 6, 7, 7, 7, 1, 1, 9, 9).getType());
		// Four of a kind with two singles or two pairs is a tetrad, and without kickers it is a
		// bomb.
		assertEquals(ALConst.TYPE_TETRAD_1, comb(8, 8, 8, 8, 1, 2).getType());
		assertEquals(ALConst.TYPE_TETRAD_2, comb(8, 8, 8, 8, 1, 1, 2, 2).getType());
		assertEquals(ALConst.TYPE_BOMB, comb(8, 8, 8, 8).getType());
		assertEquals(ALConst.TYPE_JBOMB, comb(14, 15).getType());
	}

	@Test
	public void rejectsWhatIsNoCombination() {
		assertEquals(0, comb(5, 6).getType());
		assertEquals(0, comb(5, 5, 6).getType());
		assertEquals(0, comb(4, 5, 6, 7).getType());
		// A 2 may not join a straight.
		assertEquals(0, comb(8, 9, 10, 11, 12, 13).getType());
		assertEquals(0, comb(9, 10, 11, 12, 13).getType());
		// Pairs must be consecutive: values 3, 4 and 6 leave a gap at 5.
		assertEquals(0, comb(3, 3, 4, 4, 6, 6).getType());
	}

	@Test
	public void valueIsTheTopOfTheMainGroup() {
		// The triple decides the value, even below its pair kicker of value 12.
		assertEquals(5, comb(5, 5, 5, 12, 12).getValue());
		// For two triples the value is the higher triple, 2, and the kickers 4 and 14 are ignored.
		assertEquals(2, comb(1, 1, 1, 2, 2, 2, 4, 14).getValue());
		assertEquals(5, comb(1, 2, 3, 4, 5).getValue());
		assertEquals(1, comb(1, 2, 3, 4, 5).getSmallValue());
	}

	@Test
	public void biggerPlayOfTheSameTypeThenBombThenJokers() {
		ALCardCombList hand = new ALCardCombList();
		ALCardComb pair7 = comb(5, 5);
		ALCardComb bomb9 = comb(7, 7, 7, 7);
		ALCardComb jokers = comb(14, 15);
		hand.add(comb(9, 10, 11, 12, 8));
		hand.add(pair7);
		hand.add(bomb9);
		hand.add(jokers);
		// A higher pair beats a pair; a lower one or another length does not.
		assertSame(pair7, hand.getBiggerCardComb(comb(4, 4)));
		assertSame(pair7, hand.getBiggerCardCombByType(comb(4, 4)));
		// A pair of 8s tops the hand's pair, and a six-card straight finds no match in a five-card
		// one, so the search limited to the same type gives null.
		assertNull(hand.getBiggerCardCombByType(comb(6, 6)));
		assertNull(hand.getBiggerCardCombByType(comb(1, 2, 3, 4, 5, 6)));
		// Then any bomb, then only a higher bomb, then the jokers.
		assertSame(bomb9, hand.getBiggerCardComb(comb(6, 6)));
		assertSame(bomb9, hand.getBiggerCardComb(comb(3, 3, 3, 3)));
		// Against a bomb of value 10 the hand's bomb is too low, so the joker pair is chosen.
		assertSame(jokers, hand.getBiggerCardComb(comb(10, 10, 10, 10)));
		ALCardCombList noBombs = new ALCardCombList();
		noBombs.add(pair7);
		assertNull(noBombs.getBiggerCardComb(comb(3, 3, 3, 3)));
	}
}
