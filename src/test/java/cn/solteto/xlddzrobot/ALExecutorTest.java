package cn.solteto.xlddzrobot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The executors' judgements the robot's plays rest on, on hands given by value (1 = 3 ... 13 = 2). */
public class ALExecutorTest {
	static ALCardStore store(int... values) {
		List<ALCard> cards = new ArrayList<ALCard>();
		for (byte b : ALCardCombTest.cards(values)) {
			cards.add(new ALCard(b));
		}
		Collections.sort(cards);
		ALCardStore store = new ALCardStore();
		store.setup(cards);
		return store;
	}

	/** A general executor for a robot holding my hand, its previous and its next player's. */
	static GeneralExecutor general(int[] my, int[] pre, int[] next) {
		return new GeneralExecutor(new ALRobot1(store(my), store(pre), store(next)));
	}

	@Test
	public void lordFinishCheckWeighsTheFarmersHands() {
		GeneralExecutor ex = new GeneralExecutor(new ALRobot1());
		// The lord's pair of 2s and big joker: farmers of 12 and 8 small cards can beat neither.
		ALCardStore lord = store(13, 13, 15);
		assertTrue(ex.isLordFinishedSafe(lord.getAllCardCombLists().get(0), lord,
				store(1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6), store(7, 7, 8, 8, 9, 9, 10, 10)));
	}

	@Test
	public void farmerAnswersWithAPlanThatKeepsABomb() {
		// Every split that beats the 9 keeps the bomb of 10s; the J still answers.
		ALCardComb answer = general(new int[] { 8, 8, 8, 8, 9 }, new int[] { 1, 2, 3, 4, 5, 6 },
				new int[] { 1, 2, 3, 4, 5, 6, 7 }).nextLordContinueRun(1, ALCardCombTest.comb(7));
		assertEquals(ALConst.TYPE_SINGLE, answer.getType());
		assertEquals(9, answer.getValue());
	}

	@Test
	public void farmerBeforeTheLordWeighsThePartnersHand() {
		// The lord, next, leads a pair with a pair of Ks left. Aces answer it, unless the partner's
		// bomb already stops the lord from finishing.
		int[] my = { 12, 12, 1, 2 };
		int[] lord = { 11, 11 };
		assertEquals(12, general(my, new int[] { 3, 4, 6, 8, 9 }, lord).preLordContinueRun(1,
				ALCardCombTest.comb(5, 5)).getValue());
		assertNull(general(my, new int[] { 3, 3, 3, 3, 1 }, lord).preLordContinueRun(1, ALCardCombTest.comb(5, 5)));
		// Leading freely, the lead is weighed against the lord: he holds no pair, so a pair is led.
		ALCardComb lead = general(new int[] { 1, 3, 3, 4, 4, 4, 11 }, new int[] { 6, 9, 13, 13 },
				new int[] { 2, 5, 6, 8, 9, 10 }).preLordNewRun();
		assertEquals(ALConst.TYPE_PAIR, lead.getType());
		assertEquals(3, lead.getValue());
	}
}
