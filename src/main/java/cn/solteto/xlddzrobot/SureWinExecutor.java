/*
 * Picks a card combination for a robot player only when a winning line is found, for the lord, for
 * the seat whose opponent is the previous player (nextLord) or for the seat whose opponent is the
 * next player (preLord). The lead methods and lordContinueRun walk the splits of a hand from
 * getAllCardCombLists and keep those that a base-class finish test (isLordCanFinish,
 * isNextLordCanFinish, isPreLordCanFinish) accepts. They take the highest split by compareTo and
 * hand it to a play4* helper that chooses the combination to lead. When no own split finishes, the
 * non-lord methods look at the other non-lord player's splits and either feed it a combination,
 * return ALCardComb.PASS_CC, or return null. All methods read the inherited myCardstore,
 * nextCardstore and preCardstore. Several helpers remove a combination from a split, then add it
 * back and re-sort it.
 */
package cn.solteto.xlddzrobot;

import java.util.ArrayList;
import java.util.Collections;

public class SureWinExecutor extends ALExecutor {

	/**
	 * Passes the robot to ALExecutor; this class declares no fields of its own.
	 */
	public SureWinExecutor(ALRobotAbs robot) {
		super(robot);
	}

	/**
	 * Lead for the lord. The result is null when no split passes isLordCanFinish. Both other
	 * counts are read before the loop because the blocking shortcut needs both stores to still
	 * hold 17 cards, so that neither has played yet.
	 */
	@Override
	public ALCardComb lordNewRun() {
		int nextCount = nextCardstore.getCardCount();
		int preCount = preCardstore.getCardCount();

		// 有只有一手就可以出完的情况，必须跑
		ALCardComb cc = null;
		ALCardCombList ccl;

		// 出牌需要特殊考虑
		ArrayList<ALCardCombList> handCardCombLists = myCardstore
				.getAllCardCombLists();

		int cclLen = handCardCombLists.size();

		ArrayList<ALCardCombList> canWinCCLs = new ArrayList<ALCardCombList>();

		for (int i = 0; i < cclLen; i++) {
			// The blocking shortcut returns at the first finishable split that qualifies, before
			// any ranking, so the order from getAllCardCombLists decides which split is used.
			ccl = handCardCombLists.get(i);
			// ccl排序看调用是否修改ccl
			if (isLordCanFinish(ccl, myCardstore, nextCardstore, preCardstore)) {

				if (nextCount == 17 && preCount == 17
						&& canBlockCibilian(ccl)) {
					// 两家农民都还没出牌时，先堵农民
					return play4BlockCivilian(ccl);
				}

				canWinCCLs.add(ccl);

			}

		}

		if (canWinCCLs.size() > 0) {

			// Ties keep the earlier split, because a later one replaces maxccl only when compareTo
			// is strictly greater.
			ALCardCombList maxccl = canWinCCLs.get(0);
			for (int i = 1; i < canWinCCLs.size(); i++) {
				ccl = canWinCCLs.get(i);
				if (ccl.compareTo(maxccl) > 0) {
					maxccl = ccl;
				}
			}

			cc = play4LordWin(maxccl);

			// A single that fails checkSingleCard for either other store is removed from maxccl,
			// so the second play4LordWin call cannot choose it again. A one-combination split
			// keeps its single because that single is the whole hand. The second pick is returned
			// without being checked again.
			if (cc.getType() == ALConst.TYPE_SINGLE
					&& (!checkSingleCard(preCardstore, cc) || !checkSingleCard(
							nextCardstore, cc))) {
				// 出单张，而上家或下家的单牌检查不通过，则换一手
				if (maxccl.size() > 1) {
					maxccl.remove(cc);
					cc = play4LordWin(maxccl);
				}

			}

			return cc;
		} else {
			return null;
		}
	}

	/**
	 * Follow for the lord: splits are filtered by the follow form of isLordCanFinish against
	 * preCardComb and ranked as in lordNewRun. The answer is the best split's combination that
	 * beats preCardComb.
	 */
	@Override
	public ALCardComb lordContinueRun(int nextCCC,
			ALCardComb preCardComb) {
		ALCardCombList ccl;

		ArrayList<ALCardCombList> handCardCombLists = myCardstore
				.getAllCardCombLists();

		int cclLen = handCardCombLists.size();

		ArrayList<ALCardCombList> canWinCCLs = new ArrayList<ALCardCombList>();

		for (int i = 0; i < cclLen; i++) {
			ccl = handCardCombLists.get(i);
			if (isLordCanFinish(ccl, preCardComb, nextCardstore, preCardstore)) {
				canWinCCLs.add(ccl);
			}
		}

		if (canWinCCLs.size() > 0) {

			ALCardCombList maxccl = canWinCCLs.get(0);
			for (int i = 1; i < canWinCCLs.size(); i++) {
				ccl = canWinCCLs.get(i);
				if (ccl.compareTo(maxccl) > 0) {
					maxccl = ccl;
				}
			}

			return maxccl.getBiggerCardComb(preCardComb);
		}
		return null;
	}

	/**
	 * Follow for the nextLord seat. Checks run in a fixed order and the first that yields a play
	 * wins: a bomb when nextCardstore is down to one or two cards, then a feeding single or pair,
	 * then a beating combination whose split can still finish, then PASS_CC when nextCardstore can
	 * finish, and last a split-off combination that nextCardstore can follow.
	 */
	@Override
	public ALCardComb nextLordContinueRun(int nextCCC,
			ALCardComb preCardComb) {
		ALCardComb cc = null;

		ArrayList<ALCardCombList> nCardCombLists;
		ArrayList<ALCardComb> nBombs;

		ALCardCombList pCardCombs;

		nBombs = myCardstore.getAllCardCombs().getBombs();
		// Both bomb checks need nBombs to be non-empty, and nextLordBomb4Points relies on that
		// when it reads the last bomb.
		ALCardComb biggerCC;
		// 先考虑炸弹
		if (nBombs.size() > 0 && nextCardstore.getCardCount() == 1) {
			// 如果下家只剩下一手，而且无法压制，就炸
			ALCard maxCard = nextCardstore.getCards().get(0);
			// Index 0 of each card list is used as the top card. A bomb is tried only when our top
			// card ranks below the one card that nextCardstore holds.
			ALCard cMaxCard = myCardstore.getCards().get(0);
			if (cMaxCard.compareTo(maxCard) < 0) {
				cc = nextLordBomb4Points();
				if (cc != null) {
					return cc;
				}
			}

		} else if (nBombs.size() > 0 && nextCardstore.getCardCount() == 2) {
			// 下家剩下对子的情况考虑
			ArrayList<ALCardComb> npairs = nextCardstore.getAllCardCombs()
					.getByType(ALConst.TYPE_PAIR);
			// Only the first pair of nextCardstore is compared. Any one of our pairs below it is
			// enough to try a bomb.
			ArrayList<ALCardComb> pairs = myCardstore.getAllCardCombs()
					.getByType(ALConst.TYPE_PAIR);
			if (npairs.size() != 0 && pairs.size() != 0) {
				ALCardComb npair = npairs.get(0);
				for (ALCardComb pair : pairs) {
					if (npair.compareTo(pair) > 0) {
						cc = nextLordBomb4Points();
						if (cc != null) {
							return cc;
						}
					}
				}
			}

		}

		// 单张
		if (nextCardstore.getCardCount() == 1) {
			// 下家只剩一张，出我方最大单牌
			ALCard nCard = nextCardstore.getCards().get(0);
			// These feeding tests also run after a bomb attempt that returned null. Our top card
			// is wrapped as a TYPE_SINGLE with its own value and led when it ranks below the one
			// card of nextCardstore.
			ALCard card = myCardstore.getCards().get(0);
			if (card.compareTo(nCard) < 0) {
				ArrayList<ALCard> cards = new ArrayList<ALCard>();
				cards.add(card);
				return new ALCardComb(ALConst.TYPE_SINGLE,
						card.getValue(), cards);
			}
		} else if (nextCardstore.getCardCount() == 2) {
			// 下家剩下对子的情况考虑
			ArrayList<ALCardComb> npairs = nextCardstore.getAllCardCombs()
					.getByType(ALConst.TYPE_PAIR);
			// Returns the first of our pairs that ranks below the first pair of nextCardstore.
			ArrayList<ALCardComb> pairs = myCardstore.getAllCardCombs()
					.getByType(ALConst.TYPE_PAIR);
			if (npairs.size() != 0 && pairs.size() != 0) {
				ALCardComb npair = npairs.get(0);
				for (ALCardComb pair : pairs) {
					if (npair.compareTo(pair) > 0) {
						return pair;
					}
				}
			}
		}

		// 优先出可以过牌和放过下家可以支援组合
		ArrayList<ALCardCombList> cclists = myCardstore.getAllCardCombLists();
		for (int i = 0; i < cclists.size(); i++) {
			ALCardCombList tmpccl = cclists.get(i);
			// biggerCC is this split's answer to preCardComb. It is returned if the split can then
			// finish against preCardstore, or if exactly one card would remain and
			// canCivilianFinishWithSingle accepts that card.
			biggerCC = tmpccl.getBiggerCardComb(preCardComb);
			
			if (biggerCC != null) {
					if (isNextLordCanFinish(tmpccl,preCardstore, preCardComb)) {
						return biggerCC;
					}
					// Example: a 5-card split answering with a 4-card combination leaves 1 card.
					// The answer is removed so that ccl.get(0) inside canCivilianFinishWithSingle
					// sees the leftover. It is then added back and the split re-sorted, so
					// repeated calls find the same order.
					if (tmpccl.getCardCount() - biggerCC.getLength() == 1) {
						// 如果剩余一张，拿掉一张
						tmpccl.remove(biggerCC);
						if (canCivilianFinishWithSingle(tmpccl, preCardstore)) {
							return biggerCC;
						}
						
						tmpccl.add(biggerCC);
						// 要插入到原位置，保证如果执行重复调用
						Collections.sort(tmpccl);
					}
			}
		}

		pCardCombs = preCardstore.getAllCardCombs();

		byte preCCC = preCardComb.getType();
		int cCardsLen = preCardComb.getLength();

		nCardCombLists = nextCardstore.getAllCardCombLists();

		// When nextCCC is 1 this branch ends the method: it returns PASS_CC if any split of
		// nextCardstore can finish against preCardstore, otherwise null. The split-off step below
		// is reached only for other nextCCC values, where the finish test also takes preCardComb.
		if (nextCCC == 1) {
			for (int index = 0; index < nCardCombLists.size(); index++) {
				ALCardCombList cLst = nCardCombLists.get(index);
				if (isPreLordCanFinish(cLst, preCardstore)) {
					return ALCardComb.PASS_CC;
				}
			}
			return null;
		} else {
			for (int index = 0; index < nCardCombLists.size(); index++) {
				ALCardCombList cLst = nCardCombLists.get(index);
				if (isPreLordCanFinish(cLst, preCardstore, preCardComb)) {
					return ALCardComb.PASS_CC;
				}
			}
		}

		// 组合拆牌大过该牌
		ArrayList<ALCardComb> myCombs = myCardstore.getAllCardCombs()
				.getByTypeAndLen(preCCC, cCardsLen);
		// Our last same-type, same-length combination is taken as the highest. It is used only if
		// it beats preCardComb.
		if (myCombs.size() > 0) {
			cc = myCombs.get(myCombs.size() - 1);
			if (cc.compareTo(preCardComb) > 0) {
				ArrayList<ALCardComb> pCBiggerCombs = pCardCombs
						.getByTypeAndLen(preCCC, cCardsLen);
				ALCardComb maxPCC = null;
				if (pCBiggerCombs.size() > 0) {
					maxPCC = pCBiggerCombs.get(pCBiggerCombs.size() - 1);
				}

				// If preCardstore holds a same-kind combination ranking above ours, the result is
				// null. When preCardstore has none, maxPCC stays null and the check passes.
				if (maxPCC != null && cc.compareTo(maxPCC) < 0) {
					// 无拆牌必要
					return null;
				}

				// 下家能走完且能接上，则出最大的同类牌
				for (int i = 0; i < nCardCombLists.size(); i++) {
					// Our combination is returned only if some finishable split of nextCardstore
					// also gets a feed from play4NextCivilianWin. That feed is only tested, not
					// returned.
					ALCardCombList ccl = nCardCombLists.get(i);
					if (isPreLordCanFinish(ccl, preCardstore)
							&& play4NextCivilianWin(ccl) != null) {
						return cc;
					}
				}

			}
		}

		return null;
	}

	/**
	 * Lead for the nextLord seat. Own splits that finish against preCardstore come first.
	 * Otherwise the method tries to feed a finishable split of nextCardstore, and it returns null
	 * when neither works.
	 */
	@Override
	public ALCardComb nextLordNewRun() {
		ALCardComb cc = null;
		ALCardCombList ccl;

		ArrayList<ALCardCombList> handCardCombLists = myCardstore
				.getAllCardCombLists();

		int cclLen = handCardCombLists.size();

		ArrayList<ALCardCombList> canWinCCLs = new ArrayList<ALCardCombList>();

		for (int i = 0; i < cclLen; i++) {
			ccl = handCardCombLists.get(i);
			if (isNextLordCanFinish(ccl, preCardstore)) {
				canWinCCLs.add(ccl);
			}
		}

		if (canWinCCLs.size() > 0) {
			int preCount = preCardstore.getCardCount();

			ALCardCombList maxccl = canWinCCLs.get(0);
			// compareTo2 replaces compareTo as the ranking only while preCardstore holds exactly
			// one card, and ties keep the earlier split.
			for (int i = 1; i < canWinCCLs.size(); i++) {
				ccl = canWinCCLs.get(i);
				// 上家只剩一张时另用 compareTo2 比较
				if ((preCount == 1 ? ccl.compareTo2(maxccl) : ccl.compareTo(maxccl)) > 0) {
					maxccl = ccl;
				}
			}

			cc = play4NextLordWin(maxccl);

			// This is the same single swap as in lordNewRun, but the test is
			// nextLordCheckSingleCard, which gets both other stores.
			if (cc.getType() == ALConst.TYPE_SINGLE
					&& !nextLordCheckSingleCard(preCardstore, cc, nextCardstore)) {
				if (maxccl.size() > 1) {
					maxccl.remove(cc);
					cc = play4NextLordWin(maxccl);
				}
			}

			return cc;
		} else {
			// The feed for the first finishable split of nextCardstore is returned. Later splits
			// are tried only while play4NextCivilianWin gives null.
			ArrayList<ALCardCombList> nCardCombLists = nextCardstore
					.getAllCardCombLists();

			for (int i = 0; i < nCardCombLists.size(); i++) {
				ccl = nCardCombLists.get(i);
				if (isPreLordCanFinish(ccl, preCardstore)) {
					// 下家能走完，看看能不能帮它接上
					cc = play4NextCivilianWin(ccl);
					if (cc != null) {
						return cc;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Mirror of nextLordNewRun with the stores swapped. Own splits must finish against
	 * nextCardstore. Otherwise a split of preCardstore that isNextLordCanFinish accepts against
	 * nextCardstore is fed through play4PreCivilianWin.
	 */
	@Override
	public ALCardComb preLordNewRun() {
		ALCardComb cc = null;
		ALCardCombList ccl;

		// 出牌需要特殊考虑
		ArrayList<ALCardCombList> handCardCombLists = myCardstore
				.getAllCardCombLists();

		int cclLen = handCardCombLists.size();

		ArrayList<ALCardCombList> canWinCCLs = new ArrayList<ALCardCombList>();

		for (int i = 0; i < cclLen; i++) {
			ccl = handCardCombLists.get(i);
			// ccl排序看调用是否修改ccl
			if (isPreLordCanFinish(ccl, nextCardstore)) {

				canWinCCLs.add(ccl);

			}

		}

		if (canWinCCLs.size() > 0) {

			ALCardCombList maxccl = canWinCCLs.get(0);
			for (int i = 1; i < canWinCCLs.size(); i++) {
				ccl = canWinCCLs.get(i);
				if (ccl.compareTo(maxccl) > 0) {
					maxccl = ccl;
				}
			}

			cc = play4PreLordWin(maxccl);

			// Only nextCardstore is used for the single check here, and the swapped-in second pick
			// is not checked again.
			if (cc.getType() == ALConst.TYPE_SINGLE
					&& (!checkSingleCard(nextCardstore, cc))) {
				// 出单张，而下家单牌检查不通过，则换一手
				if (maxccl.size() > 1) {
					maxccl.remove(cc);
					cc = play4PreLordWin(maxccl);
				}

			}

			return cc;
		} else {

			ArrayList<ALCardCombList> pCardCombLists = preCardstore
					.getAllCardCombLists();

			for (int i = 0; i < pCardCombLists.size(); i++) {
				ccl = pCardCombLists.get(i);
				if (isNextLordCanFinish(ccl, nextCardstore)) {
					// 上家能过，看看能不能接
					cc = play4PreCivilianWin(ccl);
					if (cc != null) {
						return cc;
					}
				}
			}

		}
		return null;

	}

	/**
	 * Follow for the preLord seat. preCardComb must not be null because its type and length are
	 * read. The first loop mirrors the one in nextLordContinueRun, with nextCardstore as the store
	 * checked against.
	 */
	@Override
	public ALCardComb preLordContinueRun(int nextCCC,
			ALCardComb preCardComb) {
		// preCardComb 不为空

		ALCardComb biggerCCs;

		// 优先出可以过牌和放过下家可以支援组合
		ArrayList<ALCardCombList> cclists = myCardstore.getAllCardCombLists();
		for (int i = 0; i < cclists.size(); i++) {
			ALCardCombList tmpccl = cclists.get(i);

			biggerCCs = tmpccl.getBiggerCardComb(preCardComb);
			if (biggerCCs != null) {
				if (isPreLordCanFinish(tmpccl,nextCardstore, preCardComb)) {
					return biggerCCs;
				}
				// This is the same one-card-left test, checked against nextCardstore. The answer
				// is put back and the split re-sorted before the next split is tried.
				if (tmpccl.getCardCount() - biggerCCs.getLength() == 1) {
					// 如果剩余一张，拿掉一张
					tmpccl.remove(biggerCCs);
					if (canCivilianFinishWithSingle(tmpccl, nextCardstore)) {
						return biggerCCs;
					}
					tmpccl.add(biggerCCs);
					// 要插入到原位置，保证如果执行重复调用
					Collections.sort(tmpccl);
				}
			}
		}

		ALCardCombList nCardCombs = nextCardstore.getAllCardCombs();

		ArrayList<ALCardCombList> pCardCombLists = preCardstore
				.getAllCardCombLists();

		ALCardCombList mCardCombs = myCardstore.getAllCardCombs();

		// When nextCCC is 2 this branch ends the method. It passes only if nextCardstore has no
		// answer to preCardComb and some split of preCardstore can finish against nextCardstore;
		// every other case gives null.
		if (nextCCC == 2) {
			biggerCCs = nCardCombs.getBiggerCardComb(preCardComb);
			if (biggerCCs == null) {
				// 下家压不了，上家能走完则放过
				for (int index = 0; index < pCardCombLists.size(); index++) {
					if (isNextLordCanFinish(pCardCombLists.get(index),nextCardstore)) {
						return ALCardComb.PASS_CC;
					}
				}
				return null;
			}

			return null;
		} else {
			byte oUtCC = preCardComb.getType();
			int cCardsLen = preCardComb.getLength();

			ArrayList<ALCardComb> mcombs = mCardCombs.getByTypeAndLen(oUtCC,
					cCardsLen);
			ArrayList<ALCardComb> dcombs = nCardCombs.getByTypeAndLen(oUtCC,
					cCardsLen);

			// 预计下家会出的最大同类牌
			ALCardComb predictNCC = preCardComb;
			// predictNCC is the highest answer expected from nextCardstore: its last same-type,
			// same-length combination if that beats preCardComb, else preCardComb itself. Our
			// reply is chosen relative to this prediction.
			if (dcombs.size() > 0) {
				ALCardComb maxDCC = dcombs.get(dcombs.size() - 1);
				if (maxDCC.compareTo(preCardComb) > 0) {
					predictNCC = maxDCC;
				}
			}

			ALCardComb outCC = super.getNSmallerCC(predictNCC, mcombs);
			// A reply that only ties preCardComb cannot be played, so getBiggerCC is asked
			// instead. If there is still no reply, any of our combinations that beats preCardComb
			// is used.
			if (outCC != null && outCC.compareTo(preCardComb) == 0) {
				outCC = super.getBiggerCC(predictNCC, mcombs);
			}
			if (outCC == null) {
				outCC = mCardCombs.getBiggerCardComb(preCardComb);
			}

			// The reply is returned only when play4PreCivilianWin finds a feed for at least one
			// split of preCardstore. That call removes and re-adds combinations in the splits it
			// tests.
			if (outCC != null) {
				for (int i = 0; i < pCardCombLists.size(); i++) {
					if (play4PreCivilianWin(pCardCombLists.get(i)) != null) {
						return outCC;
					}
				}
				return null;
			}

		}

		return null;

	}

	/**
	 * Bids 3 as soon as one split passes isLordCanFinish against both other stores, otherwise 0.
	 * No other value is returned.
	 */
	@Override
	public int callBaseScore() {
		ALCardCombList ccl;

		// 出牌需要特殊考虑
		ArrayList<ALCardCombList> handCardCombLists = myCardstore
				.getAllCardCombLists();

		int cclLen = handCardCombLists.size();

		for (int i = 0; i < cclLen; i++) {
			ccl = handCardCombLists.get(i);
			// ccl排序看调用是否修改ccl
			if (isLordCanFinish(ccl, myCardstore, nextCardstore, preCardstore)) {
				return 3;
			}

		}
		return 0;
	}

	/**
	 * Chooses the lord's lead from a finishing split in up to three passes, and each pass picks
	 * the lowest-valued candidate through playSmallValueCC. First pass: per type, the smallest
	 * combination that the counters mark. With a bomb in the split: types holding several
	 * combinations, then any type, judged by their top combination. Without a bomb: combinations
	 * that neither other store can beat.
	 */
	private ALCardComb play4LordWin(ALCardCombList ccl) {
		ArrayList<ALCardComb> chuckCards = new ArrayList<ALCardComb>();
		ALCardCombList nComb = nextCardstore.getAllCardCombs();
		ALCardCombList pComb = preCardstore.getAllCardCombs();

		// Types run from TYPE_SINGLE to TYPE_TRIANGLES_2 as consecutive byte codes. Types above
		// TYPE_TETRAD_2 are grouped by length, and each group is compared only with the other
		// stores' combinations of that length from getCivilianCCV.
		for (byte type = ALConst.TYPE_SINGLE; type <= ALConst.TYPE_TRIANGLES_2; type++) {
			ArrayList<ALCardComb> combs = ccl.getByType(type);
			if (combs.size() > 0) {
				ArrayList<ALCardComb> smallCombs = super.getCivilianCCV(nComb,
						pComb, type);
				if (smallCombs.size() < 0) {
					chuckCards.add(combs.get(0));
				} else {
					if (type > ALConst.TYPE_TETRAD_2) {
						// 按长度分组
						ArrayList<ArrayList<ALCardComb>> lenCrdGrp = sortByLength(combs);
						for (int i = 0; i < lenCrdGrp.size(); i++) {

							ArrayList<ALCardComb> subg = lenCrdGrp.get(i);

							ALCardComb maxcrd = subg.get(subg.size() - 1);
							ALCardComb mincrd = subg.get(0);
							smallCombs = getCivilianCCV(nComb, pComb, type,
									mincrd.getLength());

							// A zero from either base-class counter, getNSmallerCount on the
							// group's top or getBiggerCount on its bottom, makes the group's
							// smallest combination a candidate.
							if (getNSmallerCount(maxcrd, smallCombs) == 0
									|| getBiggerCount(mincrd, smallCombs) == 0) {
								chuckCards.add(mincrd);
							}

						}
					} else {
						ALCardComb maxcrd = combs.get(combs.size() - 1);
						ALCardComb mincrd = combs.get(0);
						if (getNSmallerCount(maxcrd, smallCombs) == 0
								|| getBiggerCount(mincrd, smallCombs) == 0) {
							chuckCards.add(mincrd);
						}

					}
				}

			}

		}

		if (chuckCards.size() > 0) {
			return playSmallValueCC(chuckCards);
		}

		// The bomb passes walk the types from high to low. chuckCards is empty on entry because
		// the first pass returns whenever it finds a candidate.
		if (ccl.getBombs().size() > 0) {
			// 有炸弹时，先找同类有多手且最大一手能压住农民的
			for (byte type = ALConst.TYPE_TRIANGLES_2; type >= ALConst.TYPE_SINGLE; type--) {
				ArrayList<ALCardComb> combs = ccl.getByType(type);
				// Only types with at least two combinations qualify here. The smallest is a
				// candidate when getBiggerCount on the top one is above zero.
				if (combs.size() > 1) {
					ArrayList<ALCardComb> smallCombs = super.getCivilianCCV(nComb,
							pComb, type);
					if (smallCombs.size() < 0) {
						chuckCards.add(combs.get(0));
					} else {
						if (type > ALConst.TYPE_TETRAD_2) {
							ArrayList<ArrayList<ALCardComb>> lenCrdGrp = sortByLength(combs);
							for (int i = 0; i < lenCrdGrp.size(); i++) {

								ArrayList<ALCardComb> subg = lenCrdGrp.get(i);
								if (subg.size() > 1) {

									ALCardComb maxcrd = subg.get(subg.size() - 1);
									ALCardComb mincrd = subg.get(0);
									smallCombs = getCivilianCCV(nComb, pComb, type,
											mincrd.getLength());

									if (getBiggerCount(maxcrd, smallCombs) > 0) {
										chuckCards.add(mincrd);
									}

								}

							}
						} else {
							ALCardComb maxcrd = combs.get(combs.size() - 1);
							ALCardComb mincrd = combs.get(0);
							if (getBiggerCount(maxcrd, smallCombs) > 0) {
								chuckCards.add(mincrd);
							}

						}
					}

				}

			}
			if (chuckCards.size() > 0) {
				return playSmallValueCC(chuckCards);
			}

			// 再找最大一手压不住农民的
			for (byte type = ALConst.TYPE_TRIANGLES_2; type >= ALConst.TYPE_SINGLE; type--) {
				// Second bomb pass: the smallest combination of any type whose top gets a
				// getBiggerCount of zero. If there is none, the split's first combination is led.
				ArrayList<ALCardComb> combs = ccl.getByType(type);
				if (combs.size() > 0) {
					ArrayList<ALCardComb> smallCombs = super.getCivilianCCV(nComb,
							pComb, type);
					if (smallCombs.size() < 0) {
						chuckCards.add(combs.get(0));
					} else {
						if (type > ALConst.TYPE_TETRAD_2) {
							ArrayList<ArrayList<ALCardComb>> lenCrdGrp = sortByLength(combs);
							for (int i = 0; i < lenCrdGrp.size(); i++) {

								ArrayList<ALCardComb> subg = lenCrdGrp.get(i);

								ALCardComb maxcrd = subg.get(subg.size() - 1);
								ALCardComb mincrd = subg.get(0);
								smallCombs = getCivilianCCV(nComb, pComb, type,
										mincrd.getLength());

								if (getBiggerCount(maxcrd, smallCombs) == 0) {
									chuckCards.add(mincrd);
								}

							}
						} else {
							ALCardComb maxcrd = combs.get(combs.size() - 1);
							ALCardComb mincrd = combs.get(0);
							if (getBiggerCount(maxcrd, smallCombs) == 0) {
								chuckCards.add(mincrd);
							}

						}
					}

				}

			}
			if (chuckCards.size() > 0) {
				return playSmallValueCC(chuckCards);
			}

			return ccl.get(0);
		}

		// Without a bomb, a combination qualifies only if getBiggerCardComb finds nothing in
		// either other store. If none qualifies, the split's last combination is led.
		for (int i = 0; i < ccl.size(); i++) {
			ALCardComb tcrd = ccl.get(i);
			if (nComb.getBiggerCardComb(tcrd) == null
					&& pComb.getBiggerCardComb(tcrd) == null) {
				chuckCards.add(tcrd);
			}
		}

		if (chuckCards.size() > 0) {
			return playSmallValueCC(chuckCards);
		}

		return ccl.get(ccl.size() - 1);
	}

	/**
	 * Leads for the nextLord seat, with the combinations of preCardstore as the only opponent set.
	 */
	private ALCardComb play4NextLordWin(ALCardCombList ccl) {

		// 是否让对方定支援？保证下家出完，不然甩锅
		return play4CivilianWin(ccl, preCardstore.getAllCardCombs());
	}

	/**
	 * Leads for the preLord seat, with the combinations of nextCardstore as the only opponent set.
	 */
	private ALCardComb play4PreLordWin(ALCardCombList ccl) {
		// 是否让对方定支援？保证下家出完，不然甩锅

		return play4CivilianWin(ccl, nextCardstore.getAllCardCombs());
	}

	/**
	 * Leads the lowest-valued combination that neither other store can beat, or the split's last
	 * combination when there is none.
	 */
	private ALCardComb play4BlockCivilian(ALCardCombList ccl) {
		ALCardCombList nComb = nextCardstore.getAllCardCombs();
		ALCardCombList pComb = preCardstore.getAllCardCombs();
		ArrayList<ALCardComb> chuckCards = new ArrayList<ALCardComb>();

		for (int i = 0; i < ccl.size(); i++) {
			ALCardComb tcrd = ccl.get(i);
			if (nComb.getBiggerCardComb(tcrd) == null
					&& pComb.getBiggerCardComb(tcrd) == null) {
				chuckCards.add(tcrd);
			}
		}

		if (chuckCards.size() > 0) {
			ALCardComb minCard = chuckCards.get(0);

			// A first candidate of type TYPE_BOMB or above is returned at once. Otherwise the scan
			// stops at the first bomb-class candidate, so that candidate and all later ones are
			// never compared. Example: the candidates pair 5, single 3, bomb 9, single 2 give
			// single 3.
			if (minCard.getType() >= ALConst.TYPE_BOMB) {
				return minCard;
			}

			for (int i = 1; i < chuckCards.size(); i++) {
				ALCardComb tcrd = chuckCards.get(i);
				if (tcrd.getType() >= ALConst.TYPE_BOMB) {
					// 遇到炸弹放过
					break;
				}

				if (tcrd.getValue() < minCard.getValue()) {
					minCard = tcrd;
				}
			}
			return minCard;
		}

		return ccl.get(ccl.size() - 1);
	}

	/**
	 * True when at most one combination of the split can be beaten by either other store. The loop
	 * returns false as soon as a second beatable combination appears. Example: four combinations
	 * with one beatable give true, and with two beatable give false at the second.
	 */
	private boolean canBlockCibilian(ALCardCombList ccl) {
		ALCardCombList nComb = nextCardstore.getAllCardCombs();
		ALCardCombList pComb = preCardstore.getAllCardCombs();

		int noBlockCount = 0;
		for (int i = 0; i < ccl.size(); i++) {
			ALCardComb tcrd = ccl.get(i);
			if (nComb.getBiggerCardComb(tcrd) == null
					&& pComb.getBiggerCardComb(tcrd) == null) {
			} else {
				noBlockCount++;
			}
			if (noBlockCount > 1) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the candidate with the lowest getValue, and ties keep the earliest. The list must
	 * not be empty; every caller checks its size first.
	 */
	private ALCardComb playSmallValueCC(ArrayList<ALCardComb> chuckCards) {

		ALCardComb minVCc = chuckCards.get(0);

		for (int i = 1; i < chuckCards.size(); i++) {
			ALCardComb cc = chuckCards.get(i);
			if (minVCc.getValue() > cc.getValue()) {
				minVCc = cc;
			}
		}

		return minVCc;
	}

	/**
	 * Looks for our combination that lets nextCardstore's split ccl take the lead, judged against
	 * preCardstore. Types run upward, with length groups from TYPE_SERIES on. The first match
	 * returns our smallest combination of that type and length; null means no feed was found.
	 */
	private ALCardComb play4NextCivilianWin(ALCardCombList ccl) {
		ArrayList<ALCardComb> samePLCombs;

		ALCardCombList mComb = myCardstore.getAllCardCombs();
		ALCardCombList pComb = preCardstore.getAllCardCombs();

		ArrayList<ArrayList<ALCardComb>> lenCrdGrp = null;

		for (byte type = ALConst.TYPE_SINGLE; type <= ALConst.TYPE_TRIANGLES_2; type++) {
			ArrayList<ALCardComb> combs = ccl.getByType(type);
			ALCardComb minCC;
			if (combs.size() > 0) {
				if (type >= ALConst.TYPE_SERIES) {
					lenCrdGrp = sortByLength(combs);

					for (int i = 0; i < lenCrdGrp.size(); i++) {

						ArrayList<ALCardComb> subg = lenCrdGrp.get(i);

						minCC = subg.get(0);
						ALCardComb maxcrd = subg.get(subg.size() - 1);
						int len = minCC.getLength();

						samePLCombs = mComb.getByTypeAndLen(type, len);
						if (samePLCombs.size() > 0) {
							ALCardComb myMinCC = samePLCombs.get(0);

							samePLCombs = pComb.getByTypeAndLen(type, len);
							if (samePLCombs.size() > 0) {
								ALCardComb preMaxCC = samePLCombs.get(samePLCombs.size() - 1);

								// ret compares the split's top combination with preCardstore's top
								// one of the same kind. When the split's is higher, ours is fed if
								// it is below the split's smallest, or if the split's answer to it
								// does not rank above preCardstore's top. On a tie, or when
								// preCardstore has none of that kind, ours only needs to be below
								// the split's top.
								int ret = maxcrd.compareTo(preMaxCC);

								if (ret > 0) {

									if (myMinCC.compareTo(minCC) < 0) {
										// 我方出小牌，下家可以接上
										return myMinCC;
									}
									// 下家接牌后，上家不能压住
									ALCardComb defendCC = ccl
											.getBiggerCardComb(myMinCC);
									if (defendCC != null
											&& defendCC.compareTo(preMaxCC) <= 0) {
										return myMinCC;
									}
								} else if (ret == 0
										&& myMinCC.compareTo(maxcrd) < 0) {
									return myMinCC;
								}
							} else if (myMinCC.compareTo(maxcrd) < 0) {
								// 上家没有同类牌
								return myMinCC;
							}
						}

					}
				} else {
					// Types below TYPE_SERIES are matched by type alone, without a length.
					minCC = combs.get(0);
					ALCardComb maxcrd = combs.get(combs.size() - 1);

					samePLCombs = mComb.getByType(type);
					if (samePLCombs.size() > 0) {
						ALCardComb myMinCC = samePLCombs.get(0);

						samePLCombs = pComb.getByType(type);
						if (samePLCombs.size() > 0) {
							ALCardComb preMaxCC = samePLCombs.get(samePLCombs.size() - 1);

							int ret = maxcrd.compareTo(preMaxCC);

							if (ret > 0) {

								if (myMinCC.compareTo(minCC) < 0) {
									// 我方出小牌，下家可以接上
									return myMinCC;
								}
								// 下家接牌后，上家不能压住
								ALCardComb defendCC = ccl
										.getBiggerCardComb(myMinCC);
								if (defendCC != null
										&& defendCC.compareTo(preMaxCC) <= 0) {
									return myMinCC;
								}
							} else if (ret == 0
									&& myMinCC.compareTo(maxcrd) < 0) {
								return myMinCC;
							}
						} else if (myMinCC.compareTo(maxcrd) < 0) {
							// 上家没有同类牌
							return myMinCC;
						}
					}
				}
			}

		}

		return null;
	}

	/**
	 * Leads from a finishing split ccl against the single opponent set nComb. It uses the same
	 * three passes as play4LordWin, but each pass walks the types upward and groups by length from
	 * TYPE_SERIES on.
	 */
	private ALCardComb play4CivilianWin(ALCardCombList ccl,
			ALCardCombList nComb) {
		ArrayList<ALCardComb> noDefendCombs = new ArrayList<ALCardComb>();

		ArrayList<ArrayList<ALCardComb>> lenCrdGrp = null;

		for (byte type = ALConst.TYPE_SINGLE; type <= ALConst.TYPE_TRIANGLES_2; type++) {
			ArrayList<ALCardComb> combs = ccl.getByType(type);
			ALCardComb minCC;
			ArrayList<ALCardComb> smallCombs;
			if (combs.size() > 0) {
				smallCombs = nComb.getByType(type);
				if (smallCombs.size() < 0) {
					noDefendCombs.add(combs.get(0));
					continue;
				}

				if (type >= ALConst.TYPE_SERIES) {
					lenCrdGrp = sortByLength(combs);

					for (int i = 0; i < lenCrdGrp.size(); i++) {

						ArrayList<ALCardComb> subg = lenCrdGrp.get(i);
						ALCardComb minD = subg.get(0);
						ALCardComb maxD = subg.get(subg.size() - 1);
						smallCombs = nComb.getByTypeAndLen(type,
								minD.getLength());

						// getBiggerCount on the smallest is asked only when getNSmallerCount on
						// the top is non-zero. A final zero makes the smallest combination a
						// candidate.
						int smallCount = getNSmallerCount(maxD, smallCombs);
						if (smallCount != 0) {
							smallCount = getBiggerCount(minD, smallCombs);
						}

						if (smallCount == 0) {
							noDefendCombs.add(minD);
						}

					}
				} else {
					minCC = combs.get(0);
					ALCardComb maxD = combs.get(combs.size() - 1);

					int smallCount = getNSmallerCount(maxD, smallCombs);
					if (smallCount != 0) {
						smallCount = getBiggerCount(minCC, smallCombs);
					}

					if (smallCount == 0) {
						noDefendCombs.add(minCC);
					}

				}
			}

		}

		if (noDefendCombs.size() > 0) {
			return playSmallValueCC(noDefendCombs);
		}

		if (ccl.getBombs().size() > 0) {
			// 有炸弹时，找最大一手压不住对方的
			for (byte type = ALConst.TYPE_SINGLE; type <= ALConst.TYPE_TRIANGLES_2; type++) {
				ArrayList<ALCardComb> combs = ccl.getByType(type);
				ALCardComb minCC;
				ArrayList<ALCardComb> smallCombs;
				if (combs.size() > 0) {
					smallCombs = nComb.getByType(type);
					if (smallCombs.size() < 0) {
						noDefendCombs.add(combs.get(0));
						continue;
					}

					if (type >= ALConst.TYPE_SERIES) {
						lenCrdGrp = sortByLength(combs);

						for (int i = 0; i < lenCrdGrp.size(); i++) {

							ArrayList<ALCardComb> subg = lenCrdGrp.get(i);
							ALCardComb minD = subg.get(0);
							ALCardComb maxD = subg.get(subg.size() - 1);
							smallCombs = nComb.getByTypeAndLen(type,
									minD.getLength());

							// With a bomb in the split, a type or length group qualifies when
							// getBiggerCount on its top is zero. If nothing qualifies, the split's
							// first combination is led.
							int smallCount = getBiggerCount(maxD, smallCombs);

							if (smallCount == 0) {
								noDefendCombs.add(minD);
							}

						}
					} else {
						minCC = combs.get(0);
						ALCardComb maxD = combs.get(combs.size() - 1);

						int smallCount = getBiggerCount(maxD, smallCombs);

						if (smallCount == 0) {
							noDefendCombs.add(minCC);
						}

					}
				}

			}
			if (noDefendCombs.size() > 0) {
				return playSmallValueCC(noDefendCombs);
			}
			return ccl.get(0);
		}

		// 对方压不住的牌
		for (int i = 0; i < ccl.size(); i++) {
			ALCardComb cc = ccl.get(i);
			if (nComb.getBiggerCardComb(cc) == null) {
				noDefendCombs.add(cc);
			}
		}
		if (noDefendCombs.size() > 0) {
			return playSmallValueCC(noDefendCombs);
		}

		// Last fallback: a two-combination split leads its second combination when that is neither
		// a single nor bomb-class. Otherwise the first combination is led.
		if (ccl.size() == 2) {
			ALCardComb cc = ccl.get(1);
			byte type = cc.getType();
			if (type != ALConst.TYPE_SINGLE && type < ALConst.TYPE_BOMB) {
				return cc;
			}
		}

		return ccl.get(0);
	}

	/**
	 * Searches for a lead of ours that preCardstore's split ccl can take over, after which the
	 * rest of the split must finish against nextCardstore. For each type, and for each length
	 * group from TYPE_SERIES on, the split's highest combination (named minCC) is the one meant to
	 * take over.
	 */
	private ALCardComb play4PreCivilianWin(ALCardCombList ccl) {
		ArrayList<ALCardComb> samePLCombs;

		ALCardCombList mComb = myCardstore.getAllCardCombs();
		ALCardCombList nComb = nextCardstore.getAllCardCombs();

		ArrayList<ArrayList<ALCardComb>> lenCrdGrp = null;

		for (byte type = ALConst.TYPE_SINGLE; type <= ALConst.TYPE_TRIANGLES_2; type++) {
			ArrayList<ALCardComb> combs = ccl.getByType(type);
			ALCardComb minCC;
			ALCardComb maxD, mCC;
			if (combs.size() > 0) {

				if (type >= ALConst.TYPE_SERIES) {
					lenCrdGrp = sortByLength(combs);

					for (int i = 0; i < lenCrdGrp.size(); i++) {

						ArrayList<ALCardComb> subg = lenCrdGrp.get(i);
						minCC = subg.get(subg.size() - 1);

						samePLCombs = nComb.getByTypeAndLen(type,
								minCC.getLength());
						maxD = null;
						if (samePLCombs.size() > 0) {
							maxD = samePLCombs.get(samePLCombs.size() - 1);
						}

						// It qualifies when nextCardstore has no same-kind combination, or when
						// the split's combination ranks above nextCardstore's highest. Our
						// combination below it, from getSmallerCardComb, is then the candidate
						// lead.
						if (maxD == null || minCC.compareTo(maxD) > 0) {
							// 对家无法连打我方
							mCC = mComb.getSmallerCardComb(minCC);

							// The split's combination is removed to test whether the rest can
							// finish. If the rest cannot finish, the combination is added back and
							// ccl re-sorted. On success the method returns while that combination
							// is still removed from ccl.
							if (mCC != null && this.isPreLordOutcardSafe(mCC)) {
								ccl.remove(minCC);
								if (isNextLordCanFinish(ccl, nextCardstore)) {
									return mCC;
								}
								ccl.add(minCC);
								// 要插入到原位置，保证如果执行重复调用
								Collections.sort(ccl);
							}

						}

					}
				} else {
					minCC = combs.get(combs.size() - 1);

					samePLCombs = nComb.getByTypeAndLen(type, minCC.getLength());
					maxD = null;
					if (samePLCombs.size() > 0) {
						maxD = samePLCombs.get(samePLCombs.size() - 1);
					}

					if (maxD == null || minCC.compareTo(maxD) > 0) {
						// 对家无法连打我方
						mCC = mComb.getSmallerCardComb(minCC);

						if (mCC != null && this.isPreLordOutcardSafe(mCC)) {
							ccl.remove(minCC);
							if (isNextLordCanFinish(ccl, nextCardstore)) {
								return mCC;
							}
							ccl.add(minCC);
							// 要插入到原位置，保证如果执行重复调用
							Collections.sort(ccl);
						}

					}

				}

			}

		}

		return null;
	}

	/**
	 * False only when nextCardstore can beat mCC and its card count equals mCC's length. Example:
	 * nextCardstore holds 2 cards with a higher pair and mCC is a pair, so the result is false;
	 * with 3 cards it is true.
	 */
	private boolean isPreLordOutcardSafe(ALCardComb mCC) {
		int nLen = nextCardstore.getCardCount();
		ALCardCombList nComb = nextCardstore.getAllCardCombs();
		ALCardComb preCC = nComb.getBiggerCardComb(mCC);
		if (preCC != null && nLen == mCC.getLength()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns one of our bombs only when nextCardstore can go out in one play, preCardstore cannot
	 * beat our last bomb, and we hold a same-kind combination below nextCardstore's final play
	 * whose value differs from that bomb. Otherwise it returns null. Callers make sure the bomb
	 * list is not empty.
	 */
	private ALCardComb nextLordBomb4Points() {
		int nLen = nextCardstore.getCardCount();
		ALCardCombList myCCList = myCardstore.getAllCardCombs();
		ArrayList<ALCardComb> mBombs = myCCList.getBombs();
		ALCardComb cc;
		// 下家最大一手能否一手出完
		ALCardCombList nComd = nextCardstore.getAllCardCombs();
		// nextCardstore's last combination is taken as its largest. If its length is not that
		// store's whole card count, no bomb is used. Example: 2 cards held as two singles give a
		// length of 1, so the result is null.
		ALCardComb maxCC = nComd.get(nComd.size() - 1);
		if (maxCC.getLength() != nLen) {
			// 无法一手出完
			return null;
		}

		ArrayList<ALCardComb> combs = myCCList.getByTypeAndLen(
				maxCC.getType(), maxCC.getLength());
		// 上家压不过我方最大炸弹
		if (preCardstore.getAllCardCombs().getBiggerCardComb(
				mBombs.get(mBombs.size() - 1)) == null
				&& combs.size() > 0) {
			ALCardComb minMCC = null;
			for (int i = 0; i < mBombs.size(); i++) {
				cc = mBombs.get(i);
				for (int j = 0; j < combs.size(); j++) {
					minMCC = combs.get(j);
					// For each bomb, our same-kind combinations are scanned and the scan stops at
					// the first one that is not below nextCardstore's final play. A lower
					// combination whose value differs from the bomb's makes that bomb the play.
					if (minMCC.compareTo(maxCC) >= 0) {
						break;
					}
					if (minMCC.getValue() != cc.getValue()) {
						// 不拆炸弹才出
						return cc;
					}
				}

			}
			return null;
		}

		return null;
	}

	/**
	 * ccl holds what would remain after the planned play, and its first combination is the
	 * leftover card. The method returns false as soon as any split of store gives getSmallerCount
	 * of at most one for it. Otherwise it returns true, including when store yields no splits.
	 */
	private boolean canCivilianFinishWithSingle(ALCardCombList ccl, ALCardStore store) {

		ALCardComb ccD = ccl.get(0);
		ArrayList<ALCardCombList> lsccl = store.getAllCardCombLists();
		for (int i = 0; i < lsccl.size(); i++) {
			ALCardCombList tccl = lsccl.get(i);
			if (tccl.getSmallerCount(ccD) <= 1) {
				// 比该单牌小的牌至多一手
				return false;
			}
		}
		return true;
	}
}
