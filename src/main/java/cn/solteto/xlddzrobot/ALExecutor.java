/*
 * Checks whether the robot or an opponent can play out a hand that has been split into card
 * combinations before the other side takes the lead and stops them. The three card stores are
 * taken from the robot at construction. Most public-facing checks try each split from
 * getAllCardCombLists and accept the first that passes. Each per-split check applies a quick
 * filter (isLordFinishedSafe or isPreLordFinishedSafe), then walks the types from TYPE_SINGLE to
 * TYPE_TRIANGLES_2, adding up getRemainCount results and failing once the sum passes one (two in
 * the "2" variants). civilianSimulate plays a hand against another farmer's cards into a
 * SimulateRunResult, and subclasses implement the abstract play choices at the end.
 */
package cn.solteto.xlddzrobot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 模拟AI算牌，分析手牌。
 */
public abstract class ALExecutor {
	// 玩家的手牌
	protected ALCardStore myCardstore;
	// 上家的手牌
	protected ALCardStore preCardstore;
	// 下家的手牌
	protected ALCardStore nextCardstore;

	/**
	 * The executor keeps the store objects the robot's fields point to at this moment; if the
	 * robot's fields are later reassigned, these copies do not follow.
	 */
	public ALExecutor(ALRobotAbs robot) {
		this.myCardstore = robot.myCardstore;
		this.preCardstore = robot.preCardstore;
		this.nextCardstore = robot.nextCardstore;
	}

	/**
	 * 分析地主最终能否安全的出完牌
	 * @param holdCards 地主手牌
	 * @param lordHoldStore 地主手牌
	 * @param nextCardstore 农民手牌
	 * @param preCardstore 农民手牌
	 * @return 是否能安全出完牌
	 */
	protected boolean isLordFinishedSafe(ALCardCombList holdCards, ALCardStore lordHoldStore,
										 ALCardStore nextCardstore, ALCardStore preCardstore) {
		// 如果只有1副牌
		if (holdCards.size() <= 1) {
			// A split with zero or one combination can go out in a single lead, so no opponent can
			// interrupt it.
			return true;
		}
		// 除炸弹外最多只剩1副牌
		int countBomb = holdCards.getAllBombCount();
		// Bombs can always be used to take the lead back, so they are not counted against the
		// lord. For example, a split of 3 combinations with 2 bombs passes, because only one
		// non-bomb hand is left.
		if (holdCards.size() <= countBomb + 1) {
			return true;
		}
		// 计算各方剩余牌数
		int nextCardCount = nextCardstore.getCardCount();
		// Only a farmer holding exactly one card triggers the single-card check below. Larger
		// counts go straight to the card-count test.
		int preCardCount = preCardstore.getCardCount();
		// 当任一农民只剩一张牌时
		if (nextCardCount == 1 || preCardCount == 1) {
			// 农民剩余最大牌
			ALCard maxSingle = null;
			// maxSingle ends up as the higher of the farmers' lone cards. For example, if next
			// holds a 10 and pre holds a Q, the Q is used.
			if (nextCardCount == 1) {
				maxSingle = nextCardstore.getCards().get(0);
			}
			if (preCardCount == 1) {
				ALCard tempMax = preCardstore.getCards().get(0);
				if (maxSingle == null || tempMax.getValue() > maxSingle.getValue()) {
					maxSingle = tempMax;
				}
			}
			// 手牌单牌组合
			ArrayList singles = holdCards.getByType(ALConst.TYPE_SINGLE);
			// 第二小的单牌也小于农民的最大单牌，则不稳
			if (singles.size() > 1 && ((ALCardComb) singles.get(1)).getValue() < maxSingle.getValue()) {
				// Index 1 is the second-smallest single when the list is ascending. If two of the
				// lord's singles are below the farmer's last card, one of them will be beaten. For
				// example, singles 3,5,K against a farmer's 10 give 5 < 10, so the split is
				// rejected.
				return false;
			}
		}
		// 如果地主手牌数量不超过15，判断是否是稳牌。(否则视为暂时稳牌)
		if (holdCards.getCardCount() <= 15) {
			// 当农民的手牌数<=12时，用canLordFinishSafe方法判断地主能否安全出完
			if (nextCardstore.getCardCount() <= 12) {
				// The deeper check runs only when the lord holds at most 15 cards and the farmer
				// at most 12. Each farmer is tested separately, and either one failing rejects the
				// split.
				boolean safe = canLordFinishSafe(holdCards, lordHoldStore, nextCardstore);
				if (!safe) {
					return false;
				}
			}
			if (preCardstore.getCardCount() <= 12) {
				boolean safe = canLordFinishSafe(holdCards, lordHoldStore, preCardstore);
				if (!safe) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 分析先出牌者最终能否安全的出完牌
	 * @param holdCards 先出牌者手牌
	 * @param waitStore 等待出牌者手牌
	 * @return 先出牌者最终能否安全的出完牌
	 */
	protected boolean isPreLordFinishedSafe(ALCardCombList holdCards, ALCardStore waitStore) {
		if (holdCards.size() <= 1) {
			return true;
		}
		// 等待出牌者手牌数量
		int waitCardCount = waitStore.getCardCount();
		// Same rule as the lord's lone-card check, but against the single player who acts after
		// the leader.
		if (waitCardCount == 1) { // 等待出牌者只有1张牌了
			ALCard single = waitStore.getCards().get(0);
			// 单牌组合
			ArrayList singles = holdCards.getByType(ALConst.TYPE_SINGLE);
			// 先出牌者至少有两副单牌比等待出牌者剩余的牌小
			if (singles.size() > 1 && ((ALCardComb) singles.get(1)).getValue() < single.getValue()) {
				// The leader fails when its second-smallest single is below the waiting player's
				// only card, because that second low single would be overtaken.
				return false;
			}
		} else if (waitCardCount == 2) { // 等待出牌者只有2张牌了
			// With two cards left, the waiting player's best split is read as either one pair or
			// two singles. Both the pair test and the single test are applied.
			ALCardCombList fs = waitStore.getAllCardCombs();
			ArrayList pairs = fs.getByType(ALConst.TYPE_PAIR);
			ArrayList singles = fs.getByType(ALConst.TYPE_SINGLE);
			if (pairs.size() > 0) {
				ALCardComb pair = (ALCardComb) pairs.get(0);
				ArrayList pps = holdCards.getByType(ALConst.TYPE_PAIR);
				if (pps.size() > 1 && ((ALCardComb) pps.get(1)).compareTo(pair) < 0) {
					return false;
				}
			}
			// The waiting player's two singles, smaller first, are each matched against
			// getSmallerCount of the leader's split. The leader fails when at least 2 of its
			// combinations fall under the smaller single and at least 3 fall under the larger one.
			ALCardComb single1 = (ALCardComb) singles.get(0);
			ALCardComb single2 = (ALCardComb) singles.get(1);
			int smallerCount = holdCards.getSmallerCount(single1);
			int smallerCount2 = holdCards.getSmallerCount(single2);
			if (smallerCount >= 2 && smallerCount2 >= 3) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The per-type lists of both farmers are merged into one sorted pool (Collections.sort uses
	 * ALCardComb's compareTo), so the two farmers are treated as one opponent. The returned list
	 * is the one obtained from the first argument, with the second's entries appended.
	 */
	protected ArrayList getCivilianCCV(ALCardCombList nextCardsList, ALCardCombList preCardsList, byte type) {
		ArrayList list = nextCardsList.getByType(type);
		list.addAll(preCardsList.getByType(type));
		Collections.sort(list);
		return list;
	}

	/**
	 * Same merge, but only combinations of the given type and length are kept, since chains only
	 * meet chains of equal length.
	 */
	protected ArrayList getCivilianCCV(ALCardCombList nextCardsList, ALCardCombList preCardsList, byte type, int len) {
		ArrayList list = nextCardsList.getByTypeAndLen(type, len);
		list.addAll(preCardsList.getByTypeAndLen(type, len));
		Collections.sort(list);
		return list;
	}

	/**
	 * Pools both farmers' bombs in ascending order, so index 0 is the weakest bomb.
	 */
	protected ArrayList getCivilianBombs(ALCardCombList nextCardsList, ALCardCombList preCardsList) {
		ArrayList nbs = nextCardsList.getBombs();
		ArrayList pbs = preCardsList.getBombs();
		nbs.addAll(pbs);
		Collections.sort(nbs);
		return nbs;
	}

	/**
	 * Counts how many of our combinations of one type (rl, ascending) the opponents
	 * (nextCardsList, ascending) can still beat. bombs holds our bombs and kingList holds the
	 * opponents' bombs. All four lists are consumed as the play is simulated, so callers must pass
	 * lists they can afford to lose.
	 */
	protected int getRemainCount(ArrayList rl, ArrayList nextCardsList, ArrayList bombs, ArrayList kingList) {
		int count = rl.size();
		int fcount = nextCardsList.size();
		if (count <= 0 || fcount <= 0) {
			return 0;
		}
		// 如果手中还有炸弹
		if (bombs.size() > 0) {
			// With a bomb in hand, the play starts by leading our smallest combination and then
			// alternates answers until one side runs dry.
			ALCardComb run = (ALCardComb) rl.get(0);
			rl.remove(run);
			while (true) {
				byte type = run.getType();
				ALCardComb fw = null;
				if (type >= ALConst.TYPE_BOMB) {
					// A bomb can only be answered by a bigger opposing bomb. A plain combination
					// is answered by the best-fitting bigger one of the same kind, or else by the
					// opponents' weakest bomb.
					fw = getBiggerCC(run, kingList);
				} else {
					fw = getFitableBiggerCC(run, rl, nextCardsList);
					if (fw == null && kingList.size() > 0) {
						fw = (ALCardComb) kingList.get(0);
						type = fw.getType();
					}
				}
				// Nobody can answer, so we keep the lead. The rest of rl is evaluated again from
				// scratch.
				if (fw == null) {
					return getRemainCount(rl, nextCardsList, bombs, kingList);
				}
				// After a plain answer we try to retake the lead with our next bigger combination,
				// or spend our weakest bomb. After a bomb answer the only reply is our weakest
				// bomb.
				if (type < ALConst.TYPE_BOMB) {
					nextCardsList.remove(fw);
					run = getBiggerCC(fw, rl);
					if (run != null) {
						rl.remove(run);
					} else if (bombs.size() > 0) {
						run = (ALCardComb) bombs.get(0);
						bombs.remove(0);
					} else {
						break;
					}
				} else {
					kingList.remove(fw);
					if (bombs.size() > 0) {
						run = (ALCardComb) bombs.get(0);
						bombs.remove(0);
					} else {
						break;
					}
				}
			}
			// The loop ends only when we have no reply left. Every combination still in rl counts,
			// plus one more for the lead that was lost.
			return rl.size() + 1;
		}
		// 手中的炸弹已用完
		fcount--;
		// Without bombs, everything turns on the opponents' largest combination (forward), the
		// last entry of the ascending list.
		ALCardComb forward = (ALCardComb) nextCardsList.get(fcount);
		ALCardComb run = (ALCardComb) rl.get(0);
		// Our smallest combination is at least as big as their largest, so nothing of ours can be
		// beaten and the count is 0.
		if (run.compareTo(forward) >= 0) {
			return 0;
		} else {
			ALCardComb last = (ALCardComb) rl.get(count - 1);
			int re = last.compareTo(forward);
			if (re < 0) {
				return count;
			} else if (re == 0) {
				// When our top matches theirs, the method counts down past every entry equal to or
				// above forward. For example, rl [5,8,10,10] against a top of 10 gives 2, for the
				// 5 and the 8. rl itself is left unchanged.
				count--;
				while (count > 0) {
					last = (ALCardComb) rl.get(count - 1);
					if (last.compareTo(forward) >= 0) {
						count--;
					} else {
						break;
					}
				}
				return count;
			} else {
				// Our largest beats theirs, so we alternate plays from the bottom. The fitting
				// answer removed from nextCardsList each round shrinks the opponents' options.
				run = (ALCardComb) rl.get(0);
				// 尝试将rl中和NextCardsList中可以出的牌全部出完
				while (true) {
					// If the opponents cannot answer, we hold the lead and re-evaluate what is
					// left. If we cannot reply to their answer, everything still in rl counts.
					rl.remove(run);
					ALCardComb fw = getFitableBiggerCC(run, rl, nextCardsList);
					if (fw == null) {
						return getRemainCount(rl, nextCardsList, bombs, kingList);
					} else {
						nextCardsList.remove(fw);
					}
					run = getBiggerCC(fw, rl);
					if (run == null) {
						return rl.size();
					}
				}
			}
		}
	}

	/**
	 * This variant has no bombs. In its zero and counting-down paths it edits rl so that
	 * afterwards rl holds exactly the combinations counted; for example, rl [5,8,10,10] against a
	 * top of 10 ends as [5,8] and returns 2. Null or empty input returns 0.
	 */
	protected int getRemainCount(ArrayList rl, ArrayList nextCardsList) {
		if (nextCardsList == null || rl == null) {
			return 0;
		}
		int count = rl.size();
		int fcount = nextCardsList.size();
		if (count <= 0 || fcount <= 0) {
			rl.clear();
			return 0;
		}
		fcount--;
		ALCardComb forward = (ALCardComb) nextCardsList.get(fcount);
		ALCardComb run = (ALCardComb) rl.get(0);
		if (run.compareTo(forward) >= 0) { // rl中最小的牌也不小于对方最大的牌，则返回0
			rl.clear();
			return 0;
		} else {
			ALCardComb last = (ALCardComb) rl.get(count - 1);
			int re = last.compareTo(forward);
			if (re < 0) { // 对方最大的牌比rl中所有牌都大
				return rl.size();
			} else if (re == 0) {
				rl.remove(rl.size() - 1);
				while (rl.size() > 0) {
					last = (ALCardComb) rl.get(rl.size() - 1);
					if (last.compareTo(forward) >= 0) {
						rl.remove(rl.size() - 1);
					} else {
						break;
					}
				}
				return rl.size();
			} else {
				// 尝试将rl中和NextCardsList中可以出的牌全部出完
				run = (ALCardComb) rl.get(0);
				// Same alternating play as the bomb-aware version, but it recurses into this
				// two-argument form.
				while (true) {
					rl.remove(run);
					ALCardComb fw = getFitableBiggerCC(run, rl, nextCardsList);
					if (fw == null) {
						return getRemainCount(rl, nextCardsList);
					} else {
						nextCardsList.remove(fw);
					}
					run = getBiggerCC(fw, rl);
					if (run == null) {
						return rl.size();
					}
				}
			}
		}
	}

	/**
	 * This is a looser version of the bomb-aware getRemainCount. Losing the lead with no bombs
	 * counts only rl.size(), without the extra one, and a tie at the top is handled by pairing off
	 * rather than counting down.
	 */
	protected int getPossibleRemainCount(ArrayList rl, ArrayList nextCardsList, ArrayList bombs, ArrayList kingList) {
		int count = rl.size();
		int fcount = nextCardsList.size();
		if (count <= 0 || fcount <= 0) {
			return 0;
		}
		// 如果手中还有炸弹
		if (bombs.size() > 0) {
			// The bomb exchange here is the same as in getRemainCount above. Only the final count
			// differs.
			ALCardComb run = (ALCardComb) rl.get(0);
			rl.remove(run);
			while (true) {
				byte type = run.getType();
				ALCardComb fw = null;
				if (type >= ALConst.TYPE_BOMB) {
					fw = getBiggerCC(run, kingList);
				} else {
					fw = getFitableBiggerCC(run, rl, nextCardsList);
					if (fw == null && kingList.size() > 0) {
						fw = (ALCardComb) kingList.get(0);
						type = fw.getType();
					}
				}
				if (fw == null) {
					return getRemainCount(rl, nextCardsList, bombs, kingList);
				}
				if (type < ALConst.TYPE_BOMB) {
					nextCardsList.remove(fw);
					run = getBiggerCC(fw, rl);
					if (run != null) {
						rl.remove(run);
					} else if (bombs.size() > 0) {
						run = (ALCardComb) bombs.get(0);
						bombs.remove(0);
					} else {
						break;
					}
				} else {
					kingList.remove(fw);
					if (bombs.size() > 0) {
						run = (ALCardComb) bombs.get(0);
						bombs.remove(0);
					} else {
						break;
					}
				}
			}
			// Unlike getRemainCount, no extra hand is added after the lead is lost.
			return rl.size();
		}
		// 手中的炸弹已用完
		fcount--;
		ALCardComb forward = (ALCardComb) nextCardsList.get(fcount);
		ALCardComb run = (ALCardComb) rl.get(0);
		if (run.compareTo(forward) >= 0) {
			return 0;
		} else {
			ALCardComb last = (ALCardComb) rl.get(count - 1);
			int re = last.compareTo(forward);
			if (re < 0) {
				return count;
			} else if (re == 0) {
				// Our top combination ties their top, so it is removed together with our smallest,
				// on the assumption that the tie absorbs one low card. For example, rl [4,7,10]
				// against a top of 10 recurses on [7], and since 7 < 10 the result is 1.
				rl.remove(0);
				rl.remove(rl.size() - 1);
				return getPossibleRemainCount(rl, nextCardsList, bombs, kingList);
			} else {
				run = (ALCardComb) rl.get(0);
				// 尝试将rl中和NextCardsList中可以出的牌全部出完
				while (true) {
					rl.remove(run);
					ALCardComb fw = getFitableBiggerCC(run, rl, nextCardsList);
					if (fw == null) {
						return getPossibleRemainCount(rl, nextCardsList, bombs, kingList);
					} else {
						nextCardsList.remove(fw);
					}
					run = getBiggerCC(fw, rl);
					if (run == null) {
						return rl.size();
					}
				}
			}
		}
	}

	/**
	 * Chooses which combination from the opponents' ascending list biggerCCV should answer run,
	 * given that we still hold holdCCV. pu is the cheapest answer: the smallest one beating run,
	 * or the smallest overall when run is null. The rest of the method decides whether a higher
	 * answer would use their cards better.
	 */
	protected ALCardComb getFitableBiggerCC(ALCardComb run, ArrayList holdCCV, ArrayList biggerCCV) {
		int count = biggerCCV.size();
		if (count <= 0) {
			return null;
		}
		ALCardComb pu = null;
		if (run != null) {
			pu = getBiggerCC(run, biggerCCV);
		} else {
			pu = (ALCardComb) biggerCCV.get(0);
		}
		if (pu == null) {
			return null;
		} else {
			// With nothing left in our hand, the cheapest answer is enough.
			if (holdCCV.size() <= 0) {
				return pu;
			}
			// lowRun is our largest remaining combination. puOfCount counts their top entries that
			// are at least as big as it, and fwOfCount counts those strictly bigger.
			ALCardComb lowRun = (ALCardComb) holdCCV.get(holdCCV.size() - 1);
			int puOfCount = getNSmallerCount(lowRun, biggerCCV);
			int fwOfCount = getBiggerCount(lowRun, biggerCCV);
			ALCardComb sfw = getNSmallerCC(lowRun, biggerCCV);
			// If they have two or more combinations at or above our best, or exactly one that ties
			// it, they answer with the smallest such combination, raised to pu if that is lower.
			if (puOfCount > 1 || (puOfCount == 1 && fwOfCount == 0)) {
				// 用不小于lowRun的最小牌组去接
				if (sfw.compareTo(pu) >= 0) {
					return sfw;
				} else {
					return pu;
				}
			}
			// The downward scan skips their top entry when it beats our best, so that card is kept
			// in reserve.
			int start;
			if (fwOfCount == 0) { // 此时biggerCCV中没有比lowRun大的牌
				start = count - 1;
			} else {
				start = count - 2;
			}
			// The scan looks for the point where the number of our combinations beaten changes.
			// For example, with hold [8,Q], biggerCCV [6,9,J,K] and pu 6, at i=1 the 6 beats two
			// of ours and the 9 beats one. small = 4 ≥ 2, so 9 is returned.
			for (int i = start; i >= 1; i--) {
				ALCardComb thisCC = (ALCardComb) biggerCCV.get(i);
				ALCardComb nextCC = (ALCardComb) biggerCCV.get(i - 1);
				int nextOfLBCount = getBiggerCount(nextCC, holdCCV);
				int thisOfLBCount = getBiggerCount(thisCC, holdCCV);
				if (nextOfLBCount != thisOfLBCount) {
					// 在压过holdCCV牌组数发生变化的位置决定用哪一手去接
					int small = count - i + 1;
					if (small <= nextOfLBCount) {
						if (nextCC.compareTo(pu) >= 0) {
							return nextCC;
						} else {
							return pu;
						}
					} else {
						if (thisCC.compareTo(pu) >= 0) {
							return thisCC;
						} else {
							return pu;
						}
					}
				}
			}
		}
		return pu;
	}

	/**
	 * 将一个牌组列表按长度分组
	 */
	protected ArrayList sortByLength(ArrayList unsorted) {
		// Groups the combinations by getLength, with groups in order of first appearance and
		// original order kept inside each group. The argument list is emptied in the process. The
		// i-- after each removal keeps the scan from skipping the element that shifts into place.
		ArrayList gl = new ArrayList();
		while (unsorted.size() > 0) {
			ArrayList list = new ArrayList();
			ALCardComb cc = (ALCardComb) unsorted.get(0);
			list.add(cc);
			unsorted.remove(0);
			int len = cc.getLength();
			for (int i = 0; i < unsorted.size(); i++) {
				cc = (ALCardComb) unsorted.get(i);
				if (cc.getLength() == len) {
					list.add(cc);
					unsorted.remove(i);
					i--;
				}
			}
			gl.add(list);
		}
		return gl;
	}

	/**
	 * 获取列表中长度为len的牌组, 没有时返回null
	 */
	protected ArrayList getByLength(ArrayList unsorted, int len) {
		// Returns null rather than an empty list when nothing matches, so every caller checks for
		// null before using the result.
		ArrayList list = null;

		for (int i = 0; i < unsorted.size(); i++) {
			ALCardComb cc = (ALCardComb) unsorted.get(i);
			if (cc.getLength() == len) {
				if (list == null) {
					list = new ArrayList();
				}
				list.add(cc);
			}
		}
		return list;
	}

	/**
	 * Returns the first entry, in list order, that strictly beats cc. On an ascending list this is
	 * the cheapest combination that beats it.
	 */
	protected ALCardComb getBiggerCC(ALCardComb cc, ArrayList ccl) {
		for (int i = 0; i < ccl.size(); i++) {
			ALCardComb nextCC = (ALCardComb) ccl.get(i);
			if (nextCC.compareTo(cc) > 0) {
				return nextCC;
			}
		}
		return null;
	}

	// 计算ccl末尾比cc大的牌组个数
	protected int getBiggerCount(ALCardComb cc, ArrayList ccl) {
		// Counts only the unbroken run at the tail, so the result equals the number of bigger
		// entries only when ccl is ascending. For example, [3,5,9,K] against 8 gives 2.
		int count = 0;
		for (int i = ccl.size() - 1; i >= 0; i--) {
			ALCardComb nextCc = (ALCardComb) ccl.get(i);
			if (nextCc.compareTo(cc) > 0) {
				count++;
			} else {
				break;
			}
		}
		return count;
	}

	// 找出ccl中第一个不小于cc的牌组
	protected ALCardComb getNSmallerCC(ALCardComb cc, ArrayList ccl) {
		// This is the tie-inclusive partner of getBiggerCC. It returns the first entry that is
		// equal to or bigger than cc.
		for (int i = 0; i < ccl.size(); i++) {
			ALCardComb nextCC = (ALCardComb) ccl.get(i);
			if (nextCC.compareTo(cc) >= 0) {
				return nextCC;
			}
		}
		return null;
	}

	// 计算ccl末尾不小于cc的牌组个数
	protected int getNSmallerCount(ALCardComb cc, ArrayList ccl) {
		// Counts the tail entries that tie or beat cc, stopping at the first smaller one. For
		// example, [3,5,8,K] against 8 gives 2.
		int count = 0;
		for (int i = ccl.size() - 1; i >= 0; i--) {
			ALCardComb nextCc = (ALCardComb) ccl.get(i);
			if (nextCc.compareTo(cc) >= 0) {
				count++;
			} else {
				break;
			}
		}
		return count;
	}

	// 类型4到7时删除所有与cc相等的牌组, 否则只删除cc
	protected void removeFrom(ArrayList orignalCardccomList, ALCardComb cc) {
		// For the types from TYPE_TRIANGLE_1 to TYPE_TETRAD_2, every entry that compares equal to
		// cc is dropped. Otherwise ArrayList.remove(Object) drops only the first element that
		// equals cc.
		if (cc.getType() >= ALConst.TYPE_TRIANGLE_1 && cc.getType() <= ALConst.TYPE_TETRAD_2) {
			for (int i = 0; i < orignalCardccomList.size(); i++) {
				ALCardComb tmp = (ALCardComb) orignalCardccomList.get(i);
				if (tmp.compareTo(cc) == 0) {
					orignalCardccomList.remove(i);
					i--;
				}
			}
		} else {
			orignalCardccomList.remove(cc);
		}
	}

	/**
	 * Passes when any split of cardstore is both filtered as safe and playable against sub.
	 */
	protected boolean isPreLordCanFinish(ALCardStore cardstore, ALCardStore sub) {
		List list = cardstore.getAllCardCombLists();
		for (int i = 0; i < list.size(); i++) {
			ALCardCombList holdcross = (ALCardCombList) list.get(i);
			boolean rr = isPreLordCanFinish(holdcross, sub);
			if (rr) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike the pre-lord version, the next-lord checks skip the isPreLordFinishedSafe filter and
	 * go straight to isCivilianCanFinish.
	 */
	protected boolean isNextLordCanFinish(ALCardStore cardstore, ALCardStore sub) {
		List list = cardstore.getAllCardCombLists();
		for (int i = 0; i < list.size(); i++) {
			ALCardCombList holdCcomList = (ALCardCombList) list.get(i);
			boolean rr = isNextLordCanFinish(holdCcomList, sub);
			if (rr) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds the opponent's best split first, because the combination-aware isCivilianCanFinish
	 * needs a list rather than a store.
	 */
	protected boolean isNextLordCanFinish(ALCardCombList holdCcomList, ALCardStore cardstore, ALCardComb cc) {
		ALCardCombList ocross = cardstore.getAllCardCombs();
		return isCivilianCanFinish(holdCcomList, ocross, cc);
	}

	protected boolean isNextLordCanFinish(ALCardCombList holdCcomList, ALCardStore cardStore) {
		return isCivilianCanFinish(holdCcomList, cardStore);
	}

	/**
	 * The leader's quick safety filter must pass before the full check against ourCC is run.
	 */
	protected boolean isPreLordCanFinish(ALCardCombList holdCcomList, ALCardStore cardStore, ALCardComb ourCC) {
		if (!isPreLordFinishedSafe(holdCcomList, cardStore)) {
			return false;
		}
		ALCardCombList ocross = cardStore.getAllCardCombs();
		return isCivilianCanFinish(holdCcomList, ocross, ourCC);
	}

	protected boolean isPreLordCanFinish(ALCardCombList holdCcomList, ALCardStore cardStore) {
		if (!isPreLordFinishedSafe(holdCcomList, cardStore)) {
			return false;
		}
		return isCivilianCanFinish(holdCcomList, cardStore);
	}

	/**
	 * Passes as soon as one split passes. nextCardstore and sumStore are the two farmers, whose
	 * cards are pooled in the per-split check.
	 */
	protected boolean isLordCanFinish(ALCardStore cardstore, ALCardStore nextCardstore, ALCardStore sumStore) {
		// 将所有出牌方案都考虑一遍，检验是否有一套可以安全出完
		List list = cardstore.getAllCardCombLists();
		for (int i = 0; i < list.size(); i++) {
			ALCardCombList holdcross = (ALCardCombList) list.get(i);
			boolean rr = isLordCanFinish(holdcross, cardstore, nextCardstore, sumStore);
			if (rr) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same loop, but each split must first beat stubborn, the combination currently on the table.
	 */
	protected boolean isLordCanFinish(ALCardStore cardstore, ALCardComb stubborn, ALCardStore nextCardstore,
									  ALCardStore sumStore) {
		List stubstore = cardstore.getAllCardCombLists();
		for (int i = 0; i < stubstore.size(); i++) {
			ALCardCombList holdcross = (ALCardCombList) stubstore.get(i);
			boolean rr = isLordCanFinish(holdcross, stubborn, nextCardstore, sumStore);
			if (rr) {
				return true;
			}
		}
		return false;
	}

	protected boolean isLordCanFinish(ALCardCombList holdCCList, ALCardStore cardstore, ALCardStore nextCardstore,
									  ALCardStore sumStore) {
		//如果只剩了一手牌,则肯定可以出完
		if(holdCCList.size()==1) {
			// A single remaining combination goes out on the next lead, so no hand is left stuck.
			holdCCList.setRemainCount(0);
			return true;
		}

		// The quick filter rejects splits that the farmers' lone cards or their own finishing
		// chances would break.
		if(!isLordFinishedSafe(holdCCList,cardstore,nextCardstore,sumStore)) {
			return false;
		}

		int retrunCount = 0;
		ALCardCombList fcross = nextCardstore.getAllCardCombs();
		ALCardCombList pcross = sumStore.getAllCardCombs();
		ArrayList nextRun = null;
		ArrayList lowRun = null;
		ArrayList fb = holdCCList.getBombs();
		ArrayList plb = getCivilianBombs(pcross, fcross);
		// Without a bomb the lord has no way to answer a farmer's bomb, so any farmer bomb defeats
		// the split.
		if(fb.size() == 0 && plb.size() > 0) {
			//如果lord手上没有炸弹，而农民有炸弹，则必无法走完
			return false;
		}
		// Types above TYPE_TETRAD_2 are compared one length group at a time. Types with no farmer
		// counterpart add nothing. At most one stuck combination in total is allowed.
		for(byte cType=ALConst.TYPE_SINGLE;cType<=ALConst.TYPE_TRIANGLES_2;cType++) {
			nextRun = holdCCList.getByType(cType);
			if(nextRun.size()>0) {
				lowRun = getCivilianCCV(pcross, fcross, cType);
				if(lowRun.size()>0) {
					if(cType>ALConst.TYPE_TETRAD_2) {
						ArrayList nextLists = sortByLength(nextRun);
						for(int j = 0; j < nextLists.size(); j++) {
							ArrayList nRun = (ArrayList) nextLists.get(j);
							ArrayList lRun = getByLength(lowRun, ((ALCardComb)nRun.get(0)).getLength());
							if (lRun != null && lRun.size() > 0) {
								retrunCount += getRemainCount(nRun, lRun, fb, plb);
								if (retrunCount > 1) {
									return false;
								}
							}
						}
					} else {
						retrunCount += getRemainCount(nextRun, lowRun, fb, plb);
						if(retrunCount>1){
							return false;
						}
					}
				}
			}
		}
		// The stuck-hand count is stored on the split for later use by callers.
		holdCCList.setRemainCount(retrunCount);
		return true;
	}

	protected boolean isLordCanFinish(ALCardCombList holdcross, ALCardComb stubborn, ALCardStore nextCardstore,
									  ALCardStore sumStore) {
		// The split must first beat stubborn. If that one play uses all of its cards, the lord is
		// done.
		ALCardComb biggerCC = holdcross.getBiggerCardComb(stubborn);
		if (biggerCC == null) {
			return false;
		}
		if (holdcross.getCardCount() == biggerCC.getLength()) {
			return true;
		}
		byte cType = stubborn.getType();
		int len = stubborn.getLength();

		ALCardCombList fcross = nextCardstore.getAllCardCombs();
		ALCardCombList pcross = sumStore.getAllCardCombs();
		// 农民中同类型同长度的牌组
		ArrayList forwardList = getCivilianCCV(fcross, pcross, cType, len);
		// forwardList and plb pool both farmers. fb and originalCardsList are the lord's bombs and
		// the lord's combinations matching stubborn's type and length.
		ArrayList plb = getCivilianBombs(fcross, pcross);
		ArrayList fb = holdcross.getBombs();
		// 地主手中同类型同长度的牌组
		ArrayList originalCardsList = holdcross.getByTypeAndLen(cType, len);

		int usedRun = 0;
		int result = 0;
		// Each round, the lord plays biggerCC, a farmer answers with a fitting same-shape
		// combination or else the weakest bomb that beats it, and the lord looks for a reply.
		// usedRun counts the lord's plays.
		while (biggerCC != null) {
			// 将原牌中去掉当前查的run
			if (biggerCC.getType() < ALConst.TYPE_BOMB) {
				originalCardsList.remove(biggerCC);
			} else {
				fb.remove(biggerCC);
			}
			usedRun++;
			// 找下一个run
			ALCardComb run = null;
			// 在原始牌中找一个可以接的
			run = getFitableBiggerCC(biggerCC, originalCardsList, forwardList);
			if (run != null) {
				// 如果找了就删除forwardList中的这个cc
				removeFrom(forwardList, run);
			} else { // 如果没找到就只能找炸弹了
				run = getBiggerCC(biggerCC, plb);
				if (run == null) { // 如果还没找到，那就只能返回了
					break;
				} else {
					// 找到炸弹了就删之
					plb.remove(run);
				}
			}
			biggerCC = holdcross.getBiggerCardComb(run);
		}
		// The lord could not reply in kind, so its weakest bomb is spent to keep the lead. Without
		// a bomb the split fails.
		if (biggerCC == null) { // 没找到也就只能用炸弹了,找不着就ret;
			if (fb.size() > 0) {
				fb.remove(0);
				usedRun++;
			} else {
				return false;
			}
		}
		// After the exchange, at most one combination is left to lead, which counts as finishing.
		if (holdcross.size() - usedRun <= 1) { // 组合剩下1组了，胜利在望
			return true;
		}
		if (fb.size() == 0 && plb.size() > 0) {
			// 如果lord手上没炸弹
			return false;
		}
		// The matching type and length are counted first. The loop below skips that same type and
		// length so they are not counted twice.
		result = getRemainCount(originalCardsList, forwardList, fb, plb);
		if (result > 1) { // 如果还有支数超过1的话就不行
			return false;
		}
		// 再计算其余牌型剩余的手数
		for (byte rtypei = ALConst.TYPE_SINGLE; rtypei <= ALConst.TYPE_TRIANGLES_2; rtypei++) {
			originalCardsList = holdcross.getByType(rtypei);
			if (originalCardsList.size() > 0) {
				forwardList = getCivilianCCV(pcross, fcross, rtypei);
				if (forwardList.size() > 0) {

					if (rtypei > ALConst.TYPE_TETRAD_2) {
						ArrayList lens = sortByLength(originalCardsList);
						for (int len1 = 0; len1 < lens.size(); len1++) {
							originalCardsList = (ArrayList) lens.get(len1);
							int len2 = ((ALCardComb) originalCardsList.get(0)).getLength();
							// For length-grouped types, only the stubborn-matching length of the
							// stubborn type is skipped. Other lengths of that type are still
							// counted.
							if (rtypei != cType || len2 != len) {
								ArrayList lenList = getByLength(forwardList, len2);
								if (lenList != null && lenList.size() > 0) {
									result += getRemainCount(originalCardsList, lenList, fb, plb);
									if (result > 1) {
										return false;
									}
								}
							}
						}
					} else if (rtypei != cType) {
						result += getRemainCount(originalCardsList, forwardList, fb, plb);
						if (result > 1) {
							return false;
						}
					}
				}
			}
		}
		holdcross.setRemainCount(result);
		return true;
	}

	/**
	 * The opponent's best split is computed once and reused for every split of cardstore.
	 */
	protected boolean isCivilianCanFinish(ALCardStore cardstore, ALCardStore opStore, ALCardComb stb) {
		// 将所有出牌方案都考虑一遍，检验是否有一套可以安全出完
		List stubstore = cardstore.getAllCardCombLists();
		ALCardCombList opstore = opStore.getAllCardCombs();
		for (int i = 0; i < stubstore.size(); i++) {
			ALCardCombList holdcross = (ALCardCombList) stubstore.get(i);
			boolean r = isCivilianCanFinish(holdcross, opstore, stb);
			if (r) {
				return true;
			}
		}
		return false;
	}

	protected boolean isCivilianCanFinish(ALCardCombList holdcross, ALCardCombList opstore,
										  ALCardComb stb) {
		// 若能压过stb，则返回本方案能否安全出完，否则返回false即可
		ALCardComb cc = holdcross.getBiggerCardComb(stb);
		// Must beat stb first. If the beating combination uses every card, the split finishes at
		// once.
		if (cc == null) {
			return false;
		}
		if (cc.getLength() == holdcross.getCardCount()) {
			return true;
		}
		byte type = stb.getType();
		int len = stb.getLength();
		// cl holds the same type and length as stb. The opponent pool opl holds stb's type at
		// every length.
		ArrayList cl = holdcross.getByTypeAndLen(type, len);
		ArrayList fl = holdcross.getBombs();
		ArrayList opl = opstore.getByType(type);
		ArrayList plb = opstore.getBombs();
		int result = 0;
		while (cc != null) {
			if (cc.getType() < ALConst.TYPE_BOMB) {
				cl.remove(cc);
			} else {
				fl.remove(cc);
			}
			ALCardComb run = getFitableBiggerCC(cc, cl, opl);
			if (run != null) {
				opl.remove(run);
			} else {
				run = getBiggerCC(cc, plb);
				if (run == null) {
					break;
				} else {
					plb.remove(run);
				}
			}
			cc = getBiggerCC(run, cl);
			if (cc == null) {
				cc = getBiggerCC(run, fl);
			}
		}
		// No reply was possible, so the holder's first bomb is spent if it has one. Otherwise the
		// split fails.
		if (cc == null) {
			if (fl.size() > 0) {
				fl.remove(0);
			} else {
				return false;
			}
		}
		if (holdcross.size() <= 1) {
			return true;
		}
		// As elsewhere, an opponent bomb defeats a holder with no bombs.
		if (fl.size() == 0 && plb.size() > 0) {
			return false;
		}
		result = getRemainCount(cl, opl, fl, plb);
		if (result > 1) {
			return false;
		}

		for (byte rtypei = ALConst.TYPE_SINGLE; rtypei <= ALConst.TYPE_TRIANGLES_2; rtypei++) {
			cl = holdcross.getByType(rtypei);
			if (cl.size() > 0) {
				opl = opstore.getByType(rtypei);
				if (opl.size() <= 0) {
					continue;
				}

				if (rtypei > ALConst.TYPE_TETRAD_2) {
					ArrayList orl = sortByLength(cl);
					for (int len2 = 0; len2 < orl.size(); len2++) {
						cl = (ArrayList) orl.get(len2);
						int len3 = ((ALCardComb) cl.get(0)).getLength();
						// Skips only the type and length already counted against stb.
						if (rtypei != type || len3 != len) {
							opl = opstore.getByTypeAndLen(rtypei, len3);
							if (opl.size() > 0) {
								result += getRemainCount(cl, opl, fl, plb);
								if (result > 1) {
									return false;
								}
							}
						}
					}
				} else if (rtypei != type) {
					result += getRemainCount(cl, opl, fl, plb);
					if (result > 1) {
						return false;
					}
				}
			}
		}
		holdcross.setRemainCount(result);
		return true;
	}

	protected boolean isCivilianCanFinish(ALCardCombList holdCcomList, ALCardStore opstore) {
		// One combination finishes at once. A two-combination split that includes a single can
		// also pass, if the single survives every opponent split.
		if (holdCcomList.size() == 1) {
			return true;
		} else if (holdCcomList.size() == 2 && holdCcomList.getCountByType(ALConst.TYPE_SINGLE) > 0) {
			ALCardComb cc1 = holdCcomList.get(0);
			ALCardComb cc2 = holdCcomList.get(1);
			ALCardComb single = null;
			if (cc2.getType() == ALConst.TYPE_SINGLE) {
				single = cc2;
			} else {
				single = cc1;
			}
			if (canCivilianFinishWithSingle(single, opstore)) {
				holdCcomList.setRemainCount(1);
				return true;
			}
		}
		// The remaining checks use the same per-type tally as the lord checks, with a limit of one
		// stuck combination.
		ALCardCombList cross = opstore.getAllCardCombs();
		ArrayList list = null;
		int returnCount = 0;
		ArrayList run = null;
		ArrayList fl = holdCcomList.getBombs();
		ArrayList plB = cross.getBombs();
		if (fl.size() == 0 && plB.size() > 0) {
			return false;
		}
		for (byte i = ALConst.TYPE_SINGLE; i <= ALConst.TYPE_TRIANGLES_2; i++) {
			run = holdCcomList.getByType(i);
			if (run.size() > 0) {
				list = cross.getByType(i);
				if (list.size() > 0) {
					// For length-grouped types, opponents are filtered by exact type and length
					// through getByTypeAndLen.
					if (i > ALConst.TYPE_TETRAD_2) {
						ArrayList ol = sortByLength(run);
						for (int j = 0; j < ol.size(); j++) {
							ArrayList r = (ArrayList) ol.get(j);
							ArrayList followerList = cross.getByTypeAndLen(i, ((ALCardComb) r.get(0)).getLength());
							if (followerList.size() > 0) {
								returnCount += getRemainCount(r, followerList, fl, plB);
								if (returnCount > 1) {
									return false;
								}
							}
						}

					} else {
						returnCount += getRemainCount(run, list, fl, plB);
						if (returnCount > 1) {
							return false;
						}
					}
				}
			}
		}
		holdCcomList.setRemainCount(returnCount);
		return true;
	}


	/**
	 * For each split, the strict possible-finish test is tried before the looser variant. The
	 * first split to pass either one returns true.
	 */
	protected boolean isLordPossibleFinish(ALCardStore holdcross, ALCardStore fstore, ALCardStore pstore) {
		boolean result = false;
		List s = holdcross.getAllCardCombLists();
		for (int i = 0; i < s.size(); i++) {
			ALCardCombList fs = (ALCardCombList) s.get(i);
			boolean r = isLordPossibleFinish(fs, holdcross, fstore, pstore);
			if (r) {
				result = true;
				break;
			}
			r = isLordPossibleFinish2(fs, holdcross, fstore, pstore);
			if (r) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Uses getPossibleRemainCount, which counts fewer stuck hands than getRemainCount. The count
	 * is stored on the split even when the check fails.
	 */
	protected boolean isLordPossibleFinish(ALCardCombList holdcross, ALCardStore mystore, ALCardStore fstore,
										   ALCardStore ostore) {
		if(!isLordFinishedSafe(holdcross,mystore,fstore,ostore)) {
			return false;
		}

		int returnCount = 0;
		ALCardCombList fcross = fstore.getAllCardCombs();
		ALCardCombList pcross = ostore.getAllCardCombs();
		ArrayList run = null;
		ArrayList list = null;
		ArrayList fl = holdcross.getBombs();
		ArrayList plB = getCivilianBombs(pcross, fcross);
		if(fl.size() == 0 && plB.size() > 0) {
			return false;
		}
		for(byte cType=ALConst.TYPE_SINGLE;cType<=ALConst.TYPE_TRIANGLES_2;cType++) {
			run = holdcross.getByType(cType);
			if(run.size() > 0) {
				list = getCivilianCCV(pcross, fcross, cType);
				if(list.size() > 0) {
					if(cType > ALConst.TYPE_TETRAD_2) {
						ArrayList ol = sortByLength(run);
						for(int j = 0; j < ol.size(); j++) {
							ArrayList r = (ArrayList) ol.get(j);
							ArrayList followerList = getByLength(list, ((ALCardComb) r.get(0)).getLength());
							if(followerList!=null && followerList.size() > 0) {
								// The running total is recorded before failing, so callers can see
								// how far over the limit the split went.
								returnCount += getPossibleRemainCount(r, followerList, fl, plB);
								if(returnCount > 1) {
									holdcross.setRemainCount(returnCount);
									return false;
								}
							}
						}
					} else {
						returnCount += getPossibleRemainCount(run, list, fl, plB);
						if(returnCount > 1) {
							holdcross.setRemainCount(returnCount);
							return false;
						}
					}
				}
			}
		}
		holdcross.setRemainCount(returnCount);
		return true;
	}

	protected boolean isLordPossibleFinish2(ALCardCombList holdcross, ALCardStore mystore, ALCardStore fstore,
											ALCardStore pstore) {
		if(!isLordFinishedSafe(holdcross,mystore,fstore,pstore)) {
			return false;
		}
		int retrunCount = 0;
		ALCardCombList fcross = fstore.getAllCardCombs();
		ALCardCombList pcross = pstore.getAllCardCombs();
		ArrayList nextRun = null;
		ArrayList lowRun = null;
		ArrayList list = null;
		ArrayList fb = holdcross.getBombs();
		ArrayList plb = getCivilianBombs(pcross, fcross);

		// The lord needs at least as many bombs as both farmers together. If the counts are equal
		// and above zero, the lord's biggest bomb (last entry) must not be smaller than theirs.
		if(fb.size()< plb.size()) {
			return false;
		}
		if(fb.size() > 0 && fb.size()==plb.size()) {
			ALCardComb cc1 = (ALCardComb)fb.get(fb.size()-1);
			ALCardComb cc2 = (ALCardComb)plb.get(plb.size()-1);
			if(cc1.compareTo(cc2)<0) {
				return false;
			}
		}
		// The split needs at least one single. If any farmer single beats the lord's largest
		// single, the lord also needs a bomb.
		list = holdcross.getByType(ALConst.TYPE_SINGLE);
		if(list.size()<=0) {
			return false;
		}
		ALCardComb single = (ALCardComb)list.get(list.size()-1);
		ArrayList r = getCivilianCCV(fcross,pcross, ALConst.TYPE_SINGLE);
		int n = getBiggerCount(single,r);
		if(n> 0 && fb.size() <=0) {
			return false;
		}
		for(byte cType=ALConst.TYPE_SINGLE;cType<=ALConst.TYPE_TRIANGLES_2;cType++) {
			nextRun = holdcross.getByType(cType);
			if(nextRun.size()>0) {
				lowRun = getCivilianCCV(pcross, fcross, cType);
				if(lowRun.size()>0) {
					if(cType>ALConst.TYPE_TETRAD_2) {
						ArrayList nextLists = sortByLength(nextRun);
						for(int j = 0; j < nextLists.size(); j++) {
							ArrayList nRun = (ArrayList) nextLists.get(j);
							ArrayList lRun = getByLength(lowRun, ((ALCardComb)nRun.get(0)).getLength());
							if (lRun != null && lRun.size() > 0) {
								retrunCount += getRemainCount(nRun, lRun, fb, plb);
								// This looser variant allows two stuck combinations instead of
								// one.
								if (retrunCount > 2) {
									return false;
								}
							}
						}
					} else {
						retrunCount += getRemainCount(nextRun, lowRun, fb, plb);
						if(retrunCount>2){
							return false;
						}
					}
				}
			}
		}
		holdcross.setRemainCount(retrunCount);
		return true;
	}

	/**
	 * Same two-stage search as isLordPossibleFinish, here for the player next after the lord,
	 * against a single opponent store.
	 */
	protected boolean isNextLordPossibleFinish(ALCardStore holdcross, ALCardStore stb) {
		boolean result = false; 
		List s = holdcross.getAllCardCombLists(); 
		for(int i = 0; i < s.size(); i++) {
			ALCardCombList fs = (ALCardCombList) s.get(i);
			boolean r = isNextLordPossibleFinish(fs, stb);
			if(r) {
				result = true;
				break;
			}
			r = isNextLordPossibleFinish2(fs, stb);
			if(r) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * The player before the lord gets the leader's safety filter inside each variant as well.
	 */
	protected boolean isPreLordPossibleFinish(ALCardStore holdcross, ALCardStore stb) {
		boolean result = false; 
		List s = holdcross.getAllCardCombLists(); 
		for(int i = 0; i < s.size(); i++) {
			ALCardCombList holdCcomList = (ALCardCombList) s.get(i);
			boolean r = isPreLordPossibleFinish(holdCcomList,stb);
			if(r) {
				result = true;
				break;
			}
			r = isPreLordPossibleFinish2(holdCcomList, stb);
			if(r) {
				result = true;
				break;
			}
		}
		return result;
	}

	protected boolean isNextLordPossibleFinish(ALCardCombList holdCcomList, ALCardStore opstore) {
		return isCivilianPossbileFinish(holdCcomList, opstore);
	}

	protected boolean isPreLordPossibleFinish(ALCardCombList holdCcomList, ALCardStore ostore) {
		if(!isPreLordFinishedSafe(holdCcomList, ostore)) {
			return false;
		}
		return isCivilianPossbileFinish(holdCcomList, ostore);
	}

	protected boolean isNextLordPossibleFinish2(ALCardCombList holdCcomList, ALCardStore ostore) {
		return isCivilianPossbileFinish2(holdCcomList,ostore);
	}

	protected boolean isPreLordPossibleFinish2(ALCardCombList holdCcomList, ALCardStore ostore) {
		if(!isPreLordFinishedSafe(holdCcomList,ostore)) {
			return false;
		}
		return isCivilianPossbileFinish2(holdCcomList,ostore);
	}

	/**
	 * Same tally as isLordPossibleFinish, against one opponent's best split.
	 */
	private boolean isCivilianPossbileFinish(ALCardCombList holdCcomList, ALCardStore opstore) {
		ALCardCombList cross = opstore.getAllCardCombs();
		if (holdCcomList.size() <= 1) {
			return true;
		}
		int returnCount = 0;
		ArrayList run = null;
		ArrayList list = null;
		ArrayList fl = holdCcomList.getBombs();
		ArrayList plB = cross.getBombs();
		if(fl.size() == 0 && plB.size() > 0) {
			return false;
		}
		for(byte i=ALConst.TYPE_SINGLE;i<=ALConst.TYPE_TRIANGLES_2;i++) {
			run = holdCcomList.getByType(i);
			if(run.size() > 0) {
				list = cross.getByType(i);
				if(list.size() > 0) {
					if(i > ALConst.TYPE_TETRAD_2) {
						ArrayList ol = sortByLength(run);
						for(int j = 0; j < ol.size(); j++) {
							ArrayList r = (ArrayList) ol.get(j);
							ArrayList followerList = getByLength(list, ((ALCardComb)r.get(0)).getLength());
							if(followerList!=null && followerList.size() > 0) {
								returnCount += getPossibleRemainCount(r, followerList, fl, plB);
								if(returnCount > 1) {
									holdCcomList.setRemainCount(returnCount);
									return false;
								}
							}
						}

					} else {
						returnCount += getPossibleRemainCount(run, list, fl, plB);
						if(returnCount > 1) {
							holdCcomList.setRemainCount(returnCount);
							return false;
						}
					}
				}
			}
		}
		holdCcomList.setRemainCount(returnCount);
		return true;
	}

	/**
	 * Same bomb and top-single rules as isLordPossibleFinish2, with one opponent store, allowing
	 * two stuck combinations.
	 */
	private boolean isCivilianPossbileFinish2(ALCardCombList holdCcomList, ALCardStore opstore) {
		ALCardCombList cross = opstore.getAllCardCombs();
		if (holdCcomList.size() <= 1) {
			return true;
		}
		int returnCount = 0;
		ArrayList run = null;
		ArrayList list = null;
		ArrayList fl = holdCcomList.getBombs();
		ArrayList plB = cross.getBombs();
		
		if(fl.size()< plB.size()) {
			return false;
		} 
		if(fl.size() > 0 && fl.size()==plB.size()) {
			ALCardComb cc1 = (ALCardComb)fl.get(fl.size()-1);
			ALCardComb cc2 = (ALCardComb)plB.get(plB.size()-1);
			if(cc1.compareTo(cc2)<0) {
				return false;
			}
		}
		list = holdCcomList.getByType(ALConst.TYPE_SINGLE);
		if(list.size()<=0) {
			return false;
		}
		ALCardComb single = (ALCardComb)list.get(list.size()-1);
		ArrayList r = cross.getByType(ALConst.TYPE_SINGLE);
		int n = getBiggerCount(single,r);
		if(n> 0 && fl.size() <=0) {
			return false;
		}
		
		for(byte i=ALConst.TYPE_SINGLE;i<=ALConst.TYPE_TRIANGLES_2;i++) {
			run = holdCcomList.getByType(i);
			if(run.size() > 0) {
				list = cross.getByType(i);
				if(list.size() > 0) {
					if(i > ALConst.TYPE_TETRAD_2) {
						ArrayList ol = sortByLength(run);
						for(int j = 0; j < ol.size(); j++) {
							ArrayList rl = (ArrayList) ol.get(j);
							ArrayList followerList = getByLength(list, ((ALCardComb)rl.get(0)).getLength());
							if(followerList!=null && followerList.size() > 0) {
								returnCount += getRemainCount(rl, followerList, fl, plB);
								if(returnCount > 2) {
									return false;
								}
							}
						}

					} else {
						returnCount += getRemainCount(run, list, fl, plB);
						if(returnCount > 2) {
							return false;
						}
					}
				}
			}
		}
		holdCcomList.setRemainCount(returnCount);
		return true;
	}

	/**
	 * 尝试模拟出牌, 如果此过程中被截或拆牌, 则在remainCCList中保存残余牌的牌组.
	 *
	 * @param holdCCList 牌组
	 * @param civilianCardstore   另一农民的牌
	 * @return SimulateRunResult
	 */
	protected SimulateRunResult civilianSimulate(ALCardCombList holdCCList,
												 ALCardStore civilianCardstore, boolean isUp) {
		// The result starts from the whole split. An empty split returns it unchanged.
		SimulateRunResult result = new SimulateRunResult(holdCCList);
		if (holdCCList.size() <= 0) {
			return result;
		}
		ALCardCombList fcross = civilianCardstore.getAllCardCombs();
		// 几个容器
		int count = 0;
		ArrayList oCs = null;
		// sumSingle pools our singles with our bombs, and sumPlw pools the other farmer's singles
		// with its bombs. Both are used to win the lead back. When fcross holds a TYPE_JBOMB, its
		// two largest singles are dropped from sumPlw before the bombs are added.
		ArrayList sumSingle = holdCCList.getByType(ALConst.TYPE_SINGLE);
		ArrayList sumPlw = fcross.getByType(ALConst.TYPE_SINGLE);
		ArrayList fBomb = holdCCList.getBombs();
		ArrayList pBomb = fcross.getBombs();
		sumSingle.addAll(fBomb);
		if (fcross.getCountByType(ALConst.TYPE_JBOMB) > 0) {
			sumPlw.remove(sumPlw.size() - 1);
			sumPlw.remove(sumPlw.size() - 1);
		}
		sumPlw.addAll(pBomb);
		// 按牌型依次模拟出牌，出牌被截时尝试用单牌和炸弹夺回出牌权
		for (byte i = 2; i <= 12; i++) {
			// isUp为false时按牌型逆序
			byte tn = i;
			// Type codes 2 to 12 are walked upward, or downward when isUp is false (tn = 14 - i,
			// so i=2 gives 12).
			if (!isUp) {
				tn = (byte) (14 - i);
			}
			oCs = holdCCList.getByType(tn);
			if (oCs.size() > 0) {
				// 找到跟牌
				ArrayList forward = fcross.getByType(tn);
				if (forward.size() > 0) {
					// Types from TYPE_SERIES up only meet partner combinations of the same length.
					// Lengths the partner lacks go straight to the played list.
					if (tn >= ALConst.TYPE_SERIES) {
						ArrayList lens = sortByLength(oCs);
						for (int len = 0; len < lens.size(); len++) {
							oCs = (ArrayList) lens.get(len);
							ArrayList fList = getByLength(forward, ((ALCardComb) oCs.get(0)).getLength());
							if (fList != null && fList.size() > 0) {
								while (oCs.size() > 0) {
									// When a run loses the lead, the simulation tries to win it
									// back with singles or bombs. If that also fails and the
									// partner has no bombs, simulateBiggerRun settles the leftover
									// combinations, and the simulation stops.
									if (!simulateRun(oCs, fList, result)) {
										if (!simulateSingleAndBomb(sumSingle, sumPlw, result)) {
											if (pBomb.size() <= 0) {
												//简化，会被截的牌都算拆
												simulateBiggerRun(result.remainCCList, result);
											}
											return result;
										}
									} else if (pBomb.size() > 0) {
										// After a run succeeds, the partner's first bomb is
										// treated as used. Every sumPlw entry with its value is
										// removed, and we must then regain the lead or stop.
										ALCardComb bomb = (ALCardComb) pBomb.remove(0);
										pBomb.remove(bomb);
										count = 0;
										byte v = bomb.getValue();
										while (count < sumPlw.size()) {
											if (((ALCardComb) sumPlw.get(count)).getValue() == v) {
												sumPlw.remove(count);
												count--;
											}
											count++;
										}
										if (!simulateSingleAndBomb(sumSingle, sumPlw, result)) {
											return result;
										}
									}
								}
							} else {
								// 没有跟牌，则列为剩余牌
								result.addToRunlist(oCs);
							}
						}
					} else {
						// Types below TYPE_SERIES use the same loop without grouping by length.
						while (oCs.size() > 0) {
							if (!simulateRun(oCs, forward, result)) {
								if (!simulateSingleAndBomb(sumSingle, sumPlw, result)) {
									if (pBomb.size() <= 0) {
										//简化，会被截的牌都算拆
										simulateBiggerRun(result.remainCCList, result);
									}
									return result;
								}
							} else if (pBomb.size() > 0) {
								ALCardComb bomb = (ALCardComb) pBomb.remove(0);
								pBomb.remove(bomb);
								byte v = bomb.getValue();
								count = 0;
								while (count < sumPlw.size()) {
									if (((ALCardComb) sumPlw.get(count)).getValue() == v) {
										sumPlw.remove(count);
										count--;
									}
									count++;
								}
								if (!simulateSingleAndBomb(sumSingle, sumPlw, result)) {
									return result;
								}
							}
						}
					}
				} else {
					// 没有跟牌，则列为剩余牌
					result.addToRunlist(oCs);
				}
			}
		}
		// 最后处理单牌和炸弹
		while (sumSingle.size() > 0) {
			// Singles and bombs are played last. When a lead cannot be held, the first one the
			// partner cannot beat (or any bomb) is played alone. The loop ends when no such card
			// remains.
			if (simulateSingleRun(sumSingle, sumPlw, result)) {
				continue;
			} else {
				ALCardComb nSmaller = getNSmallerOne(sumSingle, sumPlw);
				if (nSmaller != null) {
					sumSingle.remove(nSmaller);
					result.addToRunlist(nSmaller);
				} else {
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 模拟出牌，把所有能够出掉的牌都出掉.
	 */
	protected boolean simulateRun(ArrayList rl, ArrayList currentForward, SimulateRunResult result) {
		// Returns true when rl is played out while keeping the lead, and false when the lead
		// passes to the other side. Played combinations are moved into result, and currentForward
		// is consumed.
		if (currentForward.size() <= 0) {
			result.addToRunlist(rl);
			rl.clear();
			return true;
		} else {
			if (rl.size() > 0) {
				ALCardComb run = (ALCardComb) rl.get(0);
				ALCardComb forward = (ALCardComb) currentForward.get(currentForward.size() - 1);
				if (run.compareTo(forward) >= 0) { // 此时rl中的牌都不小于对方，则全部出完
					result.addToRunlist(rl);
					rl.clear();
					return true;
				} else {
					// Our smallest is led. If nothing else remains, it is the last play, and the
					// opponent takes the lead.
					result.addToRunlist(run);
					rl.remove(run);
					if (rl.size() <= 0) {
						return false;
					}
					ALCardComb last = (ALCardComb) rl.get(rl.size() - 1);
					int re = last.compareTo(forward);
					ArrayList forwardCC = currentForward;
					// Our largest ties theirs, so it is played as well and the method reports
					// success.
					if (re == 0) { // 最大的牌与对方最大的牌相同
						rl.remove(last);
						result.addToRunlist(last);
						return true;
					} else if (re > 0 || (rl.size() > 1 && getBiggerCount(last, forwardCC) == 1)) {
						// 轮流接牌直到接不上为止
						forward = getFitableBiggerCC(run, rl, forwardCC);
						// Alternating continues while our best is bigger than theirs, or while
						// more than one of ours remains and only one of theirs beats our best. The
						// method succeeds when they run out of answers and fails when we do.
						while (forward != null) {
							removeFrom(forwardCC, forward);
							run = getBiggerCC(forward, rl);
							if (run == null) {
								return false;
							}
							result.addToRunlist(run);
							rl.remove(run);
							forward = getFitableBiggerCC(run, rl, forwardCC);
						}
					} else {
						// Otherwise the opponent spends the smallest combination that covers our
						// best, and we lose the lead.
						removeFrom(forwardCC, getNSmallerCC(last, forwardCC));
						return false;
					}
				}
			}
			// Reached when the alternation ends because the opponent has no fitting answer.
			return true;
		}
	}

	protected boolean simulateSingleRun(ArrayList rl, ArrayList currentForward, SimulateRunResult result) {
		if (currentForward.size() <= 0) {
			// 对方已没有可接的牌，全部出完
			result.addToRunlist(rl);
			rl.clear();
			return true;
		} else {
			if (rl.size() > 0) {
				ALCardComb run = (ALCardComb) rl.get(0);
				ALCardComb forward = (ALCardComb) currentForward.get(currentForward.size() - 1);
				if (run.compareTo(forward) >= 0) {
					// 此时rl中的牌都不小于对方，则全部出完
					result.addToRunlist(rl);
					rl.clear();
					return true;
				} else {
					result.addToRunlist(run);
					rl.remove(run);
					if (rl.size() <= 0) {
						return false;
					}
					ALCardComb last = (ALCardComb) rl.get(rl.size() - 1);
					int re = last.compareTo(forward);
					ArrayList forwardCC = currentForward;
					// Unlike simulateRun, a tie at the top costs the opponent its top single but
					// still loses the lead.
					if (re == 0) {
						currentForward.remove(forward);
						return false;
					}
					// When two or more of theirs beat our largest, the cheapest of those is used
					// up and we lose the lead.
					if (getBiggerCount(last, forwardCC) > 1) {
						currentForward.remove(getBiggerCC(last, forwardCC));
						return false;
					} else if (rl.size() <= 1) {
						// With at most one of ours left, the opponent covers it with its smallest
						// single that ties or beats it. If there is none, the method falls through
						// to success.
						ALCardComb nSmaller = getNSmallerCC(last, forwardCC);
						if (nSmaller != null) {
							currentForward.remove(nSmaller);
							return false;
						}
					} else {
						// Otherwise the usual alternation runs, except that currentForward.remove
						// drops only the chosen entry instead of every equal one.
						forward = getFitableBiggerCC(run, rl, forwardCC);
						while (forward != null) {
							currentForward.remove(forward);
							run = getBiggerCC(forward, rl);
							if (run == null) {
								return false;
							}
							result.addToRunlist(run);
							rl.remove(run);
							forward = getFitableBiggerCC(run, rl, forwardCC);
						}
					}
				}
			}
			return true;
		}
	}

	/**
	 * 将单牌和炸弹拆出来
	 *
	 * @return true means success
	 */
	protected boolean simulateSingleAndBomb(ArrayList sumSingle, ArrayList pBomb, SimulateRunResult result) {
		// Nothing to regain the lead with, or canGetMyTurn sees no card that holds up, so the
		// method fails at once.
		if (sumSingle.size() <= 0) {
			return false;
		}
		if (!canGetMyTurn(sumSingle, pBomb)) {
			return false;
		}
		ALCardComb bomb = (ALCardComb) sumSingle.get(0);
		// A null run asks for the opponent's cheapest entry of pBomb. If there is none, our
		// smallest card is simply played.
		ALCardComb fBomb = getFitableBiggerCC(null, sumSingle, pBomb);
		if (fBomb == null) {
			sumSingle.remove(bomb);
			result.addToRunlist(bomb);
			return true;
		} else {
			// Once the opponent answers, we keep replying with our next bigger card. Each time
			// they have no reply, the lead is back with us and exchangeHand goes up by one.
			pBomb.remove(fBomb);
			bomb = getBiggerCC(fBomb, sumSingle);
			while (bomb != null) {
				sumSingle.remove(bomb);
				result.addToRunlist(bomb);
				fBomb = getFitableBiggerCC(bomb, sumSingle, pBomb);
				if (fBomb == null) {
					result.exchangeHand++;
					return true;
				}
				pBomb.remove(fBomb);
				bomb = getBiggerCC(fBomb, sumSingle);
			}
			// Our bigger cards ran out, so we fall back to the first card nothing beats, or to any
			// bomb, which is played to retake the lead.
			for (int i = 0; i < sumSingle.size(); i++) {
				bomb = (ALCardComb) sumSingle.get(i);
				fBomb = getBiggerCC(bomb, pBomb);
				if (fBomb == null) {
					sumSingle.remove(bomb);
					result.addToRunlist(bomb);
					result.exchangeHand++;
					return true;
				} else if (bomb.getType() >= ALConst.TYPE_BOMB) {
					sumSingle.remove(bomb);
					result.addToRunlist(bomb);
					result.exchangeHand++;
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * @return 第一张对方接不住的牌或炸弹, 没有时返回null
	 */
	protected ALCardComb getNSmallerOne(ArrayList spl, ArrayList plw) {
		// Scans in list order, so on an ascending list it returns the smallest card that cannot be
		// beaten, or the first bomb, whichever comes first.
		for (int i = 0; i < spl.size(); i++) {
			ALCardComb cc = (ALCardComb) spl.get(i);
			ALCardComb fn = getBiggerCC(cc, plw);
			if (fn == null) {
				return cc;
			} else if (cc.getType() >= ALConst.TYPE_BOMB) {
				return cc;
			}
		}
		return null;
	}

	/**
	 * 耗散比牌大的牌组
	 */
	protected void simulateBiggerRun(ALCardCombList holdCCList, SimulateRunResult result) {
		// Reads the two farmer stores from the instance fields instead of from arguments. Types
		// run from TYPE_TRIANGLES_2 down to TYPE_PAIR, so singles are not handled here.
		ALCardCombList fcross = nextCardstore.getAllCardCombs();
		ALCardCombList ocross = preCardstore.getAllCardCombs();
		ArrayList runList = null;
		ArrayList oCls = null;
		for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--) {
			runList = holdCCList.getByType(i);
			if (runList.size() > 0) {
				oCls = getCivilianCCV(ocross, fcross, i);
				// Chains are paired with opponent chains of equal length. Lengths the opponents
				// lack cannot be beaten and go to the played list.
				if (i >= ALConst.TYPE_SERIES) {
					ArrayList lens = sortByLength(runList);
					for (int len = 0; len < lens.size(); len++) {
						ArrayList r = (ArrayList) lens.get(len);
						ArrayList fList = getByLength(oCls, ((ALCardComb) r.get(0)).getLength());
						if (fList != null && fList.size() > 0) {
							simulateBiggerRun(r, fList, result);
						} else {
							// 不可被其他人截，直接列为剩余牌
							result.addToRunlist(r);
						}
					}
				} else {
					simulateBiggerRun(runList, oCls, result);
				}
			}
		}
	}

	/**
	 * Moves the combinations of curBiggerCCV that can be played into result and consumes
	 * otherForward. If their top beats our top, nothing is moved.
	 */
	protected void simulateBiggerRun(ArrayList curBiggerCCV, ArrayList otherForward, SimulateRunResult result) {
		if (otherForward.size() <= 0) {
			// 对方没有可接的牌, 列为剩余牌
			result.addToRunlist(curBiggerCCV);
			curBiggerCCV.clear();
		} else {
			if (curBiggerCCV.size() > 0) {
				ALCardComb cc = (ALCardComb) curBiggerCCV.get(0);
				ALCardComb forward = (ALCardComb) otherForward.get(otherForward.size() - 1);
				if (cc.compareTo(forward) >= 0) {
					// 对方接不住, 列为剩余牌
					result.addToRunlist(curBiggerCCV);
					curBiggerCCV.clear();
				} else {
					ALCardComb last = (ALCardComb) curBiggerCCV.get(curBiggerCCV.size() - 1);
					int re = last.compareTo(forward);
					// Our top entries that tie their top are moved one by one, from the largest
					// downwards, until a smaller one is reached.
					if (re == 0) {
						// 将与对方最大牌相同的牌组依次列出
						do {
							result.addToRunlist(last);
							curBiggerCCV.remove(last);
							last = (ALCardComb) curBiggerCCV.get(curBiggerCCV.size() - 1);
						} while (last.compareTo(forward) == 0);
					} else if (re > 0) {
						// 最大的牌比对方大，从最小的牌开始轮流出牌
						curBiggerCCV.remove(cc);
						// Our smallest is led and the usual alternation follows. After the
						// opponents run out of answers, the rest is processed again.
						result.addToRunlist(cc);
						forward = getFitableBiggerCC(cc, curBiggerCCV, otherForward);
						while (forward != null) {
							otherForward.remove(forward);
							cc = getBiggerCC(forward, curBiggerCCV);
							if (cc == null) {
								// 剩余牌无法接forward, 简化认为不能再减牌了
								return;
							}
							result.addToRunlist(cc);
							curBiggerCCV.remove(cc);
							forward = getFitableBiggerCC(cc, curBiggerCCV, otherForward);
						}
						simulateBiggerRun(curBiggerCCV, otherForward, result);
					}
				}
			}
		}
	}

	/**
	 * 判断是否有机会得到出牌权.
	 */
	protected boolean canGetMyTurn(ArrayList sumSingleList, ArrayList bombList) {
		if (sumSingleList.size() < 0) {
			return false;
		}
		// The k-th largest card (k = 0 to 3, top first) wins the lead if at most k opposing
		// entries beat it. For example, singles [...,Q,A] where one bomb beats both A and Q: A
		// fails at k=0 (1 > 0), Q passes at k=1 (1 ≤ 1).
		int si = sumSingleList.size() - 1;
		int count = 0;
		while (si >= 0 && count < 4) {
			ALCardComb cc = (ALCardComb) sumSingleList.get(si);
			if (getBiggerCount(cc, bombList) <= count) {
				return true;
			}
			si--;
			count++;
		}
		return false;
	}

	/**
	 * 比较两家的炸弹和大单牌，判断第一家的牌是否更大.
	 */
	protected boolean isCivilianCardsBigger(ALCardStore nextCardstore, ALCardStore preCardsList) {
		ALCardCombList fcross = nextCardstore.getAllCardCombs();
		ALCardCombList pcross = preCardsList.getAllCardCombs();
		ArrayList fb = fcross.getBombs();
		ArrayList pb = pcross.getBombs();
		// The side with more bombs is bigger. With equal bomb counts, the singles are compared
		// from the top down.
		if (pb.size() > fb.size()) {
			return false;
		}
		if (pb.size() < fb.size()) {
			return true;
		}
		// fs comes from the second store and ps from the first. A positive compareTo therefore
		// favours the second store, and a negative one favours the first.
		ArrayList fs = pcross.getByType(ALConst.TYPE_SINGLE);
		ArrayList ps = fcross.getByType(ALConst.TYPE_SINGLE);
		int countF = fs.size() - 1;
		int countP = ps.size() - 1;
		int countDuplicate = 0;
		int countComparator = 0;
		// Up to 7 comparisons are made, stepping past equal cards on both sides. The first store
		// wins as soon as its winning comparisons outnumber the second's. For example, the first's
		// A against the second's K returns true at once.
		while (countF >= 0 && countP >= 0 && countComparator < 7) {
			int re = ((ALCardComb) fs.get(countF)).compareTo((ALCardComb) ps.get(countP));
			if (re != 0) {
				if (re > 0) {
					// 第二家的牌大
					countDuplicate--;
					countF--;
				} else if (re < 0) {
					// 第一家的牌大
					countDuplicate++;
					countP--;
				}
			} else {
				countF--;
				countP--;
			}
			if (countDuplicate > 0) {
				return true;
			}
			countComparator++;
		}

		return false;
	}

	private boolean canCivilianFinishWithSingle(ALCardComb single, ALCardStore opstore) {
		List list = opstore.getAllCardCombLists();
		for (int i = 0; i < list.size(); i++) {
			ALCardCombList holdCcomList = (ALCardCombList) list.get(i);
			// Every split of the opponent must have at least two combinations below single by
			// getSmallerCount. A single split with one or none makes the check fail.
			if (holdCcomList.getSmallerCount(single) <= 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Subclasses implement these play choices. The protected checks above are the helpers they
	 * rely on.
	 */
	public abstract int callBaseScore();

	public abstract ALCardComb lordNewRun();

	public abstract ALCardComb lordContinueRun(int subBombCount, ALCardComb buddyNextStub);

	public abstract ALCardComb nextLordNewRun();

	public abstract ALCardComb nextLordContinueRun(int holdBombCount, ALCardComb stub);

	public abstract ALCardComb preLordNewRun();

	public abstract ALCardComb preLordContinueRun(int holdBombCount, ALCardComb stub);

	/**
	 * Returns false only when the store holds exactly one card and that card beats stubbornCard.
	 */
	protected boolean checkSingleCard(ALCardStore hstore, ALCardComb stubbornCard) {
		if (hstore.getCardCount() == 1) {
			ALCardCombList singleSP = hstore.getAllCardCombs();
			ALCardComb single = singleSP.get(0);
			if (single.compareTo(stubbornCard) > 0) {
				return false;
			}
		}
		return true;
	}

	protected boolean nextLordCheckSingleCard(ALCardStore mystore, ALCardComb tempPopuStub, ALCardStore popuStore) {
		if (mystore.getCardCount() == 1) {
			ALCardCombList mcross = mystore.getAllCardCombs();
			ALCardComb single = mcross.get(0);
			ArrayList pssl = popuStore.getAllCardCombs().getByType(ALConst.TYPE_SINGLE);
			// The opponent's largest single is the last entry of its ascending single list.
			ALCardComb maxPopuSingle = (ALCardComb) pssl.get(pssl.size() - 1);
			// Returns false only when my lone card beats both the combination on the table and the
			// opponent's largest single.
			if (single.compareTo(tempPopuStub) > 0 && single.compareTo(maxPopuSingle) > 0) {
				return false;
			}
		}
		return true;
	}

	private boolean canLordFinishSafe(ALCardCombList holdCCList,ALCardStore lordHoldStore, ALCardStore civilianStore) {
		List list = civilianStore.getAllCardCombLists();
		ALCardCombList cross = lordHoldStore.getAllCardCombs();
		for(int i=0;i<list.size();i++) {
			ALCardCombList fcross = (ALCardCombList)list.get(i);
			// For each farmer split, counts the lord combinations that the farmer could beat and
			// then finish after. Two or more in one split make the lord unsafe, and the count
			// restarts for every split.
			int count = 0;
			for(int j=0;j<holdCCList.size();j++) {
				ALCardComb cc = holdCCList.get(j);
				boolean isFinish = isCivilianCanFinish(fcross,cross,cc);
				if(isFinish) {
					count ++;
				}
				if(count >=2) {
					return false;
				}
			}
		}
	    return true;
	}


}
