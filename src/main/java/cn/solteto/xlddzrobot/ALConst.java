/*
 * Byte and int codes for combination types, card ranks, suits and seat positions, plus a mapping
 * from type codes to a second numbering. Types are ordered so that every code at or above
 * TYPE_BOMB is a bomb, which ALCardCombList relies on when filtering bombs. Rank codes rise from 3
 * (1) through 2 (13) to the big joker (15), so numeric comparison of values follows card strength.
 */
package cn.solteto.xlddzrobot;

public class ALConst {
	
	/** single 1 **/
	public static final byte TYPE_SINGLE = 1;
	/** Pair 2 **/
	public static final byte TYPE_PAIR = 2;
	/** Triple 3 **/
	public static final byte TYPE_TRIANGLE = 3;
	/** Triple with single 4 **/
	public static final byte TYPE_TRIANGLE_1 = 4;
	/** Triple with a pair 5 **/
	public static final byte TYPE_TRIANGLE_2 = 5;
	/** Tetrad with singles 6 **/
	public static final byte TYPE_TETRAD_1 = 6;
	/** Tetrad with pairs 7 **/
	public static final byte TYPE_TETRAD_2 = 7;
	/** Straight 8 **/
	public static final byte TYPE_SERIES = 8;
	/** Consecutive Pairs 9 **/
	public static final byte TYPE_PAIRS = 9;
	/** Consecutive triples 10 **/
	public static final byte TYPE_TRIANGLES = 10;
	/** Consecutive triples with singles 11 **/
	public static final byte TYPE_TRIANGLES_1 = 11;
	/** Consecutive triples with pairs 12 **/
	public static final byte TYPE_TRIANGLES_2 = 12;
	
	
	
	/** 炸弹 13 **/
	public static final byte TYPE_BOMB = 13;
	/** 天炸 14 **/
	public static final byte TYPE_JBOMB = 14;
	
	
	
	/** small joker */
	public static final byte VALUE_W1 = 14;
	/** big joker */
	public static final byte VALUE_W2 = 15;
	/** two */
	public static final byte VALUE_2 = 13;
	/** Ace */
	public static final byte VALUE_A = 12;
	/** king */
	public static final byte VALUE_K = 11;
	/** Q */
	public static final byte VALUE_Q = 10;
	/** J */
	public static final byte VALUE_J = 9;
	/** 10 */
	public static final byte VALUE_10 = 8;
	/** Nine */
	public static final byte VALUE_9 = 7;
	/** Eight */
	public static final byte VALUE_8 = 6;
	/** Seven */
	public static final byte VALUE_7 = 5;
	/** six */
	public static final byte VALUE_6 = 4;
	/** five */
	public static final byte VALUE_5 = 3;
	/** 4 */
	public static final byte VALUE_4 = 2;
	/** 3 */
	public static final byte VALUE_3 = 1;
	
	
	
	/** Diamond */
	public static final byte COLOR_DIAMOND = 1;
	/** Club */
	public static final byte COLOR_CLUB = 2;
	/** Hearts */
	public static final byte COLOR_HEART = 3;
	/** Spade */
	public static final byte COLOR_SPADE = 4;
	/** joker */ 
	public static final byte COLOR_JESTER = 5;
	
	
	
	/** my 0 */
	public static final int POSITION_MY = 0;
	/** the next 1 */
	public static final int POSITION_NEXT = 1;
	/** prev 2 */
	public static final int POSITION_PRE = 2;
	/** opposite 3 */
	public static final int POSITION_FACE = 3;
	
	
	/**
	 * Maps each type code to a second numbering by switch; a code with no case, such as 0 or 15,
	 * falls through and returns 0.
	 */
	public static byte checkLogicType(byte type) {
		byte result = 0;
		switch (type) {
		case TYPE_SINGLE:
			result = 1;
			break;
		case TYPE_PAIR:
			result = 2;
			break;
		case TYPE_TRIANGLE:
			result = 3;
			break;
		// Triple with single and consecutive triples with singles share one result, 10, so the
		// mapping cannot tell them apart; the pair-carrying variants likewise share 11.
		case TYPE_TRIANGLE_1:
		case TYPE_TRIANGLES_1:
			result = 10;
			break;
		case TYPE_TRIANGLE_2:
		case TYPE_TRIANGLES_2:
			result = 11;
			break;
		case TYPE_TETRAD_1:
			result = 12;
			break;
		case TYPE_TETRAD_2:
			result = 13;
			break;
		case TYPE_SERIES:
			result = 7;
			break;
		case TYPE_PAIRS:
			result = 8;
			break;
		case TYPE_TRIANGLES:
			result = 9;
			break;
		// Here a bomb maps to 4, below the series codes, although its type code 13 is above them.
		case TYPE_BOMB:
			result = 4;
			break;
		case TYPE_JBOMB:
			result = 14;
			break;
		}
		return result;
	}
	
}
