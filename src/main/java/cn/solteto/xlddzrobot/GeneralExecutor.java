/*
 * Picks a call value and the combs to play for one robot hand, judging it against the two other
 * hands held in the inherited stores myCardstore, nextCardstore and preCardstore. Each decision
 * takes the candidate splits from getAllCardCombLists and simulates each split in ascending and
 * descending type order, with lordSimulate or civilianSimulate. It keeps the best plan with bombs
 * and the best without, settles between them by remain count, and then picks one ALCardComb from
 * the winning plan. The ContinueRun methods answer a comb already on the table and return null to
 * pass, while the NewRun methods choose a lead; the lord, nextLord and preLord variants differ in
 * which neighbour store they measure against. The answer loops take a comb out of a split list for
 * the simulation and must add it back and re-sort before the next split is examined.
 */
package cn.solteto.xlddzrobot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Declares no fields of its own, so all state is in the inherited stores; each method queries them
 * when called, which means they must already hold the current hands.
 */
public class GeneralExecutor extends ALExecutor
{
    /**
     * Only hands the robot to ALExecutor; no other setup happens here.
     */
    public GeneralExecutor(ALRobotAbs robot)
    {
        super(robot);
    }

    /**
     * Returns 1 or 0: 1 when isMyCardsBigLevel grades the hand above 0, or else when some split
     * with enough bombs simulates to an empty remain list within three exchange hands. The grades
     * 2 and 3 from isMyCardsBigLevel are not passed on; they count the same as 1.
     */
    public int callBaseScore()
    {
        int ret = 0;
        int bigLevel = this.isMyCardsBigLevel();
        if (bigLevel > 0)
        {
            ret = 1;
            System.out.println("My Big cards=" + myCardstore.getCards());
        } else
        {
            // Bombs held by the two neighbours together, as counted by getCivilianBombs; a split
            // of this hand holding fewer bombs than this count is never simulated.
            ArrayList<ALCardComb> civilianBombCardsV = this.getCivilianBombs(nextCardstore.getAllCardCombs(),
                    preCardstore.getAllCardCombs());
            int civilianBombs = civilianBombCardsV.size();
            // Splits are tried in the order getAllCardCombLists gives them, and the first one that
            // qualifies ends the search.
            List<ALCardCombList> myCCVs = myCardstore.getAllCardCombLists();
            int maxCCVsCount = myCCVs.size();
            for (int i = 0; i < maxCCVsCount; i++)
            {
                ALCardCombList ccv = myCCVs.get(i);
                // Example: with 2 neighbour bombs, a split holding 1 bomb is skipped and one
                // holding 2 or 3 is simulated; with no neighbour bombs every split qualifies.
                if (ccv.getBombs().size() >= civilianBombs)
                {
                    SimulateRunResult ascendResult = this.lordSimulate(ccv, true);
                    SimulateRunResult descendResult = this.lordSimulate(ccv, false);
                    // compareTo >= 0 keeps ascendResult, so a tie goes to the ascending run.
                    SimulateRunResult tResult = ascendResult.compareTo(descendResult) >= 0 ? ascendResult : descendResult;
                    int eHand = tResult.exchangeHand;
                    int leaveHand = tResult.remainCCList.size();
                    // Needs both an empty remainCCList and exchangeHand of at most 3: exchangeHand
                    // 3 with nothing left returns 1 at once, while exchangeHand 4 moves on to the
                    // next split.
                    if ( leaveHand <= 0 && eHand<=3)
                    {
                        ret = 1;
                        System.out.println("--Can Run 4 Reamin 0:" + tResult);
                        return ret;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Answers preCC and returns the comb to play, or null to pass. Each split that can beat preCC
     * is simulated for what would be left after the answer. The best answering plans with and
     * without bombs are compared, and the answer is played only when that plan is not worse than
     * leading fresh, or when the neighbour chosen by seat may finish.
     */
    public ALCardComb lordContinueRun(int seat, ALCardComb preCC)
    {
        // The plan for the whole hand with nothing answered; it sets the bar that the answering
        // plan must reach through compareTo3 further down.
        SimulateRunResult bestSimu = this.getLordBestSimulate();

        // Chooses the ranking for the loop: compareTo when this hand is judged bigger than both
        // neighbours, compareTo2 otherwise, the same test getLordBestSimulate uses.
        boolean isBiggerThanEnemy = this.isLordCardsBigger(myCardstore, nextCardstore, preCardstore);
        List<ALCardCombList> myCombsV = myCardstore.getAllCardCombLists();
        SimulateRunResult bestWithOutBomb = null;
        SimulateRunResult bestWithBomb = null;
        for (int i = 0; i < myCombsV.size(); i++)
        {
            ALCardCombList myCombV = myCombsV.get(i);
            // Null means this split has nothing that beats preCC, and the split is left untouched.
            ALCardComb myCC = myCombV.getBiggerCardComb(preCC);
            if (myCC != null)
            {
                // Takes the answer out so the simulation sees only the cards that would remain;
                // the end of this branch puts it back.
                myCombV.remove(myCC);
                SimulateRunResult ar = this.lordSimulate(myCombV, true);
                SimulateRunResult dr = this.lordSimulate(myCombV, false);
                if (isBiggerThanEnemy)
                {
                    SimulateRunResult tr = ar.compareTo(dr) >= 0 ? ar : dr;
                    // Bombs are counted after myCC was removed, so a split whose only bomb is the
                    // answer itself is ranked among the no-bomb plans.
                    if (myCombV.getBombs().size() <= 0)
                    {
                        if (bestWithOutBomb == null || tr.compareTo(bestWithOutBomb) > 0)
                        {
                            bestWithOutBomb = tr;
                        }
                    } else
                    {
                        if (bestWithBomb == null || tr.compareTo(bestWithBomb) > 0)
                        {
                            bestWithBomb = tr;
                        }
                    }
                } else
                {
                    // Not judged bigger: compareTo2 ranks instead, with the same tie rule that
                    // favours the ascending run.
                    SimulateRunResult tr2 = ar.compareTo2(dr) >= 0 ? ar : dr;
                    if (myCombV.getBombs().size() <= 0)
                    {
                        if (bestWithOutBomb == null || tr2.compareTo2(bestWithOutBomb) > 0)
                        {
                            bestWithOutBomb = tr2;
                        }
                    } else
                    {
                        if (bestWithBomb == null || tr2.compareTo2(bestWithBomb) > 0)
                        {
                            bestWithBomb = tr2;
                        }
                    }
                }
                // Adding back and re-sorting leaves the split list as it was, in sorted order, for
                // the following iterations and any later use of the same list.
                myCombV.add(myCC);
                Collections.sort(myCombV);
            }
        }
        // If no no-bomb split could answer, the bomb plans stand in; if both are still null,
        // nothing beats preCC and the method passes.
        if (bestWithOutBomb == null)
        {
            bestWithOutBomb = bestWithBomb;
        }
        if (bestWithOutBomb != null)
        {
            if (bestWithBomb != null)
            {
                // The bomb plan wins when it leaves at most one comb more than the no-bomb plan: 3
                // remaining against 2 gives 3 - 1 = 2 <= 2 and picks the bomb plan, while 4
                // against 2 does not.
                if (bestWithBomb.remainCCList.size() - 1 <= bestWithOutBomb.remainCCList.size())
                {
                    bestWithOutBomb = bestWithBomb;
                }
            }
            // The answer is looked up again in the chosen plan's srcCCList with getBiggerCardComb,
            // so it is that split's answer and not a value saved from the loop.
            ALCardComb bestCC = bestWithOutBomb.srcCCList.getBiggerCardComb(preCC);
            // When the answering plan is not worse than the fresh plan, any non-bomb answer is
            // played; a bomb answer on this path ends in null.
            if (bestWithOutBomb.compareTo3(bestSimu) >= 0)
            {
                if (bestCC.getType() < ALConst.TYPE_BOMB)
                {
                    return bestCC;
                }
            } else
            {
                // Otherwise the method answers only if the neighbour picked by seat may finish:
                // seat 2 checks preCardstore and seat 1 checks nextCardstore, and any other seat
                // value leaves this false and passes.
                boolean next2Finish = false;
                if (seat == 2 && this.isPreLordPossibleFinish(preCardstore, myCardstore))
                {
                    next2Finish = true;
                } else if (seat == 1 && this.isNextLordPossibleFinish(nextCardstore,
                        myCardstore))
                {
                    next2Finish = true;
                }
                if (next2Finish)
                {
                    // Against a neighbour that may finish, a non-bomb answer is played outright.
                    if (bestCC.getType() < ALConst.TYPE_BOMB)
                    {
                        return bestCC;
                    } else
                    {
                        // A bomb is played only if the plan leaves nothing after it,
                        // isLordPossibleFinish holds, and canGetMyTurn reports false for the
                        // neighbour's pooled singles and bombs against this plan's pooled singles
                        // and bombs.
                        if (bestWithOutBomb.remainCCList.size() <= 0)
                        {
                            ALCardStore nextLordCardStore = seat == 2 ? preCardstore
                                    : nextCardstore;
                            boolean isPossible = this.isLordPossibleFinish(bestWithOutBomb.srcCCList, myCardstore,
                                    nextCardstore, preCardstore);
                            if (isPossible)
                            {
                                // Builds the two pools for canGetMyTurn: the neighbour's singles
                                // plus bombs, and the plan's singles plus bombs.
                                ALCardCombList possibleCardCombList = nextLordCardStore.getAllCardCombs();
                                ArrayList<ALCardComb> possibleSingleCCV = possibleCardCombList.getByType(ALConst.TYPE_SINGLE);
                                ArrayList<ALCardComb> possibleBombCCV = possibleCardCombList.getBombs();
                                possibleSingleCCV.addAll(possibleBombCCV);

                                ArrayList<ALCardComb> mySingleCCV = bestWithOutBomb.srcCCList
                                        .getByType(ALConst.TYPE_SINGLE);
                                ArrayList<ALCardComb> myBombCCV = bestWithOutBomb.srcCCList.getBombs();
                                mySingleCCV.addAll(myBombCCV);

                                boolean isCanGetMyTurn = this.canGetMyTurn(possibleSingleCCV, mySingleCCV);
                                if (!isCanGetMyTurn)
                                {
                                    return bestCC;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Null tells the caller to pass.
        return null;
    }

    /**
     * Leads with the plan from getLordBestSimulate. The same ranking and bomb rule as in
     * lordContinueRun decide the plan, and lordPlayOfBresult then picks which of its combs goes
     * first.
     */
    public ALCardComb lordNewRun()
    {
        SimulateRunResult bestSimulateRResult = this.getLordBestSimulate();
        ALCardComb result = this.lordPlayOfBresult(bestSimulateRResult);
        return result;
    }

    /**
     * Answers preCC using civilianSimulate against preCardstore. It runs the same remove, simulate
     * and restore loop as lordContinueRun but always ranks with compareTo2, and the decision to
     * play then depends on seat.
     */
    public ALCardComb nextLordContinueRun(int seat, ALCardComb preCC)
    {
        // The baseline is this hand's best plan against preCardstore before answering; the
        // answering plan is measured against it with compareTo3 or getRemainCount.
        SimulateRunResult simuResult = this.getCivilianBestSimulate(myCardstore, preCardstore);
        List<ALCardCombList> myCombsV = myCardstore.getAllCardCombLists();
        SimulateRunResult bestWithOutBomb = null;
        SimulateRunResult bestWithBomb = null;
        for (int i = 0; i < myCombsV.size(); i++)
        {
            ALCardCombList combV = myCombsV.get(i);
            ALCardComb myCC = combV.getBiggerCardComb(preCC);
            if (myCC != null)
            {
                combV.remove(myCC);
                SimulateRunResult ar;
                SimulateRunResult dr;
                ar = this.civilianSimulate(combV, preCardstore, true);
                dr = this.civilianSimulate(combV, preCardstore, false);
                // compareTo2 >= 0 keeps the ascending run on ties.
                SimulateRunResult tr = ar.compareTo2(dr) >= 0 ? ar : dr;
                // Bombs are counted after myCC was removed, so a split whose only bomb is the
                // answer falls into the no-bomb bucket.
                if (combV.getBombs().size() > 0)
                {
                    if (bestWithBomb == null || tr.compareTo2(bestWithBomb) > 0)
                    {
                        bestWithBomb = tr;
                    }
                } else
                {
                    if (bestWithOutBomb == null || tr.compareTo2(bestWithOutBomb) > 0)
                    {
                        bestWithOutBomb = tr;
                    }
                }
                combV.add(myCC);
                Collections.sort(combV);
            }
        }
        if (bestWithOutBomb == null)
        {
            bestWithOutBomb = bestWithBomb;
        }
        if (bestWithOutBomb != null)
        {
            // The answer, its type and its value are read from the plan chosen so far; the swap
            // just below changes only which plan is measured, not myCC.
            ALCardComb myCC = bestWithOutBomb.srcCCList.getBiggerCardComb(preCC);
            byte myCCT = myCC.getType();
            byte myCCV = myCC.getValue();
            // Same swap rule as in lordContinueRun: the bomb plan is taken when its remain count
            // minus one does not exceed the other's.
            if (bestWithBomb != null && bestWithBomb.remainCCList.size() - 1 <= bestWithOutBomb.remainCCList.size())
            {
                bestWithOutBomb = bestWithBomb;
            }
            // On seat 1 the answering plan must not be worse than the baseline by compareTo3. Then
            // a cheap answer, a single at or below VALUE_A or a pair at or below VALUE_J, is
            // played at once. A bigger one must also rank at least level by compareTo with the
            // best plan nextCardstore could make against preCardstore.
            if (seat == 1)
            {
                if ((bestWithOutBomb.compareTo3(simuResult)) >= 0)
                {
                    if (myCCT == ALConst.TYPE_SINGLE && myCCV <= ALConst.VALUE_A
                            || myCCT == ALConst.TYPE_PAIR && myCCV <= ALConst.VALUE_J)
                    {
                        return myCC;
                    } else
                    {
                        preCardstore.getAllCardCombs();
                        SimulateRunResult simuResult2 = this.getCivilianBestSimulate(nextCardstore, preCardstore);
                        if (bestWithOutBomb.compareTo(simuResult2) >= 0)
                        {
                            return myCC;
                        }
                    }
                }
            } else
            {
                // On other seats this collects nextCardstore's combs of preCC's type and length,
                // and getBiggerCC reports whether one of them beats preCC.
                ArrayList<ALCardComb> nextCCV = nextCardstore.getAllCardCombs().getByTypeAndLen(preCC.getType(),
                        preCC.getLength());
                boolean isPossibleFinish = this.isLordPossibleFinish(preCardstore, nextCardstore, myCardstore);
                ALCardComb nextCC = super.getBiggerCC(preCC, nextCCV);
                if (nextCC == null)
                {
                    // When nextCardstore cannot beat preCC, answering is allowed if it leaves at
                    // most one comb more than the baseline, or if preCardstore may finish.
                    // Example: 3 remaining after against 2 before gives 3 - 1 = 2 <= 2. Bomb
                    // answers are never played on this path.
                    if ((bestWithOutBomb.getRemainCount() - 1 <= simuResult.getRemainCount()) || isPossibleFinish)
                    {
                        if (myCCT < ALConst.TYPE_BOMB)
                        {
                            return myCC;
                        }
                    }
                } else
                {
                    // When nextCardstore could beat preCC, the answering plan must be at least
                    // level with the baseline by compareTo3, unless preCardstore may finish.
                    if ((bestWithOutBomb.compareTo3(simuResult) >= 0) || isPossibleFinish)
                    {
                        if (myCCT < ALConst.TYPE_BOMB)
                        {
                            return myCC;
                        }
                    }
                }
            }
        }
        // Pass.
        return null;
    }

    /**
     * Leads with the best civilianSimulate plan against preCardstore; nextLordPlayOfBresult
     * chooses the comb from it.
     */
    public ALCardComb nextLordNewRun()
    {
        SimulateRunResult bestSimulateRResult = this.getCivilianBestSimulate(myCardstore, preCardstore);
        ALCardComb result = this.nextLordPlayOfBresult(bestSimulateRResult);
        return result;
    }

    /**
     * Answers nextCC using civilianSimulate against nextCardstore. After the usual remove,
     * simulate and restore loop, finalCC is chosen by seat. When nextCC is a single the choice is
     * then adjusted: a chosen answer may be raised to the largest same-type comb left in the plan,
     * and with no answer a plan single below nextCardstore's top single may be returned.
     */
    public ALCardComb preLordContinueRun(int seat, ALCardComb nextCC)
    {
        SimulateRunResult simuResult;
        // The baseline is this hand's best plan against nextCardstore with nothing answered.
        simuResult = this.getCivilianBestSimulate(myCardstore, nextCardstore);
        List<ALCardCombList> myCombsV = myCardstore.getAllCardCombLists();
        ALCardComb finalCC = null;
        SimulateRunResult bestWithOutBomb = null;
        SimulateRunResult bestWithBomb = null;
        for (int i = 0; i < myCombsV.size(); i++)
        {
            ALCardCombList combV = myCombsV.get(i);
            ALCardComb myCC = combV.getBiggerCardComb(nextCC);
            if (myCC != null)
            {
                combV.remove(myCC);
                SimulateRunResult ar;
                SimulateRunResult dr;
                ar = this.civilianSimulate(combV, nextCardstore, true);
                dr = this.civilianSimulate(combV, nextCardstore, false);
                // Ranked with compareTo2, with ties going to the ascending run, and bucketed by
                // whether bombs remain after the answer is removed.
                SimulateRunResult tr = ar.compareTo2(dr) >= 0 ? ar : dr;
                if (combV.getBombs().size() > 0)
                {
                    if (bestWithBomb == null || tr.compareTo2(bestWithBomb) > 0)
                    {
                        bestWithBomb = tr;
                    }
                } else
                {
                    if (bestWithOutBomb == null || tr.compareTo2(bestWithOutBomb) > 0)
                    {
                        bestWithOutBomb = tr;
                    }
                }
                combV.add(myCC);
                Collections.sort(combV);
            }
        }
        if (bestWithOutBomb == null)
        {
            bestWithOutBomb = bestWithBomb;
        }
        if (bestWithOutBomb != null)
        {
            // The answer is read from the plan chosen so far, before the bomb swap that follows.
            ALCardComb myCC = bestWithOutBomb.srcCCList.getBiggerCardComb(nextCC);
            byte myCCT = myCC.getType();
            byte myCCV = myCC.getValue();
            if (bestWithBomb != null && bestWithBomb.remainCCList.size() - 1 <= bestWithOutBomb.remainCCList.size())
            {
                bestWithOutBomb = bestWithBomb;
            }
            // On seat 2 a cheap answer (a single up to VALUE_A or a pair up to VALUE_J) is played
            // once the plan is not worse than the baseline. A larger non-bomb answer also needs
            // getSmallerCardComb on nextCardstore's combs to find nothing, and the plan must rank
            // strictly above preCardstore's best plan against nextCardstore.
            if (seat == 2)
            {
                if (bestWithOutBomb.compareTo3(simuResult) >= 0)
                {
                    if (myCCT == ALConst.TYPE_SINGLE && myCCV <= ALConst.VALUE_A
                            || myCCT == ALConst.TYPE_PAIR && myCCV <= ALConst.VALUE_J)
                    {
                        finalCC = myCC;
                    } else
                    {
                        ALCardCombList nextCCV = nextCardstore.getAllCardCombs();
                        if (nextCCV.getSmallerCardComb(myCC) == null && myCCT < ALConst.TYPE_BOMB)
                        {
                            SimulateRunResult simuResult2 = this.getCivilianBestSimulate(preCardstore, nextCardstore);
                            // The test is strictly greater, unlike the >= at the matching step of
                            // nextLordContinueRun, so an equal plan leaves finalCC null.
                            if (bestWithOutBomb.compareTo(simuResult2) > 0)
                            {
                                finalCC = myCC;
                            }
                        }
                    }
                }
            } else
            {
                // On other seats any non-bomb answer is taken when the plan is not worse than the
                // baseline or isLordPossibleFinish reports that nextCardstore may finish.
                boolean isPossibleFinish = this.isLordPossibleFinish(nextCardstore, this.preCardstore, myCardstore);
                if ((bestWithOutBomb.compareTo3(simuResult) >= 0 || isPossibleFinish))
                {
                    if (myCCT < ALConst.TYPE_BOMB)
                    {
                        finalCC = myCC;
                    }
                }
            }
            // The single-card adjustments below run whether or not finalCC was set, and one of
            // them can return early.
            if (nextCC.getType() == ALConst.TYPE_SINGLE)
            {
                if (finalCC == null)
                {
                    // With no answer chosen, the plan's singles are scanned from the last one
                    // down. The first single that beats nextCC, is at most VALUE_A and still
                    // compares below nextCardstore's last single is returned; if none fits, the
                    // method returns null.
                    ArrayList<ALCardComb> simuCCSingleV = bestWithOutBomb.srcCCList.getByType(ALConst.TYPE_SINGLE);
                    ArrayList<ALCardComb> nextCCSingleV = nextCardstore.getAllCardCombs().getByType(ALConst.TYPE_SINGLE);
                    ALCardComb bigestSingle = nextCCSingleV.get(nextCCSingleV.size() - 1);
                    for (int j = simuCCSingleV.size() - 1; j >= 0; j--)
                    {
                        ALCardComb tCC = simuCCSingleV.get(j);
                        if (tCC.compareTo(nextCC) > 0 && tCC.getValue() <= ALConst.VALUE_A)
                        {
                            int delta = tCC.compareTo(bigestSingle);
                            if (delta < 0)
                            {
                                return tCC;
                            }
                        }
                    }
                } else
                {
                    // With an answer already chosen, it is replaced by the last comb of the same
                    // type left in remainCCList whenever that comb compares bigger.
                    ArrayList<ALCardComb> remainSingleV = bestWithOutBomb.remainCCList.getByType(myCCT);
                    if (remainSingleV.size() > 0)
                    {
                        ALCardComb bigestRemain = remainSingleV.get(remainSingleV.size() - 1);
                        int delta = bigestRemain.compareTo(finalCC);
                        if (delta > 0)
                        {
                            finalCC = bigestRemain;
                        }
                    }
                }
            }
        }
        // Null passes.
        return finalCC;
    }

    /**
     * Leads where nextCardstore is the side to stop. When nextCardstore has one or two cards,
     * dedicated paths may instead pick a comb of this hand that preCardstore's splits can follow,
     * using the askForPreCivilian helpers. Otherwise the lead comes from preLordPlayOfBresult and
     * is replaced by the lowest-valued comb preCardstore can follow whenever that lead would let
     * isLordCanFinish succeed.
     */
    public ALCardComb preLordNewRun()
    {
        ALCardComb finalCC = null;
        System.out.println("--GeneralExecutor--preLordNewRun()--");
        ALCardStore enemyStore = nextCardstore;
        ALCardCombList myCCV = this.myCardstore.getAllCardCombs();
        SimulateRunResult simuResult = null;
        // nextCardstore's card count selects between the one-card path and the others; two cards
        // gets its own branch below.
        int useCardCountOfNext = enemyStore.getCardCount();
        // One card left: nextCardstore's only comb becomes lastCC, and preCardstore's splits are
        // tried in turn; if none yields a comb, the last comb of this hand's list is led.
        if (useCardCountOfNext == 1)
        {
            ALCardCombList enemyCardCombV = enemyStore.getAllCardCombs();
            ALCardComb lastCC = enemyCardCombV.get(0);
            List<ALCardCombList> helperCCVV = preCardstore.getAllCardCombLists();
            // The splits are sorted first, so the first split in sort order that yields a comb
            // decides.
            Collections.sort(helperCCVV);
            for (int i = 0; i < helperCCVV.size(); i++)
            {
                ALCardCombList tHelperCCV = helperCCVV.get(i);
                ALCardComb helpCC = this.askForPreCivilian(tHelperCCV, myCCV, lastCC);
                if (helpCC != null)
                {
                    System.out.println("--Ask for help--" + helpCC);
                    return helpCC;
                }
            }
            return myCCV.get(myCCV.size() - 1);
        } else
        {
            // From here on simuResult holds this hand's best plan against nextCardstore; both the
            // two-card branch and the general lead use it.
            simuResult = this.getCivilianBestSimulate(myCardstore, nextCardstore);
            // Two cards left: the choice turns on the last of nextCardstore's singles and on
            // whether nextCardstore also holds a pair.
            if (nextCardstore.getCardCount() == 2)
            {
                ALCardCombList nextCCV = nextCardstore.getAllCardCombs();
                ALCardCombList myAllCCV = myCardstore.getAllCardCombs();
                ALCardCombList preCCV = preCardstore.getAllCardCombs();
                ArrayList<ALCardComb> nextSingleCCV = nextCCV.getByType(ALConst.TYPE_SINGLE);
                ALCardComb bigestNextCC = nextSingleCCV.get(nextSingleCCV.size() - 1);
                boolean preBigThanNext = myAllCCV.getBiggerCardComb(bigestNextCC) != null;
                boolean myBigThanNext = preCCV.getBiggerCardComb(bigestNextCC) != null;
                // After this line preBigThanNext is true only when neither this hand nor
                // preCardstore has a comb that getBiggerCardComb finds above bigestNextCC.
                preBigThanNext = !preBigThanNext && !myBigThanNext;
                ALCardCombList myBestCCV = simuResult.srcCCList;
                if (nextCCV.getCountByType(ALConst.TYPE_PAIR) > 0)
                {
                    // If nobody can beat that single, preCardstore's sorted splits are tried
                    // through askForPreCivilian3, which ignores helper combs of type TYPE_PAIR and
                    // below.
                    if (preBigThanNext)
                    {
                        List<ALCardCombList> helperCCVV = preCardstore.getAllCardCombLists();
                        Collections.sort(helperCCVV);
                        for (int i = 0; i < helperCCVV.size(); i++)
                        {
                            ALCardCombList tHelperCCV = helperCCVV.get(i);
                            ALCardComb helpCC = this.askForPreCivilian3(tHelperCCV, myCCV);
                            if (helpCC != null)
                            {
                                System.out.println("--Ask for help--" + helpCC);
                                return helpCC;
                            }
                        }
                    } else
                    {
                        // If someone can beat it, the plan's first single is led when it compares
                        // below bigestNextCC. Failing that, the first pair is split when its value
                        // is lower, and otherwise the plan's first comb is led.
                        ArrayList<ALCardComb> mySingleCCV = myBestCCV.getByType(ALConst.TYPE_SINGLE);
                        if (mySingleCCV.size() > 0)
                        {
                            ALCardComb mnsCC = mySingleCCV.get(0);
                            if (mnsCC.compareTo(bigestNextCC) < 0)
                            {
                                return mnsCC;
                            }
                        }
                        ArrayList<ALCardComb> myPairCCV = myBestCCV.getByType(ALConst.TYPE_PAIR);
                        if (myPairCCV.size() > 0)
                        {
                            ALCardComb mnsPCC = myPairCCV.get(0);
                            if (mnsPCC.getValue() < bigestNextCC.getValue())
                            {
                                // split the smallest pair and lead one of its cards as a single
                                ArrayList<ALCard> cards = new ArrayList<ALCard>();
                                cards.add(mnsPCC.getCards().get(0));
                                return new ALCardComb(ALConst.TYPE_SINGLE, mnsPCC.getValue(), cards);
                            }
                        }
                        // No low single or pair: the plan's first comb is led.
                        return myBestCCV.get(0);
                    }
                } else if (preBigThanNext)
                {
                    // No pair in nextCardstore and nobody beats its top single: preCardstore's
                    // sorted splits are tried with askForPreCivilian2 against this hand's combs.
                    List<ALCardCombList> helperCCVV = preCardstore.getAllCardCombLists();
                    Collections.sort(helperCCVV);
                    for (int i = 0; i < helperCCVV.size(); i++)
                    {
                        ALCardCombList tHelperCCV = helperCCVV.get(i);
                        ALCardComb helpCC = this.askForPreCivilian2(tHelperCCV, myCCV);
                        if (helpCC != null)
                        {
                            System.out.println("--Ask for help--" + helpCC);
                            return helpCC;
                        }
                    }
                } else
                {
                    // Otherwise the first two singles of nextCardstore serve as the lower and
                    // upper bounds for the lead.
                    ALCardComb smallNextCC = nextSingleCCV.get(0);
                    ALCardComb bigestNextCC2 = nextSingleCCV.get(1);

                    ArrayList<ALCardComb> mySingleCCV = myBestCCV.getByType(ALConst.TYPE_SINGLE);
                    // The first plan single that is not below smallNextCC and is strictly below
                    // bigestNextCC2 is led.
                    for (int j = 0; j < mySingleCCV.size(); j++)
                    {
                        ALCardComb tCC = mySingleCCV.get(j);
                        if (tCC.compareTo(smallNextCC) >= 0)
                        {
                            if (tCC.compareTo(bigestNextCC2) < 0)
                            {
                                return tCC;
                            }
                        }
                    }
                    // If no single lies between the bounds, the plan's first single is led anyway;
                    // only a plan without singles falls through to askForPreCivilian2 against the
                    // plan.
                    if (mySingleCCV.size() > 0)
                    {
                        return mySingleCCV.get(0);
                    }

                    List<ALCardCombList> helperCCVV = preCardstore.getAllCardCombLists();
                    Collections.sort(helperCCVV);
                    for (int i = 0; i < helperCCVV.size(); i++)
                    {
                        ALCardCombList tHelperCCV = helperCCVV.get(i);
                        ALCardComb helpCC = this.askForPreCivilian2(tHelperCCV, myBestCCV);
                        if (helpCC != null)
                        {
                            System.out.println("--Ask for help--" + helpCC);
                            return helpCC;
                        }
                    }
                }
            }
        }
        // Reached when nextCardstore has more than two cards, or when a two-card branch returned
        // nothing.
        ALCardComb minimumHelpCC = null;
        // simuResult is null here only if getCivilianBestSimulate found no split to simulate.
        if (simuResult == null)
        {
            return null;
        }
        ALCardCombList preCCV = preCardstore.getAllCardCombs();
        finalCC = this.preLordPlayOfBresult(simuResult);
        // If the normal lead would let isLordCanFinish succeed for nextCardstore, the code below
        // looks for a comb that preCardstore can follow instead.
        boolean isFinishAfterCurCC = super.isLordCanFinish(enemyStore, finalCC, preCardstore, myCardstore);
        if (isFinishAfterCurCC)
        {
            // drop adjacent duplicates of the same type, value and length
            for (int i = 0; i < myCCV.size() - 1; i++)
            {
                ALCardComb tCC1 = myCCV.get(i);
                ALCardComb tCC2 = myCCV.get(i + 1);
                if (tCC1.getType() == tCC2.getType() && tCC1.getValue() == tCC2.getValue() && tCC1.getLength() == tCC2
                        .getLength())
                {
                    // i-- rechecks the same index against the comb that moved into i + 1, so a run
                    // of three equal combs shrinks to one.
                    myCCV.remove(i);
                    i--;
                }
            }
            // Collects the combs of this hand that are worth leading instead.
            ArrayList<ALCardComb> shouldAskMstCCV = new ArrayList<ALCardComb>();
            byte lastCCType = 0;
            int lastCCLen = 0;
            for (int i = 0; i < myCCV.size(); i++)
            {
                ALCardComb tCC = myCCV.get(i);
                // Scanning stops at the first comb of type TYPE_BOMB or above, and combs after it
                // are never considered.
                if (tCC.getType() >= ALConst.TYPE_BOMB)
                {
                    break;
                }
                // lastCCType and lastCCLen change only when a comb is accepted, so any later comb
                // with the same type and length as the last accepted one is skipped until a
                // different kind is accepted.
                if ((tCC.getType() != lastCCType || tCC.getLength() != lastCCLen))
                {
                    ArrayList<ALCardComb> preBiggerV = preCCV.getByTypeAndLen(tCC.getType(), tCC.getLength());
                    if (preBiggerV.size() > 0)
                    {
                        // A candidate needs at least one preCardstore comb of its type and length,
                        // and leading it must not let isLordCanFinish succeed.
                        boolean tlfLoopStore2 = super.isLordCanFinish(enemyStore, tCC, preCardstore, myCardstore);
                        if (tlfLoopStore2 == false)
                        {
                            shouldAskMstCCV.add(tCC);
                            lastCCType = tCC.getType();
                            lastCCLen = tCC.getLength();
                        }
                    }
                }
            }
            if (shouldAskMstCCV.size() > 0)
            {
                // Keeps the lowest getValue among the candidates; because the test is strict, a
                // tie keeps the earlier one.
                for (int j = 0; j < shouldAskMstCCV.size(); j++)
                {
                    ALCardComb tCC1 = shouldAskMstCCV.get(j);
                    if (minimumHelpCC == null)
                    {
                        minimumHelpCC = tCC1;
                    } else if (tCC1.getValue() < minimumHelpCC.getValue())
                    {
                        minimumHelpCC = tCC1;
                    }
                }
                System.out.println("--ask for help--" + minimumHelpCC);
                finalCC = minimumHelpCC;
            }
        }
        return finalCC;
    }

    /**
     * Grades the hand 0 to 3 for callBaseScore. If the neighbours together hold more bombs, the
     * result is 0 at once. Only a hand of exactly 20 cards is graded further, by checking values
     * at fixed positions and returning on the first rule that matches; any other hand size gives
     * 0.
     */
    private int isMyCardsBigLevel()
    {
        int ret = 0;
        ALCardCombList enemyCCV = nextCardstore.getAllCardCombs();
        ALCardCombList enemyCCV2 = preCardstore.getAllCardCombs();
        ALCardCombList myCCV = myCardstore.getAllCardCombs();
        int myBombs = myCCV.getBombs().size();
        ArrayList<ALCardComb> eneiesBombs = super.getCivilianBombs(enemyCCV, enemyCCV2);
        if (eneiesBombs.size() > myBombs)
        {
            return ret;
        }
        List<ALCard> myCards = myCardstore.getCards();
        if (myCards.size() == 20)
        {
            // values of the cards at positions 15 to 19
            byte c18 = myCards.get(18).getValue();
            byte c19 = myCards.get(19).getValue();
            byte c17 = myCards.get(17).getValue();
            byte c16 = myCards.get(16).getValue();
            byte c15 = myCards.get(15).getValue();
            // Rules run from grade 3 down, so a hand that matches several gets the highest: c15 ==
            // VALUE_2 returns 3 before the weaker c16 == VALUE_2 rule is reached.
            if (c15 == ALConst.VALUE_2)
            {
                return 3;
            }
            if (c18 == ALConst.VALUE_W1 && c16 == ALConst.VALUE_2)
            {
                return 3;
            }
            if (c19 >= ALConst.VALUE_W1 && c16 == ALConst.VALUE_2)
            {
                return 2;
            }
            if (c19 == ALConst.VALUE_W2 && c17 == ALConst.VALUE_2 && c15 >= ALConst.VALUE_A)
            {
                return 2;
            }
            if (c16 == ALConst.VALUE_2)
            {
                return 1;
            }
            if (c19 == ALConst.VALUE_W1 && c17 == ALConst.VALUE_2 && c15 >= ALConst.VALUE_A)
            {
                return 1;
            }
            if (c18 == ALConst.VALUE_W1 && c17 == ALConst.VALUE_2)
            {
                return 1;
            }
            // These two looser rules apply only when this hand has strictly more bombs than both
            // neighbours together.
            if (myBombs > eneiesBombs.size())
            {
                if (c19 == ALConst.VALUE_W2)
                {
                    return 1;
                }
                if (c17 == ALConst.VALUE_2)
                {
                    return 1;
                }
            }
        }
        return ret;
    }

    /**
     * Plays out paramCCV against both neighbours' pooled combs and records the outcome in a
     * SimulateRunResult built on paramCCV. Type codes 2 to 12 are processed in the chosen order,
     * with the pooled singles and bombs consulted through simulateSingleAndBomb when a type meets
     * resistance. Leftover singles are handled last.
     */
    private SimulateRunResult lordSimulate(ALCardCombList paramCCV, boolean ascending)
    {
        SimulateRunResult bresult = new SimulateRunResult(paramCCV);
        ALCardCombList enemyCCV = nextCardstore.getAllCardCombs();
        ALCardCombList enemyCCV2 = preCardstore.getAllCardCombs();
        ArrayList<ALCardComb> myAllSingleCCV = paramCCV.getByType(ALConst.TYPE_SINGLE);
        // Neighbour combs are always taken from both neighbours together, through getCivilianCCV
        // and getCivilianBombs.
        ArrayList<ALCardComb> enemyAllSingleCCV = this.getCivilianCCV(enemyCCV2, enemyCCV, ALConst.TYPE_SINGLE);
        ArrayList<ALCardComb> myAllBombCCV = paramCCV.getBombs();

        ArrayList<ALCardComb> enemyAllBombCCV = this.getCivilianBombs(enemyCCV, enemyCCV2);

        // This hand's singles and bombs form one pool, and the neighbours' singles and bombs
        // another. These lists are shared by the whole loop, and this method itself removes
        // entries from the neighbour lists, so changes carry over from one type to the next.
        myAllSingleCCV.addAll(myAllBombCCV);
        // When either neighbour holds a TYPE_JBOMB, the last entry of the combined bomb list is
        // dropped before pooling.
        if (enemyCCV.getCountByType(ALConst.TYPE_JBOMB) > 0 || enemyCCV2.getCountByType(ALConst.TYPE_JBOMB) > 0)
        {
            enemyAllBombCCV.remove(enemyAllBombCCV.size() - 1);
        }
        enemyAllSingleCCV.addAll(enemyAllBombCCV);

        for (int i = 2; i <= 12; i++)
        {
            byte j = (byte) i;
            // Maps the counter to a type code: ascending yields 2, 3 and so on up to 12, while
            // descending yields 14 - 2 = 12 down to 14 - 12 = 2, so both orders cover the same
            // codes.
            int x = ascending ? j : (14 - j);
            j = (byte) x;
            ArrayList<ALCardComb> myAllCCV2 = paramCCV.getByType(j);
            if (myAllCCV2.size() <= 0)
            {
                continue;
            }
            ArrayList<ALCardComb> enemyAllCCV2 = this.getCivilianCCV(enemyCCV2, enemyCCV, j);
            // No neighbour comb of this type exists, so all of this hand's combs of the type go to
            // the run list uncontested.
            if (enemyAllCCV2.size() <= 0)
            {
                bresult.addToRunlist(myAllCCV2);
                continue;
            }
            // Types from TYPE_SERIES up must also match in length, so they are grouped by length
            // and each group is played against neighbour combs of that length.
            if (j >= ALConst.TYPE_SERIES)
            {
                ArrayList<ArrayList<ALCardComb>> myAllCCVV3 = this.sortByLength(myAllCCV2);
                for (int j2 = 0; j2 < myAllCCVV3.size(); j2++)
                {
                    ArrayList<ALCardComb> myAllCCV3 = myAllCCVV3.get(j2);
                    // Neighbour combs of the group's length; a null or empty result sends the
                    // whole group to the run list uncontested.
                    ArrayList<ALCardComb> enemyAllCCV3 = getByLength(enemyAllCCV2, myAllCCV3.get(0).getLength());
                    if (enemyAllCCV3 == null || enemyAllCCV3.size() <= 0)
                    {
                        bresult.addToRunlist(myAllCCV3);
                        continue;
                    }
                    // The loop ends only through a return or when myAllCCV3 is empty; nothing in
                    // this method removes from it, so progress depends on simulateRun.
                    while (myAllCCV3.size() > 0)
                    {
                        // When simulateRun returns false, the pooled singles and bombs are tried.
                        // If that also fails the simulation ends here, and when the neighbours
                        // hold no bombs the remainder first goes through simulateBiggerRun.
                        if (!this.simulateRun(myAllCCV3, enemyAllCCV3, bresult))
                        {
                            if (!this.simulateSingleAndBomb(myAllSingleCCV, enemyAllSingleCCV, bresult))
                            {
                                if (enemyAllBombCCV.size() <= 0)
                                {
                                    this.simulateBiggerRun(bresult.remainCCList, bresult);
                                }
                                return bresult;
                            }
                        } else
                        {
                            // After a successful run, if a neighbour bomb is left, the first one
                            // is spent: it leaves the bomb list, every pooled neighbour single
                            // with the same value is dropped, and the pools are tried again.
                            if (enemyAllBombCCV.size() > 0)
                            {
                                ALCardComb enemyBombCC = enemyAllBombCCV.remove(0);
                                enemyAllBombCCV.remove(enemyBombCC);
                                byte ebc = enemyBombCC.getValue();
                                for (int ea = 0; ea < enemyAllSingleCCV.size(); ea++)
                                {
                                    ALCardComb ec = enemyAllSingleCCV.get(ea);
                                    if (ec.getValue() == ebc)
                                    {
                                        enemyAllSingleCCV.remove(ea);
                                        ea--;
                                    }
                                }
                                if (!this.simulateSingleAndBomb(myAllSingleCCV, enemyAllSingleCCV, bresult))
                                {
                                    return bresult;
                                }
                            }
                        }
                    }
                }
            } else
            {
                // Same handling as above for types below TYPE_SERIES, without grouping by length.
                while (myAllCCV2.size() > 0)
                {
                    if (!this.simulateRun(myAllCCV2, enemyAllCCV2, bresult))
                    {
                        if (!this.simulateSingleAndBomb(myAllSingleCCV, enemyAllSingleCCV, bresult))
                        {
                            if (enemyAllBombCCV.size() <= 0)
                            {
                                this.simulateBiggerRun(bresult.remainCCList, bresult);
                            }
                            return bresult;
                        }
                    } else
                    {
                        if (enemyAllBombCCV.size() > 0)
                        {
                            ALCardComb enemyBombCC = enemyAllBombCCV.remove(0);
                            enemyAllBombCCV.remove(enemyBombCC);
                            byte ebc = enemyBombCC.getValue();
                            for (int ea = 0; ea < enemyAllSingleCCV.size(); ea++)
                            {
                                ALCardComb ec = enemyAllSingleCCV.get(ea);
                                if (ec.getValue() == ebc)
                                {
                                    enemyAllSingleCCV.remove(ea);
                                    ea--;
                                }
                            }
                            if (!this.simulateSingleAndBomb(myAllSingleCCV, enemyAllSingleCCV, bresult))
                            {
                                return bresult;
                            }
                        }
                    }
                }
            }
        }
        // Leftover singles: each failed simulateSingleRun may still add one single chosen by
        // getNSmallerOne to the run list. Once that returns null the loop stops and the rest stays
        // unplayed.
        while (myAllSingleCCV.size() > 0)
        {
            if (!this.simulateSingleRun(myAllSingleCCV, enemyAllSingleCCV, bresult))
            {
                ALCardComb smallOne = this.getNSmallerOne(myAllSingleCCV, enemyAllSingleCCV);
                if (smallOne != null)
                {
                    myAllSingleCCV.remove(smallOne);
                    bresult.addToRunlist(smallOne);
                } else
                {
                    break;
                }
            }
        }
        return bresult;
    }

    /**
     * True when myStore outranks the other two stores together: more bombs wins outright and fewer
     * loses outright. With equal bomb counts the singles decide. Example: if my top single beats
     * theirs, score becomes 1 and true returns on the first step; if theirs is higher first, score
     * drops to -1 and two later wins are needed within the step limit.
     */
    private boolean isLordCardsBigger(ALCardStore myStore, ALCardStore enemy1Store, ALCardStore enemy2Store)
    {
        ALCardCombList enemyCCV = enemy1Store.getAllCardCombs();
        ALCardCombList enemyCCV2 = enemy2Store.getAllCardCombs();
        ALCardCombList myCCV = myStore.getAllCardCombs();
        ArrayList<ALCardComb> myBombCCV = myCCV.getBombs();
        ArrayList<ALCardComb> enemyBombCCV = super.getCivilianBombs(enemyCCV, enemyCCV2);
        if (myBombCCV.size() < enemyBombCCV.size())
        {
            return false;
        }
        if (myBombCCV.size() > enemyBombCCV.size())
        {
            return true;
        }
        ArrayList<ALCardComb> myAllCCV = myCCV.getByType(ALConst.TYPE_SINGLE);
        ArrayList<ALCardComb> enemyAllCCV = super.getCivilianCCV(enemyCCV, enemyCCV2, ALConst.TYPE_SINGLE);
        int myIndex = myAllCCV.size() - 1;
        int enemyIndex = enemyAllCCV.size() - 1;
        int interval = 0;
        int score = 0;
        // compare singles from the top down, at most seven steps
        while (myIndex >= 0 && enemyIndex >= 0 && interval < 7)
        {
            ALCardComb myCC = myAllCCV.get(myIndex);
            ALCardComb enemyCC = enemyAllCCV.get(enemyIndex);
            int delta = myCC.compareTo(enemyCC);
            // Equal singles move both indices without scoring; a win moves only my index and a
            // loss only theirs, so the surviving card is compared again on the next step.
            if (delta == 0)
            {
                myIndex--;
                enemyIndex--;
            } else if (delta > 0)
            {
                score++;
                myIndex--;
            } else if (delta < 0)
            {
                score--;
                enemyIndex--;
            }
            // Returns as soon as the running score is positive; running out of either list or of
            // steps without that gives false.
            if (score > 0)
            {
                return true;
            }
            interval++;
        }
        return false;
    }

    /**
     * Picks the lead from the plan made by getLordBestSimulate. If canGetMyTurn finds the plan's
     * singles and bombs sufficient against the neighbours', it tries these in turn: a type with
     * getRemainCount above 1, the largest of several types with getRemainCount equal to 1, the
     * first single, and the lowest type with getRemainCount 0. Otherwise it prefers low non-single
     * combs ranked by getSmallValue.
     */
    private ALCardComb lordPlayOfBresult(SimulateRunResult bresult)
    {
        ALCardCombList myBestCCV = bresult.srcCCList;
        ALCardCombList myRealRemainCCV = bresult.remainCCList;
        ArrayList<ALCardComb> myBestBombCCV = myBestCCV.getBombs();
        // The remain count only selects a log line here; the same count picks the branch again
        // after canGetMyTurn.
        if (myRealRemainCCV.size() <= 1)
        {
            System.out.println("Good result,Maybe win" + myBestCCV);
        } else
        {
            System.out.println("NOT so good result" + myBestCCV);
        }

        // The plan's singles and bombs are pooled into one list for canGetMyTurn, against the
        // neighbours' pool built just below.
        ArrayList<ALCardComb> mybestSingleBombCCV = myBestCCV.getByType(ALConst.TYPE_SINGLE);
        mybestSingleBombCCV.addAll(myBestBombCCV);

        ALCardCombList enemyCCV = nextCardstore.getAllCardCombs();
        ALCardCombList enemyCCV2 = preCardstore.getAllCardCombs();
        ArrayList<ALCardComb> enemySingleBombCCV = getCivilianCCV(enemyCCV, enemyCCV2, ALConst.TYPE_SINGLE);
        ArrayList<ALCardComb> enemyBombV = super.getCivilianBombs(enemyCCV, enemyCCV2);
        // Same rule as in lordSimulate: with a TYPE_JBOMB among the neighbours, the last pooled
        // bomb is left out.
        if (super.getCivilianCCV(enemyCCV, enemyCCV2, ALConst.TYPE_JBOMB).size() > 0)
        {
            enemyBombV.remove(enemyBombV.size() - 1);
        }
        enemySingleBombCCV.addAll(enemyBombV);

        boolean bigEnought = this.canGetMyTurn(mybestSingleBombCCV, enemySingleBombCCV);
        if (bigEnought)
        {

            System.out.println("--Big enought--");
            // First pass, from TYPE_TRIANGLES_2 down to TYPE_PAIR: a type, or from TYPE_SERIES up
            // a length group, with at least two of this plan's combs and getRemainCount above 1
            // against the neighbours leads its first comb at once.
            for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--)
            {
                ArrayList<ALCardComb> mybestTypeCCV = myBestCCV.getByType(i);
                ArrayList<ALCardComb> enemyCCV3 = super.getCivilianCCV(enemyCCV, enemyCCV2, i);
                if (mybestTypeCCV.size() <= 1 || enemyCCV3.size() <= 0)
                {
                    continue;
                }
                if (i >= ALConst.TYPE_SERIES)
                {
                    ArrayList<ArrayList<ALCardComb>> mybestTypeSortV = super.sortByLength(mybestTypeCCV);
                    for (int mybtsv = 0; mybtsv < mybestTypeSortV.size(); mybtsv++)
                    {
                        ArrayList<ALCardComb> mybestEveryTypeCCV = mybestTypeSortV.get(mybtsv);
                        if (mybestEveryTypeCCV.size() > 1)
                        {
                            ALCardComb tMybestCC = mybestEveryTypeCCV.get(0);
                            int tLen = tMybestCC.getLength();
                            ArrayList<ALCardComb> enemyTypeCCV = super.getByLength(enemyCCV3, tLen);
                            if (enemyTypeCCV == null || enemyTypeCCV.size() <= 0)
                            {
                                continue;
                            }
                            if (super.getRemainCount(mybestEveryTypeCCV, enemyTypeCCV) > 1)
                            {
                                return tMybestCC;
                            }
                        }
                    }
                    continue;
                }
                if (super.getRemainCount(mybestTypeCCV, enemyCCV3) > 1)
                {
                    return mybestTypeCCV.get(0);
                }
            }
            // Second pass: counts the types and length groups where getRemainCount is exactly 1
            // and remembers the largest; the strict > keeps the first found, the higher type code,
            // on a tie.
            int beLeadCount = 0;
            int beLeadIndex = 0;
            int beLeadLenght = 0;
            int beLeadSize = 0;
            for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--)
            {
                ArrayList<ALCardComb> mybestTypeCCV = myBestCCV.getByType(i);
                ArrayList<ALCardComb> enemyCCV3 = super.getCivilianCCV(enemyCCV, enemyCCV2, i);
                int enemyC = enemyCCV3.size();
                if (enemyC <= 0 || mybestTypeCCV.size() <= 0)
                {
                    continue;
                }
                ALCardComb tmybestCC = mybestTypeCCV.get(0);
                if (i >= ALConst.TYPE_SERIES)
                {
                    ArrayList<ArrayList<ALCardComb>> mybestTypeSortV = super.sortByLength(mybestTypeCCV);
                    for (int mybtsv = 0; mybtsv < mybestTypeSortV.size(); mybtsv++)
                    {
                        ArrayList<ALCardComb> mybestEveryTypeCCV = mybestTypeSortV.get(mybtsv);
                        if (mybestEveryTypeCCV.size() <= 0)
                        {
                            continue;
                        }
                        ALCardComb tMybestCC = mybestEveryTypeCCV.get(0);
                        int tLen = tMybestCC.getLength();
                        ArrayList<ALCardComb> enemyTypeCCV = super.getByLength(enemyCCV3, tLen);
                        if (enemyTypeCCV == null || enemyTypeCCV.size() <= 0)
                        {
                            continue;
                        }
                        if (super.getRemainCount(mybestEveryTypeCCV, enemyTypeCCV) == 1)
                        {
                            beLeadCount++;
                            if (mybestEveryTypeCCV.size() > beLeadSize)
                            {
                                beLeadSize = mybestEveryTypeCCV.size();
                                beLeadLenght = tLen;
                                beLeadIndex = i;
                            }
                        }
                    }
                    continue;
                }
                if (super.getRemainCount(mybestTypeCCV, enemyCCV3) == 1)
                {
                    beLeadCount++;
                    if (mybestTypeCCV.size() > beLeadSize)
                    {
                        beLeadSize = mybestTypeCCV.size();
                        beLeadLenght = tmybestCC.getLength();
                        beLeadIndex = i;
                    }
                }
            }
            // Needs at least two such groups. beLeadIndex and beLeadLenght are then always set,
            // because beLeadSize starts at 0 and every counted group is non-empty, so the lookup
            // finds at least that group.
            if (beLeadCount > 1)
            {
                return myBestCCV.getByTypeAndLen((byte) beLeadIndex, beLeadLenght).get(0);
            }
            ArrayList<ALCardComb> myBestSingleCCV = myBestCCV.getByType(ALConst.TYPE_SINGLE);
            ArrayList<ALCardComb> enemySigleCCV = getCivilianCCV(enemyCCV, enemyCCV2, ALConst.TYPE_SINGLE);
            // Third choice: the plan's first single, when getRemainCount on singles against the
            // neighbours is above 0.
            if (myBestSingleCCV.size() > 0)
            {
                ALCardComb tSingle = myBestSingleCCV.get(0);
                if (super.getRemainCount(myBestSingleCCV, enemySigleCCV) > 0)
                {
                    return tSingle;
                }
            }
            // Fourth choice: among types and length groups with getRemainCount 0, the first comb
            // with the lowest getValue; if there is none, the plan's first comb.
            ALCardComb smallestBeatableCC = null;
            for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--)
            {
                ArrayList<ALCardComb> mybestTypeCCV = myBestCCV.getByType(i);
                ArrayList<ALCardComb> enemyCCV3 = super.getCivilianCCV(enemyCCV, enemyCCV2, i);
                if (mybestTypeCCV.size() <= 0)
                {
                    continue;
                }
                ALCardComb tmybestCC = mybestTypeCCV.get(0);
                if (i >= ALConst.TYPE_SERIES)
                {
                    ArrayList<ArrayList<ALCardComb>> mybestTypeSortV = super.sortByLength(mybestTypeCCV);
                    for (int mybtsv = 0; mybtsv < mybestTypeSortV.size(); mybtsv++)
                    {
                        ArrayList<ALCardComb> mybestEveryTypeCCV = mybestTypeSortV.get(mybtsv);
                        if (mybestEveryTypeCCV.size() <= 0)
                        {
                            continue;
                        }
                        ALCardComb tMybestCC = mybestEveryTypeCCV.get(0);
                        int tLen = tMybestCC.getLength();
                        ArrayList<ALCardComb> enemyTypeCCV = super.getByLength(enemyCCV3, tLen);
                        if (super.getRemainCount(mybestEveryTypeCCV, enemyTypeCCV) == 0)
                        {
                            if (smallestBeatableCC == null)
                            {
                                smallestBeatableCC = tMybestCC;
                            } else
                            {
                                if (tMybestCC.getValue() < smallestBeatableCC.getValue())
                                {
                                    smallestBeatableCC = tMybestCC;
                                }
                            }
                        }
                    }
                    continue;
                }
                if (super.getRemainCount(mybestTypeCCV, enemyCCV3) != 0)
                {
                    continue;
                }
                if (smallestBeatableCC == null)
                {
                    smallestBeatableCC = tmybestCC;
                } else
                {
                    if (tmybestCC.getValue() < smallestBeatableCC.getValue())
                    {
                        smallestBeatableCC = tmybestCC;
                    }
                }
            }
            if (smallestBeatableCC != null)
            {
                return smallestBeatableCC;
            }
            return myBestCCV.get(0);
        }
        // canGetMyTurn returned false. When the plan leaves at most one comb unplayed, the
        // getRemainCount 0 search runs first, now ranked by getSmallValue instead of getValue.
        ALCardComb smallestBeatableCC = null;
        if (myRealRemainCCV.size() <= 1)
        {
            for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--)
            {
                ArrayList<ALCardComb> mybestTypeCCV = myBestCCV.getByType(i);
                ArrayList<ALCardComb> enemyCCV3 = super.getCivilianCCV(enemyCCV, enemyCCV2, i);
                if (mybestTypeCCV.size() <= 0)
                {
                    continue;
                }
                ALCardComb tmybestCC = mybestTypeCCV.get(0);
                if (i >= ALConst.TYPE_SERIES)
                {
                    ArrayList<ArrayList<ALCardComb>> mybestTypeSortV = super.sortByLength(mybestTypeCCV);
                    for (int mybtsv = 0; mybtsv < mybestTypeSortV.size(); mybtsv++)
                    {
                        ArrayList<ALCardComb> mybestEveryTypeCCV = mybestTypeSortV.get(mybtsv);
                        if (mybestEveryTypeCCV.size() <= 0)
                        {
                            continue;
                        }
                        ALCardComb tMybestCC = mybestEveryTypeCCV.get(0);
                        int tLen = tMybestCC.getLength();
                        ArrayList<ALCardComb> enemyTypeCCV = super.getByLength(enemyCCV3, tLen);
                        if (super.getRemainCount(mybestEveryTypeCCV, enemyTypeCCV) == 0)
                        {
                            if (smallestBeatableCC == null)
                            {
                                smallestBeatableCC = tMybestCC;
                            } else
                            {
                                if (tMybestCC.getSmallValue() < smallestBeatableCC.getSmallValue())
                                {
                                    smallestBeatableCC = tMybestCC;
                                }
                            }
                        }
                    }
                    continue;
                }
                if (super.getRemainCount(mybestTypeCCV, enemyCCV3) != 0)
                {
                    continue;
                }
                if (smallestBeatableCC == null)
                {
                    smallestBeatableCC = tmybestCC;
                } else
                {
                    if (tmybestCC.getSmallValue() < smallestBeatableCC.getSmallValue())
                    {
                        smallestBeatableCC = tmybestCC;
                    }
                }
            }
            if (smallestBeatableCC != null)
            {
                return smallestBeatableCC;
            }
        }
        // Otherwise the non-single comb below TYPE_BOMB with the lowest getSmallValue is chosen.
        // The scan runs from the end, so on a tie the strict < keeps the higher-indexed comb.
        for (int i = myBestCCV.size() - 1; i >= 0; i--)
        {
            ALCardComb tCC = myBestCCV.get(i);
            if (tCC.getType() != ALConst.TYPE_SINGLE
                    && tCC.getType() < ALConst.TYPE_BOMB)
            {
                if (smallestBeatableCC == null)
                {
                    smallestBeatableCC = tCC;
                } else
                {
                    if (tCC.getSmallValue() < smallestBeatableCC.getSmallValue())
                    {
                        smallestBeatableCC = tCC;
                    }
                }
            }
        }
        if (smallestBeatableCC != null)
        {
            return smallestBeatableCC;
        }
        // Only singles and bombs remain: the first single is led, or the plan's first comb if
        // there are no singles.
        ArrayList<ALCardComb> smallestB = myBestCCV.getByType(ALConst.TYPE_SINGLE);
        if (smallestB.size() > 0)
        {
            return smallestB.get(0);
        }
        return myBestCCV.get(0);
    }

    /**
     * Same selection as lordPlayOfBresult, but every comparison uses preCardstore's combs alone,
     * and the final scan keeps singles, skipping only TYPE_BOMB and above. It returns null when
     * the plan is null or empty in the not-enough branch.
     */
    private ALCardComb nextLordPlayOfBresult(SimulateRunResult bresult)
    {
        ALCardCombList myBestCCV = bresult.srcCCList;
        ALCardCombList myRealRemainCCV = bresult.remainCCList;
        ArrayList<ALCardComb> myBestBombCCV = myBestCCV.getBombs();
        if (myRealRemainCCV.size() <= 1)
        {
            System.out.println("Good result,Maybe win" + myBestCCV);
        } else
        {
            System.out.println("NOT so good result" + myBestCCV);
        }
        ArrayList<ALCardComb> mybestSingleBombCCV = myBestCCV.getByType(ALConst.TYPE_SINGLE);
        mybestSingleBombCCV.addAll(myBestBombCCV);

        ALCardCombList enemyCCV2 = preCardstore.getAllCardCombs();
        ArrayList<ALCardComb> enemySingleBombCCV = enemyCCV2.getByType(ALConst.TYPE_SINGLE);
        ArrayList<ALCardComb> enemyBombV = enemyCCV2.getBombs();
        // preCardstore's own TYPE_JBOMB removes the last entry of its bomb list before pooling.
        if (enemyCCV2.getCountByType(ALConst.TYPE_JBOMB) > 0)
        {
            enemyBombV.remove(enemyBombV.size() - 1);
        }
        enemySingleBombCCV.addAll(enemyBombV);

        boolean bigEnought = this.canGetMyTurn(mybestSingleBombCCV, enemySingleBombCCV);
        if (bigEnought)
        {

            System.out.println("--Big enought--");
            for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--)
            {
                ArrayList<ALCardComb> mybestTypeCCV = myBestCCV.getByType(i);
                ArrayList<ALCardComb> enemyCCV3 = enemyCCV2.getByType(i);
                if (mybestTypeCCV.size() <= 1 || enemyCCV3.size() <= 0)
                {
                    continue;
                }
                if (i >= ALConst.TYPE_SERIES)
                {
                    ArrayList<ArrayList<ALCardComb>> mybestTypeSortV = super.sortByLength(mybestTypeCCV);
                    for (int mybtsv = 0; mybtsv < mybestTypeSortV.size(); mybtsv++)
                    {
                        ArrayList<ALCardComb> mybestEveryTypeCCV = mybestTypeSortV.get(mybtsv);
                        if (mybestEveryTypeCCV.size() > 1)
                        {
                            ALCardComb tMybestCC = mybestEveryTypeCCV.get(0);
                            int tLen = tMybestCC.getLength();
                            ArrayList<ALCardComb> enemyTypeCCV = super.getByLength(enemyCCV3, tLen);
                            if (enemyTypeCCV == null || enemyTypeCCV.size() <= 0)
                            {
                                continue;
                            }
                            if (super.getRemainCount(mybestEveryTypeCCV, enemyTypeCCV) > 1)
                            {
                                return tMybestCC;
                            }
                        }
                    }
                    continue;
                }
                if (super.getRemainCount(mybestTypeCCV, enemyCCV3) > 1)
                {
                    return mybestTypeCCV.get(0);
                }
            }
            // As in lordPlayOfBresult, a tie between groups of equal size keeps the first one
            // found.
            int beLeadCount = 0;
            int beLeadIndex = 0;
            int beLeadLenght = 0;
            int beLeadSize = 0;
            for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--)
            {
                ArrayList<ALCardComb> mybestTypeCCV = myBestCCV.getByType(i);
                ArrayList<ALCardComb> enemyCCV3 = enemyCCV2.getByType(i);
                int enemyC = enemyCCV3.size();
                if (enemyC <= 0 || mybestTypeCCV.size() <= 0)
                {
                    continue;
                }
                ALCardComb tmybestCC = mybestTypeCCV.get(0);
                if (i >= ALConst.TYPE_SERIES)
                {
                    ArrayList<ArrayList<ALCardComb>> mybestTypeSortV = super.sortByLength(mybestTypeCCV);
                    for (int mybtsv = 0; mybtsv < mybestTypeSortV.size(); mybtsv++)
                    {
                        ArrayList<ALCardComb> mybestEveryTypeCCV = mybestTypeSortV.get(mybtsv);
                        if (mybestEveryTypeCCV.size() <= 0)
                        {
                            continue;
                        }
                        ALCardComb tMybestCC = mybestEveryTypeCCV.get(0);
                        int tLen = tMybestCC.getLength();
                        ArrayList<ALCardComb> enemyTypeCCV = super.getByLength(enemyCCV3, tLen);
                        if (enemyTypeCCV == null || enemyTypeCCV.size() <= 0)
                        {
                            continue;
                        }
                        if (super.getRemainCount(mybestEveryTypeCCV, enemyTypeCCV) == 1)
                        {
                            beLeadCount++;
                            if (mybestEveryTypeCCV.size() > beLeadSize)
                            {
                                beLeadSize = mybestEveryTypeCCV.size();
                                beLeadLenght = tLen;
                                beLeadIndex = i;
                            }
                        }
                    }
                    continue;
                }
                if (super.getRemainCount(mybestTypeCCV, enemyCCV3) == 1)
                {
                    beLeadCount++;
                    if (mybestTypeCCV.size() > beLeadSize)
                    {
                        beLeadSize = mybestTypeCCV.size();
                        beLeadLenght = tmybestCC.getLength();
                        beLeadIndex = i;
                    }
                }
            }
            if (beLeadCount > 1)
            {
                return myBestCCV.getByTypeAndLen((byte) beLeadIndex, beLeadLenght).get(0);
            }
            ArrayList<ALCardComb> myBestSingleCCV = myBestCCV.getByType(ALConst.TYPE_SINGLE);
            ArrayList<ALCardComb> enemySigleCCV = enemyCCV2.getByType(ALConst.TYPE_SINGLE);
            if (myBestSingleCCV.size() > 0)
            {
                ALCardComb tSingle = myBestSingleCCV.get(0);
                if (super.getRemainCount(myBestSingleCCV, enemySigleCCV) > 0)
                {
                    return tSingle;
                }
            }
            ALCardComb smallestBeatableCC = null;
            for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--)
            {
                ArrayList<ALCardComb> mybestTypeCCV = myBestCCV.getByType(i);
                ArrayList<ALCardComb> enemyCCV3 = enemyCCV2.getByType(i);
                if (mybestTypeCCV.size() <= 0)
                {
                    continue;
                }
                ALCardComb tmybestCC = mybestTypeCCV.get(0);
                if (i >= ALConst.TYPE_SERIES)
                {
                    ArrayList<ArrayList<ALCardComb>> mybestTypeSortV = super.sortByLength(mybestTypeCCV);
                    for (int mybtsv = 0; mybtsv < mybestTypeSortV.size(); mybtsv++)
                    {
                        ArrayList<ALCardComb> mybestEveryTypeCCV = mybestTypeSortV.get(mybtsv);
                        if (mybestEveryTypeCCV.size() <= 0)
                        {
                            continue;
                        }
                        ALCardComb tMybestCC = mybestEveryTypeCCV.get(0);
                        int tLen = tMybestCC.getLength();
                        ArrayList<ALCardComb> enemyTypeCCV = super.getByLength(enemyCCV3, tLen);
                        if (super.getRemainCount(mybestEveryTypeCCV, enemyTypeCCV) == 0)
                        {
                            if (smallestBeatableCC == null)
                            {
                                smallestBeatableCC = tMybestCC;
                            } else
                            {
                                if (tMybestCC.getValue() < smallestBeatableCC.getValue())
                                {
                                    smallestBeatableCC = tMybestCC;
                                }
                            }
                        }
                    }
                    continue;
                }
                if (super.getRemainCount(mybestTypeCCV, enemyCCV3) != 0)
                {
                    continue;
                }
                if (smallestBeatableCC == null)
                {
                    smallestBeatableCC = tmybestCC;
                } else
                {
                    if (tmybestCC.getValue() < smallestBeatableCC.getValue())
                    {
                        smallestBeatableCC = tmybestCC;
                    }
                }
            }
            if (smallestBeatableCC != null)
            {
                return smallestBeatableCC;
            }
            return myBestCCV.get(0);
        } else
        {
            ALCardComb smallestBeatableCC = null;
            // At most one comb left after the plan: groups with getRemainCount 0 against
            // preCardstore are searched first, ranked by getSmallValue.
            if (myRealRemainCCV.size() <= 1)
            {
                for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--)
                {
                    ArrayList<ALCardComb> mybestTypeCCV = myBestCCV.getByType(i);
                    ArrayList<ALCardComb> preCCV2 = enemyCCV2.getByType(i);
                    if (mybestTypeCCV.size() <= 0)
                    {
                        continue;
                    }
                    ALCardComb tmybestCC = mybestTypeCCV.get(0);
                    if (i >= ALConst.TYPE_SERIES)
                    {
                        ArrayList<ArrayList<ALCardComb>> mybestTypeSortV = super.sortByLength(mybestTypeCCV);
                        for (int mybtsv = 0; mybtsv < mybestTypeSortV.size(); mybtsv++)
                        {
                            ArrayList<ALCardComb> mybestEveryTypeCCV = mybestTypeSortV.get(mybtsv);
                            if (mybestEveryTypeCCV.size() <= 0)
                            {
                                continue;
                            }
                            ALCardComb tMybestCC = mybestEveryTypeCCV.get(0);
                            int tLen = tMybestCC.getLength();
                            ArrayList<ALCardComb> enemyTypeCCV = super.getByLength(preCCV2, tLen);
                            if (super.getRemainCount(mybestEveryTypeCCV, enemyTypeCCV) == 0)
                            {
                                if (smallestBeatableCC == null)
                                {
                                    smallestBeatableCC = tMybestCC;
                                } else
                                {
                                    if (tMybestCC.getSmallValue() < smallestBeatableCC.getSmallValue())
                                    {
                                        smallestBeatableCC = tMybestCC;
                                    }
                                }
                            }
                        }
                        continue;
                    }
                    if (super.getRemainCount(mybestTypeCCV, preCCV2) != 0)
                    {
                        continue;
                    }
                    if (smallestBeatableCC == null)
                    {
                        smallestBeatableCC = tmybestCC;
                    } else
                    {
                        if (tmybestCC.getSmallValue() < smallestBeatableCC.getSmallValue())
                        {
                            smallestBeatableCC = tmybestCC;
                        }
                    }
                }
                if (smallestBeatableCC != null)
                {
                    return smallestBeatableCC;
                }
            }
            // Unlike lordPlayOfBresult, singles are candidates here as well; only TYPE_BOMB and
            // above are skipped.
            for (int i = myBestCCV.size() - 1; i >= 0; i--)
            {
                ALCardComb tCC = myBestCCV.get(i);
                if (tCC.getType() < ALConst.TYPE_BOMB)
                {
                    if (smallestBeatableCC == null)
                    {
                        smallestBeatableCC = tCC;
                    } else
                    {
                        if (tCC.getSmallValue() < smallestBeatableCC.getSmallValue())
                        {
                            smallestBeatableCC = tCC;
                        }
                    }
                }
            }
            if (smallestBeatableCC != null)
            {
                return smallestBeatableCC;
            } else
            {
                // With no candidate and an empty plan, the method falls through to null.
                if (myBestCCV != null && myBestCCV.size() != 0)
                {
                    return myBestCCV.get(0);
                }
            }
        }
        return null;
    }

    /**
     * Same choice as nextLordPlayOfBresult, measured against nextCardstore, the lord. In the last
     * scan, both singles and types of 13 or above are skipped.
     */
    private ALCardComb preLordPlayOfBresult(SimulateRunResult bresult)
    {
        // bresult comes from getCivilianBestSimulate against nextCardstore, as called in
        // preLordNewRun.
        ALCardCombList myBestCCV = bresult.srcCCList;
        ALCardCombList myRealRemainCCV = bresult.remainCCList;
        ArrayList<ALCardComb> myBestBombCCV = myBestCCV.getBombs();
        if (myRealRemainCCV.size() <= 1)
        {
            System.out.println("Good result,Maybe win" + myBestCCV);
        } else
        {
            System.out.println("NOT so good result" + myBestCCV);
        }
        ArrayList<ALCardComb> mybestSingleBombCCV = myBestCCV.getByType(ALConst.TYPE_SINGLE);
        mybestSingleBombCCV.addAll(myBestBombCCV);

        ALCardCombList enemyCCV2 = nextCardstore.getAllCardCombs();
        ArrayList<ALCardComb> enemySingleBombCCV = enemyCCV2.getByType(ALConst.TYPE_SINGLE);
        ArrayList<ALCardComb> enemyBombV = enemyCCV2.getBombs();
        if (enemyCCV2.getCountByType(ALConst.TYPE_JBOMB) > 0)
        {
            enemyBombV.remove(enemyBombV.size() - 1);
        }
        enemySingleBombCCV.addAll(enemyBombV);

        // canGetMyTurn weighs this plan's pooled singles and bombs against nextCardstore's pool,
        // which has its last bomb removed when it holds a TYPE_JBOMB.
        boolean bigEnought = this.canGetMyTurn(mybestSingleBombCCV, enemySingleBombCCV);
        if (bigEnought)
        {

            System.out.println("--Big enought--");
            for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--)
            {
                ArrayList<ALCardComb> mybestTypeCCV = myBestCCV.getByType(i);
                ArrayList<ALCardComb> enemyCCV3 = enemyCCV2.getByType(i);
                if (mybestTypeCCV.size() <= 1 || enemyCCV3.size() <= 0)
                {
                    continue;
                }
                if (i >= ALConst.TYPE_SERIES)
                {
                    ArrayList<ArrayList<ALCardComb>> mybestTypeSortV = super.sortByLength(mybestTypeCCV);
                    for (int mybtsv = 0; mybtsv < mybestTypeSortV.size(); mybtsv++)
                    {
                        ArrayList<ALCardComb> mybestEveryTypeCCV = mybestTypeSortV.get(mybtsv);
                        if (mybestEveryTypeCCV.size() > 1)
                        {
                            ALCardComb tMybestCC = mybestEveryTypeCCV.get(0);
                            int tLen = tMybestCC.getLength();
                            ArrayList<ALCardComb> enemyTypeCCV = super.getByLength(enemyCCV3, tLen);
                            if (enemyTypeCCV == null || enemyTypeCCV.size() <= 0)
                            {
                                continue;
                            }
                            if (super.getRemainCount(mybestEveryTypeCCV, enemyTypeCCV) > 1)
                            {
                                return tMybestCC;
                            }
                        }
                    }
                    continue;
                }
                if (super.getRemainCount(mybestTypeCCV, enemyCCV3) > 1)
                {
                    return mybestTypeCCV.get(0);
                }
            }
            int beLeadCount = 0;
            int beLeadIndex = 0;
            int beLeadLenght = 0;
            int beLeadSize = 0;
            for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--)
            {
                ArrayList<ALCardComb> mybestTypeCCV = myBestCCV.getByType(i);
                ArrayList<ALCardComb> enemyCCV3 = enemyCCV2.getByType(i);
                int enemyC = enemyCCV3.size();
                if (enemyC <= 0 || mybestTypeCCV.size() <= 0)
                {
                    continue;
                }
                ALCardComb tmybestCC = mybestTypeCCV.get(0);
                if (i >= ALConst.TYPE_SERIES)
                {
                    ArrayList<ArrayList<ALCardComb>> mybestTypeSortV = super.sortByLength(mybestTypeCCV);
                    for (int mybtsv = 0; mybtsv < mybestTypeSortV.size(); mybtsv++)
                    {
                        ArrayList<ALCardComb> mybestEveryTypeCCV = mybestTypeSortV.get(mybtsv);
                        if (mybestEveryTypeCCV.size() <= 0)
                        {
                            continue;
                        }
                        ALCardComb tMybestCC = mybestEveryTypeCCV.get(0);
                        int tLen = tMybestCC.getLength();
                        ArrayList<ALCardComb> enemyTypeCCV = super.getByLength(enemyCCV3, tLen);
                        if (enemyTypeCCV == null || enemyTypeCCV.size() <= 0)
                        {
                            continue;
                        }
                        if (super.getRemainCount(mybestEveryTypeCCV, enemyTypeCCV) == 1)
                        {
                            beLeadCount++;
                            // Reads the same length group again, so its size equals that of
                            // mybestEveryTypeCCV.
                            ArrayList<ALCardComb> mybestTypeCCV2 = mybestTypeSortV.get(mybtsv);
                            if (mybestTypeCCV2.size() > beLeadSize)
                            {
                                beLeadSize = mybestTypeCCV2.size();
                                beLeadLenght = tLen;
                                beLeadIndex = i;
                            }
                        }
                    }
                    continue;
                }
                if (super.getRemainCount(mybestTypeCCV, enemyCCV3) == 1)
                {
                    beLeadCount++;
                    // Reads the type list again; its size equals that of mybestTypeCCV.
                    ArrayList<ALCardComb> mybestTypeCCV2 = myBestCCV.getByType(i);
                    if (mybestTypeCCV2.size() > beLeadSize)
                    {
                        beLeadSize = mybestTypeCCV2.size();
                        beLeadLenght = tmybestCC.getLength();
                        beLeadIndex = i;
                    }
                }
            }
            // Same choice of the largest group with getRemainCount 1 as in lordPlayOfBresult,
            // valid only when two or more groups were counted.
            if (beLeadCount > 1)
            {
                return myBestCCV.getByTypeAndLen((byte) beLeadIndex, beLeadLenght).get(0);
            }
            ArrayList<ALCardComb> myBestSingleCCV = myBestCCV.getByType(ALConst.TYPE_SINGLE);
            ArrayList<ALCardComb> enemySigleCCV = enemyCCV2.getByType(ALConst.TYPE_SINGLE);
            if (myBestSingleCCV.size() > 0)
            {
                ALCardComb tSingle = myBestSingleCCV.get(0);
                if (super.getRemainCount(myBestSingleCCV, enemySigleCCV) > 0)
                {
                    return tSingle;
                }
            }
            ALCardComb smallestBeatableCC = null;
            for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--)
            {
                ArrayList<ALCardComb> mybestTypeCCV = myBestCCV.getByType(i);
                ArrayList<ALCardComb> enemyCCV3 = enemyCCV2.getByType(i);
                if (mybestTypeCCV.size() <= 0)
                {
                    continue;
                }
                ALCardComb tmybestCC = mybestTypeCCV.get(0);
                if (i >= ALConst.TYPE_SERIES)
                {
                    ArrayList<ArrayList<ALCardComb>> mybestTypeSortV = super.sortByLength(mybestTypeCCV);
                    for (int mybtsv = 0; mybtsv < mybestTypeSortV.size(); mybtsv++)
                    {
                        ArrayList<ALCardComb> mybestEveryTypeCCV = mybestTypeSortV.get(mybtsv);
                        if (mybestEveryTypeCCV.size() <= 0)
                        {
                            continue;
                        }
                        ALCardComb tMybestCC = mybestEveryTypeCCV.get(0);
                        int tLen = tMybestCC.getLength();
                        ArrayList<ALCardComb> enemyTypeCCV = super.getByLength(enemyCCV3, tLen);
                        if (super.getRemainCount(mybestEveryTypeCCV, enemyTypeCCV) == 0)
                        {
                            if (smallestBeatableCC == null)
                            {
                                smallestBeatableCC = tMybestCC;
                            } else
                            {
                                if (tMybestCC.getValue() < smallestBeatableCC.getValue())
                                {
                                    smallestBeatableCC = tMybestCC;
                                }
                            }
                        }
                    }
                    continue;
                }
                if (super.getRemainCount(mybestTypeCCV, enemyCCV3) != 0)
                {
                    continue;
                }
                if (smallestBeatableCC == null)
                {
                    smallestBeatableCC = tmybestCC;
                } else
                {
                    if (tmybestCC.getValue() < smallestBeatableCC.getValue())
                    {
                        smallestBeatableCC = tmybestCC;
                    }
                }
            }
            if (smallestBeatableCC != null)
            {
                return smallestBeatableCC;
            }
            return myBestCCV.get(0);
        } else
        {
            ALCardComb smallestBeatableCC = null;
            // At most one comb left after the plan: groups with getRemainCount 0 against
            // nextCardstore are searched first by getSmallValue.
            if (myRealRemainCCV.size() <= 1)
            {
                for (byte i = ALConst.TYPE_TRIANGLES_2; i >= ALConst.TYPE_PAIR; i--)
                {
                    ArrayList<ALCardComb> mybestTypeCCV = myBestCCV.getByType(i);
                    ArrayList<ALCardComb> preCCV2 = enemyCCV2.getByType(i);
                    if (mybestTypeCCV.size() <= 0)
                    {
                        continue;
                    }
                    ALCardComb tmybestCC = mybestTypeCCV.get(0);
                    if (i >= ALConst.TYPE_SERIES)
                    {
                        ArrayList<ArrayList<ALCardComb>> mybestTypeSortV = super.sortByLength(mybestTypeCCV);
                        for (int mybtsv = 0; mybtsv < mybestTypeSortV.size(); mybtsv++)
                        {
                            ArrayList<ALCardComb> mybestEveryTypeCCV = mybestTypeSortV.get(mybtsv);
                            if (mybestEveryTypeCCV.size() <= 0)
                            {
                                continue;
                            }
                            ALCardComb tMybestCC = mybestEveryTypeCCV.get(0);
                            int tLen = tMybestCC.getLength();
                            ArrayList<ALCardComb> enemyTypeCCV = super.getByLength(preCCV2, tLen);
                            if (super.getRemainCount(mybestEveryTypeCCV, enemyTypeCCV) == 0)
                            {
                                if (smallestBeatableCC == null)
                                {
                                    smallestBeatableCC = tMybestCC;
                                } else
                                {
                                    if (tMybestCC.getSmallValue() < smallestBeatableCC.getSmallValue())
                                    {
                                        smallestBeatableCC = tMybestCC;
                                    }
                                }
                            }
                        }
                        continue;
                    }
                    if (super.getRemainCount(mybestTypeCCV, preCCV2) != 0)
                    {
                        continue;
                    }
                    if (smallestBeatableCC == null)
                    {
                        smallestBeatableCC = tmybestCC;
                    } else
                    {
                        if (tmybestCC.getSmallValue() < smallestBeatableCC.getSmallValue())
                        {
                            smallestBeatableCC = tmybestCC;
                        }
                    }
                }
                if (smallestBeatableCC != null)
                {
                    return smallestBeatableCC;
                }
            }
            for (int i = myBestCCV.size() - 1; i >= 0; i--)
            {
                ALCardComb tCC = myBestCCV.get(i);
                if (tCC.getType() < ALConst.TYPE_BOMB && tCC.getType() > ALConst.TYPE_SINGLE)
                {
                    if (smallestBeatableCC == null)
                    {
                        smallestBeatableCC = tCC;
                    } else
                    {
                        if (tCC.getSmallValue() < smallestBeatableCC.getSmallValue())
                        {
                            smallestBeatableCC = tCC;
                        }
                    }
                }
            }
            if (smallestBeatableCC != null)
            {
                return smallestBeatableCC;
            } else
            {
                // With no non-single, non-bomb comb, the plan's first comb is led.
                return myBestCCV.get(0);
            }
        }
    }

    /**
     * Simulates each split of this hand in both orders and keeps the better run of each split.
     * Runs are ranked by compareTo when isLordCardsBigger holds and by compareTo2 otherwise. The
     * best no-bomb and best bomb plans are then reconciled by remain count, and the method returns
     * null when myCardstore gives no split.
     */
    private SimulateRunResult getLordBestSimulate()
    {
        // Computed once before the loop, so every candidate is ranked by the same comparator.
        boolean isBiggerThanEnemy = this.isLordCardsBigger(myCardstore, nextCardstore, preCardstore);
        List<ALCardCombList> myCCVs = myCardstore.getAllCardCombLists();
        SimulateRunResult bestWithoutBomb = null;
        SimulateRunResult bestWithBomb = null;
        for (int i = 0; i < myCCVs.size(); i++)
        {
            ALCardCombList ccv = myCCVs.get(i);
            SimulateRunResult achMaxResult = this.lordSimulate(ccv, true);
            SimulateRunResult achMinResult = this.lordSimulate(ccv, false);

            if (isBiggerThanEnemy)
            {
                SimulateRunResult tResult = achMaxResult.compareTo(achMinResult) >= 0 ? achMaxResult : achMinResult;
                // Bombs are counted on the whole split here, since nothing was taken out of it.
                if (ccv.getBombs().size() > 0)
                {
                    if (bestWithBomb == null || tResult.compareTo(bestWithBomb) > 0)
                    {
                        bestWithBomb = tResult;
                    }
                } else
                {
                    if (bestWithoutBomb == null || tResult.compareTo(bestWithoutBomb) > 0)
                    {
                        bestWithoutBomb = tResult;
                    }
                }
            } else
            {
                SimulateRunResult tResult = achMaxResult.compareTo2(achMinResult) >= 0 ? achMaxResult : achMinResult;
                if (ccv.getBombs().size() > 0)
                {
                    if (bestWithBomb == null || tResult.compareTo2(bestWithBomb) > 0)
                    {
                        bestWithBomb = tResult;
                    }
                } else
                {
                    if (bestWithoutBomb == null || tResult.compareTo2(bestWithoutBomb) > 0)
                    {
                        bestWithoutBomb = tResult;
                    }
                }
            }
        }
        System.out.println("Best simulate result:" + bestWithoutBomb);
        System.out.println("Best simulate result of Bomb:" + bestWithBomb);
        SimulateRunResult bestSimuResult = bestWithoutBomb;
        if (bestWithoutBomb == null)
        {
            bestSimuResult = bestWithBomb;
        } else if (bestWithBomb != null)
        {
            // Example: a bomb plan leaving 1 against a no-bomb plan leaving 0 gives 1 - 1 = 0 <=
            // 0, so the bomb plan is returned; equal remain counts always favour the bomb plan.
            if (bestWithBomb.remainCCList.size() - 1 <= bestWithoutBomb.remainCCList.size())
            {
                bestSimuResult = bestWithBomb;
            }
        }
        return bestSimuResult;
    }

    /**
     * Best-plan search for any two stores: myStore's splits run through civilianSimulate against
     * enemyStore only and are always ranked by compareTo. Bomb and no-bomb plans are reconciled by
     * the same remain-count rule. Callers use it both for this hand and, with other stores passed
     * in, to judge a neighbour's plan.
     */
    private SimulateRunResult getCivilianBestSimulate(ALCardStore myStore, ALCardStore enemyStore)
    {
        List<ALCardCombList> myCCVs = myStore.getAllCardCombLists();
        SimulateRunResult bestWithoutBomb = null;
        SimulateRunResult bestWithBomb = null;
        for (int i = 0; i < myCCVs.size(); i++)
        {
            ALCardCombList ccv = myCCVs.get(i);
            SimulateRunResult achMaxResult = this.civilianSimulate(ccv, enemyStore, true);
            SimulateRunResult achMinResult = this.civilianSimulate(ccv, enemyStore, false);

            // Ties keep the ascending run.
            SimulateRunResult tResult = achMaxResult.compareTo(achMinResult) >= 0 ? achMaxResult : achMinResult;
            if (ccv.getBombs().size() > 0)
            {
                if (bestWithBomb == null || tResult.compareTo(bestWithBomb) > 0)
                {
                    bestWithBomb = tResult;
                }
            } else
            {
                if (bestWithoutBomb == null || tResult.compareTo(bestWithoutBomb) > 0)
                {
                    bestWithoutBomb = tResult;
                }
            }
        }
        // Null results carry through: with no split at all, both buckets stay null and so does the
        // return value.
        SimulateRunResult bestSimuResult = bestWithoutBomb;
        if (bestWithoutBomb == null)
        {
            bestSimuResult = bestWithBomb;
        } else if (bestWithBomb != null)
        {
            if (bestWithBomb.remainCCList.size() - 1 <= bestWithoutBomb.remainCCList.size())
            {
                bestSimuResult = bestWithBomb;
            }
        }
        return bestSimuResult;
    }

    /**
     * For one split of preCardstore, returns the first comb that myCC.getSmallerCardComb reports
     * for a non-single helper comb, scanning helpCCV in list order. Failing that, it returns this
     * hand's first single that is not below lastCC and that getBiggerCardComb on the split can
     * beat. Returns null if neither exists.
     */
    private ALCardComb askForPreCivilian(ALCardCombList helpCCV, ALCardCombList myCC, ALCardComb lastCC)
    {
        for (int j = 0; j < helpCCV.size(); j++)
        {
            ALCardComb tData2 = helpCCV.get(j);
            byte tCCType2 = tData2.getType();
            if (tCCType2 == ALConst.TYPE_SINGLE)
            {
                continue;
            }
            ALCardComb nextCC = myCC.getSmallerCardComb(tData2);
            if (nextCC != null)
            {
                return nextCC;
            }
        }
        ArrayList<ALCardComb> myBestSingleCCV = myCC.getByType(ALConst.TYPE_SINGLE);
        for (int j = 0; j < myBestSingleCCV.size(); j++)
        {
            ALCardComb tData3 = myBestSingleCCV.get(j);
            if (tData3.compareTo(lastCC) >= 0 && helpCCV.getBiggerCardComb(tData3) != null)
            {
                return tData3;
            }
        }
        return null;
    }

    /**
     * Same first step as askForPreCivilian, with no single fallback and no lastCC bound.
     */
    private ALCardComb askForPreCivilian2(ALCardCombList helpCCV, ALCardCombList myCCV)
    {
        for (int j = 0; j < helpCCV.size(); j++)
        {
            ALCardComb tData2 = helpCCV.get(j);
            byte tCCType2 = tData2.getType();
            if (tCCType2 == ALConst.TYPE_SINGLE)
            {
                continue;
            }
            ALCardComb nextCC = myCCV.getSmallerCardComb(tData2);
            if (nextCC != null)
            {
                return nextCC;
            }
        }
        return null;
    }

    /**
     * Like askForPreCivilian2, except that helper combs of type TYPE_PAIR and below are skipped,
     * not only singles.
     */
    private ALCardComb askForPreCivilian3(ALCardCombList helpCCV, ALCardCombList myCCV)
    {
        for (int j = 0; j < helpCCV.size(); j++)
        {
            ALCardComb tData2 = helpCCV.get(j);
            byte tCCType2 = tData2.getType();
            if (tCCType2 <= ALConst.TYPE_PAIR)
            {
                continue;
            }
            ALCardComb nextCC = myCCV.getSmallerCardComb(tData2);
            if (nextCC != null)
            {
                return nextCC;
            }
        }
        return null;
    }
}
