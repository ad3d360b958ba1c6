/*
 * Picks plays for a card-game robot by testing each split of its own hand (an ALCardCombList from
 * myCardstore.getAllCardCombLists) with the inherited possible-finish checks against the other two
 * stores, nextCardstore and preCardstore. There are three seat paths: lord, next-lord and
 * pre-lord. Each has a "continue" method that answers an incoming outCC and a "new run" method
 * that leads. Continue methods remove the comb that would beat outCC from each split, run the
 * finish tests on what is left, then put it back. Among the qualifying splits, the one ranking
 * highest by compareTo is kept. New-run methods hand that split to a step-by-step lead strategy.
 */
package cn.solteto.xlddzrobot;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Play methods return null when no split qualifies and a comb from a qualifying split otherwise;
 * the civilian-seat continue methods may also return ALCardComb.PASS_CC.
 */
public class PossibleWinExecutor  extends ALExecutor{

	public PossibleWinExecutor(ALRobotAbs robot) {
		super(robot);
	}

	@Override
	public int callBaseScore() {
		// Returns 2 as soon as any split passes either lord finish test, and 0 when none does,
		// including when the store yields no splits.
		ArrayList<ALCardCombList> cclList = myCardstore.getAllCardCombLists();
		int cclCount = cclList.size();
		for(int i =0;i<cclCount;i++){
			ALCardCombList  tempCcl = cclList.get(i);
			if(isLordPossibleFinish(tempCcl,myCardstore,nextCardstore,preCardstore) ||
					isLordPossibleFinish2(tempCcl,myCardstore,nextCardstore,preCardstore))return 2;
		}

		return 0;
	}

	@Override
	public ALCardComb lordContinueRun(int outSeat, ALCardComb outCC) {
		// Computed from unmodified splits before the loop below; it is the yardstick for the
		// seat-2 check further down.
		ALCardCombList bestlccl = this.getBestLordPossbileCCL();
		ArrayList<ALCardCombList> cclList = myCardstore.getAllCardCombLists();

		ALCardComb bccComb;
		//可得手牌
		ArrayList<ALCardCombList> canWinCCLList = new ArrayList<ALCardCombList>();
		for(int i =0;i<cclList.size();i++){
			ALCardCombList  tempCcl = cclList.get(i);
			// getBiggerCardComb returns null when the split cannot beat outCC; such splits are
			// skipped.
			bccComb = tempCcl.getBiggerCardComb(outCC);
			if(bccComb!=null){
				// The beating comb is taken out so the finish tests judge the hand that would
				// remain after playing it.
				tempCcl.remove(bccComb);
				if(isLordPossibleFinish(tempCcl,myCardstore,nextCardstore,preCardstore) ||
						isLordPossibleFinish2(tempCcl,myCardstore,nextCardstore,preCardstore)) {
					canWinCCLList.add(tempCcl);
				}
				// Put back and re-sorted so the split is left as found; canWinCCLList holds this
				// same list object, so later comparisons see the full split.
				tempCcl.add(bccComb);
				Collections.sort(tempCcl);
			}
		}

		ALCardCombList minCanWinCCL = null;
		for(int i=0;i<canWinCCLList.size();i++){
			ALCardCombList canWinCCL = canWinCCLList.get(i);
			// Keeps the candidate ranking highest by compareTo; because the test is strict, a tie
			// leaves the earlier one in place.
			if(minCanWinCCL ==null || canWinCCL.compareTo(minCanWinCCL)>0){
				minCanWinCCL = canWinCCL;
			}
		}

		if(minCanWinCCL!=null){
			// Looked up again on the restored split, where the loop already found a beating comb.
			bccComb = minCanWinCCL.getBiggerCardComb(outCC);
			//非炸弹顶牌
			if(bccComb.getType()<ALConst.TYPE_BOMB){
				// Seat 1 always gets the non-bomb answer. Seat 2 gets it only when there is no
				// best lead split, or the previous store has 3 cards or fewer, or that store may
				// finish, or the candidate ranks no higher than the best split. Example: seat 2,
				// previous store at 5 cards and not finishing, candidate ranking above bestlccl
				// gives null.
				if((outSeat==2 && (bestlccl == null || preCardstore.getCardCount() <=3 || isPreLordPossibleFinish(preCardstore, myCardstore)
						|| minCanWinCCL.compareTo(bestlccl)<=0))|| outSeat==1) return bccComb;

			}else {//炸弹顶牌不安全
				//下家可走
				if(outSeat==1 && isNextLordPossibleFinish(nextCardstore,myCardstore)){
					if(!isCivilianBiggest(nextCardstore.getAllCardCombs(),minCanWinCCL)) return bccComb;
				}else if(outSeat==2 && isPreLordPossibleFinish(preCardstore,myCardstore)){
					if(!isCivilianBiggest(preCardstore.getAllCardCombs(),minCanWinCCL)) {
						// Seat 2 additionally needs the previous store to hold more than 2 cards,
						// otherwise null.
						if(preCardstore.getCardCount()>2)
							return bccComb;
					}
				}
			}

		}
		return null;
	}

	@Override
	public ALCardComb lordNewRun() {
		ALCardComb outcc =null;
		ALCardCombList bestlccl = this.getBestLordPossbileCCL();
		if(bestlccl!=null){
			outcc = this.play4LordPossibleWin(bestlccl);
			//不要顶牌
			if(isCivilianCanFinish(nextCardstore,myCardstore,outcc) || isCivilianCanFinish(preCardstore,myCardstore,outcc)){
				bestlccl.remove(outcc);
				return this.playSmallCardComb(bestlccl);
			}
		}
		// Null when no split passes the lord finish tests.
		return outcc;
	}

	@Override
	public ALCardComb nextLordContinueRun(int outSeat, ALCardComb outCC) {
		ALCardComb bccComb;
		// For this seat the previous store is the one every finish test is measured against.
		ALCardStore bswCardstore = preCardstore;

		if(outSeat==1){

			// Passes at once when isPreLordPossibleFinish holds for the next store against the
			// previous store.
			if(super.isPreLordPossibleFinish(nextCardstore, bswCardstore)) return ALCardComb.PASS_CC;

			// Best split for a fresh lead, computed on unmodified splits; used at the end to
			// decide between passing and beating.
			ALCardCombList bestlccl = this.getBestNextLordPossbileCCL(bswCardstore);
			ArrayList<ALCardCombList> cclList = myCardstore.getAllCardCombLists();

			//可得手牌
			ALCardCombList minCanWinCCL = null;
			for(int i = 0; i<cclList.size();i++){
				ALCardCombList  tempCcl = cclList.get(i);
				bccComb = tempCcl.getBiggerCardComb(outCC);
				if(bccComb!=null){
					tempCcl.remove(bccComb);
					if(isNextLordPossibleFinish(tempCcl,bswCardstore) || isNextLordPossibleFinish2(tempCcl,bswCardstore)) {
						if(minCanWinCCL==null || tempCcl.compareTo(minCanWinCCL)>0){
							minCanWinCCL = tempCcl;
						}
					}
					tempCcl.add(bccComb);
					Collections.sort(tempCcl);
				}
			}

			if(bestlccl!=null && minCanWinCCL!=null){
				// Passes when the best lead split ranks strictly above the best split left after
				// beating outCC.
				if(bestlccl.compareTo(minCanWinCCL)>0) return ALCardComb.PASS_CC;
			}

			if(minCanWinCCL!=null){
				// Looked up again on the restored split, which holds the beating comb once more.
				return minCanWinCCL.getBiggerCardComb(outCC);
			}else return null;
		}else{
			//可得手牌
			ArrayList<ALCardCombList> cclList = myCardstore.getAllCardCombLists();
			ALCardCombList minCanWinCCL = null;
			for(int i=0;i<cclList.size();i++){
				ALCardCombList  tempCcl = cclList.get(i);
                // This branch has no pass checks: any split that can beat outCC and may still
                // finish is a candidate, and the best one answers.
                Collections.sort(tempCcl);
				bccComb = tempCcl.getBiggerCardComb(outCC);
				if(bccComb!=null){
					tempCcl.remove(bccComb);
					if((isNextLordPossibleFinish(tempCcl,bswCardstore) || isNextLordPossibleFinish2(tempCcl,bswCardstore) )) {
						if(minCanWinCCL==null || tempCcl.compareTo(minCanWinCCL)>0) {
							minCanWinCCL = tempCcl;
						}
					}
					tempCcl.add(bccComb);
					Collections.sort(tempCcl);

				}
			}
			if(minCanWinCCL!=null){
				return minCanWinCCL.getBiggerCardComb(outCC);
			}else  return null;
		}
	}

	@Override
	public ALCardComb nextLordNewRun() {
		ArrayList<ALCardCombList> cclList = myCardstore.getAllCardCombLists();
		ArrayList<ALCardCombList> canWinCCLList = new ArrayList<ALCardCombList>();
		for(int i = 0; i<cclList.size();i++){
			ALCardCombList  tempCcl = cclList.get(i);
			// Same filtering and ranking as getBestNextLordPossbileCCL, measured against the
			// previous store.
			if(isNextLordPossibleFinish(tempCcl,preCardstore) || isNextLordPossibleFinish2(tempCcl,preCardstore)) {
				canWinCCLList.add(tempCcl);
			}
		}

		if(canWinCCLList.size()>0){
			ALCardCombList minCanWinCCL = null;
			for(int i=0;i<canWinCCLList.size();i++){
				ALCardCombList canWinCCL = canWinCCLList.get(i);
				if(minCanWinCCL ==null || canWinCCL.compareTo(minCanWinCCL)>0){
					minCanWinCCL = canWinCCL;
				}
			}
			// Leads from the chosen split using the previous store as the opponent.
			return this.play4NextLordPossibleWin(minCanWinCCL);
		}
		return null;
	}

	@Override
	public ALCardComb preLordContinueRun(int outSeat, ALCardComb outCC) {
		ALCardComb bccComb;
		// For this seat the next store is the one every finish test is measured against.
		ALCardStore bswCardstore = nextCardstore;

		byte outCCType = outCC.getType();
		byte tempValue = outCC.getValue();

		if(outSeat==2){
			// A single below VALUE_Q is still contested even when the previous store may finish.
			// Any other type, or a single of VALUE_Q or above, is passed in that case.
			if(super.isNextLordPossibleFinish(preCardstore, bswCardstore) && (outCCType!=ALConst.TYPE_SINGLE || tempValue >=ALConst.VALUE_Q)) return ALCardComb.PASS_CC;

			ALCardCombList bestlccl = this.getBestPreLordPossbileCCL(bswCardstore);
			//可得手牌
			ArrayList<ALCardCombList> cclList = myCardstore.getAllCardCombLists();
			ALCardCombList minCanWinCCL = null;
			ALCardComb mbccComb=null;
			for(int i=0;i<cclList.size();i++){
				ALCardCombList  tempCcl = cclList.get(i);
				bccComb = tempCcl.getBiggerCardComb(outCC);
				if(bccComb!=null){
					tempCcl.remove(bccComb);
					if((isPreLordPossibleFinish(tempCcl,bswCardstore) || isPreLordPossibleFinish2(tempCcl,bswCardstore) )) {
						// Equal-ranked splits are broken toward the smaller beating comb; mbccComb
						// is non-null whenever minCanWinCCL is, since both are set together.
						// Example: two splits rank equal with beating combs A above B; B's split
						// is kept.
						if(minCanWinCCL==null ||
								tempCcl.compareTo(minCanWinCCL)>0 ||
								(tempCcl.compareTo(minCanWinCCL)==0  && mbccComb.compareTo(bccComb)>0)) {
							minCanWinCCL = tempCcl;
							mbccComb = bccComb;
						}
					}
					// Restores the comb and order so the split is left as found.
					tempCcl.add(bccComb);
					Collections.sort(tempCcl);
				}
			}

			if(bestlccl!=null && minCanWinCCL!=null){
				// Passes when the best lead split ranks strictly above the best split left after
				// beating outCC.
				if(bestlccl.compareTo(minCanWinCCL)>0) return ALCardComb.PASS_CC;
			}
			if(minCanWinCCL!=null) {
				// The stored beating comb is returned through prelordOutAmend, which may swap a
				// single for a higher one from the same split.
				return prelordOutAmend(minCanWinCCL, mbccComb);
			}
			else return null;
		}else{
			//可得手牌
			ArrayList<ALCardCombList> cclList = myCardstore.getAllCardCombLists();
			ALCardCombList minCanWinCCL = null;
			ALCardComb mbccComb= null;
			// Other seats get no pass checks; the same tie-breaking ranking applies.
			for(int i=0;i<cclList.size();i++){
				ALCardCombList  tempCcl = cclList.get(i);
				bccComb = tempCcl.getBiggerCardComb(outCC);
				if(bccComb!=null){
					tempCcl.remove(bccComb);
					if((isPreLordPossibleFinish(tempCcl,bswCardstore) || isPreLordPossibleFinish2(tempCcl,bswCardstore) )) {
						if(minCanWinCCL==null ||
								tempCcl.compareTo(minCanWinCCL)>0 ||
								(tempCcl.compareTo(minCanWinCCL)==0  && mbccComb.compareTo(bccComb)>0)) {
							minCanWinCCL = tempCcl;
							mbccComb = bccComb;
						}
					}
					tempCcl.add(bccComb);
					Collections.sort(tempCcl);
				}
			}
			if(minCanWinCCL!=null) {
				return prelordOutAmend(minCanWinCCL, mbccComb);
			}
			else return null;
		}
	}

	@Override
	public ALCardComb preLordNewRun() {
		ArrayList<ALCardCombList> cclList = myCardstore.getAllCardCombLists();
		ArrayList<ALCardCombList> canWinCCLList = new ArrayList<ALCardCombList>();

		for(int i=0;i<cclList.size();i++){
			ALCardCombList  tempCcl = cclList.get(i);
			// Same filtering and ranking as getBestPreLordPossbileCCL, measured against the next
			// store.
			if(isPreLordPossibleFinish(tempCcl,nextCardstore) || isPreLordPossibleFinish2(tempCcl,nextCardstore)) {
				canWinCCLList.add(tempCcl);
			}
		}

		if(canWinCCLList.size()>0){
			ALCardCombList minCanWinCCL = null;
			for(int i=0;i<canWinCCLList.size();i++){
				ALCardCombList canWinCCL = canWinCCLList.get(i);
				if(minCanWinCCL ==null || canWinCCL.compareTo(minCanWinCCL)>0){
					minCanWinCCL = canWinCCL;
				}
			}
			return this.play4PreLordPossibleWin(minCanWinCCL);
		}
		return null;
	}

	/**
	 *地主可赢
	 * @param bestCCL
	 * @return
	 */
	private ALCardComb play4LordPossibleWin(ALCardCombList bestCCL){
		// Combs of both other stores are passed to getCivilianCCV and getCivilianBombs for the
		// per-type and bomb comparisons below.
		ALCardCombList pccl = preCardstore.getAllCardCombs();
		ALCardCombList nccl = nextCardstore.getAllCardCombs();

		ArrayList<ALCardComb> isList;
		ALCardComb isComb;

		//1. 同类型有多组且最大的值小于13，先出最小的
		for(byte ii = ALConst.TYPE_TRIANGLE_1; ii<=ALConst.TYPE_TRIANGLES_2; ii++){
			isList = bestCCL.getByType(ii);
			if(isList.size()>1){
				// Types above TYPE_TETRAD_2 are checked per length group from sortByLength; lower
				// types are checked as one list.
				if(ii>ALConst.TYPE_TETRAD_2) {
					ArrayList<ArrayList<ALCardComb>> lsList = this.sortByLength(isList);
					for(int i = 0; i<lsList.size();i++){
						ArrayList<ALCardComb> templs = lsList.get(i);
						if(templs.size()>1){
							isComb = templs.get(0);
							ALCardComb lastOne = templs.get(templs.size()-1);
							// The first entry is led when the last entry of the group has a value
							// below VALUE_2.
							if(lastOne.getValue()<ALConst.VALUE_2){
								return isComb;
							}
						}
					}
				}else {
					isComb = isList.get(0);
					ALCardComb lastOne = isList.get(isList.size()-1);
					if(lastOne.getValue()<ALConst.VALUE_2){
						return isComb;
					}
				}
			}
		}

		//2. 自己最大的与平民最大的相同，先出最小的
		ArrayList<ALCardComb> bCivilianList;
		// Step 2 widens the range to start at TYPE_SINGLE and needs more than one own comb of the
		// type.
		for(byte ii = ALConst.TYPE_SINGLE; ii<=ALConst.TYPE_TRIANGLES_2; ii++){
			isList = bestCCL.getByType(ii);
			if(isList.size()>1){
				bCivilianList = this.getCivilianCCV(pccl,nccl,ii);
				if(bCivilianList.size()>0){
					if(ii>ALConst.TYPE_TETRAD_2) {
						ArrayList<ArrayList<ALCardComb>> lsList = this.sortByLength(isList);
						for(int i = 0; i<lsList.size();i++){
							ArrayList<ALCardComb> templs = lsList.get(i);
							if(templs.size()>1){
								// getByLength may return null, so both null and empty are guarded.
								ArrayList<ALCardComb> btemplist = this.getByLength(bCivilianList, templs.get(0).getLength());
								if(btemplist!=null && btemplist.size()>0){
									isComb = templs.get(0);
									ALCardComb lscomb = templs.get(templs.size()-1);
									ALCardComb bscomb = btemplist.get(btemplist.size()-1);
									// Leads the smallest when it is below the civilians' last comb
									// of this type and length and the own last comb equals that one.
									if(isComb.compareTo(bscomb)<0
											&& lscomb.compareTo(bscomb) == 0){
										return templs.get(0);
									}
								}
							}
						}
					}else {
						isComb = isList.get(0);
						ALCardComb lscomb = isList.get(isList.size()-1);
						ALCardComb bscomb = bCivilianList.get(bCivilianList.size()-1);
						// Same rule as for length groups, applied to the whole type list.
						if(isComb.compareTo(bscomb)<0
								&& lscomb.compareTo(bscomb) == 0){
							return isList.get(0);
						}
					}
				}
			}
		}

		//3. 剩余数不少于2，先出该类型最小的
		for(byte ii = ALConst.TYPE_SINGLE; ii<=ALConst.TYPE_TRIANGLES_2; ii++){
			isList = bestCCL.getByType(ii);
			if(isList.size()>1){
				bCivilianList = this.getCivilianCCV(pccl,nccl,ii);
				if(bCivilianList.size()>0){
					// Own and civilian bombs are passed to getRemainCount alongside the type
					// lists.
					ArrayList<ALCardComb> tempBombs = bestCCL.getBombs();
					ArrayList<ALCardComb> cCivilianBombs = this.getCivilianBombs(pccl,nccl);
					if(ii>ALConst.TYPE_TETRAD_2) {
						ArrayList<ArrayList<ALCardComb>> lsList = this.sortByLength(isList);
						for(int i = 0; i<lsList.size();i++){
							ArrayList<ALCardComb> templs = lsList.get(i);
							// A length group here may hold one comb; only the whole type list
							// needs more than one.
							int ilen = templs.get(0).getLength();
							ArrayList<ALCardComb> btemplist = this.getByLength(bCivilianList, ilen);
							if(btemplist!=null && btemplist.size()>0){
								if(this.getRemainCount(templs,btemplist,tempBombs,cCivilianBombs)>=2){
									// The first comb of this type and length in the split is led.
									ArrayList<ALCardComb> cardlist = bestCCL.getByTypeAndLen(ii, ilen);
									return cardlist.get(0);
								}
							}
						}
					}else {
						if(this.getRemainCount(isList,bCivilianList,tempBombs,cCivilianBombs)>=2){
							return bestCCL.getByType(ii).get(0);
						}
					}

				}
			}
		}

		//4. 剩余数不少于1，在两组中选一组出
		ArrayList<ALCardComb> hasSaveList = null;
		// Step 4 remembers the first qualifying list in hasSaveList; only a second qualifying list
		// leads here.
		ArrayList<ALCardComb> bombs = bestCCL.getBombs();
		ArrayList<ALCardComb> cCivilianBombs = this.getCivilianBombs(pccl,nccl);
		for(byte ii = ALConst.TYPE_SINGLE; ii<=ALConst.TYPE_TRIANGLES_2; ii++){
			isList = bestCCL.getByType(ii);
			// Unlike steps 2 and 3, a type with a single own comb counts here.
			if(isList.size()>0){
				bCivilianList = this.getCivilianCCV(pccl,nccl,ii);
				if(bCivilianList.size()>0){
					if(ii>ALConst.TYPE_TETRAD_2) {
						ArrayList<ArrayList<ALCardComb>> lsList = this.sortByLength(isList);
						for(int i = 0; i<lsList.size();i++){
							ArrayList<ALCardComb> templs = lsList.get(i);
							int ilen = templs.get(0).getLength();
							ArrayList<ALCardComb> btemplist = this.getByLength(bCivilianList, ilen);
							if(btemplist!=null && btemplist.size()>0){
								if(this.getRemainCount(templs,btemplist,bombs,cCivilianBombs)>=1){
									ArrayList<ALCardComb> cardlist = bestCCL.getByTypeAndLen(ii, ilen);
									if(hasSaveList!=null){
										// The second qualifying list triggers play4PassCard
										// between it and the remembered one; with only one
										// qualifying list, control falls to the last step.
										return this.play4PassCard(hasSaveList, cardlist);
									}
									hasSaveList = cardlist;
								}
							}
						}
					}else {
						if(this.getRemainCount(isList,bCivilianList,bombs,cCivilianBombs)>=1){
							ArrayList<ALCardComb> cardlist = bestCCL.getByType(ii);
							if(hasSaveList!=null){
								return this.play4PassCard(hasSaveList, cardlist);
							}
							hasSaveList = cardlist;
						}
					}

				}
			}
		}

		//5. 出最小的非炸弹牌组
		return this.playSmallCardComb(bestCCL);
	}

	/**
	 * 下家农民牌可赢
	 * @param bestCCL
	 * @return
	 */
	private ALCardComb play4NextLordPossibleWin(ALCardCombList bestCCL){
		// For the next-lord seat the previous store is the opponent whose combs are compared.
		ALCardStore bswCardstore = preCardstore;
		return this.play4CivilianPossbileWin(bestCCL, bswCardstore);
	}

	/**
	 * 上家农民牌可赢
	 * @param bestCCL
	 * @return
	 */
	private ALCardComb play4PreLordPossibleWin(ALCardCombList bestCCL){
		// For the pre-lord seat the next store is the opponent whose combs are compared.
		ALCardStore bswCardstore = nextCardstore;
		return this.play4CivilianPossbileWin(bestCCL, bswCardstore);
	}

	/**
	 * 农民牌可赢的下牌策略
	 * @param bestCCL
	 * @return
	 */
	private ALCardComb play4CivilianPossbileWin(ALCardCombList bestCCL,ALCardStore bswCardstore){
		// Runs the same five steps as play4LordPossibleWin, except the opponent combs and bombs
		// come from the one store passed in rather than both civilian stores.
		ALCardCombList bswCardCombList = bswCardstore.getAllCardCombs();

		//1. 同类型有多组且最大的值小于13，先出最小的
		ArrayList<ALCardComb> isList;
		ALCardComb isComb;
		for(byte ii = ALConst.TYPE_TRIANGLE_1; ii<=ALConst.TYPE_TRIANGLES_2; ii++){
			isList = bestCCL.getByType(ii);
			if(isList.size()>1){
				if(ii>ALConst.TYPE_TETRAD_2) {
					ArrayList<ArrayList<ALCardComb>> lsList = this.sortByLength(isList);
					for(int i = 0; i<lsList.size();i++){
						ArrayList<ALCardComb> templs = lsList.get(i);
						if(templs.size()>1){
							isComb = templs.get(0);
							ALCardComb lastOne = templs.get(templs.size()-1);
							if(lastOne.getValue()<ALConst.VALUE_2){
								return isComb;
							}
						}
					}
				}else {
					isComb = isList.get(0);
					ALCardComb lastOne = isList.get(isList.size()-1);
					if(lastOne.getValue()<ALConst.VALUE_2){
						return isComb;
					}
				}
			}
		}

		//2. 自己最大的与对手最大的相同，先出最小的
		ArrayList<ALCardComb> bCivilianList;
		for(byte ii = ALConst.TYPE_SINGLE; ii<=ALConst.TYPE_TRIANGLES_2; ii++){
			isList = bestCCL.getByType(ii);
			if(isList.size()>1){
				// Opponent combs of the type are read directly from that store's list.
				bCivilianList = bswCardCombList.getByType(ii);
				if(bCivilianList.size()>0){
					if(ii>ALConst.TYPE_TETRAD_2) {
						ArrayList<ArrayList<ALCardComb>> lsList = this.sortByLength(isList);
						for(int i = 0; i<lsList.size();i++){
							ArrayList<ALCardComb> templs = lsList.get(i);
							if(templs.size()>1){
								ArrayList<ALCardComb> btemplist = this.getByLength(bCivilianList, templs.get(0).getLength());
								if(btemplist!=null && btemplist.size()>0){
									isComb = templs.get(0);
									ALCardComb lscomb = templs.get(templs.size()-1);
									ALCardComb bscomb = btemplist.get(btemplist.size()-1);
									if(isComb.compareTo(bscomb)<0
											&& lscomb.compareTo(bscomb) == 0){
										return templs.get(0);
									}
								}
							}
						}
					}else {
						isComb = isList.get(0);
						ALCardComb lscomb = isList.get(isList.size()-1);
						ALCardComb bscomb = bCivilianList.get(bCivilianList.size()-1);
						if(isComb.compareTo(bscomb)<0
								&& lscomb.compareTo(bscomb) == 0){
							return isList.get(0);
						}
					}
				}
			}
		}

		//3. 剩余数不少于2，先出该类型最小的
		for(byte ii = ALConst.TYPE_SINGLE; ii<=ALConst.TYPE_TRIANGLES_2; ii++){
			isList = bestCCL.getByType(ii);
			if(isList.size()>1){
				bCivilianList = bswCardCombList.getByType(ii);
				if(bCivilianList.size()>0){
					ArrayList<ALCardComb> tempBombs = bestCCL.getBombs();
					// Bombs for getRemainCount come from this split and from the opponent store
					// only.
					ArrayList<ALCardComb> cCivilianBombs = bswCardCombList.getBombs();
					if(ii>ALConst.TYPE_TETRAD_2) {
						ArrayList<ArrayList<ALCardComb>> lsList = this.sortByLength(isList);
						for(int i = 0; i<lsList.size();i++){
							ArrayList<ALCardComb> templs = lsList.get(i);
							int ilen = templs.get(0).getLength();
							ArrayList<ALCardComb> btemplist = this.getByLength(bCivilianList, ilen);
							if(btemplist!=null && btemplist.size()>0){
								if(this.getRemainCount(templs,btemplist,tempBombs,cCivilianBombs)>=2){
									ArrayList<ALCardComb> cardlist = bestCCL.getByTypeAndLen(ii, ilen);
									return cardlist.get(0);
								}
							}
						}
					}else {
						if(this.getRemainCount(isList,bCivilianList,tempBombs,cCivilianBombs)>=2){
							return bestCCL.getByType(ii).get(0);
						}
					}

				}
			}
		}

		//4. 剩余数不少于1，在两组中选一组出
		ArrayList<ALCardComb> hasSaveList = null;
		ArrayList<ALCardComb> bombs = bestCCL.getBombs();
		// Step 4 pairs the first two qualifying lists exactly as in the lord strategy.
		ArrayList<ALCardComb> cCivilianBombs = bswCardCombList.getBombs();
		for(byte ii = ALConst.TYPE_SINGLE; ii<=ALConst.TYPE_TRIANGLES_2; ii++){
			isList = bestCCL.getByType(ii);
			if(isList.size()>0){
				bCivilianList = bswCardCombList.getByType(ii);
				if(bCivilianList.size()>0){
					if(ii>ALConst.TYPE_TETRAD_2) {
						ArrayList<ArrayList<ALCardComb>> lsList = this.sortByLength(isList);
						for(int i = 0; i<lsList.size();i++){
							ArrayList<ALCardComb> templs = lsList.get(i);
							int ilen = templs.get(0).getLength();
							ArrayList<ALCardComb> btemplist = this.getByLength(bCivilianList, ilen);
							if(btemplist!=null && btemplist.size()>0){
								if(this.getRemainCount(templs,btemplist,bombs,cCivilianBombs)>=1){
									ArrayList<ALCardComb> cardlist = bestCCL.getByTypeAndLen(ii, ilen);
									if(hasSaveList!=null){
										return this.play4PassCard(hasSaveList, cardlist);
									}
									hasSaveList = cardlist;
								}
							}
						}
					}else {
						if(this.getRemainCount(isList,bCivilianList,bombs,cCivilianBombs)>=1){
							ArrayList<ALCardComb> cardlist = bestCCL.getByType(ii);
							if(hasSaveList!=null){
								return this.play4PassCard(hasSaveList, cardlist);
							}
							hasSaveList = cardlist;
						}
					}

				}
			}
		}

		// Step 5 leads the lowest non-bomb comb when no earlier step chose.
		return this.playSmallCardComb(bestCCL);
	}

	/**
	 * 两组都可出时，先出组数多的一组；组数相同时出值小的
	 */
	private ALCardComb play4PassCard(ArrayList<ALCardComb> list1,ArrayList<ALCardComb> list2){
		// Both lists must be non-empty, since get(0) is read before any comparison.
		int len1 = list1.size();
		int len2 = list2.size();
		ALCardComb cardComb1 = list1.get(0);
		ALCardComb cardComb2 = list2.get(0);
		// The larger list wins; on equal sizes the lower first value wins, and equal values go to
		// list2. Example: sizes 2 and 2 with first values 5 and 5 return list2's first.
		if(len1>len2) return cardComb1;
		else if(len1<len2) return cardComb2;
		else{
			if(cardComb1.getValue()<cardComb2.getValue()) return cardComb1;
			else return cardComb2;
		}
	}

	/**
	 * 找到值最小的非炸弹牌组
	 * @param bestCCL
	 * @return
	 */
	private ALCardComb playSmallCardComb(ALCardCombList bestCCL){
		ALCardComb minuCard = null;
		for(int i = 0; i<bestCCL.size();i++){
			ALCardComb tempComb = bestCCL.get(i);
			// Scanning stops at the first comb of TYPE_BOMB or above, so nothing after it is
			// considered.
			if(tempComb.getType()>= ALConst.TYPE_BOMB) break;
			// <= lets the later of equal values win; values 3, 3, 7 before any bomb pick the comb
			// at index 1.
			if(minuCard==null || tempComb.getValue()<=minuCard.getValue()){
				minuCard = tempComb;
			}
		}
		// If the first entry is already a bomb type, nothing was picked and that first entry is
		// returned.
		if(minuCard!=null) return minuCard;
		else return bestCCL.get(0);
	}


	/**
	 * Keeps the highest-ranked split by compareTo among those passing either lord finish test;
	 * returns null when none passes.
	 */
	private ALCardCombList getBestLordPossbileCCL(){
		ArrayList<ALCardCombList> cclList = myCardstore.getAllCardCombLists();
		int cclCount = cclList.size();
		ArrayList<ALCardCombList> canWinCCLList = new ArrayList<ALCardCombList>();
		for(int i=0;i<cclCount;i++){
			ALCardCombList  tempCcl = cclList.get(i);
			if(isLordPossibleFinish(tempCcl,myCardstore,nextCardstore,preCardstore) ||
					isLordPossibleFinish2(tempCcl,myCardstore,nextCardstore,preCardstore)) {
				canWinCCLList.add(tempCcl);
			}
		}

		if(canWinCCLList.size()>0){
			ALCardCombList minCanWinCCL = null;
			for(int i=0;i<canWinCCLList.size();i++){
				ALCardCombList canWinCCL = canWinCCLList.get(i);
				if(minCanWinCCL ==null || canWinCCL.compareTo(minCanWinCCL)>0){
					minCanWinCCL = canWinCCL;
				}
			}
			return minCanWinCCL;
		}
		return null;
	}

	/**
	 * Same selection using the next-lord finish tests against the given store.
	 */
	private ALCardCombList getBestNextLordPossbileCCL(ALCardStore bswCardstore){
		ArrayList<ALCardCombList> cclList = myCardstore.getAllCardCombLists();
		int cclCount = cclList.size();
		ArrayList<ALCardCombList> canWinCCLList = new ArrayList<ALCardCombList>();
		for(int i=0;i<cclCount;i++){
			ALCardCombList  tempCcl = cclList.get(i);
			if(isNextLordPossibleFinish(tempCcl,bswCardstore) ||
					isNextLordPossibleFinish2(tempCcl,bswCardstore))
				canWinCCLList.add(tempCcl);
		}

		if(canWinCCLList.size()>0){
			ALCardCombList minCanWinCCL = null;
			for(int i=0;i<canWinCCLList.size();i++){
				ALCardCombList canWinCCL = canWinCCLList.get(i);
				if(minCanWinCCL ==null || canWinCCL.compareTo(minCanWinCCL)>0){
					minCanWinCCL = canWinCCL;
				}
			}
			return minCanWinCCL;
		}
		return null;
	}

	/**
	 * Same selection using the pre-lord finish tests against the given store.
	 */
	private ALCardCombList getBestPreLordPossbileCCL(ALCardStore bswCardstore){
		ArrayList<ALCardCombList> cclList = myCardstore.getAllCardCombLists();
		int cclCount = cclList.size();
		ArrayList<ALCardCombList> canWinCCLList = new ArrayList<ALCardCombList>();
		for(int i=0;i<cclCount;i++){
			ALCardCombList  tempCcl = cclList.get(i);
			if(isPreLordPossibleFinish(tempCcl,bswCardstore) ||
					isPreLordPossibleFinish2(tempCcl,bswCardstore))
				canWinCCLList.add(tempCcl);
		}

		if(canWinCCLList.size()>0){
			ALCardCombList minCanWinCCL = null;
			for(int i=0;i<canWinCCLList.size();i++){
				ALCardCombList canWinCCL = canWinCCLList.get(i);
				if(minCanWinCCL ==null || canWinCCL.compareTo(minCanWinCCL)>0){
					minCanWinCCL = canWinCCL;
				}
			}
			return minCanWinCCL;
		}
		return null;
	}


	/**
	 * 出单张时，若上家有比它小的单张，尝试改出更大的单张，仍可赢时出更大的那张。
	 * @param minCanWinCCL
	 * @param outCC
	 * @return
	 */
	private ALCardComb prelordOutAmend(ALCardCombList minCanWinCCL, ALCardComb outCC){
		byte type  = outCC.getType();
		ALCardCombList pCardComblist = preCardstore.getAllCardCombs();
		// Only singles are amended; any other type returns outCC unchanged.
		if(type==ALConst.TYPE_SINGLE){
			ArrayList<ALCardComb> islist = minCanWinCCL.getByType(type);

			// Needs more than one single in the split, so a higher one can exist besides outCC.
			if(islist.size()>1 ){
				// Amends only when the previous store holds a single lower than outCC, as found by
				// getSmallerCardComb.
				ALCardComb ccSmallOne = pCardComblist.getSmallerCardComb(outCC);
				if(ccSmallOne != null){
					ALCardComb bmiiddlecc = this.getBiggerCC(outCC, islist);
					if(bmiiddlecc != null){
						// The split is changed in place: bmiiddlecc stays removed whether or not
						// the test below passes.
						minCanWinCCL.remove(bmiiddlecc);
						if(isPreLordPossibleFinish(minCanWinCCL,nextCardstore) ||
								isPreLordPossibleFinish2(minCanWinCCL,nextCardstore)){
							// The higher single is played only if the split may still finish
							// without it; otherwise outCC stands.
							return bmiiddlecc;
						}
					}
				}

			}
		}
		return outCC;
	}

	/**
	 * 判断农民最大的单张或炸弹是否不小于自己的
	 * @param pccl
	 * @param nccl
	 * @return
	 */
	private boolean isCivilianBiggest(ALCardCombList pccl,ALCardCombList nccl){
		ArrayList<ALCardComb> pbombs = pccl.getBombs();
		ArrayList<ALCardComb> bc1list = pccl.getByType(ALConst.TYPE_SINGLE);
		// Bombs are appended after the singles, so each side's last entry is its last bomb if it
		// has one, else its last single.
		bc1list.addAll(pbombs);

		ArrayList<ALCardComb> nbombs = nccl.getBombs();
		ArrayList<ALCardComb> bc2list = nccl.getByType(ALConst.TYPE_SINGLE);
		bc2list.addAll(nbombs);

		// True when nccl has no single or bomb, or when pccl has one and nccl's last ranks no
		// higher than pccl's last. Empty pccl with non-empty nccl gives false.
		return bc2list.size() <= 0
				|| (bc1list.size() > 0
				&& bc2list.get(bc2list.size() - 1).compareTo(bc1list.get(bc1list.size() - 1)) <= 0);
	}

}
