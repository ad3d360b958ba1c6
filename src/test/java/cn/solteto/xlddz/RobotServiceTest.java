/*
 * Checks RobotService.robotHandle, a string command interface where each message is a command
 * number followed by '#'-separated arguments, and the answer is a string. Each test first deals a
 * game through deal, which sends command 1 and then command 2 with the user's hand, two robot
 * hands and the three bottom cards. It then bids (3), doubles (4), hands the bottom cards to a
 * landlord (5), asks for a lead (6), echoes a pass (7) or asks for an answer to a play (8). Plays
 * are comma lists of card indexes, and codes turns them into the byte codes ALCardComb reads, so a
 * returned play can be checked as a legal, bigger combination. hand reads a robot's remaining
 * cards from RobotManager to confirm that the played cards left it.
 */
package cn.solteto.xlddz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import cn.solteto.xlddzrobot.ALCardComb;
import cn.solteto.xlddzrobot.RobotManager;

/** The robot commands as the game sends them to robotHandle; each test deals its own game. */
public class RobotServiceTest {
	// Card indexes: i % 13 is the rank (0 = 3 ... 11 = A, 12 = 2), 52 and 53 the jokers.
	static final String USER = "26,27,28,29,30,31,32,33,34,39,40,41,42,43,44,45,46";
	/**
	 * Both jokers, all four 2s, aces and kings, and three queens: 17 cards that bid 3.
	 */
	static final String STRONG = "52,53,12,25,38,51,11,24,37,50,10,23,36,49,9,22,35";
	/**
	 * Ranks 3 to J once and 3 to 10 again: pairs at most, nothing above J and no bomb.
	 */
	static final String WEAK = "0,1,2,3,4,5,6,7,8,13,14,15,16,17,18,19,20";
	static final String BOTTOM = "21,47,48";

	/**
	 * Starts a new game with the user's fixed hand; robot1 and robot2 become robots 1 and 2, and
	 * both commands answer "0".
	 */
	static void deal(String robot1, String robot2) {
		assertEquals("0", RobotService.robotHandle("1#2222"));
		assertEquals("0", RobotService.robotHandle("2#" + USER + "#" + robot1 + "#" + robot2 + "#" + BOTTOM));
	}

	/** The card codes the AI uses for the given indexes. */
	static byte[] codes(String indexes) {
		if (indexes.isEmpty())
			return new byte[0];
		// Jokers become 81 and 82; every other card becomes a suit nibble times 16 plus rank + 1,
		// with the four blocks of 13 indexes mapped to nibbles 3, 4, 1, 2. Example: index 26 is
		// block 2, rank 0, so 1 * 16 + 0 + 1 = 17, and index 53 gives 82.
		int[] colors = { 3, 4, 1, 2 };
		String[] parts = indexes.split(",");
		byte[] res = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			int c = Integer.parseInt(parts[i]);
			res[i] = (byte) (c >= 52 ? 81 + c - 52 : colors[c / 13] * 16 + c % 13 + 1);
		}
		return res;
	}

	static List<String> list(String indexes) {
		// An empty string gives an empty list, not the single "" that split would return, so a
		// pass compares as no cards.
		return indexes.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(indexes.split(",")));
	}

	static byte[] hand(int robot) {
		// Copies before sorting so the robot's own card array keeps its order; sorted, it compares
		// with the sorted dealt codes whatever order the AI keeps.
		byte[] h = RobotManager.getInstance().getRobotById(robot).getGameplayinfo().getUserCard1().clone();
		Arrays.sort(h);
		return h;
	}

	@Test
	public void startAndDealAnswerZero() {
		assertEquals("0", RobotService.robotHandle("1#2222"));
		assertEquals("0", RobotService.robotHandle("2#" + USER + "#" + STRONG + "#" + WEAK + "#" + BOTTOM));
		byte[] dealt = codes(STRONG);
		Arrays.sort(dealt);
		// Robot 1 holds exactly the STRONG cards after the deal, in the AI's codes.
		assertArrayEquals(dealt, hand(1));
	}

	@Test
	public void bidDependsOnTheHand() {
		deal(STRONG, WEAK);
		// Robot 1 with the strong hand bids 3, and robot 2 with the weak hand bids 0.
		assertEquals("3", RobotService.robotHandle("3#1"));
		assertEquals("0", RobotService.robotHandle("3#2"));
	}

	@Test
	public void doubleAnswersZeroForRobotsOnly() {
		deal(STRONG, WEAK);
		assertEquals("0", RobotService.robotHandle("4#1"));
		assertEquals("0", RobotService.robotHandle("4#2"));
		// Any id other than robots 1 and 2 gets -1.
		assertEquals("-1", RobotService.robotHandle("4#7"));
	}

	@Test
	public void landlordGetsTheBottomCardsAndLeadsALegalPlay() {
		deal(STRONG, WEAK);
		// Command 5 makes robot 1 landlord and adds the bottom cards, taking its hand from 17 to
		// 20.
		assertEquals("0", RobotService.robotHandle("5#1#" + BOTTOM));
		assertEquals(20, hand(1).length);
		String lead = RobotService.robotHandle("6#1");
		List<String> held = list(STRONG + "," + BOTTOM);
		assertTrue(lead, !lead.isEmpty() && held.containsAll(list(lead)));
		// A type above 0 means a recognised combination, since ALCardCombTest shows that 0 marks
		// no combination.
		assertTrue(lead, new ALCardComb(codes(lead), true).getType() > 0);
		assertEquals(20 - list(lead).size(), hand(1).length);
	}

	@Test
	public void passIsEchoed() {
		deal(STRONG, WEAK);
		assertEquals("7#", RobotService.robotHandle("7#"));
		assertEquals("7#26,39", RobotService.robotHandle("7#26,39"));
	}

	@Test
	public void robotAnswersTheLastPlayWithABiggerOneOrPasses() {
		deal(STRONG, WEAK);
		// Seat 0 becomes landlord, so robot 1 answers the user's play as a farmer.
		assertEquals("0", RobotService.robotHandle("5#0#" + BOTTOM));
		// The user, landlord in seat 0, plays a pair of 3s and robot 1 answers.
		String play = "26,39";
		String answer = RobotService.robotHandle("8#1#" + play);
		ALCardComb last = new ALCardComb(codes(play), true);
		ALCardComb mine = new ALCardComb(codes(answer), true);
		assertTrue(answer, !answer.isEmpty() && list(STRONG).containsAll(list(answer)));
		// A type of 13 or above is accepted whatever was played; otherwise the answer must have
		// the same type and compare higher.
		assertTrue(answer, mine.getType() >= 13 || (mine.getType() == last.getType() && mine.compareTo(last) > 0));
		assertEquals(17 - list(answer).size(), hand(1).length);

		// A straight up to J: the weak hand holds neither a higher one nor a bomb.
		deal(WEAK, STRONG);
		assertEquals("0", RobotService.robotHandle("5#0#" + BOTTOM));
		// An empty answer is a pass, and robot 1 keeps all 17 cards.
		assertEquals("", RobotService.robotHandle("8#1#30,31,32,33,34"));
		assertEquals(17, hand(1).length);
	}
}
